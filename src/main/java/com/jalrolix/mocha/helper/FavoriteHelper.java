/*
 * Creates, pins, finds and removes launcher shortcuts that reopen HomeActivity on a chosen home
 * tab. Each shortcut is built the same way: tabIntent makes the launch intent, HomeTabManager
 * supplies the tab's title and icon, and ShortcutManagerCompat publishes it. Lookups cover dynamic
 * shortcuts through the compat library and, from API 25, pinned ones through the platform
 * ShortcutManager. Removal drops the dynamic shortcut and, from API 25, disables the pinned one.
 */
package com.jalrolix.mocha.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.home.model.config.ConfigTabHomeItem;

/**
 * Launcher shortcuts that open a home tab. The id of a tab's shortcut is the tab's name; a wap
 * tab's is "tab_wap_" and the tab id.
 */
public class FavoriteHelper {
    /**
     * Evaluates to "tab_wap_", so a wap item with id 12 gets the shortcut id "tab_wap_12".
     */
    private static final String WAP_PREFIX = HomeTabManager.TabType.tab_wap.name() + "_";

    public static String getShortcutId(HomeTabManager.TabType tab) {
        // A null tab gives the empty string, which createShortcut, pinShortcut and
        // isShortcutExists treat as no shortcut.
        return tab == null ? "" : tab.name();
    }

    public static String toShortcutKey(HomeTabManager.TabType tab) {
        return getShortcutId(tab);
    }

    public static String getTab(HomeTabManager.TabType tab) {
        return getShortcutId(tab);
    }

    private static Intent tabIntent(Context context, HomeTabManager.TabType tab, String idTabWap) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // The tab travels as its enum name, so HomeActivity has to map it back with the same enum;
        // the wap id extra is added only when one is given.
        intent.putExtra("HOME_TAB_ENUM", tab.name());
        if (idTabWap != null) intent.putExtra("ID_TAB_WAP", idTabWap);
        // NEW_TASK is needed when starting from the launcher; CLEAR_TASK drops any screens already
        // open, so the app starts fresh on that tab.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    private static ShortcutInfoCompat buildShortcut(Context context, String id) {
        // The shortcut id doubles as the tab name, so only ids made by getShortcutId fit here.
        HomeTabManager.TabType tab = HomeTabManager.TabType.fromName(id);
        return new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(HomeTabManager.getTabTitle(tab, context))
                .setIcon(IconCompat.createWithResource(context, HomeTabManager.getTabIcon(tab)))
                .setIntent(tabIntent(context, tab, null))
                .build();
    }

    public static void createShortcut(String id, Context context) {
        if (TextUtils.isEmpty(id)) return;
        ShortcutManagerCompat.addDynamicShortcuts(context, Collections.singletonList(buildShortcut(context, id)));
    }

    public static boolean pinShortcut(String id, Context context) {
        // Returns false without asking when the launcher cannot pin; a true result only means the
        // request was sent, not that the user accepted it.
        if (TextUtils.isEmpty(id) || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) return false;
        return ShortcutManagerCompat.requestPinShortcut(context, buildShortcut(context, id), null);
    }

    public static boolean addWapShortcut(ConfigTabHomeItem item, Context context) {
        if (item == null || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) return false;
        String id = WAP_PREFIX + item.getId();
        // An item with no name falls back to the generic wap tab title.
        String label = TextUtils.isEmpty(item.getName()) ? HomeTabManager.getTabTitle(HomeTabManager.TabType.tab_wap, context) : item.getName();
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(context, HomeTabManager.getTabIcon(HomeTabManager.TabType.tab_wap)))
                .setIntent(tabIntent(context, HomeTabManager.TabType.tab_wap, item.getId()))
                .build();
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }

    private static List<String> shortcutIds(Context context) {
        List<String> ids = new ArrayList<>();
        // Dynamic ids are added first; an id that is both dynamic and pinned appears twice, which
        // does not affect contains.
        for (ShortcutInfoCompat info : ShortcutManagerCompat.getDynamicShortcuts(context)) ids.add(info.getId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null) {
                for (ShortcutInfo info : manager.getPinnedShortcuts()) ids.add(info.getId());
            }
        }
        return ids;
    }

    public static boolean isShortcutExists(String id, Context context) {
        // An empty id never matches, so a null tab's id always reads as not added.
        return !TextUtils.isEmpty(id) && shortcutIds(context).contains(id);
    }

    public static boolean isShortcutAdded(String id, Context context) {
        return isShortcutExists(id, context);
    }

    /** A tab that is turned off loses its shortcuts. */
    public static void removeTab(String id, Context context) {
        if (TextUtils.isEmpty(id)) return;
        List<String> ids = Collections.singletonList(id);
        // Removes the dynamic copy. The app cannot remove a pinned shortcut, only disable it, and
        // disabling needs API 25, so on older systems a pinned shortcut stays usable.
        ShortcutManagerCompat.removeDynamicShortcuts(context, ids);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null) manager.disableShortcuts(ids);
        }
    }
}
