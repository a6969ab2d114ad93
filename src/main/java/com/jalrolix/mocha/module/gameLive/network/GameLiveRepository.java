/*
 * Sends signed requests to the live game service and hands the results to a GameInfoCallback. The
 * constructor reads the service domain and public key from settings. Each request takes a fresh
 * timestamp and the account token, hashes them with the phone number, and encrypts the hash with
 * the public key into the security parameter. All instances share one lazily built Retrofit
 * client, so the constructor must run before the first request builds it.
 */
package com.jalrolix.mocha.module.gameLive.network;

import app.util.Logger;
import api.callback.BaseApi;
import app.chat.SettingBusiness;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.security.DigestHelper;
import com.jalrolix.mocha.helper.security.EncryptHelper;
import com.jalrolix.mocha.module.gameLive.network.response.RestGameInfo;
import com.jalrolix.mocha.module.gameLive.network.response.RestResponse;

import java.security.PublicKey;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GameLiveRepository {
    /**
     * The query form of domain, sent as the domain parameter on every request.
     */
    private String domainParam;
    /**
     * Shared by all instances and created once by createApi.
     */
    private static Retrofit apiClient;
    /**
     * Stays null when the configured key string cannot be parsed.
     */
    private PublicKey publicKey;
    /**
     * Static, so each new instance overwrites it, but it only matters the first time createApi
     * builds the client.
     */
    private static String domain;

    public GameLiveRepository() {
        SettingBusiness settingBusiness = ApplicationController.getInstance().getSettingBusiness();
        domain = settingBusiness.getConfig("domain.video.game.streaming.api");
        String publicKeyStr = settingBusiness.getConfig("public.key.video.game.streaming");
        domainParam = BaseApi.convertDomainToDomainParam(domain);
        try {
            publicKey = EncryptHelper.getPublicKey(publicKeyStr);
        } catch (Exception ex) {
            // the key stays null if it cannot be parsed
        }
    }

    /**
     * Builds the security value: the MD5 of phone number, token and timestamp concatenated, for
     * example "0901" + "abc" + 1234 hashed as "0901abc1234", then placed in JSON with the token
     * and encrypted with publicKey.
     */
    private String buildEncryptedToken(String phoneNumber, String token, long timestamp) {
        try {
            Logger.debug("GameLiveStream", "msisdn: " + phoneNumber);
            Logger.debug("GameLiveStream", "timestamp: " + timestamp);
            String md5Encrypt = DigestHelper.md5(phoneNumber + token + timestamp);
            Logger.debug("GameLiveStream", "md5Encrypt: " + md5Encrypt);
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("token", token);
                jSONObject.put("md5", md5Encrypt);
            } catch (Exception ex) {
                // If the JSON cannot be built, the result is null, and the request is still sent
                // with that value.
                return null;
            }
            return EncryptHelper.encrypt(jSONObject.toString(), publicKey);
        } catch (Exception e) {
            // Any exception from hashing or encryption gives an empty string, which is still sent
            // as the security parameter.
            return "";
        }
    }

    /**
     * Builds the client once per process, so its base URL is whatever domain held on the first
     * call.
     */
    private static Retrofit createApi() {
        if (apiClient == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // NONE level keeps requests and responses, including every query value, out of the log.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(logging);
            Retrofit.Builder builder1 = new Retrofit.Builder();
            builder1.baseUrl(domain);
            builder1.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            builder1.client(builder.build());
            apiClient = builder1.build();
        }
        return apiClient;
    }

    /**
     * The same timestamp goes into both the digest and the query parameter, so the two always
     * match for one request.
     */
    public void getGameInfo(String phoneNumber,
                            final GameInfoCallback<RestGameInfo> callback) {
        GameLiveApi apiService = createApi().create(GameLiveApi.class);
        long timestamp = System.currentTimeMillis();
        ApplicationController app = ApplicationController.getInstance();
        String token = app.getAccountBusinessSafe().getToken();
        String security = buildEncryptedToken(phoneNumber, token, timestamp);
        // The call runs asynchronously, and the callback runs later on Retrofit's callback thread.
        apiService.getDetailGame(app.getAccountBusinessSafe().getMochaApi(), phoneNumber, domainParam,
                timestamp, token, security).enqueue(new Callback<RestGameInfo>() {
            @Override
            public void onFailure(Call<RestGameInfo> call, Throwable t) {
                callback.onError(t);
            }

            @Override
            public void onResponse(Call<RestGameInfo> call, Response<RestGameInfo> response) {
                // Retrofit calls onResponse for any HTTP status, so onSuccess also receives error
                // statuses, and the caller must check response.isSuccessful().
                callback.onSuccess(response);
            }
        });
    }

    /**
     * Sends the player's answer to a question, signed the same way as getGameInfo.
     */
    public void sendAnswer(String phoneNumber, int questionId, int answer,
                           final GameInfoCallback<RestResponse> callback) {
        GameLiveApi apiService = createApi().create(GameLiveApi.class);
        long timestamp = System.currentTimeMillis();
        ApplicationController app = ApplicationController.getInstance();
        String token = app.getAccountBusinessSafe().getToken();
        String security = buildEncryptedToken(phoneNumber, token, timestamp);
        apiService.answer(app.getAccountBusinessSafe().getMochaApi(), phoneNumber, domainParam, questionId, answer,
                timestamp, token, security).enqueue(new Callback<RestResponse>() {
            @Override
            public void onFailure(Call<RestResponse> call, Throwable t) {
                callback.onError(t);
            }

            @Override
            public void onResponse(Call<RestResponse> call, Response<RestResponse> response) {
                callback.onSuccess(response);
            }
        });
    }
}
