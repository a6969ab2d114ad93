/*
 * Turns Retrofit callbacks for replies wrapped in Rep<T> into two outcomes: onSuccess with the
 * data and message, or onError with a code, a message and possibly data. Before delivering, it
 * checks the target again and drops results meant for a finishing Activity or for a Fragment that
 * is detached or being removed. Transport failures and unusable HTTP replies become code "-1", or
 * "-2" when the network is down outside debug builds. In debug builds the raw message or a short
 * stack trace is passed instead.
 */
package com.obritec.sdk.network;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obritec.sdk.ResourceIds;
import com.obritec.sdk.model.server.res.Rep;
import com.obritec.sdk.util.DebugFlags;
import com.obritec.sdk.util.InputValidator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback<T> implements Callback<Rep<T>> {

    /**
     * For a target other than an Activity or either Fragment kind, bindContext never sets context
     * and never reports the target as gone.
     */
    private Object target;
    private Context context;

    protected ResponseCallback(Object target) {
        this.target = target;
        // Runs again before every delivery, refreshing context and checking that the target is
        // still alive.
        bindContext();
    }

    // Takes the context from the target and tells whether the target can no longer take results.
    private boolean bindContext() {
        if (target == null)
            return false;
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            context = activity;
            return activity.isFinishing();
        } else if (target instanceof Fragment) {
            android.app.Fragment fragment = (android.app.Fragment) target;
            context = fragment.getActivity();
            return !fragment.isAdded() || fragment.isDetached() || fragment.isRemoving();
        } else if (target instanceof androidx.fragment.app.Fragment) {
            androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) target;
            context = fragment.getContext();
            return !fragment.isAdded() || fragment.isDetached() || fragment.isRemoving();
        }
        return false;
    }

    public abstract void onSuccess(T body, String message);

    public abstract void onError(String errorCode, @Nullable String errorMessage, @Nullable T body);

    @Override
    public void onFailure(@NonNull Call<Rep<T>> call, @Nullable Throwable t) {
        // Cancelled calls and gone targets get no callback at all.
        if (call.isCanceled() || bindContext())
            return;
        String errorMessage;
        if (DebugFlags.debug) {
            errorMessage = t == null ? "Unknown error" : t.getMessage();
            try {
                // Shows at most the first three lines of the stack trace
                int lineLimit = 3;
                // If stackTraceOf or the split throws, errorMessage keeps the plain message set
                // above.
                String stackTrace = InputValidator.stackTraceOf(t);
                String[] lines = stackTrace.split("\n");
                if (lines.length < lineLimit)
                    lineLimit = lines.length;

                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < lineLimit; i++) {
                    builder.append(lines[i]);
                    if (i != lineLimit - 1)
                        builder.append('\n');
                }
                // The ellipsis marks cut lines: a 10-line trace gives three lines plus "…", while
                // a 2-line trace gives both lines with no ellipsis.
                if (lines.length > 3)
                    builder.append("…");
                errorMessage = builder.toString();
            } catch (Exception e) {
            }
        } else {
            if (!InputValidator.isNetworkAvailable(context)) {
                onError("-2",
                        context.getString(ResourceIds.bp_no_internet_connection),
                        null);
                return;
            }
            errorMessage = context.getString(ResourceIds.bp_loading_failed_try_again_later);
        }
        onError("-1", errorMessage, null);
    }

    @Override
    public void onResponse(@NonNull Call<Rep<T>> call, @NonNull Response<Rep<T>> response) {
        if (bindContext())
            return;
        boolean finished = false;
        if (response.isSuccessful()) {
            Rep<T> rep = response.body();
            if (rep != null && rep.response != null) {
                // Success needs an HTTP success, a body with a response part, status 200 and a
                // code that is null or "00"; any other status or code goes to onError with the
                // server's code, message and data.
                if (rep.response.status == 200) {
                    if (rep.response.code == null || "00".equals(rep.response.code)) {
                        onSuccess(rep.data, rep.response.message);
                        finished = true;
                    } else {
                        onError(rep.response.code, rep.response.message, rep.data);
                        finished = true;
                    }
                } else {
                    onError(rep.response.code, rep.response.message, rep.data);
                    finished = true;
                }
            }
        }
        // Reached for replies outside 2xx or a body without a response part, which are reported
        // the same way as a transport failure.
        if (!finished) {
            String errorMessage;
            if (DebugFlags.debug) {
                errorMessage = response.message();
            } else {
                if (!InputValidator.isNetworkAvailable(context)) {
                    onError("-2",
                            context.getString(ResourceIds.bp_no_internet_connection),
                            null);
                    return;
                }
                errorMessage = context.getString(ResourceIds.bp_loading_failed_try_again_later);
            }
            onError("-1", errorMessage, null);
        }
    }
}
