/*
 * Gson fills the S-point balances and the transaction list from the statistics reply; spoint and
 * spoint_promotion arrive as numbers, while total_spoint is kept as the server's text.
 */
package com.jalrolix.mocha.module.spoint.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The S-point statistics: points and promotion points held, their total value and the
 * transactions of the filter.
 */
public class StatisticalModel implements Serializable {
    @SerializedName("spoint")
    private long spoint;
    @SerializedName("spoint_promotion")
    private long spointPromotion;
    @SerializedName("total_spoint")
    private String totalSpointString;
    @SerializedName("list")
    private ArrayList<StatisticalItemModel> list;

    public long getSpoint() {
        return spoint;
    }

    public long getSpointPromotion() {
        return spointPromotion;
    }

    public String getTotalSpointString() {
        return totalSpointString;
    }

    /**
     * A reply without "list" yields an empty list that is created once and kept, so callers can
     * iterate without a null check.
     */
    public ArrayList<StatisticalItemModel> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
