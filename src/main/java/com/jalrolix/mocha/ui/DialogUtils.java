/*
 * Shows an untitled dialog on a transparent window that holds only a spinner, built from a
 * DialogConfig, and closes it on a main-thread timer. The two showDialog overloads find an
 * Activity, from a View's context chain or from an added Fragment, and pass it to show. When none
 * is found, show falls back to the context the config was built with. The config keeps the last
 * dialog it showed, so calling again while that dialog is up returns it instead of stacking a
 * second one.
 */
package com.jalrolix.mocha.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * Shows the short-lived progress popups of the chat screens (sticker effect, wrong PIN, media
 * picker). A popup built from a {@link DialogConfig} is shown once at a time and closes itself after
 * {@link #AUTO_DISMISS_MS}, or earlier on back / outside tap when the config is cancelable.
 */
public final class DialogUtils {

    /**
     * Delay in milliseconds; each new dialog gets exactly one scheduled dismissal this long after
     * it is shown.
     */
    static final long AUTO_DISMISS_MS = 1500L;

    private DialogUtils() {
    }

    public static Dialog showDialog(View host, DialogConfig config) {
        // A null host returns null at once; a host whose context chain holds no Activity still
        // reaches show, where the config's own context is tried.
        if (host == null) return null;
        return show(findActivity(host.getContext()), config);
    }

    public static Dialog showDialog(Fragment host, DialogConfig config) {
        // A fragment that is not added returns null before its activity is read.
        if (host == null || !host.isAdded()) return null;
        return show(host.getActivity(), config);
    }

    public static Dialog show(Activity activity, DialogConfig config) {
        if (config == null) return null;
        // The passed activity wins; otherwise the Builder's context is used, and it must itself be
        // an Activity that is not finishing, or null is returned.
        Context context = activity != null ? activity : config.context;
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return null;
        // While the dialog from an earlier call on this same config is still showing, it is
        // returned unchanged and no new timer is started.
        if (config.dialog != null && config.dialog.isShowing()) return config.dialog;

        // Theme 0 keeps the platform default dialog theme; any other value is used as a style
        // resource id.
        Dialog dialog = config.theme != 0 ? new Dialog(context, config.theme) : new Dialog(context);
        // Window features must be requested before content is set, so this call stays ahead of
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(config.cancelable);
        // Back press and outside tap follow the same flag, so a non-cancelable dialog closes only
        // by the timer or by the caller.
        dialog.setCanceledOnTouchOutside(config.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // NO_GRAVITY is mapped to CENTER; any other value, for example Gravity.BOTTOM, is used
            // as given.
            window.setGravity(config.gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : config.gravity);
        }
        dialog.show();
        // Stored only after show, so the reuse check above applies from the next call.
        config.dialog = dialog;
        // The lambda captures this local dialog, not config.dialog, so a timer from an earlier
        // dialog never dismisses a newer one shown through the same config.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (dialog.isShowing() && !((Activity) context).isFinishing()) {
                dialog.dismiss();
            }
        }, AUTO_DISMISS_MS);
        return dialog;
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers, such as a themed wrapper around an activity, until an
        // Activity turns up; a chain that ends in a non-wrapper context yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Fixed settings plus the mutable dialog field, which is written by show; sharing one config
     * across calls keeps at most one of its dialogs showing at a time.
     */
    public static class DialogConfig {
        final Context context;
        final int gravity;
        final boolean cancelable;
        final int theme;
        Dialog dialog;

        DialogConfig(Builder builder) {
            this.context = builder.context;
            this.gravity = builder.gravity;
            this.cancelable = builder.cancelable;
            this.theme = builder.theme;
        }

        public static class Builder {
            private final Context context;
            private int gravity = Gravity.CENTER;
            private boolean cancelable = true;
            private int theme;

            public Builder(Context context) {
                this.context = context;
            }

            public Builder setGravity(int gravity) {
                this.gravity = gravity;
                return this;
            }

            public Builder setCancelable(boolean cancelable) {
                this.cancelable = cancelable;
                return this;
            }

            /** Dialog theme resource; 0 keeps the default. */
            public Builder setStyle(int theme) {
                this.theme = theme;
                return this;
            }

            /**
             * Same as setStyle; both write the single theme field.
             */
            public Builder setTheme(int theme) {
                return setStyle(theme);
            }

            public DialogConfig build() {
                return new DialogConfig(this);
            }
        }
    }
}
