/*
 * Carries a socket state code on EventBus; SocketManager posts 1 for opened, 3 for closed and 4
 * for error.
 */
package com.jalrolix.mocha.module.gameLive.socket;

public class SocketStateEvent {
    private int state = 0;

    public SocketStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
