/*
 * Response wrapper for recommended packages. The "content" JSON array becomes a list of
 * SCRecommentPackage entries, next to the status fields inherited from AbsResultData.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.selfcare.model.SCRecommentPackage;

import java.io.Serializable;
import java.util.ArrayList;

public class RestSCRecommentPackageList extends AbsResultData implements Serializable {

    /**
     * A fixed serialVersionUID keeps saved instances readable across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 8409606354873458054L;

    /**
     * Read from the "content" key rather than "result". The list is null when the key is missing.
     */
    @SerializedName("content")
    private ArrayList<SCRecommentPackage> data;

    public ArrayList<SCRecommentPackage> getData() {
        return data;
    }

    public void setData(ArrayList<SCRecommentPackage> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RestSCRecommentPackage [data=" + data + "]"
                + " errror " + getErrorCode();
    }
}
