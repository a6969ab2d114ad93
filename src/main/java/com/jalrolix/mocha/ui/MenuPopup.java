/*
 * Builds its content at show time from the fields set beforehand: a set message selects the
 * reaction row, and otherwise the menu items are listed. The setters only store values, so they
 * must run before show(); the static create wires the anchor, listener and items for the menu
 * case. Each tap first reports to the callback or listener, then dismisses the popup and closes
 * the SheetCloseable if one is set.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.MenuItem;

import java.util.ArrayList;

import app.listener.ItemViewListener;
import app.media.model.message.MessageConstants;

/**
 * Popup anchored to a view. With a message set it shows the row of reactions (the current ones
 * highlighted, one bit per reaction value); with menu items it lists them. A pick is reported to the
 * callback / listener, closes the sheet below (if any) and dismisses the popup.
 */
public class MenuPopup {

    /**
     * Index i of this array is both bit i of the selected-reaction bitset and the value passed to
     * Reaction.fromValue, so reordering it changes what each icon means.
     */
    private static final int[] REACTION_ICONS = {R.drawable.ic_reaction_like, R.drawable.ic_reaction_love,
            R.drawable.ic_reaction_smile, R.drawable.ic_reaction_surprise, R.drawable.ic_reaction_sad,
            R.drawable.ic_reaction_huh};

    private final Context context;
    private final PopupWindow popupWindow;
    private View anchorView;
    private boolean showAbove = true;
    private ChatMessage2 message;
    private Callback callback;
    /**
     * A bitset of the current reactions, where a set bit i highlights icon i.
     */
    private int selectedReaction;
    private SheetCloseable sheetCloseable;
    private ItemViewListener listener;
    private ArrayList<MenuItem> menuItems;

    public MenuPopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        // Being focusable with outside touches enabled, the popup takes the back key, and a touch
        // outside dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(20));
        popupWindow.setBackgroundDrawable(bg);
        popupWindow.setElevation(dp(6));
    }

    public static MenuPopup create(Context context, View anchorView, ItemViewListener listener,
                                   ArrayList<MenuItem> menuItems) {
        MenuPopup popup = new MenuPopup(context);
        popup.setAnchorView(anchorView);
        popup.setListener(listener);
        popup.setMenuItems(menuItems);
        return popup;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setShowAbove(boolean showAbove) {
        this.showAbove = showAbove;
    }

    public void setMessage(ChatMessage2 message) {
        this.message = message;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSelectedReaction(int bitset) {
        this.selectedReaction = bitset;
    }

    public void setSheetCloseable(SheetCloseable sheetCloseable) {
        this.sheetCloseable = sheetCloseable;
    }

    public void setListener(ItemViewListener listener) {
        this.listener = listener;
    }

    public void setMenuItems(ArrayList<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show() {
        // An anchor that is missing or not attached to a window gives nothing to show against, so
        // show() returns without doing anything.
        if (anchorView == null || anchorView.getWindowToken() == null) return;
        View content = message != null ? buildReactionRow() : buildMenuList();
        popupWindow.setContentView(content);
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The content is measured unconstrained just above, so its height is known here. With
        // showAbove, this offset lifts the popup from the anchor's bottom edge by the anchor
        // height plus the content height. For example, an anchor of 48 px and content of 64 px
        // give yOff -112, which puts the popup's bottom at the anchor's top.
        int yOff = showAbove ? -(anchorView.getHeight() + content.getMeasuredHeight()) : 0;
        popupWindow.showAsDropDown(anchorView, 0, yOff, Gravity.START);
    }

    private View buildReactionRow() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) dp(6);
        row.setPadding(pad, pad, pad, pad);
        int size = (int) dp(40);
        for (int i = 0; i < REACTION_ICONS.length; i++) {
            final int value = i;
            ImageView icon = new ImageView(context);
            icon.setImageResource(REACTION_ICONS[i]);
            icon.setPadding(pad, pad, pad, pad);
            // Tests bit i. With selectedReaction 5 (binary 101), the first and third icons get the
            // tinted oval background.
            if ((selectedReaction & (1 << i)) != 0) {
                GradientDrawable selected = new GradientDrawable();
                selected.setShape(GradientDrawable.OVAL);
                selected.setColor(Color.parseColor("#1F6C3CE1"));
                icon.setBackground(selected);
            }
            // The tap reports before closing. With no callback or no message, the tap still closes
            // the popup.
            icon.setOnClickListener(v -> {
                if (callback != null && message != null) {
                    callback.onMessageAction(message, MessageConstants.Reaction.fromValue(value));
                }
                closeAll();
            });
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        return row;
    }

    private View buildMenuList() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padH = (int) dp(16);
        int padV = (int) dp(10);
        list.setPadding(0, padV / 2, 0, padV / 2);
        // With no items set, an empty padded list is shown.
        if (menuItems == null) return list;
        for (MenuItem item : menuItems) {
            TextView text = new TextView(context);
            text.setText(item.getTitle());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(Color.parseColor("#222222"));
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setPadding(padH, padV, padH, padV);
            // Only positive resource ids get a start icon, so 0 means no icon.
            if (item.getIconRes() > 0) {
                text.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
                text.setCompoundDrawablePadding(padV);
            }
            // item is the loop variable captured for each row, so each row reports its own tag and
            // id.
            text.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onViewItemSelected(v, item.getTag(), item.getId());
                }
                closeAll();
            });
            list.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return list;
    }

    /**
     * Dismisses this popup and then closes the sheet below it, so a pick closes both layers.
     */
    private void closeAll() {
        dismiss();
        if (sheetCloseable != null) {
            sheetCloseable.close();
        }
    }

    /**
     * Converts density-independent pixels to pixels for this context's display; for example, 20 dp
     * at density 2 is 40 px.
     */
    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    public interface Callback {
        void onMessageAction(ChatMessage2 message, MessageConstants.Reaction reaction);
    }
}
