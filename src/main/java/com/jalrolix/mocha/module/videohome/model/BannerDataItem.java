package com.jalrolix.mocha.module.videohome.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of a video list page: its type (7 banner, 1 suggestion box, 2 channels, 3 video box,
 * 5 title, 6 one video, 10 ad), title, the wrapped object of a one-item row or the list of a box,
 * the category it belongs to and whether it links to the full list.
 */
public class BannerDataItem implements Serializable {
    private int type;
    private String title;
    private Object object;
    private final ArrayList<Object> list = new ArrayList<>();
    private String categoryId;
    private boolean showMore;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public ArrayList<Object> getList() {
        return list;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }
}
