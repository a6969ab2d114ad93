/*
 * Exposes a socket as Rx streams of connection events and text messages, plus Completable send and
 * disconnect operations.
 */
package com.jalrolix.mocha.module.livestream.socket.client;

import com.jalrolix.mocha.module.livestream.network.socket.model.SocketEvent;

import io.reactivex.Completable;
import io.reactivex.Observable;

public interface SocketConnection {

    Observable<SocketEvent> getEvents();

    Observable<String> getMessages();

    Completable disconnect();

    Completable send(String data);
}
