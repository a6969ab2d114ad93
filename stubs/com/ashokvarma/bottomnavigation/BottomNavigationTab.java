// Stand-in for the app's custom build of BottomNavigationBar (com.ashokvarma.android:bottom-navigation-bar; the served 2.2.0 lacks
// members this build is called with): the view of one tab: its icon, title and badge.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

public class BottomNavigationTab extends FrameLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView badgeView;
    private int activeColor;
    private int inActiveColor;
    private boolean selected;

    /**
     * Builds the icon, title and badge in code and switches colours without animation, whereas the
     * library inflates a layout for each tab and animates selection.
     */
    BottomNavigationTab(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        int iconSize = (int) (24 * density);
        column.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setGravity(Gravity.CENTER);
        column.addView(titleView);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setGravity(Gravity.CENTER);
        int badgePadding = (int) (4 * density);
        badgeView.setPadding(badgePadding, 0, badgePadding, 0);
        badgeView.setMinWidth((int) (16 * density));
        badgeView.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * density),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = (int) (18 * density);
        badgeParams.topMargin = (int) (4 * density);
        addView(badgeView, badgeParams);
    }

    void bind(BottomNavigationItem item, int defaultActiveColor, int inActiveColor) {
        this.activeColor = item.getActiveColor(getContext(), defaultActiveColor);
        this.inActiveColor = inActiveColor;
        iconView.setImageDrawable(item.getIcon(getContext()));
        String title = item.getTitle(getContext());
        titleView.setText(title);
        titleView.setVisibility(title.isEmpty() ? GONE : VISIBLE);
        if (item.getBadgeItem() != null) {
            item.getBadgeItem().attach(badgeView);
        } else {
            badgeView.setVisibility(GONE);
        }
        setStateImage(selected);
    }

    /**
     * Shows the tab in its selected colour (true) or its unselected colour (false).
     */
    public void setStateImage(boolean selected) {
        this.selected = selected;
        int color = selected ? activeColor : inActiveColor;
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(color));
        titleView.setTextColor(color);
    }
}
