/*
 * tagName, name and msisdn come from Gson or from the three-argument constructor. The empty
 * constructor lets Gson create an instance before filling it. contactName has no key annotation
 * and is set only through its setter.
 */
package com.jalrolix.mocha.database.model.onmedia;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user tagged in a comment or message: the tag text, the name shown and the number.
 */
public class TagMocha implements Serializable {
    @SerializedName("tag_name")
    private String tagName;
    @SerializedName("name")
    private String name;
    @SerializedName("msisdn")
    private String msisdn;
    /**
     * A local name for the number, filled in by callers after parsing.
     */
    private String contactName;

    /**
     * Callback for a tapped tag, given the tagged number and the name to show.
     */
    public interface OnClickTag {
        void OnClickUser(String msisdn, String name);
    }

    public TagMocha() {
    }

    public TagMocha(String tagName, String name, String msisdn) {
        this.tagName = tagName;
        this.name = name;
        this.msisdn = msisdn;
    }

    public String getTagName() {
        return tagName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
}
