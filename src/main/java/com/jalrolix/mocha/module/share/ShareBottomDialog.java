/*
 * Bottom sheet dialog in the share style that, while shown, passes keyboard show and hide events
 * from its host activity to a listener set by the caller. show() registers the listener with
 * KeyboardVisibilityEvent and keeps the returned Unregistrar, and dismiss() releases it. For this
 * reason setDialogListener must be called before show() to have any effect.
 */
package com.jalrolix.mocha.module.share;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Logger;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

public class ShareBottomDialog extends BottomSheetDialog {

    /**
     * Set only by the one-argument constructor, and only when the context is a
     * BaseSlidingFragmentActivity; when it is null, show() registers no keyboard listener.
     */
    protected BaseSlidingFragmentActivity activity;
    private KeyboardVisibilityEventListener dialogListener;
    private Unregistrar shareHandle;

    public ShareBottomDialog(@NonNull Context context) {
        super(context, R.style.style_share_content_dialog);
        if (context instanceof BaseSlidingFragmentActivity) {
            activity = (BaseSlidingFragmentActivity) context;
        }
    }

    /**
     * Looks up the Material container with id design_bottom_sheet and wraps it in its
     * BottomSheetBehavior, returning null when that view is absent or the lookup throws.
     */
    @Nullable
    public BottomSheetBehavior findBehavior() {
        try {
            FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
            return bottomSheet != null ? BottomSheetBehavior.from(bottomSheet) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public void setDialogListener(KeyboardVisibilityEventListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void dismiss() {
        Logger.log("ShareBottomDialog", "dismiss");
        // Unregisters before the window goes away so the activity stops sending keyboard events to
        // the listener.
        if (this.shareHandle != null) {
            this.shareHandle.unregister();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        if (this.activity != null && this.dialogListener != null) {
            this.shareHandle = KeyboardVisibilityEvent.INSTANCE.registerEventListener(this.activity, this.dialogListener);
        }
    }

    /**
     * Leaves activity null, so dialogs built with this constructor never register the keyboard
     * listener.
     */
    public ShareBottomDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

}
