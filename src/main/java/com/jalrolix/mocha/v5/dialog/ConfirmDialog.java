/*
 * Carries every dialog setting in the fragment arguments bundle, filled either by newInstance or
 * by ConfirmDialogBuilder, and reads them back in initView after super.initView(). newInstance
 * sets only the title, message, type and the two button texts; the icon and the shortcut name can
 * be set only through the builder. Missing keys read as null or 0, and 0 means keep the layout's
 * own button text or hide the optional view.
 */
package com.jalrolix.mocha.v5.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.v5.basedialog.BaseDialog;

/**
 * Confirmation sheet: a title, a message and either two buttons (left cancels, right confirms) or,
 * for type 1, a single button. The right or single button reports option 0 to the listener and
 * closes the dialog; the left one reports onCancel.
 */
public class ConfirmDialog extends BaseDialog {
    /**
     * Argument keys shared by newInstance, the builder and initView; renaming one breaks the
     * matching read.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_TYPE = "type";
    private static final String KEY_NEGATIVE = "negative";
    private static final String KEY_POSITIVE = "positive";
    private static final String KEY_ICON = "icon";
    private static final String KEY_SHORTCUT = "shortcut";

    public static ConfirmDialog newInstance(String title, String message, int type, int negativeRes, int positiveRes) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_NEGATIVE, negativeRes);
        args.putInt(KEY_POSITIVE, positiveRes);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm_v5;
    }

    @Override
    protected void initView() {
        super.initView();
        // Without arguments an empty bundle is used, so every setting falls back to its
        // missing-value default.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String title = args.getString(KEY_TITLE);
        // An empty or null title hides the title view rather than showing a blank line.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }
        TextView messageText = getView().findViewById(R.id.txtMessage);
        messageText.setText(args.getString(KEY_MESSAGE));
        ImageView iconView = getView().findViewById(R.id.ivIcon);
        int icon = args.getInt(KEY_ICON);
        // The icon and shortcut views are null-checked, so a layout may leave them out; the
        // message view is not checked.
        if (iconView != null) {
            iconView.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
            if (icon != 0) iconView.setImageResource(icon);
        }
        TextView shortcutText = getView().findViewById(R.id.txtShortcutName);
        int shortcut = args.getInt(KEY_SHORTCUT);
        if (shortcutText != null) {
            shortcutText.setVisibility(shortcut != 0 ? View.VISIBLE : View.GONE);
            // The shortcut is a string resource id, so setText(int) resolves it.
            if (shortcut != 0) shortcutText.setText(shortcut);
        }
        // Type 1 hides the left button and ignores any negative text; other types keep the button
        // and set its text only when an id was given.
        if (args.getInt(KEY_TYPE) == 1) {
            if (leftButton != null) leftButton.setVisibility(View.GONE);
        } else if (leftButton != null && args.getInt(KEY_NEGATIVE) != 0) {
            leftButton.setText(args.getInt(KEY_NEGATIVE));
        }
        if (args.getInt(KEY_POSITIVE) != 0) rightButton.setText(args.getInt(KEY_POSITIVE));
        // The dialog is dismissed before the listener is told, and the listener always receives
        // option 0.
        rightButton.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) listener.onOptionSelected(0);
        });
    }

    /**
     * Builds a dialog of the given type (0: two buttons, 1: one button).
     */
    public static class ConfirmDialogBuilder {
        /**
         * Each setter overwrites its own key, so if a setter is called twice the last call wins.
         */
        private final Bundle args = new Bundle();

        public ConfirmDialogBuilder(int type) {
            args.putInt(KEY_TYPE, type);
        }

        public ConfirmDialogBuilder setTitle(String title) {
            args.putString(KEY_TITLE, title);
            return this;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            args.putString(KEY_MESSAGE, message);
            return this;
        }

        public ConfirmDialogBuilder setNegativeText(int textRes) {
            args.putInt(KEY_NEGATIVE, textRes);
            return this;
        }

        public ConfirmDialogBuilder setPositiveText(int textRes) {
            args.putInt(KEY_POSITIVE, textRes);
            return this;
        }

        /**
         * Writes the same key as setPositiveText, so for a type 1 dialog this labels the single
         * button.
         */
        public ConfirmDialogBuilder setButtonText(int textRes) {
            return setPositiveText(textRes);
        }

        public ConfirmDialogBuilder setIcon(int iconRes) {
            args.putInt(KEY_ICON, iconRes);
            return this;
        }

        public ConfirmDialogBuilder setShortcutName(int nameRes) {
            args.putInt(KEY_SHORTCUT, nameRes);
            return this;
        }

        public ConfirmDialog build() {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
