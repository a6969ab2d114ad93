/*
 * Serializable banner entry for the video tab, holding display fields, ordering values and a
 * nested list of sub-items of the same type. Identity rests on id alone: equals and hashCode both
 * read only id, so two items with different titles but the same id count as equal in sets and
 * lists.
 */
package com.jalrolix.mocha.model.tab_video;

import app.util.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoBannerItem implements Serializable {
    /**
     * Every field starts non-null ("" or 0), so a getter returns null only after its setter was
     * passed null.
     */
    private String id = "";
    private Integer itemType = 0;
    private String itemImage = "";
    private String itemTitle = "";
    private String deeplink = "";
    private Integer iorder = 0;
    private Integer active = 0;
    private Integer position = 0;
    /**
     * Stored boxed, but getAspectRatio unboxes it to float, and setAspectRatio takes a primitive,
     * so the setter never stores null here.
     */
    private Float aspectRatio=1.78f;
    private List<VideoBannerItem> listSubItems = new ArrayList<>();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain VideoBannerItem, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) return false;
        VideoBannerItem that = (VideoBannerItem) obj;
        return ListUtils.isEqual(id,that.id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null id hashes to 0, and any other id hashes to its String hash.
        return id == null ? 0 : id.hashCode();
    }

    public Integer getActive() {
        return active;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getId() {
        return id;
    }

    public Integer getIorder() {
        return iorder;
    }

    public String getItemImage() {
        return itemImage;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public Integer getItemType() {
        return itemType;
    }

    public List<VideoBannerItem> getListSubItems() {
        return listSubItems;
    }

    public Integer getPosition() {
        return position;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIorder(Integer iorder) {
        this.iorder = iorder;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setItemType(Integer itemType) {
        this.itemType = itemType;
    }

    public void setListSubItems(List<VideoBannerItem> listSubItems) {
        this.listSubItems = listSubItems;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
    @Override
    public VideoBannerItem clone(){
        try {
            VideoBannerItem clone = new VideoBannerItem();
            clone.id = this.id;
            clone.itemType = this.itemType;
            clone.itemImage = this.itemImage;
            clone.itemTitle = this.itemTitle;
            clone.deeplink =  this.deeplink;
            clone.iorder = this.iorder;
            clone.active = this.active;
            clone.position = this.position ;
            clone.listSubItems = this.listSubItems ;
            clone.aspectRatio = this.aspectRatio;
            return clone;
        }catch (Exception e ){
            return this;
        }

    }
}
