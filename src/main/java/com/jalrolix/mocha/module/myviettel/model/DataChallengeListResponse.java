package com.jalrolix.mocha.module.myviettel.model;

import java.util.ArrayList;

/**
 * The commission list of a data-challenge request with its totals: getAmount is the number of
 * records (transactions) and getTotal the commission earned.
 */
public class DataChallengeListResponse {
    private ArrayList<CommissionItem> commissionItems;
    private long totalCommission;
    private long totalRecords;
    private boolean success;

    public void setCommissionItems(ArrayList<CommissionItem> commissionItems) {
        this.commissionItems = commissionItems;
    }

    public void setTotalCommission(long totalCommission) {
        this.totalCommission = totalCommission;
    }

    public void setTotalRecords(long totalRecords) {
        this.totalRecords = totalRecords;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<CommissionItem> getItems() {
        return commissionItems;
    }

    public long getTotal() {
        return totalCommission;
    }

    public long getAmount() {
        return totalRecords;
    }
}
