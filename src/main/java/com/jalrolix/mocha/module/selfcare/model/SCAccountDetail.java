/*
 * Holds the data for the account detail screen. All three lists start empty, and each setter
 * replaces null with a new empty list, so callers can iterate them without null checks. The
 * getters return the live lists, so a caller that adds to or clears a list changes this object.
 */
package com.jalrolix.mocha.module.selfcare.model;

import java.util.ArrayList;

/**
 * Everything the account detail screen shows: the balance groups, the registered packages and the
 * registered services.
 */
public class SCAccountDetail {
    private ArrayList<SCAccountDataInfo> accountDataInfo = new ArrayList<>();
    private ArrayList<SCPackage> packageList = new ArrayList<>();
    private ArrayList<SCPackage> sevicesList = new ArrayList<>();

    public SCAccountDetail() {
    }

    public ArrayList<SCAccountDataInfo> getAccountDataInfo() {
        return accountDataInfo;
    }

    public void setAccountDataInfo(ArrayList<SCAccountDataInfo> accountDataInfo) {
        // For example, setAccountDataInfo(null) leaves an empty list, and
        // getAccountDataInfo().size() returns 0.
        this.accountDataInfo = accountDataInfo != null ? accountDataInfo : new ArrayList<>();
    }

    public ArrayList<SCPackage> getPackageList() {
        return packageList;
    }

    public void setPackageList(ArrayList<SCPackage> packageList) {
        this.packageList = packageList != null ? packageList : new ArrayList<>();
    }

    public ArrayList<SCPackage> getSevicesList() {
        return sevicesList;
    }

    public void setSevicesList(ArrayList<SCPackage> sevicesList) {
        this.sevicesList = sevicesList != null ? sevicesList : new ArrayList<>();
    }
}
