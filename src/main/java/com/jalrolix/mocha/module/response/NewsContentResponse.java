/*
 * Response that carries a single NewsItem under the data key, next to the inherited error. getData
 * returns null when the reply has no data, and toString embeds the item's own toString.
 */
package com.jalrolix.mocha.module.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

public class NewsContentResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private  NewsItem data;

    public NewsContentResponse() {
    }

    public  NewsItem getData() {
        return data;
    }

    @Override
    public String toString() {
        return "NewsContentResponse{" +
                "data=" + data +
                '}';
    }
}
