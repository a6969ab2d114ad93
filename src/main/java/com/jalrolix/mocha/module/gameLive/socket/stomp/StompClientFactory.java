/*
 * Creates each StompClient over its own new OkHttpClient whose websocket pings every 20 seconds;
 * OKHTTP is the only connection type.
 */
package com.jalrolix.mocha.module.gameLive.socket.stomp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Builds STOMP clients for a websocket URL.
 */
public class StompClientFactory {

    public enum ConnectionType {
        OKHTTP
    }

    private StompClientFactory() {
    }

    public static StompClient createClient(ConnectionType type, String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .pingInterval(20, TimeUnit.SECONDS)
                .build();
        return new StompClient(client, url);
    }
}
