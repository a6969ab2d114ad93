/*
 * Gson-mapped record of one stopped SMS, passed between screens as a Serializable extra. Its type
 * string decides whether callers use the src or the dest number.
 */
package com.jalrolix.mocha.module.security.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One SMS the network stopped: a spam message received from src, or (firewall) a message sent to
 * dest. readed and selected are kept on the device only.
 */
public class LogModel implements Serializable {
    /**
     * Both types are compared ignoring case, so "SPAM" also matches. A null type, or one that is
     * neither value, makes both checks false.
     */
    public static final String TYPE_SPAM = "spam";
    public static final String TYPE_FIREWALL = "firewall";

    @SerializedName("type")
    private String type;
    @SerializedName("src")
    private String src;
    @SerializedName("dest")
    private String dest;
    @SerializedName("content")
    private String content;
    @SerializedName("time")
    private long time;
    @SerializedName("readed")
    private boolean readed;
    /**
     * transient, so neither Java serialization nor Gson writes it, unlike readed, which has a JSON
     * name.
     */
    private transient boolean selected;

    public boolean isLogSpam() {
        return TYPE_SPAM.equalsIgnoreCase(type);
    }

    public boolean isLogFirewall() {
        return TYPE_FIREWALL.equalsIgnoreCase(type);
    }

    public String getSrc() {
        return src;
    }

    public String getDest() {
        return dest;
    }

    public String getContent() {
        return content;
    }

    public long getTimeInt() {
        return time;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
