// Stand-in for the app's custom build of BottomNavigationBar (com.ashokvarma.android:bottom-navigation-bar; the served 2.2.0 lacks
// members this build is called with, such as setIcon): one tab's icon, title, colour and badge.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class BottomNavigationItem {
    private int iconResource;
    private Drawable icon;
    private final int titleResource;
    private String title;
    private int activeColorResource;
    private String activeColorCode;
    private TextBadgeItem badgeItem;

    public BottomNavigationItem(int iconResource, int titleResource) {
        this.iconResource = iconResource;
        this.titleResource = titleResource;
    }

    public BottomNavigationItem(Drawable icon, int titleResource) {
        this.icon = icon;
        this.titleResource = titleResource;
    }

    public BottomNavigationItem(Drawable icon, String title) {
        this.icon = icon;
        this.titleResource = 0;
        this.title = title;
    }

    public BottomNavigationItem setActiveColorResource(int activeColorResource) {
        this.activeColorResource = activeColorResource;
        return this;
    }

    public BottomNavigationItem setActiveColor(String activeColorCode) {
        this.activeColorCode = activeColorCode;
        return this;
    }

    public BottomNavigationItem setBadgeItem(TextBadgeItem badgeItem) {
        this.badgeItem = badgeItem;
        return this;
    }

    public BottomNavigationItem setIcon(Drawable icon) {
        this.icon = icon;
        this.iconResource = 0;
        return this;
    }

    Drawable getIcon(Context context) {
        return iconResource != 0 ? ContextCompat.getDrawable(context, iconResource) : icon;
    }

    String getTitle(Context context) {
        if (titleResource != 0) return context.getString(titleResource);
        return title != null ? title : "";
    }

    int getActiveColor(Context context, int fallback) {
        if (activeColorResource != 0) return ContextCompat.getColor(context, activeColorResource);
        if (activeColorCode != null) {
            try {
                return Color.parseColor(activeColorCode);
            } catch (IllegalArgumentException e) {
                return fallback;
            }
        }
        return fallback;
    }

    TextBadgeItem getBadgeItem() {
        return badgeItem;
    }
}
