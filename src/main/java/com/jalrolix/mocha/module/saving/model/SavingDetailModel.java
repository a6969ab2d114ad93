package com.jalrolix.mocha.module.saving.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the saving history (getSavingDetail "data"): the statistics of the period and the
 * saved calls and messages grouped by day.
 */
public class SavingDetailModel implements Serializable {
    @SerializedName("savingStatistics")
    private SavingStatistics savingStatistics;
    @SerializedName("savingDetails")
    private ArrayList<SavingDetails> savingDetails;

    public SavingStatistics getSavingStatistics() {
        return savingStatistics;
    }

    public ArrayList<SavingDetails> getSavingDetails() {
        if (savingDetails == null) {
            savingDetails = new ArrayList<>();
        }
        return savingDetails;
    }

    /**
     * The entries of one day; first marks the first group of a page section.
     */
    public static class SavingDetails implements Serializable {
        @SerializedName("date")
        private String date;
        @SerializedName("isFirst")
        private boolean first;
        @SerializedName("details")
        private ArrayList<Details> details;

        public String getDate() {
            return date;
        }

        public boolean isFirst() {
            return first;
        }

        public ArrayList<Details> getDetails() {
            return details;
        }
    }

    /**
     * One saved call or message: the other party, the price saved, its time and duration and the
     * icon of the service.
     */
    public static class Details implements Serializable {
        @SerializedName("toUser")
        private String toUser;
        @SerializedName("price")
        private String price;
        @SerializedName("timeDetail")
        private String timeDetail;
        @SerializedName("duration")
        private String duration;
        @SerializedName("imageUrl")
        private String imageUrl;

        public String getToUser() {
            return toUser;
        }

        public String getPrice() {
            return price;
        }

        public String getTimeDetail() {
            return timeDetail;
        }

        public String getDuration() {
            return duration;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
