/*
 * Holds data parsed by Gson from JSON: a long balance with a text description, an int gif_type, a
 * title, a point description and two lists of AccumulatePointItem. The JSON keys come from the
 * SerializedName annotations, so renaming a Java field does not change which key it reads. Both
 * list getters create and store an empty list when the field is null, so readers get a non-null
 * list and items they add to it stay on this object. The other getters return fields exactly as
 * stored, including null.
 */
package com.jalrolix.mocha.module.spoint.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.database.model.accumulatepoint.AccumulatePointItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of this object also writes the list elements, so it fails at runtime unless
 * AccumulatePointItem is serializable too.
 */
public class SpointModel implements Serializable {

    @SerializedName("balance")
    @Expose
    private long balance;
    @SerializedName("balance_desc")
    @Expose
    private String balanceDesc;
    @SerializedName("gif_type")
    @Expose
    private int gifType;
    @SerializedName("listTask")
    @Expose
    private List<AccumulatePointItem> listTask = null;
    @SerializedName("listGifChange")
    @Expose
    private List<AccumulatePointItem> listGifChange = null;
    @SerializedName("point_desc")
    @Expose
    private String pointDesc;
    @SerializedName("title")
    @Expose
    private String title;

    public long getBalance() {
        return balance;
    }

    public String getBalanceDesc() {
        return balanceDesc;
    }

    public int getGifType() {
        return gifType;
    }

    /**
     * A null set through setListGifChange is replaced by a new empty list on the next call here.
     */
    public List<AccumulatePointItem> getListGifChange() {
        if (listGifChange == null) {
            listGifChange = new ArrayList<>();
        }
        return listGifChange;
    }

    public List<AccumulatePointItem> getListTask() {
        if (listTask == null) {
            listTask = new ArrayList<>();
        }
        return listTask;
    }

    public String getPointDesc() {
        return pointDesc;
    }

    public String getTitle() {
        return title;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setBalanceDesc(String balanceDesc) {
        this.balanceDesc = balanceDesc;
    }

    public void setGifType(int gifType) {
        this.gifType = gifType;
    }

    public void setListGifChange(List<AccumulatePointItem> listGifChange) {
        this.listGifChange = listGifChange;
    }

    public void setListTask(List<AccumulatePointItem> listTask) {
        this.listTask = listTask;
    }

    public void setPointDesc(String pointDesc) {
        this.pointDesc = pointDesc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
