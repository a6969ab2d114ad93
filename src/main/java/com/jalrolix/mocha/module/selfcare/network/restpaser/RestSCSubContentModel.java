/*
 * The reply nests the subscriber list one level down: "result" holds an object whose "content"
 * array Gson maps into SubContent.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.selfcare.model.SCSubListModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The subscriber numbers of the signed-in account ("result"."content").
 */
public class RestSCSubContentModel extends AbsResultData {
    @SerializedName("result")
    private SubContent data;

    public SubContent getData() {
        return data;
    }

    public static class SubContent implements Serializable {
        @SerializedName("content")
        private ArrayList<SCSubListModel> content;

        /**
         * An absent "content" becomes an empty list stored in the field; getData itself can still
         * return null.
         */
        public ArrayList<SCSubListModel> getContent() {
            if (content == null) {
                content = new ArrayList<>();
            }
            return content;
        }
    }
}
