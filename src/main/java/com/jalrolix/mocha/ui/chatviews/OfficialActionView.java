/*
 * Shows an official account's action buttons inside a chat drawer panel. attachTo must run first
 * to place an empty FrameLayout in the host. show, also called from onResume, then clears that
 * layout and rebuilds it from the thread's ActionGroup in ActionManager. It shows a spinner while
 * the group is missing or loading, and otherwise a scrolling two-column grid of buttons. A tap
 * passes the action, its group key and the fragment to ActionManager.selectAction.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.action.ActionGroup;
import com.jalrolix.mocha.database.model.action.ActionItem;
import com.jalrolix.mocha.ui.KeyboardOffsetHelper;

import app.chat.ActionManager;
import app.util.Logger;

/**
 * Chat drawer panel of an official account: the account's action buttons (from ActionManager, keyed
 * by the thread's official id). A tap sends the action; while a group is loading a spinner shows.
 */
public class OfficialActionView {

    private static final String TAG = OfficialActionView.class.getSimpleName();

    private final BaseSlidingFragmentActivity activity;
    private final ApplicationController app;
    private final Fragment fragment;
    private final int threadId;
    /**
     * Null until attachTo succeeds; show does nothing before that.
     */
    private FrameLayout root;

    public OfficialActionView(BaseSlidingFragmentActivity activity, KeyboardOffsetHelper offsetHelper, Fragment fragment, int threadId) {
        this.activity = activity;
        this.app = (ApplicationController) activity.getApplicationContext();
        this.fragment = fragment;
        this.threadId = threadId;
    }

    public void attachTo(View host) {
        if (!(host instanceof ViewGroup)) {
            Logger.warn(TAG, "official action host is not a ViewGroup");
            return;
        }
        root = new FrameLayout(activity);
        ((ViewGroup) host).removeAllViews();
        ((ViewGroup) host).addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Rebuilds the panel from the current action group. */
    public void show() {
        if (root == null) return;
        // Cleared before the thread lookup, so a missing thread leaves the panel empty rather than
        // showing old buttons.
        root.removeAllViews();
        ThreadModel thread = app.getThreadManager().findThreadById(threadId);
        if (thread == null) return;
        ActionManager manager = ActionManager.getInstance(app);
        String key = thread.getDraftText();
        ActionGroup group = manager.findActionGroup(key);
        // Only a missing group starts a load. A group that exists but is still loading or has no
        // actions just shows the spinner, and a later show call is needed to replace it.
        if (group == null || group.isLoading() || group.getActions() == null) {
            if (group == null) manager.loadActionGroup(thread);
            root.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(2);
        // Density-scaled 8dp, used as the grid padding. Each button gets one and a half times this
        // as vertical padding and half of it as margin on each side; for example, at density 2
        // that is 16px padding, 24px vertical padding and 8px margins.
        int pad = (int) (8 * density);
        grid.setPadding(pad, pad, pad, pad);
        for (ActionItem item : group.getActions()) {
            // Actions without a title get no button.
            if (TextUtils.isEmpty(item.getTitle())) continue;
            TextView button = new TextView(activity);
            button.setText(item.getTitle());
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setPadding(pad, pad * 3 / 2, pad, pad * 3 / 2);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(6 * density);
            bg.setStroke((int) density, Color.parseColor("#6C3CE1"));
            // A selected action gets a light purple fill, the others stay white, and all share the
            // same purple border.
            bg.setColor(item.isSelected() ? Color.parseColor("#1F6C3CE1") : Color.WHITE);
            button.setBackground(bg);
            // An action that is still loading is shown but cannot be tapped again.
            button.setEnabled(!item.isLoading());
            // The click captures the key and item from this build, so it acts on the group as it
            // was when show last ran.
            button.setOnClickListener(v -> manager.selectAction(key, item, fragment));
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = 0;
            // Width 0 with weight 1 splits each row evenly between the two columns.
            lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            lp.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
            grid.addView(button, lp);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(grid);
        root.addView(scroll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onResume() {
        show();
    }
}
