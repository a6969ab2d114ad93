/*
 * Declares the two Retrofit endpoints of the live game service, one that fetches the current game
 * and one that submits an answer. Both take the same identity and signing parameters, which
 * GameLiveRepository fills in.
 */
package com.jalrolix.mocha.module.gameLive.network;

import com.jalrolix.mocha.module.gameLive.network.response.RestGameInfo;
import com.jalrolix.mocha.module.gameLive.network.response.RestResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface GameLiveApi {
    /**
     * The path is relative, so Retrofit resolves it against the base URL that GameLiveRepository
     * sets when it builds the client.
     */
    @GET("gameTH/mocha/getdetailgame")
    Call<RestGameInfo> getDetailGame(@Header("mocha-api") String mochaApi,
                           @Query("msisdn") String phoneNumber,
                           @Query("domain") String domain,
                           @Query("timestamp") long timestamp,
                           @Query("token") String token,
                           @Query("security") String security);

    /**
     * Takes the same parameters as getDetailGame, plus the question id and the chosen answer as
     * integers.
     */
    @GET("gameTH/mocha/answer")
    Call<RestResponse> answer(@Header("mocha-api") String mochaApi,
                              @Query("msisdn") String phoneNumber,
                              @Query("domain") String domain,
                              @Query("questionId") int questionId,
                              @Query("answer") int answer,
                              @Query("timestamp") long timestamp,
                              @Query("token") String token,
                              @Query("security") String security);
}
