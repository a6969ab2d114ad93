package com.jalrolix.mocha.helper;

import android.graphics.Color;
import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppBarHelper {
    /** Tag colours: background, border, text, selected background. */
    public static final int[] FULL_SET_TAG = {Color.parseColor("#1A4CAF50"), Color.parseColor("#4CAF50"), Color.parseColor("#4CAF50"), Color.parseColor("#1A4CAF50")};
    public static final int[] EPISODE_TAG = {Color.parseColor("#1A2196F3"), Color.parseColor("#2196F3"), Color.parseColor("#2196F3"), Color.parseColor("#1A2196F3")};
    public static final int[] SUBTITLE_TAG = {Color.parseColor("#1AFF9800"), Color.parseColor("#FF9800"), Color.parseColor("#FF9800"), Color.parseColor("#1AFF9800")};
    public static final int[] NARRATIVE_TAG = {Color.parseColor("#1A9C27B0"), Color.parseColor("#9C27B0"), Color.parseColor("#9C27B0"), Color.parseColor("#1A9C27B0")};

    public enum AppBarState {
        EXPANDED, COLLAPSED, IDLE
    }

    /** Lucky wheel missions. */
    public static class MissionType {
        /** Missions the wheel can give the user to do, in display order. */
        private static final List<Integer> GUIDES = Arrays.asList(1, 27, 0, 22, 28, 29, 21, 30, 2, 33, 31, 3, 25, 15, 26);
        /** Missions that open a screen or a share in the app. */
        private static final List<Integer> ACTIONS = Arrays.asList(0, 13, 2, 3, 10, 11, 15, 26, 27, 20, 28, 29);

        public static boolean isGuide(int missionId) {
            return GUIDES.contains(missionId);
        }

        public static boolean hasAction(int missionId) {
            return ACTIONS.contains(missionId);
        }

        /** A mission with no screen in the app leaves its link in the official chat when closed. */
        public static boolean hasCloseMessage(int missionId) {
            return !hasAction(missionId);
        }
    }

    /** Accounts whose login failures are reported; the server config lists them. */
    public static class VipAccounts {
        public static List<String> getVipList() {
            List<String> list = new ArrayList<>();
            ApplicationController app = ApplicationController.getInstance();
            String value = app == null || app.getSettingBusiness() == null ? null
                    : app.getSettingBusiness().getConfigValue("vip.accounts");
            if (TextUtils.isEmpty(value)) return list;
            for (String account : value.split(",")) {
                if (!TextUtils.isEmpty(account.trim())) list.add(account.trim());
            }
            return list;
        }
    }
}
