/*
 * Calls the movie web service and hands back typed results. Every request goes through signed(),
 * which adds the user's number, the call's key/value pairs in order, the time and a security hash
 * over those values. Replies pass through callback(), which accepts only code 200 and reads "data"
 * as the wanted type. The public methods differ only in path, parameters and which of the caller's
 * callback methods receives the result. The small list actions share action(), which posts one id.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.api.SecurityHelper;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

import api.callback.ApiCallback;
import api.callback.BaseApi;
import api.callback.ProgressCallback;
import api.callback.ResultCallback;
import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest.RequestBuilder;
import app.home.model.film.WatchedFilm;
import app.home.model.film.Category2;
import app.home.model.film.Film;
import app.home.model.film.FilmCategory;
import lib.media.core.api.callback.ApiCallbackV2;
import lib.media.core.model.movie.SubTabInfo;

/**
 * The movie service: categories, the groups of a category's home, watched and watch-later lists.
 * Calls are signed over the user's number, their values, the secret and the time.
 */
public class MovieApi extends BaseApi {
    /**
     * Prefix of every path; each call appends its endpoint name, for example PATH + "getWatched".
     */
    private static final String PATH = "/MoviesWSRestful/ws/";

    public MovieApi() {
        super(ApplicationController.getInstance());
    }

