package com.jalrolix.mocha.module.selfcare.loyalty;

import com.jalrolix.mocha.app.ApplicationController;

import app.game.iq.http.HttpCallback;

/**
 * The loyalty API as the Lumitel screens name it; the operator's own promotions are the Lumitel
 * promotions.
 */
public class LumitelLoyaltyApi extends LoyaltyApi {

    public LumitelLoyaltyApi(ApplicationController application) {
        super(application);
    }

    public void getLumitelPromotion(HttpCallback listener) {
        getOperatorPromotion(listener);
    }
}
