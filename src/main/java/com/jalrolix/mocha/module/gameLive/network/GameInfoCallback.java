/*
 * Delivers the result of an asynchronous game request: the HTTP response, or the failure that
 * prevented one.
 */
package com.jalrolix.mocha.module.gameLive.network;

import retrofit2.Response;

public interface GameInfoCallback<T> {
    void onSuccess(Response<T> t);
    void onError(Throwable t);
}
