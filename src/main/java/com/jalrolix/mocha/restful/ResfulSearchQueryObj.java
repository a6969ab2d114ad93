/*
 * Gson model of the search reply's nesting: grouped.type.groups holds the Groups entries, each
 * with its own doclist of songs. Each level is null when its key is missing.
 */
package com.jalrolix.mocha.restful;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** The reply of the song search: hits grouped by their type. */
public class ResfulSearchQueryObj implements Serializable {
    @SerializedName("grouped")
    private Grouped grouped;

    public Grouped getGrouped() {
        return grouped;
    }

    public static class Grouped implements Serializable {
        @SerializedName("type")
        private Type type;

        public Type getType() {
            return type;
        }
    }

    public static class Type implements Serializable {
        @SerializedName("groups")
        private ArrayList<Groups> groups;

        public ArrayList<Groups> getGroups() {
            return groups;
        }
    }
}
