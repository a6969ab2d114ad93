package com.jalrolix.mocha.module.gameLive.network;

import com.jalrolix.mocha.module.gameLive.network.response.RestGameInfo;

import retrofit2.Call;
import retrofit2.q.f_2;
import retrofit2.q.i_2;
import retrofit2.q.t;

/**
 * The security value must be built from the same msisdn, token and timestamp that are sent
 * alongside it.
 */
public interface GameLiveApi {
    @f_2("gameTH/mocha/getdetailgame")
    Call<RestGameInfo> getDetailGame(@i_2("mocha-api") String mochaApi,
                           @t("msisdn") String phoneNumber,
                           @t("domain") String domain,
                           @t("timestamp") long timestamp,
                           @t("token") String token,
                           @t("security") String security);
}
