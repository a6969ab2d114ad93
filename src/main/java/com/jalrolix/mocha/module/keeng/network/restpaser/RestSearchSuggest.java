/*
 * Mirrors the nested shape of the search suggestion reply, so each hit is reached as
 * grouped.type.groups[i].doclist.docs. Unlike the other reply classes here, it does not extend
 * AbsResultData. Its fields are public and any level is null when its key is missing, so readers
 * must check each step.
 */
package com.jalrolix.mocha.module.keeng.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.keeng.model.SearchModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The music search suggestion reply: hits grouped by their type ("song", "video", ...).
 */
public class RestSearchSuggest implements Serializable {
    @SerializedName("grouped")
    public Grouped grouped;

    public static class Grouped implements Serializable {
        @SerializedName("type")
        public Type type;
    }

    public static class Type implements Serializable {
        @SerializedName("groups")
        public ArrayList<Group> groups;
    }

    /**
     * One group per type. groupValue names the type, and doclist carries that type's hits.
     */
    public static class Group implements Serializable {
        @SerializedName("groupValue")
        public String groupValue;
        @SerializedName("doclist")
        public DocList doclist;
    }

    public static class DocList implements Serializable {
        @SerializedName("docs")
        public ArrayList<SearchModel> docs;
    }
}
