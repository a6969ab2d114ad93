/*
 * Records a single call between friend and owner: its outgoing flag, direction, state, time and
 * duration. The seven-argument constructor fills all of these, while id and callId stay 0 until
 * their setters run. CallHistory reads the same getters when it is built from or updated with a
 * detail.
 */
package com.jalrolix.mocha.database.model.callhistory;

public class CallHistoryDetail {

    /**
     * Neither id nor callId is set by a constructor. Only callId has a getter, so outside this
     * class id is visible only through toString.
     */
    private long id;
    private long callId;
    private String friend;
    private String owner;
    private int callOut;
    private int callDirection;
    private long callTime;
    private int duration;
    private int callState;
    public CallHistoryDetail() {
        //NO CODE HERE
    }

    /**
     * Arguments arrive as friend, owner, callState, callOut, callDirection, callTime, duration.
     * The three ints sit next to each other and are easy to swap, so match positions with care.
     */
    public CallHistoryDetail(String friend, String owner,
                             int callState, int callOut,
                             int callDirection,
                             long callTime, int duration) {
        this.friend = friend;
        this.owner = owner;
        this.callState = callState;
        this.callOut = callOut;
        this.callDirection = callDirection;
        this.callTime = callTime;
        this.duration = duration;
    }

    public int getCallDirection() {
        return callDirection;
    }

    public long getCallId() {
        return callId;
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

    public int getDuration() {
        return duration;
    }

    public String getFriend() {
        return friend;
    }

    public String getOwner() {
        return owner;
    }

    public void setCallDirection(int direction) {
        this.callDirection = direction;
    }

    public void setCallId(long id) {
        this.callId = id;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public void setCallOut(int isCallOut) {
        this.callOut = isCallOut;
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

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CallHistoryDetail ");
        sb.append("id: ").append(id);
        sb.append(" callId: ").append(callId);
        sb.append(" friend: ").append(friend);
        sb.append(" owner: ").append(owner);
        sb.append(" callOut: ").append(callOut);
        sb.append(" callState: ").append(callState);
        sb.append(" callDirection: ").append(callDirection);
        sb.append(" callTime: ").append(callTime);
        sb.append(" duration: ").append(duration);
        return sb.toString();
    }
}
