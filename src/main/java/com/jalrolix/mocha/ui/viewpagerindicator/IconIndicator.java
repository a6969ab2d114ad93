/*
 * Holds the drawable ids and url strings for one tab icon, unselected and selected; a zero id or a
 * null url means not set, and both selected getters fall back to the unselected value.
 */
package com.jalrolix.mocha.ui.viewpagerindicator;

/**
 * The icon of one indicator tab, in its normal and selected states, from drawables or from urls.
 */
public class IconIndicator {
    private final int iconRes;
    private final int selectedIconRes;
    private final String iconUrl;
    private final String selectedIconUrl;

    public IconIndicator(int iconRes, int selectedIconRes) {
        this(iconRes, selectedIconRes, null, null);
    }

    public IconIndicator(String iconUrl, String selectedIconUrl) {
        this(0, 0, iconUrl, selectedIconUrl);
    }

    public IconIndicator(int iconRes, String iconUrl, int selectedIconRes) {
        this(iconRes, selectedIconRes, iconUrl, null);
    }

    private IconIndicator(int iconRes, int selectedIconRes, String iconUrl, String selectedIconUrl) {
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.iconUrl = iconUrl;
        this.selectedIconUrl = selectedIconUrl;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Falls back to the normal icon.
     */
    public int getSelectedIconRes() {
        return selectedIconRes != 0 ? selectedIconRes : iconRes;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSelectedIconUrl() {
        // With the third constructor selectedIconUrl stays null, so this returns iconUrl, and a
        // caller that prefers urls shows the url image in both states.
        return selectedIconUrl != null ? selectedIconUrl : iconUrl;
    }
}
