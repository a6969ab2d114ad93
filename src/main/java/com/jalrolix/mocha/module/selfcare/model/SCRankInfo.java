/*
 * Holds one rank level as read from JSON: its id, name, point bounds, descriptions, tenant and
 * last-update details. Gson fills each annotated field from the JSON key named in its
 * @SerializedName. One extra boolean flag is not mapped to any key and is set only in code. The
 * class is Serializable, so an instance can be written out whole with Java serialization.
 */
package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SCRankInfo implements Serializable{
    @SerializedName("description")
    @Expose
    private String description;

    /**
     * The point bounds are copied from JSON as they are; nothing here checks that minPoint is at
     * most maxPoint. A missing key leaves the int at 0.
     */
    @SerializedName("maxPoint")
    @Expose
    private int maxPoint;

    @SerializedName("minPoint")
    @Expose
    private int minPoint;

    @SerializedName("rankId")
    @Expose
    private int rankId;

    @SerializedName("rankName")
    @Expose
    private String rankName;

    @SerializedName("tenant")
    @Expose
    private int tenant;

    @SerializedName("updateDate")
    @Expose
    private String updateDate;

    @SerializedName("usedTimeDescription")
    @Expose
    private String usedTimeDescription;

    @SerializedName("userUpdate")
    @Expose
    private String userUpdate;

    private boolean isDesc;

    public String getDescription() {
        return description;
    }

    public int getMaxPoint() {
        return maxPoint;
    }

    public int getMinPoint() {
        return minPoint;
    }

    public int getRankId() {
        return rankId;
    }

    public String getRankName() {
        return rankName;
    }

    public int getTenant() {
        return tenant;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUsedTimeDescription() {
        return usedTimeDescription;
    }

    public String getUserUpdate() {
        return userUpdate;
    }

    /**
     * Because the field is named isDesc, the bean accessors come out as isDesc() and
     * setDesc(boolean), not isIsDesc().
     */
    public boolean isDesc() {
        return isDesc;
    }

    public void setDesc(boolean desc) {
        isDesc = desc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMaxPoint(int maxPoint) {
        this.maxPoint = maxPoint;
    }

    public void setMinPoint(int minPoint) {
        this.minPoint = minPoint;
    }

    public void setRankId(int rankId) {
        this.rankId = rankId;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public void setTenant(int tenant) {
        this.tenant = tenant;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUsedTimeDescription(String usedTimeDescription) {
        this.usedTimeDescription = usedTimeDescription;
    }

    public void setUserUpdate(String userUpdate) {
        this.userUpdate = userUpdate;
    }
}
