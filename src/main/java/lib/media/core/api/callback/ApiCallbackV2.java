package lib.media.core.api.callback;

import org.json.JSONException;

import api.callback.ResultCallback;

/**
 * A request's result: a message and the data, then onComplete whatever happened. It is the app's
 * ResultCallback under the movie module's name (onSuccess for onResult), so it can be handed to
 * any API method that takes a ResultCallback.
 */
public interface ApiCallbackV2<T> extends ResultCallback<T> {
    void onSuccess(String message, T result) throws JSONException;

    @Override
    default void onResult(String code, T response) throws JSONException {
        onSuccess(code, response);
    }
}
