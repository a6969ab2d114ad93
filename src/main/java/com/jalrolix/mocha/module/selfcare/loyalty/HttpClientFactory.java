package com.jalrolix.mocha.module.selfcare.loyalty;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Keeps one OkHttpClient (connection pool and dispatcher) for the app's HTTP requests and hands out
 * clients that share it with their own timeout.
 */
public final class HttpClientFactory {
    private static OkHttpClient baseClient;

    private HttpClientFactory() {
    }

    public static synchronized void init() {
        if (baseClient == null) {
            baseClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .build();
        }
    }

    /**
     * timeout is in seconds and applies to connecting, reading and writing.
     */
    public static OkHttpClient createClient(long timeout) {
        init();
        return baseClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
    }
}
