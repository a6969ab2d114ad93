/*
 * Gson reads "result" as a list of PackageDetail, each an SCPackage with its VAS descriptions and
 * package refs added.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.model.SCVasDesciption;
import com.jalrolix.mocha.module.selfcare.model.SCVasPackageRef;

import java.util.ArrayList;

/**
 * The detail of a package or VAS service: the package with its descriptions and its app download
 * links.
 */
public class RestSCPackageDetail extends AbsResultData {
    @SerializedName("result")
    private ArrayList<PackageDetail> data;

    public ArrayList<PackageDetail> getData() {
        return data;
    }

    public static class PackageDetail extends SCPackage {
        @SerializedName("vasDescriptions")
        private ArrayList<SCVasDesciption> vasDescriptions;
        @SerializedName("vasPackageRefs")
        private ArrayList<SCVasPackageRef> vasPackageRefs;

        /**
         * Returns null when the reply carries no "vasDescriptions".
         */
        public ArrayList<SCVasDesciption> getVasDescriptions() {
            return vasDescriptions;
        }

        /**
         * Unlike getVasDescriptions, this creates an empty list on the first call when the reply
         * had no refs and keeps it in the field, so callers can iterate without a null check and
         * later calls return the same list.
         */
        public ArrayList<SCVasPackageRef> getVasPackageRefs() {
            if (vasPackageRefs == null) {
                vasPackageRefs = new ArrayList<>();
            }
            return vasPackageRefs;
        }
    }
}
