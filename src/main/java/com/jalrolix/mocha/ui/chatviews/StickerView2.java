/*
 * Builds the sticker panel's views in code and hands them to a StickerPanelController, which fills
 * and runs them. The layout is a vertical stack: a ViewPager takes all remaining height, then
 * comes a 44dp tab bar with the page indicator and a small red round count badge over its top-end
 * corner. If the host is not a ViewGroup, no controller is created, and updateStickers and
 * onResume then do nothing.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalrolix.mocha.adapter.EmoticonBaseAdapter;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.ui.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import app.music.player.StickerPanelController;
import app.util.Logger;

/**
 * Chat drawer panel with the sticker / emoticon pages and their tab strip (recent, voice stickers,
 * emoticons, then the user's collections), built into the host view and run by a
 * {@link StickerPanelController}.
 */
public class StickerView2 {

    private static final String TAG = StickerView2.class.getSimpleName();

    /**
     * Stays null when the host is not a ViewGroup, which is why updateStickers and onResume check
     * it before use.
     */
    private StickerPanelController controller;

    public StickerView2(Activity activity, View host, EmoticonBaseAdapter.EmoticonActionListener listener,
                        ViewPager.OnPageChangeListener pageChangeListener, MultiLineEdittextTag inputText, int chatMode) {
        if (!(host instanceof ViewGroup)) {
            Logger.warn(TAG, "sticker host is not a ViewGroup");
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        ViewPager pager = new ViewPager(activity);
        // Gives the pager a distinct view id, since Android saves and restores view state only for
        // views with an id.
        pager.setId(View.generateViewId());
        if (pageChangeListener != null) {
            pager.addOnPageChangeListener(pageChangeListener);
        }
        // Height 0 with weight 1 lets the pager take whatever height the fixed 44dp tab bar
        // leaves.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        FrameLayout tabBar = new FrameLayout(activity);
        TabPageIndicator indicator = new TabPageIndicator(activity);
        tabBar.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView newCount = new TextView(activity);
        newCount.setTextColor(Color.WHITE);
        newCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        newCount.setGravity(Gravity.CENTER);
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(Color.RED);
        newCount.setBackground(badge);
        int badgeSize = (int) (16 * density);
        // Added after the indicator, so it draws on top of it at the bar's top-end corner.
        tabBar.addView(newCount, new FrameLayout.LayoutParams(badgeSize, badgeSize, Gravity.END | Gravity.TOP));
        root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));

        ((ViewGroup) host).removeAllViews();
        ((ViewGroup) host).addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The controller gets the pager, indicator and badge built here plus the passed input
        // field. setupPager runs at once, before any updateStickers or refreshViewPager call can
        // reach the controller.
        controller = new StickerPanelController(activity, listener, pager, indicator, newCount, inputText, 0);
        controller.setupPager();
    }

    public void updateStickers(ArrayList<StickerItem> stickers) {
        if (controller != null) {
            controller.updateStickerList(stickers);
        }
    }

    public void onResume() {
        if (controller != null) {
            controller.refreshViewPager();
        }
    }
}
