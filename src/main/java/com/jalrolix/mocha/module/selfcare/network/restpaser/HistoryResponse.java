/*
 * Response wrapper for usage history. Its "result" JSON array becomes a list of UseHistory rows,
 * alongside the status fields inherited from AbsResultData.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HistoryResponse extends AbsResultData implements Serializable {
    private static final long serialVersionUID = 8409606354873458054L;

    /**
     * The list is null when "result" is absent. getData passes it back as is.
     */
    @SerializedName("result")
    private List<UseHistory> data;

    public List<UseHistory> getData() {
        return data;
    }

    public void setData(List<UseHistory> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Adds the inherited error code after the data, so a failed call still logs its code.
        return "HistoryResponse [data=" + data + "] errror " + getErrorCode();
    }


}
