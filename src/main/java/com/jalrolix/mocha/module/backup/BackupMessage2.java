package com.jalrolix.mocha.module.backup;

/**
 * One thread of a chat backup: the line ("1" + JSON) written before the thread's messages.
 * threadType is stored 100 above the thread's own type; members are comma separated.
 */
public class BackupMessage2 {
    private String threadName;
    private int threadType;
    private int threadMode;
    private int groupStatus;
    private String serverId;
    private String members;
    private String pendingMembers;
    private int unreadCount;
    private String draftText;
    private String draftMessage;
    private String draftContent;
    private long seenTime;
    private long lastTime;
    private int strangerState;

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public int getThreadType() {
        return threadType;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public int getThreadMode() {
        return threadMode;
    }

    public void setThreadMode(int threadMode) {
        this.threadMode = threadMode;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getPendingMembers() {
        return pendingMembers;
    }

    public void setPendingMembers(String pendingMembers) {
        this.pendingMembers = pendingMembers;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getDraftText() {
        return draftText;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    public String getDraftMessage() {
        return draftMessage;
    }

    public void setDraftMessage(String draftMessage) {
        this.draftMessage = draftMessage;
    }

    public String getDraftContent() {
        return draftContent;
    }

    public void setDraftContent(String draftContent) {
        this.draftContent = draftContent;
    }

    public long getSeenTime() {
        return seenTime;
    }

    public void setSeenTime(long seenTime) {
        this.seenTime = seenTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getStrangerState() {
        return strangerState;
    }

    public void setStrangerState(int strangerState) {
        this.strangerState = strangerState;
    }
}
