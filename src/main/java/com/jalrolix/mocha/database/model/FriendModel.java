package com.jalrolix.mocha.database.model;

import org.json.JSONObject;

/**
 * A friend shown as a sticky banner of the music rooms.
 */
public class FriendModel {
    private String msisdn;
    private String name;
    private String avatar;

    public String getMsisdn() {
        return msisdn;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void parse(JSONObject json) {
        msisdn = json.optString("msisdn");
        name = json.optString("name");
        avatar = json.optString("avatar");
    }
}
