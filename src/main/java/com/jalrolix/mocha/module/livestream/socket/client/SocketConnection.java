package com.jalrolix.mocha.module.livestream.socket.client;

import com.jalrolix.mocha.module.livestream.network.socket.model.SocketEvent;

import e.a.b_2;
import e.a.k;

/**
 * Lifecycle events and incoming text are exposed separately.
 */
public interface SocketConnection {

    k<SocketEvent> getEvents();

    k<String> getMessages();

    b_2 disconnect();

    b_2 send(String data);
}
