/*
 * Keeps one summary row for calls between a friend and an owner. The second constructor seeds the
 * row from a CallHistoryDetail with a count chosen by the caller. Each later call to
 * updateFromDetail overwrites the last-call fields and adds one to the count. Friend and owner
 * come only from the seeding detail and are never changed by updates. The id is never copied from
 * a detail, so it stays 0 until setId assigns it.
 */
package com.jalrolix.mocha.database.model.callhistory;

public class CallHistory {

    private long id;
    private String friend;
    private String owner;
    private int callOut;
    private int callDirection;
    private long callTime;
    private int count;
    private int duration;
    private int callState;
    public CallHistory() {
        //NO CODE HERE
    }

    /**
     * Copies every call field from the detail except its id and callId. The count comes from the
     * caller and is not derived here, so seeding with 1 makes a row that summarizes a single call.
     */
    public CallHistory(CallHistoryDetail chd, int count) {
        this.friend = chd.getFriend();
        this.owner = chd.getOwner();
        this.callState = chd.getCallState();
        this.callOut = chd.getCallOut();
        this.callDirection = chd.getCallDirection();
        this.callTime = chd.getCallTime();
        this.duration = chd.getDuration();
        this.count = count;
    }

    public int getCallDirection() {
        return callDirection;
    }

    public int getCallState() {
        return callState;
    }

    public long getCallTime() {
        return callTime;
    }

    public int getCallOut() {
        return callOut;
    }

    public int getCount() {
        return count;
    }

    public int getDuration() {
        return duration;
    }

    public String getFriend() {
        return friend;
    }

    public long getId() {
        return id;
    }

    public String getOwner() {
        return owner;
    }

    public void setCallDirection(int callDirection) {
        this.callDirection = callDirection;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public void setCallOut(int callOut) {
        this.callOut = callOut;
    }

    public void setCount(int countUse) {
        this.count = countUse;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Takes state, direction, outgoing flag, time and duration from the given detail and adds one
     * to count. For example, a row with count 2 and callTime 1000, given a detail at 5000, ends
     * with count 3 and callTime 5000. Nothing compares times or friends, so an older detail or
     * another friend's detail would still replace the values and raise the count.
     */
    public void updateFromDetail(CallHistoryDetail history) {
        callState = history.getCallState();
        callOut = history.getCallOut();
        callDirection = history.getCallDirection();
        callTime = history.getCallTime();
        duration = history.getDuration();
        count = count +1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CallHistory ");
        sb.append("id: ").append(id);
        sb.append(" friend: ").append(friend);
        sb.append(" owner: ").append(owner);
        sb.append(" callOut: ").append(callOut);
        sb.append(" callState: ").append(callState);
        sb.append(" callDirection: ").append(callDirection);
        sb.append(" callTime: ").append(callTime);
        sb.append(" count: ").append(count);
        sb.append(" duration: ").append(duration);
        return sb.toString();
    }

}
