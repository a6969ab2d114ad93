package com.jalrolix.mocha.database.model.callhistory;

import java.io.Serializable;

/**
 * Has no fields, so a deserialised instance carries no data.
 */
public class FakeMo implements Serializable {

    public FakeMo() {
        //NO CODE HERE
    }

    public String getData() {
        // Always throws a NullPointerException.
        throw null;
    }

}
