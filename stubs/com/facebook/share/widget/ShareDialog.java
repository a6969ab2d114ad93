// Stand-in for the Facebook SDK, which is not rebuilt: nothing is sent to Facebook; logins and shares answer cancelled, Graph requests answer with an error.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * No Facebook app or web dialog is opened: each show answers onCancel to the registered callback.
 */
public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public enum Mode {
        AUTOMATIC
    }

    public ShareDialog(Activity activity) {
    }

    /**
     * The share dialog is never available here.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return false;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    public void show(ShareContent content, Mode mode) {
        final FacebookCallback<Sharer.Result> current = callback;
        if (current == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onCancel();
            }
        });
    }
}
