/*
 * Holds one menu entry's id, texts, link targets and two integer kinds. With no setter or
 * constructor here, every field keeps its Java default unless deserialization fills it.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

public class MoreItemModel implements Serializable {
    private String id;
    private String title;
    private String subtitle;
    private String deeplink;
    private String url;
    private int type;
    private int tabType;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDeeplink() {
        return deeplink;
    }

    /**
     * Reads the same deeplink field as getDeeplink, so both spellings always agree.
     */
    public String getDeepLink() {
        return deeplink;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getTabType() {
        return tabType;
    }
}
