/*
 * Wraps the single "data" object of a loyalty introduction reply. getData returns null when the
 * key is missing.
 */
package com.jalrolix.mocha.module.selfcare.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrolix.mocha.module.selfcare.model.SCIntroductionLoyalty;

import java.io.Serializable;

public class LoyaltyIntroResponse implements Serializable {
    @Expose
    @SerializedName("data")
    private SCIntroductionLoyalty data;

    public SCIntroductionLoyalty getData() {
        return data;
    }
}
