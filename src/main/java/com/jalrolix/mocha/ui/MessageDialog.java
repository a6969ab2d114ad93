/*
 * All three public constructors feed one private constructor with defaults, and that constructor
 * builds the AlertDialog. The optional checkbox exists only with an EnabledListener, and its state
 * is read when a button is pressed, before the positive callback runs. A touch outside cancels the
 * dialog only when it is cancelable at all.
 */
package com.jalrolix.mocha.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.lumitel.superapp.R;

import app.listener.EnabledListener;
import app.listener.ItemViewListener;

/**
 * Alert with a title, a message and up to two buttons. The positive button reports
 * (obj, dialogType) to the listener; the negative one only closes. With an EnabledListener the
 * dialog also shows a "don't show again" box whose state is reported when a button is pressed.
 */
public class MessageDialog {

    private final AlertDialog dialog;

    /**
     * Uses cancelable for both back-key and outside-touch cancelling, and shows no checkbox.
     */
    public MessageDialog(Activity activity, String title, String msg, String positiveText, String negativeText,
                         ItemViewListener listener, Object obj, int dialogType, int iconRes, boolean cancelable) {
        this(activity, title, msg, positiveText, negativeText, listener, obj, dialogType, iconRes,
                cancelable, null, cancelable);
    }

    /**
     * No icon and always cancelable by the back key, so cancelOnTouchOutside alone decides outside
     * touches.
     */
    public MessageDialog(Activity activity, String title, String msg, String positiveText, String negativeText,
                         ItemViewListener listener, Object obj, int dialogType, boolean cancelOnTouchOutside) {
        this(activity, title, msg, positiveText, negativeText, listener, obj, dialogType, 0,
                cancelOnTouchOutside, null, true);
    }

    public MessageDialog(Activity activity, String title, String msg, String positiveText, String negativeText,
                         ItemViewListener listener, Object obj, int dialogType, boolean cancelOnTouchOutside,
                         EnabledListener enabledListener, boolean isCancelAllowed) {
        this(activity, title, msg, positiveText, negativeText, listener, obj, dialogType, 0,
                cancelOnTouchOutside, enabledListener, isCancelAllowed);
    }

    private MessageDialog(Activity activity, String title, String msg, String positiveText, String negativeText,
                          ItemViewListener listener, Object obj, int dialogType, int iconRes,
                          boolean cancelOnTouchOutside, EnabledListener enabledListener, boolean isCancelAllowed) {
        // setCancelable governs the back key; outside touches are set separately after create().
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg).setCancelable(isCancelAllowed);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        if (iconRes != 0) builder.setIcon(iconRes);
        // Final so that both button lambdas can capture it; it is null when no checkbox is shown.
        final CheckBox notAgain;
        if (enabledListener != null) {
            notAgain = new CheckBox(activity);
            notAgain.setText(R.string.not_show_again);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    activity.getResources().getDisplayMetrics());
            notAgain.setPadding(pad / 2, 0, pad, 0);
            builder.setView(notAgain);
        } else {
            notAgain = null;
        }
        if (!TextUtils.isEmpty(positiveText)) {
            // With an empty positiveText there is no positive button, so the listener is never
            // called.
            builder.setPositiveButton(positiveText, (d, which) -> {
                reportNotAgain(notAgain, enabledListener);
                if (listener != null) {
                    // Passes the dialog's own positive button as the view, with obj and dialogType
                    // as the other two arguments. The AlertDialog closes itself after the handler
                    // runs.
                    listener.onViewItemSelected(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE), obj, dialogType);
                }
            });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            // The negative button only reports the checkbox state; a back-key or outside cancel
            // reports nothing.
            builder.setNegativeButton(negativeText, (d, which) -> reportNotAgain(notAgain, enabledListener));
        }
        dialog = builder.create();
        // Outside touches cancel the dialog only when both flags are true. For example,
        // cancelOnTouchOutside true with isCancelAllowed false keeps the dialog open.
        dialog.setCanceledOnTouchOutside(isCancelAllowed && cancelOnTouchOutside);
    }

    private static void reportNotAgain(CheckBox box, EnabledListener enabledListener) {
        if (box != null && enabledListener != null) {
            enabledListener.onEnabledChanged(box.isChecked());
        }
    }

    public void show() {
        dialog.show();
    }
}
