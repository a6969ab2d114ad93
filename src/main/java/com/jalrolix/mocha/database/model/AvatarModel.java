/*
 * Holds one avatar row that parseFromJson fills from a server JSON object; callers set state and
 * content afterwards. The getters are several views onto a few fields: id under three names,
 * avatar under four, and type also through getStatus, so setType changes what both return.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An official account, room or tab shown with an avatar. type 0 official account, 1 room, -2 the
 * separator row of the official list, which reads it as the status; content caches the account's
 * action response.
 */
public class AvatarModel implements Serializable {
    private String id;
    private String name;
    private String avatar;
    private String description;
    private int type;
    private int state;
    private String content;

    public String getId() {
        return id;
    }

    public String getServerId() {
        return id;
    }

    public String getJid() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatar;
    }

    public String getImageUrl() {
        return avatar;
    }

    public String getUrl() {
        return avatar;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void parseFromJson(JSONObject json, int tabId) {
        id = json.optString("id");
        name = json.optString("name");
        avatar = json.optString("avatar");
        description = json.optString("description");
        // A JSON object without a type key takes tabId instead. optString gives an empty string
        // for any missing text key, so no field set here is left null.
        type = json.optInt("type", tabId);
    }
}
