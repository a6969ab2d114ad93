/*
 * Fetches details of a song or album from the media service and turns the data object of the JSON
 * reply into a MediaModel using Gson. requestMediaDetail builds the GET URL from either a numeric
 * id or a hashed identify string, queues it on the shared Volley queue under the type as tag, and
 * reports through MediaDetailCallback. One shared instance is kept for the whole app.
 */
package com.jalrolix.mocha.helper.api;

import android.text.TextUtils;

import app.util.Logger;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.restful.StringRequest;

public class MediaDetailHelper {
    private static final String TAG = "g";
    private static MediaDetailHelper instance;
    private ApplicationController appController;

    private MediaDetailHelper(ApplicationController application) {
        this.appController = application;
    }

    /**
     * The application passed on later calls is ignored once the instance exists.
     */
    public static synchronized MediaDetailHelper getInstance(ApplicationController app) {
        if (instance == null) instance = new MediaDetailHelper(app);
        return instance;
    }

    /**
     * A positive id takes precedence over identify. For example, id 0 with identify "x" yields
     * "?identify=" plus the hash of "x". Any type other than "GET_SONG" uses the album endpoint.
     */
    public void requestMediaDetail(long id, final String identify, final MediaDetailCallback callback, final String type) {
        String url = "";
        if ("GET_SONG".equals(type)) {
            if (id > 0)
                url = DomainManager.getInstance(appController).
                        getKeengServiceUrl(AppConstants.ServiceEndpoint.SERVICE_GET_SONG) + "?id=" + id;
            else if (!TextUtils.isEmpty(identify))
                url = DomainManager.getInstance(appController)
                        .getKeengServiceUrl(AppConstants.ServiceEndpoint.SERVICE_GET_SONG) + "?identify=" + SecurityHelper.hash(identify);
        } else {
            if (id > 0)
                url = DomainManager.getInstance(appController)
                        .getKeengServiceUrl(AppConstants.ServiceEndpoint.SERVICE_GET_ALBUM) + "?id=" + id;
            else if (!TextUtils.isEmpty(identify))
                url = DomainManager.getInstance(appController)
                        .getKeengServiceUrl(AppConstants.ServiceEndpoint.SERVICE_GET_ALBUM) + "?identify=" + SecurityHelper.hash(identify);
        }
        // When there is neither a positive id nor a non-empty identify, the method fails with
        // "model error" without making a network call.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) callback.onError("model error");
            return;
        }
        StringRequest request = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Logger.debug(TAG, "getDetail: " + type + " : " + result);
                        if (TextUtils.isEmpty(result)) {
                            // An empty body is passed to onError as the error text itself.
                            callback.onError(result);
                            return;
                        }
                        try {
                            JsonElement jelement = new JsonParser().parse(result);
                            // A top-level value that is not an object throws here and is reported
                            // as a parser error.
                            JsonObject jobject = jelement.getAsJsonObject();
                            Gson gson = new Gson();
                            if (jobject.has("data")) {
                                JsonElement jsonData = jobject.get("data");
                                // If data is JSON null, Gson returns null, which leads to "model
                                // error".
                                MediaModel album = gson.fromJson(jsonData, MediaModel.class);
                                if (album != null) {
                                    callback.onSuccess(album);
                                } else {
                                    callback.onError("model error");
                                }
                            } else {
                                callback.onError("no media");
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            callback.onError("Parser error" + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.error(TAG, "VolleyError", volleyError);
                        callback.onError("VolleyError" + volleyError.getMessage());
                    }
                });
        // The type string doubles as the tag, so all song requests share one tag and all album
        // requests share another.
        VolleyHelper.getInstance(appController).addRequest(request, type, false);
    }

    /** interface **/
    public interface MediaDetailCallback {
        void onSuccess(MediaModel media);

        void onError(String error);
    }
}
