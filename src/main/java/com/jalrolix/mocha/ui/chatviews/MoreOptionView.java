/*
 * Builds a one-row, four-column grid of icon-and-label buttons inside the host view and forwards
 * each tap to a MoreOptionListener. Three buttons call the listener directly. The rename button
 * first opens a dialog with a single-line text field and calls onChatRenamed only with a non-empty
 * trimmed name. If the host is not a ViewGroup, nothing is built and no callback can fire.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;

import app.util.Logger;

/**
 * Chat drawer panel with the extra actions: share location, share a contact, open the chat's
 * details and rename the chat.
 */
public class MoreOptionView {

    private static final String TAG = MoreOptionView.class.getSimpleName();

    private final MoreOptionListener listener;

    public MoreOptionView(ApplicationController app, View host, MoreOptionListener listener) {
        this.listener = listener;
        if (!(host instanceof ViewGroup)) {
            Logger.warn(TAG, "more option host is not a ViewGroup");
            return;
        }
        Context context = host.getContext();
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        // Options fill the four columns left to right in the order they are added.
        addOption(grid, R.string.share_location, R.drawable.ic_more_option_location, v -> listener.onLocationRequested());
        addOption(grid, R.string.share_contact, R.drawable.ic_more_option_contact, v -> listener.onContactPickerRequested());
        addOption(grid, R.string.chat_info, R.drawable.ic_more_option_info, v -> listener.onChatOpened());
        addOption(grid, R.string.rename_chat, R.drawable.ic_more_option_rename, v -> askNewName(context));
        ((ViewGroup) host).removeAllViews();
        ((ViewGroup) host).addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addOption(GridLayout grid, int textRes, int iconRes, View.OnClickListener click) {
        Context context = grid.getContext();
        // 12dp in pixels for this screen, used as padding on all sides; half of it separates the
        // icon from the label.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        TextView option = new TextView(context);
        option.setText(textRes);
        option.setGravity(Gravity.CENTER);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The icon goes in the top slot, so it sits above the text.
        option.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        option.setCompoundDrawablePadding(pad / 2);
        option.setPadding(pad, pad, pad, pad);
        option.setOnClickListener(click);
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        // Width 0 with column weight 1 makes the columns share the row width equally, one quarter
        // each.
        lp.width = 0;
        lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        grid.addView(option, lp);
    }

    private void askNewName(Context context) {
        EditText input = new EditText(context);
        input.setSingleLine(true);
        new AlertDialog.Builder(context)
                .setTitle(R.string.rename_chat)
                .setView(input)
                .setPositiveButton(R.string.ok, (d, w) -> {
                    // The name is trimmed first, so a name of only spaces counts as empty and the
                    // dialog closes without a callback.
                    String name = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        listener.onChatRenamed(name);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public interface MoreOptionListener {
        void onLocationRequested();

        void onContactPickerRequested();

        void onChatOpened();

        void onChatRenamed(String newName);
    }
}
