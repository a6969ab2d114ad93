/*
 * Builds a read-only description of a guide popup from a JSON object. The constructor hands the
 * object to parseJson, which copies each known key into a field, and the getters return those
 * fields. No member changes a field after construction.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GuidePopup implements Serializable {

    private int id;
    private String icon;
    private String title;
    private String description;
    private String descriptionClosePopup;
    private String btnAction;
    private String btnActionClosePopup;
    private String btnGuide;
    private String guideDesc;
    private String contentSuccess;
    /**
     * Read from its own key, contentSuccessExtend, apart from contentSuccess; each is exposed
     * through its own getter.
     */
    private String contentSuccessExtend;
    private String contentAlert;
    private String imageShareFb;
    private String serviceCode;
    private String linkShareFb;
    private String deepLink;

    public GuidePopup(JSONObject jsonObject) {
        System.currentTimeMillis();

        // The JSON object must not be null, because parseJson reads from it directly.
        parseJson(jsonObject);
    }

    /**
     * Missing keys do not throw: optInt gives 0 for id and optString gives an empty string for the
     * text fields, so getters return "" rather than null for absent text. The explicit "" default
     * passed for title and description has the same effect as the default used for the other keys.
     */
    private void parseJson(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        icon = jsonObject.optString("icon");
        title = jsonObject.optString("title", "");
        description = jsonObject.optString("description", "");
        btnAction = jsonObject.optString("btnAction");
        btnGuide = jsonObject.optString("btnGuide");
        guideDesc = jsonObject.optString("guideDesc");
        contentSuccess = jsonObject.optString("contentSuccess");
        contentAlert = jsonObject.optString("contentAlert");
        jsonObject.optString("contentNotify");
        imageShareFb = jsonObject.optString("imageShareFb");
        serviceCode = jsonObject.optString("serviceCode");
        linkShareFb = jsonObject.optString("linkShareFb");
        this.descriptionClosePopup = jsonObject.optString("descriptionClosePopup");
        this.btnActionClosePopup = jsonObject.optString("btnActionClosePopup");
        deepLink = jsonObject.optString("deepLink");
        contentSuccessExtend = jsonObject.optString("contentSuccessExtend");
    }

    public String getBtnActionClosePopup() {
        return btnActionClosePopup;
    }

    public String getBtnAction() {
        return btnAction;
    }

    public String getContentAlert() {
        return contentAlert;
    }

    public String getContentSuccessExtend() {
        return contentSuccessExtend;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionClosePopup() {
        return descriptionClosePopup;
    }

    public String getContentSuccess() {
        return contentSuccess;
    }

    public String getGuideDesc() {
        return guideDesc;
    }

    public String getBtnGuide() {
        return btnGuide;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getImageShareFb() {
        return imageShareFb;
    }

    public String getLinkShareFb() {
        return linkShareFb;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getTitle() {
        return title;
    }
}
