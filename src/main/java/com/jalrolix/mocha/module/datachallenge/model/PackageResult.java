package com.jalrolix.mocha.module.datachallenge.model;

import java.util.ArrayList;

/**
 * The data packages that may be given to one number, and whether the server accepted the number.
 */
public class PackageResult {
    private final boolean success;
    private final ArrayList<DataPackage> packages = new ArrayList<>();

    public PackageResult(boolean success, ArrayList<? extends DataPackage> packages) {
        this.success = success;
        if (packages != null) {
            this.packages.addAll(packages);
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<DataPackage> getPackages() {
        return packages;
    }
}
