package com.jalrolix.mocha.module.selfcare.model;

import java.util.ArrayList;

/**
 * The hot (promoted) packages row of the My Viettel page.
 */
public class HotPackageSection {
    private ArrayList<ServicePackage> packages;

    public ArrayList<ServicePackage> getPackages() {
        return packages;
    }

    public void setPackages(ArrayList<ServicePackage> packages) {
        this.packages = packages;
    }
}
