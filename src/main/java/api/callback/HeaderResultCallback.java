/*
 * Callback variant whose result hook also carries a WatchedFilm beside the code and response.
 */
package api.callback;

import app.home.model.film.WatchedFilm;

import org.json.JSONException;

public interface HeaderResultCallback<T> extends ApiCallback {
    void onResultWithHeader(String errorCode, T response, WatchedFilm headerResponse) throws JSONException;
}
