/*
 * Runs fingerprint authentication behind a bottom sheet. The object is itself the
 * AuthenticationCallback, writes status text to the sheet and forwards each event to a
 * FingerprintCallback. Authentication starts only once the sheet is shown. Dismissing or
 * cancelling stops it and drops the activity, callback and view references, so events that arrive
 * later fall through the null checks. After cancel the dialog field is null, so show does nothing
 * and the instance cannot be reopened.
 */
package com.jalrolix.mocha.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.helper.fingerprint.FingerprintAuthHelper;
import com.jalrolix.mocha.ui.BottomSheetDialogWrapper;

import app.util.Logger;

public class FingerprintDialog extends FingerprintManagerCompat.AuthenticationCallback{
    private static final String TAG = "i";

     BaseSlidingFragmentActivity activity;
     BottomSheetDialogWrapper dialog;

    TextView statusView;
    View cancelButton;
    FingerprintCallback callback;

    private boolean isListening;
    FingerprintAuthHelper authHelper;

    /**
     * The layout must contain btnLoginByPassword, because bindViews sets a listener on it without
     * a null check. The show and dismiss listeners are registered before activity and callback are
     * assigned, which works because they only run later.
     */
    public FingerprintDialog(BaseSlidingFragmentActivity activity, FingerprintCallback callback) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_fingerprint, null, false);
        dialog = new BottomSheetDialogWrapper(activity,R.style.BottomSheetDialogTheme);
        dialog.setContentView(contentView);

        // The lambda parameter shadows the field, hence this.dialog. Any failure here, including
        // starting authentication, is only logged, and isListening stays false.
        dialog.setOnShowListener(dialog -> {
            try {
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((FrameLayout) this.dialog.findViewById(R.id.design_bottom_sheet));
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                this.dialog.setDraggable(true);
                this.authHelper = new FingerprintAuthHelper();
                authHelper.authenticate(activity, this);
                isListening = true;
            } catch (Exception exe) {
                Logger.error(TAG, "show: Can not expand", exe);
            }
        });

        // Clears the same references cancel does, so a dismiss through any route stops
        // authentication.
        dialog.setOnDismissListener(dialog -> {
            if (authHelper != null) authHelper.cancel();
            authHelper = null;
            cancelButton = null;
            statusView = null;
            this.activity = null;
            this.callback = null;
            this.isListening = false;
        });

        this.activity = activity;
        this.callback = callback;
        bindViews(contentView);
    }

    /**
     * Nulling dialog makes later show and cancel calls skip the dialog part. Once a dismiss has
     * run, authHelper is already null, so the second cancel is skipped.
     */
    public  void cancel(){
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (authHelper != null) {
            authHelper.cancel();
        }
        this.callback = null;
        this.authHelper = null;
        this.cancelButton = null;
        this.statusView = null;
        this.activity = null;
    }
    /**
     * Every click, the password button included, falls through to cancel. Clicks are ignored once
     * activity has been cleared.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (activity == null) return;
            switch (view.getId()) {
                case R.id.btnLoginByPassword:
                default:
                    cancel();
                    break;
            }
        }
    };

    protected void bindViews(View contentView) {
        statusView  = (TextView) contentView.findViewById(R.id.tv_fingerprint_status);
        cancelButton = contentView.findViewById(R.id.btnLoginByPassword);
        cancelButton.setOnClickListener(clickListener);
    }

    public void show() {
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void onAuthenticationError(int $errMsgId, CharSequence $errString) {
        // The null checks let callbacks that arrive after cleanup do nothing.
        if (statusView != null) statusView.setText($errString);
        if (callback != null) callback.onError($errMsgId, $errString);
    }

    @Override
    public void onAuthenticationFailed() {
        if (statusView != null && activity != null) statusView.setText(activity.getString(R.string.fingerprint_failed));
        if (callback != null) callback.onFailed();
    }

    @Override
    public void onAuthenticationHelp(int $helpMsgId, CharSequence $helpString) {
        if (statusView != null) statusView.setText($helpString);
        if (callback != null) callback.onHelp($helpMsgId, $helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult $result) {
        // Success is only forwarded and leaves the sheet open; the caller closes it through
        // cancel.
        if (callback != null) callback.onSucceeded($result);
    }

    public interface FingerprintCallback {
        void onError(int $errMsgId, CharSequence $errString);
        void onFailed();
        void onHelp(int $helpMsgId, CharSequence $helpString);
        void onSucceeded(FingerprintManagerCompat.AuthenticationResult $result);
    }
}
