/*
 * Holds a friend entry that parseFromJson fills from a JSON object. It carries name, number,
 * avatar, status, the isMocha flag read by isMochaUser, a user type and a request row id. It also
 * holds a linked Contact and a state, both set by code. Names set through parseFromJson or setName
 * go through TextHelper.processName. toString writes every parsed value for logging.
 */
package com.jalrolix.mocha.database.model.socialfriend;

import app.util.Logger;

import com.google.gson.JsonObject;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.TextHelper;

import java.io.Serializable;
import java.util.Arrays;

public class SocialFriendInfo implements Serializable {
    private static final String TAG = SocialFriendInfo.class.getSimpleName();
    private String name;
    private String number;
    private String avatar;
    private String status = "";
    private int isMocha = 0;
    private int userType = 0;
    private byte []rowId;
    private String rowIdRequest = null;
    /**
     * Starts at 1 and changes only through setState.
     */
    private int state = 1;
    private Contact friend;

    public Contact getFriend() {
        return friend;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns "" for a null or empty array; otherwise returns the Arrays.toString form, for
     * example bytes 1 and 2 give "[1, 2]".
     */
    public String getRowIdString() {
        if(rowId == null || rowId.length == 0){
            return "";
        }
        return Arrays.toString(rowId);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isMochaUser() {
        return isMocha == 1;
    }

    /**
     * Reads each key only when it is present. getAsString and getAsInt throw on a value of the
     * wrong kind, such as a JSON null or a nested object. The catch only logs, so keys after the
     * failing one are skipped while the values already read are kept.
     */
    public void parseFromJson(JsonObject js) {
        try {
            if(js.has("name")){
                // The raw name is assigned first and then replaced by setName with its processed
                // form.
                name = js.get("name").getAsString();
                setName(name);
            }
            if (js.has("msisdn")) {
                number = js.get("msisdn").getAsString();
            }
            if (js.has("avatar")) {
                avatar = js.get("avatar").getAsString();
            }
            if (js.has("status")) {
                status = js.get("status").getAsString();
            }
            if (js.has("isMochaUser")) {
                isMocha = js.get("isMochaUser").getAsInt();
            }
            if (js.has("user_type")) {
                userType = js.get("user_type").getAsInt();
            }
            if (js.has("rowIdRequest")) {
                rowIdRequest = js.get("rowIdRequest").getAsString();
            }
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        }
    }

    public void setFriend(Contact friend) {
        this.friend = friend;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Stores the name after TextHelper processing, so names that come from JSON and names set
     * directly end up in the same form.
     */
    public void setName(String name) {
        this.name = TextHelper.getInstance().processName(name);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SocialFriendInfo");
        sb.append(" name: ").append(name);
        sb.append(" number: ").append(number);
        sb.append(" avatar: ").append(avatar);
        sb.append(" status: ").append(status);
        sb.append(" isMocha: ").append(isMocha);
        sb.append(" userType: ").append(userType);
        sb.append(" rowIdString: ").append(getRowIdString());
        sb.append(" rowIdRequest: ").append(rowIdRequest);
        return sb.toString();
    }
}
