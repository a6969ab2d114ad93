/*
 * Bottom sheet base class that keeps its host activity when that host is a
 * BaseSlidingFragmentActivity. A keyboard-visibility listener is registered on show, if both the
 * host activity and the listener are present, and unregistered on dismiss.
 */
package com.jalrolix.mocha.ui.dialog;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

import app.util.Logger;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

public class ShareBottomDialog extends BottomSheetDialog {
    protected BaseSlidingFragmentActivity activity;
    private KeyboardVisibilityEventListener dialogListener;
    private Unregistrar shareCallback;

    public ShareBottomDialog(@NonNull Context context) {
        super(context, R.style.style_bottom_sheet_dialog_v2);
        // With any other context, activity stays null and the keyboard registration in show is
        // skipped.
        if (context instanceof BaseSlidingFragmentActivity) {
            this.activity = (BaseSlidingFragmentActivity) context;
        }
    }

    /**
     * Returns null when the sheet container is not found, for example before content is set, or
     * when the lookup throws.
     */
    @Nullable
    public BottomSheetBehavior getBottomSheetBehavior() {
        BottomSheetBehavior objBehaviorSheet = null;
        try {
            FrameLayout bottomSheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                objBehaviorSheet = BottomSheetBehavior.from(bottomSheet);
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
        return objBehaviorSheet;
    }

    @Override
    public void dismiss() {
        Logger.debug("ShareBottomDialog", "dismiss");
        // The handle exists only if show registered a listener, hence the null check.
        if (shareCallback != null) {
            shareCallback.unregister();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        if (activity != null) {
            if (dialogListener != null) {
                // Registers after super.show, and keeps the returned handle so dismiss can
                // unregister it.
                shareCallback = KeyboardVisibilityEvent.INSTANCE.registerEventListener(activity, dialogListener);
            }
        }
    }
}
