/*
 * Loads pages of nearby users from the backend and keeps the accumulated list in one shared
 * instance. loadStrangers first asks LocationHelper for a position. From that callback,
 * fetchStrangers checks connectivity and the stored user secret, builds a signed GET URL with
 * buildStrangerUrl and queues it through VolleyHelper. The reply is decrypted with the user secret
 * and parsed by parseStrangers. A fresh load replaces the list and a load-more call appends to it,
 * and currentPage advances so the next load-more asks for the following page. The filter option is
 * cached in memory and persisted in shared preferences.
 */
package com.jalrolix.mocha.helper.api;

import android.location.Location;

import androidx.annotation.NonNull;

import app.chat.SessionManager;
import app.util.Logger;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaItem;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.LocationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.StrangerFilterManager;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.VolleyHelper;
import com.jalrolix.mocha.restful.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The paging state (strangers, currentPage) lives in the singleton, so every caller of getInstance
 * reads and advances the same list and page counter.
 */
public class StrangerAroundLoader {

    private static final String TAG = MediaDetailHelper.class.getSimpleName();
    private static StrangerAroundLoader instance;
    private ApplicationController appController;
    private SessionManager accountBusiness;

    /**
     * Starts empty. A fresh load replaces this reference, and a load-more call grows it in place.
     * getStrangers and the listeners receive this list itself, not a copy.
     */
    private ArrayList<MediaItem> strangers = new ArrayList<>();
    /**
     * Zero-based page index sent to the server. It is reset to 0 on a fresh load and only
     * incremented inside a 200 response, so a failed request asks for the same page again.
     */
    private int currentPage;
    /**
     * -1 marks the value as not yet read; getFilterOption fills it lazily from preferences.
     */
    private int filterOption = -1;

    /**
     * The session object is captured once here and reused for every later request, so each URL
     * uses whatever jid and secret it holds when the URL is built.
     */
    private StrangerAroundLoader(ApplicationController context) {
        this.appController = context;
        this.accountBusiness = context.getAccountBusinessSafe();
        appController.getResources();
    }

