/*
 * Event object carrying one like or unlike flag, set in the constructor and read through isLike.
 */
package com.jalrolix.mocha.module.keeng.event;

public class LikeEvent {

    boolean isLike;

    public LikeEvent(boolean like) {
        isLike = like;
    }

    public boolean isLike() {
        return isLike;
    }

    @Override
    public String toString() {
        return "LikeEvent{" +
                "isLike=" + isLike +
                '}';
    }
}
