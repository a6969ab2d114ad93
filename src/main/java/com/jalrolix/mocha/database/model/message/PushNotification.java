/*
 * Represents a push notification with a type, title, content, target, image, expiry and thread
 * type, and converts it to and from JSON with org.json. parseJson and toJson use their own keys,
 * notably "img" rather than the Gson name "image". They cover only title, img, type, target and
 * content, so expired and threadType never pass through them. The three nested enums pair each
 * name with an int held in a public VALUE field.
 */
package com.jalrolix.mocha.database.model.message;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

import app.util.Logger;

public class PushNotification implements Serializable {
    private static final String TAG = PushNotification.class.getSimpleName();
    @SerializedName("type")
    private long type;
    @SerializedName("content")
    private String content;
    @SerializedName("title")
    private String title;
    @SerializedName("target")
    private String target;
    @SerializedName("image")
    private String image;
    @SerializedName("expired")
    private long expired;
    @SerializedName("threadType")
    private int threadType;

    public PushNotification() {
    }

    /**
     * Returns early on null or an empty string. Otherwise each absent key overwrites its field
     * with "" or 0, since optString and optInt fall back to those.
     */
    public void parseJson(String message) {
        if (TextUtils.isEmpty(message)) return;
        try {
            JSONObject jsonObject = new JSONObject(message);
            setTitle(jsonObject.optString("title"));
            setImage(jsonObject.optString("img"));
            setType(jsonObject.optInt("type"));
            setTarget(jsonObject.optString("target"));
            setContent(jsonObject.optString("content"));

        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
        }
    }

    public String getContent() {
        return content;
    }

    public long getExpired() {
        return expired;
    }

    public String getImage() {
        return image;
    }

    public String getTarget() {
        return target;
    }

    public int getThreadType() {
        return threadType;
    }

    public String getTitle() {
        return title;
    }

    public long getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpired(long expired) {
        this.expired = expired;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Takes an int, which widens into the long field. parseJson reads the value with optInt.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns "" unless both title and target are non-empty. org.json drops a key whose value is
     * null, so a null image or content is simply left out.
     */
    public String toJson() {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(target)) return "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", title);
            jsonObject.put("img", image);
            jsonObject.put("type", type);
            jsonObject.put("target", target);
            jsonObject.put("content", content);
        } catch (Exception e) {
            Logger.d(TAG, "Exception", e);
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * Leaves expired and threadType at 0.
     */
    public PushNotification(long type, String content, String title, String image, String target) {
        this.type = type;
        this.content = content;
        this.title = title;
        this.image = image;
        this.target = target;
    }

    public enum NotificationType {
        TYPE_DEEPLINK(0),
        TYPE_MESSAGE(1),
        TYPE_SPECIAL_THREAD(2),
        TYPE_VOTE(3);

        public int VALUE;

        NotificationType(int value) {
            VALUE = value;
        }
    }

    public enum ThreadType {
        THREAD_CONTACT(1),
        THREAD_STRANGER(2),
        THREAD_GROUP(3);

        public int VALUE;

        ThreadType(int value) {
            VALUE = value;
        }
    }

    public enum PinAction {
        ACTION_PIN(1),
        ACTION_UNPIN(0);

        public int VALUE;

        PinAction(int value) {
            VALUE = value;
        }
    }

    /**
     * The id of what is pinned, for example a poll: the notification's target.
     */
    public String getId() {
        return target;
    }

    /**
     * Another name for getExpired.
     */
    public long getExpireTime() {
        return getExpired();
    }
}
