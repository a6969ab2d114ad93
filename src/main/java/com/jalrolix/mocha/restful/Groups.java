/*
 * Gson model of one entry in a grouped search reply's groups array: the doclist object, whose docs
 * array is read as SearchQuery rows.
 */
package com.jalrolix.mocha.restful;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.database.model.SearchQuery;

import java.io.Serializable;
import java.util.ArrayList;

/** One group of a grouped search reply and the songs in it. */
public class Groups implements Serializable {
    @SerializedName("doclist")
    private Doclists doclists;

    public Doclists getDoclists() {
        return doclists;
    }

    public static class Doclists implements Serializable {
        @SerializedName("docs")
        private ArrayList<SearchQuery> resSearchQuerys;

        /**
         * Null when the reply has no docs key.
         */
        public ArrayList<SearchQuery> getResSearchQuerys() {
            return resSearchQuerys;
        }
    }
}