    private RequestBuilder signed(RequestBuilder builder, String... keyValues) {
        String msisdn = getReengAccountBusiness().getUserJid();
        String secret = getReengAccountBusiness().getUserSecret();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The hash text starts from the number, with "" for a null number, so the string can still
        // be built.
        StringBuilder data = new StringBuilder(msisdn == null ? "" : msisdn);
        builder.addParam("msisdn", msisdn);
        // Parameters come as key, value pairs, and only the values are hashed, in the order given.
        // For getWatchedMovies(20, 0) the hashed text is msisdn + "20" + "0" + secret + timestamp.
        // An unpaired last key is skipped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            builder.addParam(keyValues[i], keyValues[i + 1]);
            data.append(keyValues[i + 1]);
        }
        builder.addParam("timestamp", timestamp);
        // The secret is used only in the hash and is not sent as a parameter.
        builder.addParam("security", SecurityHelper.generateSecurity(application, data + secret + timestamp, secret));
        return builder;
    }

    /** Calls back with the "data" of a reply whose code is 200, read as the given type. */
    private <T> HttpCallback callback(Type type, ResultReceiver<T> receiver, ApiCallback callback) {
        return new HttpCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                // Any code other than 200, including a missing code (read as -1), ends here:
                // onError gets the desc text and the receiver is not called.
                if (object.optInt("code", -1) != 200) {
                    if (callback != null) callback.onError(object.optString("desc"));
                    return;
                }
                Object data = object.opt("data");
                // String results take data as text, with "" when it is absent; every other type is
                // parsed by Gson from data's JSON text.
                T result = type == String.class ? (T) String.valueOf(data == null ? "" : data)
                        : gson.fromJson(String.valueOf(data), type);
                // The reply's desc is passed as the message argument, ahead of the result.
                if (receiver != null) receiver.receive(object.optString("desc"), result);
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) callback.onError(error);
            }

            @Override
            public void onCompleted() {
                if (callback != null) callback.onComplete();
            }
        };
    }

    private interface ResultReceiver<T> {
        /**
         * Declared to throw, so result methods that throw a checked exception can be passed in as
         * method references.
         */
        void receive(String message, T result) throws Exception;
    }

    public void getCategories(Category2 parent, ResultCallback<ArrayList<Category2>> callback) {
        RequestBuilder builder = signed(get(getDomainKeengMovies(), PATH + "getCategories"),
                "parentId", parent == null ? "" : parent.getId());
        builder.setCallback(this.<ArrayList<Category2>>callback(new TypeToken<ArrayList<Category2>>() {
        }.getType(), callback == null ? null : callback::onResult, callback));
        builder.build2();
    }

    public void getMovieGroups(SubTabInfo subTab, ApiCallbackV2<ArrayList<FilmCategory>> callback) {
        RequestBuilder builder = signed(get(getDomainKeengMovies(), PATH + "getHomeGroups"), "categoryId", subTab.getId());
        builder.setCallback(this.<ArrayList<FilmCategory>>callback(new TypeToken<ArrayList<FilmCategory>>() {
        }.getType(), callback == null ? null : callback::onSuccess, callback));
        builder.build2();
    }

    public void getWatchedMovies(int limit, int offset, ApiCallbackV2<ArrayList<WatchedFilm>> callback) {
        RequestBuilder builder = signed(get(getDomainKeengMovies(), PATH + "getWatched"),
                "limit", String.valueOf(limit), "offset", String.valueOf(offset));
        builder.setCallback(this.<ArrayList<WatchedFilm>>callback(new TypeToken<ArrayList<WatchedFilm>>() {
        }.getType(), callback == null ? null : callback::onSuccess, callback));
        builder.build2();
    }

    private void action(String path, String id, ResultReceiver<String> receiver, ApiCallback callback) {
        RequestBuilder builder = signed(post(getDomainKeengMovies(), PATH + path), "id", id);
        // Passing String.class makes callback() hand over the raw data text instead of parsing it.
        builder.setCallback(this.<String>callback(String.class, receiver, callback));
        builder.build2();
    }

    public void saveWatchLater(Film film, ResultCallback<String> callback) {
        // Uses the same endpoint as addWatchLater, for callers that hold a ResultCallback instead
        // of an ApiCallbackV2.
        action("addWatchLater", film.getId(), callback == null ? null : callback::onResult, callback);
    }

    public void addWatchLater(Film movie, ApiCallbackV2<String> callback) {
        action("addWatchLater", movie.getId(), callback == null ? null : callback::onSuccess, callback);
    }

    /** Marks a movie watched, or (false) takes it off the watched list. */
    public void setWatched(boolean watched, Film movie, ApiCallbackV2<String> callback) {
        action(watched ? "addWatched" : "deleteWatched", movie.getId(), callback == null ? null : callback::onSuccess, callback);
    }

    /** Removes one film from the watched list, or the whole list. */
    public void deleteLogWatched(boolean all, Film film, ResultCallback<String> callback) {
        // Deleting all sends an empty id, and so does a single delete with a null film.
        action(all ? "deleteAllWatched" : "deleteWatched", all || film == null ? "" : film.getId(),
                callback == null ? null : callback::onResult, callback);
    }

    /** Removes one film from the liked list, or the whole list. */
    public void deleteFilmUserLike(boolean all, Film film, ResultCallback<String> callback) {
        action(all ? "deleteAllLiked" : "deleteLiked", all || film == null ? "" : film.getId(),
                callback == null ? null : callback::onResult, callback);
    }

    /** Removes one film from the watch-later list, or the whole list. */
    public void deleteWatchLater(boolean all, Film film, ProgressCallback<String> callback) {
        action(all ? "deleteAllWatchLater" : "deleteWatchLater", all || film == null ? "" : film.getId(),
                callback == null ? null : callback::onResult, callback);
    }

    /**
     * One page (offset, limit) of a category's films. The user's own lists have fixed category ids
     * of type 0: "-4" watched (rows come back as WatchedFilm), "-5"/"-7"/"-8" liked and "-6" watch
     * later (Film rows); any other category lists its films (Film rows).
     */
    public void getFilms(Category2 category, int offset, int limit, ResultCallback<ArrayList<Object>> callback) {
        String id = category == null ? "" : category.getCategoryId();
        // Only type-0 categories map to the user's own lists; a category of another type with id
        // "-4" still goes to getFilmsByCategory.
        boolean own = category != null && category.getType() == 0;
        String path;
        // Rows are read as Film unless the category is the watched list.
        Type rowType = new TypeToken<ArrayList<Film>>() {
        }.getType();
        if (own && "-4".equals(id)) {
            path = "getWatchedList";
            rowType = new TypeToken<ArrayList<WatchedFilm>>() {
            }.getType();
        } else if (own && ("-5".equals(id) || "-7".equals(id) || "-8".equals(id))) {
            path = "getLikedList";
        } else if (own && "-6".equals(id)) {
            path = "getWatchLaterList";
        } else {
            path = "getFilmsByCategory";
        }
        // A null category id is sent as "", and the hash covers the id, limit and offset in that
        // order.
        RequestBuilder builder = signed(get(getDomainKeengMovies(), PATH + path),
                "categoryId", id == null ? "" : id,
                "limit", String.valueOf(limit), "offset", String.valueOf(offset));
        // The list is read with rowType, so for "-4" the ArrayList<Object> holds WatchedFilm rows
        // and otherwise Film rows.
        builder.setCallback(this.<ArrayList<Object>>callback(rowType,
                callback == null ? null : callback::onResult, callback));
        builder.build2();
    }
}
