package com.jalrolix.mocha.module.selfcare.model;

import java.util.ArrayList;

/**
 * The data packages row of the My Viettel page; hasBalance tells whether the account already holds
 * data.
 */
public class DataPlusSection {
    private ArrayList<ServicePackage> packages;
    private boolean hasBalance;

    public ArrayList<ServicePackage> getPackages() {
        return packages;
    }

    public void setPackages(ArrayList<ServicePackage> packages) {
        this.packages = packages;
    }

    public boolean isHasBalance() {
        return hasBalance;
    }

    public void setHasBalance(boolean hasBalance) {
        this.hasBalance = hasBalance;
    }
}
