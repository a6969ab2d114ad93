/*
 * Immutable card built in one constructor call. getDesc and getDescription return the same text,
 * and getLabel and getButtonText the same label.
 */
package com.jalrolix.mocha.database.model.avno;

import java.io.Serializable;

/**
 * An intro, gift or info card of the AVNO screens.
 */
public class AvnoIntro implements Serializable {
    private String title;
    private String desc;
    private String label;
    private String deeplink;
    private boolean last;

    /**
     * Arguments are stored as given; none is checked for null.
     */
    public AvnoIntro(String title, String desc, String label, String deeplink) {
        this.title = title;
        this.desc = desc;
        this.label = label;
        this.deeplink = deeplink;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescription() {
        return desc;
    }

    public String getLabel() {
        return label;
    }

    public String getButtonText() {
        return label;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public boolean isLast() {
        return last;
    }
}
