/*
 * Holds a titled, typed rank tab read from JSON: account loyalty info, accumulated points, the
 * list of rank levels and a group of subscriber packages. The two list getters create empty lists
 * when JSON held none, so they never return null. The two object getters can return null.
 */
package com.jalrolix.mocha.module.selfcare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SCTabRankModel implements Serializable{
    /**
     * The JSON key is spelled "accountInfomation", and the annotation must match the server's
     * spelling exactly or the field stays null.
     */
    @SerializedName("accountInfomation")
    @Expose
    private SCLoyaltyInfo accountInformation;

    @SerializedName("accumulatedPoint")
    @Expose
    private SCAccumulatedModel accumulatedPoint;

    @SerializedName("rankMembership")
    @Expose
    private ArrayList<SCRankInfo> rankDefineInfo;

    /**
     * The key "subcribersGroup" is likewise kept as the server spells it.
     */
    @SerializedName("subcribersGroup")
    @Expose
    private ArrayList<SCPackageTelecom> subscribers;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("type")
    @Expose
    private int type;

    /**
     * Returns null when the response had no "accountInfomation" object. Unlike the lists, it is
     * not replaced with a default.
     */
    public SCLoyaltyInfo getAccountInformation() {
        return accountInformation;
    }

    public SCAccumulatedModel getAccumulatedPoint() {
        return accumulatedPoint;
    }

    /**
     * Stores a new empty list in the field on first call if none was parsed, so later calls return
     * that same list.
     */
    public ArrayList<SCRankInfo> getRankDefineInfo() {
        if (rankDefineInfo == null){
            rankDefineInfo = new ArrayList<>();
        }
        return rankDefineInfo;
    }

    public ArrayList<SCPackageTelecom> getSubscribers() {
        if(subscribers == null){
            subscribers = new ArrayList<>();
        }
        return subscribers;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
