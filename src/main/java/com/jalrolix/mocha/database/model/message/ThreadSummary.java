/*
 * Carries a summary of one chat thread for Gson mapping: a message id, the thread's jid, a
 * stranger id, the thread type, name and avatar, a timestamp and content text. Their snake_case
 * JSON keys come from @SerializedName. The string fields start as empty strings rather than null.
 * Because a no-argument constructor exists, Gson can build the object through it, so string keys
 * missing from the JSON keep those empty defaults. The setters apply no checks, so a caller can
 * still store null.
 */
package com.jalrolix.mocha.database.model.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThreadSummary implements Serializable {
    /**
     * The JSON key "id" fills messageId, not a thread id.
     */
    @SerializedName("id")
    private long messageId;
    @SerializedName("thread_jid")
    private String threadJid = "";
    @SerializedName("stranger_id")
    private String strangerId = "";
    @SerializedName("thread_type")
    private int threadType;
    @SerializedName("thread_name")
    private String threadName = "";
    @SerializedName("thread_avatar")
    private String threadAvatar = "";
    /**
     * A long with no unit fixed here; the value is stored as received.
     */
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("content")
    private String content = "";

    public ThreadSummary() {

    }

    public String getContent() {
        return content;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getStrangerId() {
        return strangerId;
    }

    public String getThreadAvatar() {
        return threadAvatar;
    }

    public String getThreadJid() {
        return threadJid;
    }

    public String getThreadName() {
        return threadName;
    }

    public int getThreadType() {
        return threadType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setStrangerId(String strangerId) {
        this.strangerId = strangerId;
    }

    public void setThreadAvatar(String threadAvatar) {
        this.threadAvatar = threadAvatar;
    }

    public void setThreadJid(String threadJid) {
        this.threadJid = threadJid;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
