package com.jalrolix.mocha.module.newsdetail.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One box of the news home: its type decides the layout, and its articles are split for the
 * box's parts. The first article is the box cover, the grid takes the articles after it, and an
 * event box shows two of them in its grid and the rest in a small list.
 */
public class ItemDetail implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private int type;
    @SerializedName("subType")
    private int subType;
    @SerializedName("data")
    private ArrayList<NewsItem> data = new ArrayList<>();

    public String getId() {
        return id == null ? "" : id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public ArrayList<NewsItem> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public List<NewsItem> getNewsList() {
        return getData();
    }

    public List<NewsItem> getGridNewsList() {
        return range(1, getData().size());
    }

    public List<NewsItem> getNormalNewsList() {
        return range(1, getData().size());
    }

    public List<NewsItem> getTopNewsList() {
        return range(1, 3);
    }

    public List<NewsItem> getSmallNewsList() {
        return range(3, getData().size());
    }

    private List<NewsItem> range(int from, int to) {
        List<NewsItem> list = getData();
        to = Math.min(to, list.size());
        return from < to ? list.subList(from, to) : new ArrayList<>();
    }
}
