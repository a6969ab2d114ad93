/*
 * A plain holder for up to four display strings of a list item, plus selection callbacks that do
 * nothing in this class.
 */
package com.jalrolix.mocha.holder;

public class HolderItemInfo {
    private String title;
    /**
     * Starts as an empty string, unlike title, footer and detail, which stay null until they are
     * set.
     */
    private String subtitle = "";
    private String footer;
    private String detail;

    public HolderItemInfo() {
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getFooter() {
        return footer;
    }

    public String getDetail() {
        return detail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * This is a no-op here; a subclass can override it, and onDeselected likewise.
     */
    public void onSelected(String rbId) {

    }

    public void onDeselected(String code) {

    }
}
