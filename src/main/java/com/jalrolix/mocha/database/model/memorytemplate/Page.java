/*
 * One page of a memory or template. It holds a memory id, page number, assignee, name, preview,
 * owner name, background, placed objects and default font and color. Most fields come from JSON.
 * Position is kept by code and starts at -1 until setPosition assigns it. The copy constructor
 * builds a page from another one.
 */
package com.jalrolix.mocha.database.model.memorytemplate;

import app.util.Logger;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Page implements Serializable {

    @SerializedName("id_memory")
    private String memoryId;

    @SerializedName("page")
    private int pageNumber;

    @SerializedName("assigned")
    private String assigned;

    @SerializedName("name")
    private String name;

    @SerializedName("preview")
    private String preview;

    @SerializedName("background_info")
    private BackgroundInfo backgroundInfo;

    @SerializedName("objects_info")
    private ArrayList<ObjectInfo> objectsInfo;

    /**
     * Starts as an empty CommonInfo, so getCommonInfo is not null for a page whose JSON has no
     * common_info key.
     */
    @SerializedName("common_info")
    private CommonInfo commonInfo = new CommonInfo();

    @SerializedName("owner_name")
    private String ownerName;

    private int position = -1;

    public Page() {
        //NO CODE HERE
    }

    public String getAssigned() {
        return assigned;
    }

    public BackgroundInfo getBackgroundInfo() {
        return backgroundInfo;
    }

    public String getMemoryId() {
        return memoryId;
    }

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public String getName() {
        return name;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public ArrayList<ObjectInfo> getObjectsInfo() {
        return objectsInfo;
    }

    public int getPosition() {
        return position;
    }

    public String getPreview() {
        return preview;
    }

    public void setAssigned(String assigned) {
        this.assigned = assigned;
    }

    public void setBackgroundInfo(BackgroundInfo backgroundInfo) {
        this.backgroundInfo = backgroundInfo;
    }

    public void setMemoryId(String memoryId) {
        this.memoryId = memoryId;
    }

    public void setCommonInfo(CommonInfo commonInfo) {
        this.commonInfo = commonInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setObjectsInfo(ArrayList<ObjectInfo> objectsInfo) {
        this.objectsInfo = objectsInfo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    /**
     * Copies page number, memory id, name, assignee, preview, position and owner name. It builds a
     * fresh CommonInfo, so editing the copy's defaults does not touch the source. backgroundInfo
     * and objectsInfo are not copied and stay null on the new page. A null source gives a page
     * with position -1 and an empty CommonInfo. Each copy logs the owner name.
     */
    public Page(Page page) {
        if (page != null) {
            this.pageNumber = page.getPageNumber();
            this.memoryId = page.getMemoryId();
            this.name = page.getName();
            this.assigned = page.getAssigned();
            this.preview = page.getPreview();
            this.commonInfo = new CommonInfo(page.getCommonInfo());
            this.position = page.getPosition();
            this.ownerName = page.getOwnerName();
            Logger.log("PAGE", "copy value ownerName: " + page.getOwnerName());
        }
    }
}
