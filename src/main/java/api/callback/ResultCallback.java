/*
 * Success hook that delivers a result code and a typed response, and may throw JSONException.
 */
package api.callback;

import org.json.JSONException;

public interface ResultCallback<T> extends ApiCallback {
    void onResult(String code, T response) throws JSONException;
}
