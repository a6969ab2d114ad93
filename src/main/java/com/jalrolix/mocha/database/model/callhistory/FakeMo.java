package com.jalrolix.mocha.database.model.callhistory;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The fake MO offer of the call subscription, under the keys of the other fake_mo entries the
 * server sends: its description, the button's label and state (1 means the service is on), the
 * command it sends and the confirm object whose desc is asked before sending.
 */
public class FakeMo implements Serializable {

    @SerializedName("label")
    private String label;

    @SerializedName("desc")
    private String desc;

    @SerializedName("cmd")
    private String cmd;

    @SerializedName("confirm")
    private Confirm confirm;

    @SerializedName("state_button")
    private int stateButton;

    public FakeMo() {
        //NO CODE HERE
    }

    public String getLabel() {
        return label;
    }

    public String getDesc() {
        return desc;
    }

    public String getCmd() {
        return cmd;
    }

    public String getConfirm() {
        return confirm == null ? null : confirm.desc;
    }

    public boolean isOn() {
        return stateButton == 1;
    }

    public String getData() {
        // Always throws a NullPointerException.
        throw null;
    }

    /**
     * The confirm step of a fake_mo entry; only its text is shown.
     */
    public static class Confirm implements Serializable {
        @SerializedName("desc")
        private String desc;
    }
}
