// Stand-in for the Facebook SDK, which is not rebuilt: nothing is sent to Facebook; logins and shares answer cancelled, Graph requests answer with an error.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
