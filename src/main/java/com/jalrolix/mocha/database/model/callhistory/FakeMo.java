package com.jalrolix.mocha.database.model.callhistory;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Carries only the button state of the fake MO entry ("state_button", as the other fake_mo
 * entries the server sends); 1 means the service is on.
 */
public class FakeMo implements Serializable {

    @SerializedName("state_button")
    private int stateButton;

    public FakeMo() {
        //NO CODE HERE
    }

    public boolean isOn() {
        return stateButton == 1;
    }

    public String getData() {
        // Always throws a NullPointerException.
        throw null;
    }

}