    /**
     * Lazy singleton; the app argument only matters on the first call and is ignored afterwards.
     */
    public static synchronized StrangerAroundLoader getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new StrangerAroundLoader(app);
        }
        return instance;
    }

    /**
     * Builds the URL for one page. The fields are joined without separators in a fixed order, then
     * the secret and timestamp are added before signing, so the signed string depends on both the
     * values and their order. Any change to the fields or their order here changes the signature.
     */
    private String buildStrangerUrl(int filterGender, String lastGeoHash, int page, Location location) {
        String mGeoCode;
        String mIsdn = accountBusiness.getUserJid();
        String mUserPass = accountBusiness.getUserSecret();
        String mCurrentLang = appController.getMusicRoomManager().buildPosterInfo(accountBusiness.getUser());
        String countryCode = accountBusiness.getCountryCode();

        // String.valueOf(double) gives the same text that StringBuilder.append(double) writes into
        // the URL below, so the signed and the sent coordinates match.
        String longitude = String.valueOf(location.getLongitude());
        String latitude = String.valueOf(location.getLatitude());
        String filter = String.valueOf(StrangerFilterManager.getInstance(appController).getSex());
        // One timestamp feeds both the signature and the timestamp parameter; reading the clock
        // twice could make them disagree.
        long curTime = TimeUtils.getCurrentTime();

        // signature over the request parameters, keyed with the user secret
        String authenticateStr = new StringBuilder().append(mIsdn)
                .append(mCurrentLang)
                .append(countryCode)
                .append(filter)
                .append(page)
                .append(lastGeoHash)
                .append(longitude)
                .append(latitude)
                .append("Android")
                .append(AppConstants.REVISION)
                .append(mUserPass)
                .append(curTime).toString();
        // buildSecurity keys the concatenated string with the user secret; the result is then
        // passed through SecurityHelper.encode before it goes into the query.
        authenticateStr = SecurityHelper.buildSecurity(appController, authenticateStr, mUserPass);

        mGeoCode = SecurityHelper.encode(authenticateStr);

        // Free-text fields (poster id, poster info, geohash, signature) pass through encode. The
        // country code, numbers and fixed tokens are appended as they are.
        String urlPattern = new StringBuilder().append(DomainManager.getInstance(appController).getFileDomain())
                .append("/ReengBackendBiz/musicRoom/getLisStrangerAround/v3")
                .append("?posterMsisdn=").append(SecurityHelper.encode(accountBusiness.getUserJid()))
                .append("&posterInfo=").append(SecurityHelper.encode(mCurrentLang))
                .append("&countryCode=").append(countryCode)
                .append("&filterGender=").append(filter)
                .append("&page=").append(page)
                .append("&lastGeoHash=").append(SecurityHelper.encode(lastGeoHash))
                .append("&longitude=").append(location.getLongitude())
                .append("&latitude=").append(location.getLatitude())
                .append("&timestamp=").append(curTime)
                .append("&clientType=").append("Android")
                .append("&revision=").append(AppConstants.REVISION)
                .append("&security=").append(mGeoCode).toString();

        return urlPattern;

    }

    /**
     * Returns an empty list, never null, when the key is missing or the array is empty. One
     * malformed element throws JSONException, which abandons the whole page instead of skipping
     * that item.
     */
    private ArrayList<MediaItem> parseStrangers(JSONObject responseObject) throws JSONException {
        ArrayList<MediaItem> strangerList = new ArrayList<>();
        if (responseObject.has("listStrangerAround")) {
            JSONArray jsonArray = responseObject.getJSONArray("listStrangerAround");
            int size = jsonArray.length();

            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    MediaItem item = new MediaItem();
                    item.parseFromJson(obj);
                    strangerList.add(item);
                }
            }
        }
        return strangerList;
    }

    /**
     * On every failure path, isNeedHandleFailure picks the callback: true calls onFailure, false
     * calls onError. The code passed is the server's code when one was read, otherwise -1.
     */
    private void fetchStrangers(
            Location location,
            String lastGeoHash,
            boolean isNeedHandleFailure,
            boolean isLoadMore,
            @NonNull StrangerAroundListener listener) {

        // With no connection or no stored secret, no request is made and the listener is told
        // synchronously with -1.
        if (!NetworkUtils.isConnected(appController) || !accountBusiness.hasUserSecret()) {
            if (isNeedHandleFailure) {
                listener.onFailure(-1);
            } else {
                listener.onError(-1);
            }
            return;
        }
        // A fresh load starts from page 0; load-more keeps the counter left by the last successful
        // page.
        if (!isLoadMore) {
            currentPage = 0;
        }
        Logger.debug(TAG, "loadListStrangerAround: currentPage:" + currentPage + " isLoadMore: " + isLoadMore);

        String getStrangerUrl = buildStrangerUrl(getFilterOption(), lastGeoHash, currentPage, location);
        Logger.debug(TAG, "url: " + getStrangerUrl);
        StringRequest strangerRequest = new StringRequest(Request.Method.GET, getStrangerUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Decryption uses the secret read when the response arrives, not the one
                        // captured when the URL was built.
                        response = SecurityHelper.decryptResponse(response, accountBusiness.getUserSecret());
                        Logger.debug(TAG, "decryptResponse: " + response);
                        // Stays -1 if the body is not valid JSON, so that case reports -1. Once
                        // the code is read, a later exception reports that code; for example, a
                        // bad item in a 200 page reports 200.
                        int errorCode = -1;
                        try {
                            JSONObject obj = new JSONObject(response);
                            errorCode = obj.optInt("code", -1);
                            if (errorCode == 200) {
                                ArrayList<MediaItem> newStrangers = parseStrangers(obj);

                                // On load-more the counter advances only for a non-empty page, so
                                // after an empty page the next call asks for the same page.
                                // onStrangersUpdated still fires, with an empty newStrangers list.
                                if (isLoadMore) {
                                    if (!newStrangers.isEmpty()) {
                                        strangers.addAll(newStrangers);
                                        currentPage++;
                                    }
                                    listener.onStrangersUpdated(strangers, newStrangers);
                                } else {
                                    // A fresh load always moves to page 1 and replaces the list,
                                    // even when the result is empty.
                                    currentPage++;
                                    strangers = newStrangers;
                                    listener.onStrangersLoaded(strangers);
                                }
                            } else {
                                if (isNeedHandleFailure) {
                                    listener.onFailure(errorCode);
                                } else {
                                    listener.onError(errorCode);
                                }
                            }

                        } catch (Exception e) {
                            Logger.error(TAG, "Exception", e);
                            if (isNeedHandleFailure) {
                                listener.onFailure(errorCode);
                            } else {
                                listener.onError(errorCode);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.error(TAG, "VolleyError", volleyError);
                        if (isNeedHandleFailure) {
                            listener.onFailure(-1);
                        } else {
                            listener.onError(-1);
                        }
                    }
                });

        VolleyHelper.getInstance(appController).addRequest(strangerRequest, "TAG_LOAD_AROUND_LIST", false);
    }

    /**
     * Any value <= 0, including the initial -1, triggers a read from preferences, which defaults
     * to 180 when nothing is stored. After setFilterOption(0), each call re-reads the stored 0 and
     * returns it.
     */
    public int getFilterOption() {
        if (filterOption <= 0) {
            filterOption = appController.getSharedPreferences2().getInt("near_you_option_filter", 180);
        }
        return filterOption;
    }

    public ArrayList<MediaItem> getStrangers() {
        return strangers;
    }

    /**
     * fetchStrangers runs only from the location callback. The helper's callback is cleared on
     * success and on failure. A location failure always calls onFailure(-1), whatever
     * isNeedHandleFailure holds.
     */
    public void loadStrangers(
            String lastGeoHash,
            boolean isNeedHandleFailure,
            boolean isLoadMore,
            @NonNull StrangerAroundListener listener) {

        LocationHelper.getInstance(appController).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(Location location) {
                Logger.debug(TAG, "loadListStrangerAround getCurrentLatLng: onResponse: " + location.getLatitude() + "," + location.getLongitude());
                LocationHelper.getInstance(appController).setCallback(null);
                fetchStrangers(location, lastGeoHash, isNeedHandleFailure, isLoadMore, listener);
            }

            @Override
            public void onFail() {
                Logger.debug(TAG, "loadListStrangerAround: onFail");
                listener.onFailure(-1);
                LocationHelper.getInstance(appController).setCallback(null);
            }
        });
    }


    /**
     * Updates the cache at once and persists with apply(). Later reads return the cached value
     * without touching preferences while it is > 0.
     */
    public void setFilterOption(int filterOption) {
        this.filterOption = filterOption;
        appController.getSharedPreferences2().edit().putInt("near_you_option_filter", filterOption).apply();
    }

    /**
     * onStrangersLoaded receives the replacement list after a fresh load. onStrangersUpdated
     * receives the whole list plus the page just added. onFailure and onError carry the server
     * code or -1.
     */
    public interface StrangerAroundListener {
        void onStrangersLoaded(ArrayList<MediaItem> strangers);

        void onStrangersUpdated(ArrayList<MediaItem> strangers, ArrayList<MediaItem> newStrangers);

        void onFailure(int errorCode);

        void onError(int errorCode);
    }

}
