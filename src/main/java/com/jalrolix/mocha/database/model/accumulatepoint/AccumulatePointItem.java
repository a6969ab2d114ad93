/*
 * Holds one point-earning entry that Gson reads from JSON, using the key fixed by each
 * @SerializedName. Fields without the annotation, such as balance, giftType, pointCount and
 * pointType, are matched by their own field names unless the Gson instance sets a naming policy.
 * Several of these fields are also filled through setters after parsing. Gson builds the object
 * through the no-argument constructor, so the field initializers run first. As a result,
 * missionStatus, appId, missionType and the two fake MO texts stay "" when the JSON leaves their
 * keys out.
 */
package com.jalrolix.mocha.database.model.accumulatepoint;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccumulatePointItem implements Serializable {

    public enum MissionType {INSTALLED, REGISTER, CONFIRM}

    @SerializedName("id")
    private long id;

    @SerializedName("type")
    private int type;

    @SerializedName("title")
    private String title;

    @SerializedName("point_desc")
    private String pointDesc;

    @SerializedName("label")
    private String label;

    @SerializedName("deep_link")
    private String deepLink;

    @SerializedName("point")
    private String point;

    private String balance;

    @SerializedName("icon")
    private String icon;

    @SerializedName("created_date")
    private String createdDate;

    @SerializedName("missionStatus")
    private String missionStatus = "";

    @SerializedName("appId")
    private String appId = "";

    @SerializedName("missionType")
    private String missionType = "";

    private int giftType;
    /**
     * Not annotated and starts at 0; only the two-argument constructor sets it, giving an entry
     * that carries just a title and a list position.
     */
    private int position = 0;
    private int pointCount;
    private int pointType;
    @SerializedName("title_fake_mo")
    private String fakeMoTitle = "";
    @SerializedName("confirm_fake_mo")
    private String fakeMoConfirm = "";
    @SerializedName("unit")
    private String unit;

    public AccumulatePointItem() {
        // no code here
    }

    public void setMissionStatus(String missionStatus) {
        this.missionStatus = missionStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppId() {
        return appId;
    }

    public String getBalance() {
        return balance;
    }

    public String getFakeMoConfirm() {
        return fakeMoConfirm;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getPointDesc() {
        return pointDesc;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public int getPointCount() {
        return pointCount;
    }

    public int getPointType() {
        return pointType;
    }

    public String getLabel() {
        return label;
    }

    public String getMissionStatus() {
        return missionStatus;
    }

    public String getMissionType() {
        return missionType;
    }

    public String getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getFakeMoTitle() {
        return fakeMoTitle;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Leaves out position, pointCount, pointType, unit and the fake MO texts, so those values
     * never show in logged output.
     */
    @Override
    public String toString() {
        return "AccumulatePointItem: "
                + " id: " + id
                + " type: " + type
                + " title: " + title
                + " desc: " + pointDesc
                + " labelButton: " + label
                + " deepLink: " + deepLink
                + " point: " + point
                + " icon: " + icon
                + " created_date: " + createdDate
                + " missionStatus: " + missionStatus
                + " appId: " + appId
                + " missionType: " + missionType
                + " giftType: " + giftType
                + " balance: " + balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setPointDesc(String pointDesc) {
        this.pointDesc = pointDesc;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Builds an entry with only a title and a position. The other numbers stay 0 and the other
     * strings stay null, except missionStatus, appId, missionType and the fake MO texts, which
     * keep "".
     */
    public AccumulatePointItem(String title, int position) {
        this.title = title;
        this.position = position;
    }
}
