/*
 * Static checks for whether ads may be shown and whether a stored ad time falls on today. getZero
 * returns 0 and is checked first, so as written isAdEnabled returns false and isExcludedUser is
 * never reached from it.
 */
package com.jalrolix.mocha.helper.ads;

import app.chat.SessionManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalrolix.mocha.app.ApplicationController;

import java.util.Calendar;

public class AdPolicy {

    public static boolean isAdEnabled() {
        // return true neu xem quang cao
        return getZero() != 0 && !isExcludedUser();
    }

    public static boolean isSameDay(long adTime) {
        // The year and the day of the year are compared, using the default time zone.
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);
        calendar = Calendar.getInstance();
        // A stored time of 0 resolves to January 1970, so it never counts as today.
        calendar.setTimeInMillis(adTime);
        int adDay = calendar.get(Calendar.DAY_OF_YEAR);
        return day == adDay && year == calendar.get(Calendar.YEAR);
    }

    private static boolean isVipCheckEnabled() {
        return FirebaseRemoteConfig.getInstance().getLong("AD_CHECK_VIP") == 1;
    }

    /**
     * Checked in order: the fixed jid 0900000001 is never excluded. Customer, LA, TL and HT roles,
     * CBNV accounts and anonymous logins are excluded. VIP users are excluded while AD_CHECK_VIP
     * is not 1. Finally, any jid listed in WHITE_LIST_PHONE is excluded. Any exception counts as
     * not excluded.
     */
    private static boolean isExcludedUser() {
        try{
            SessionManager sessionManager = ApplicationController.getInstance().getAccountBusinessSafe();
            if(sessionManager.getUserJid().equals("0900000001")){
                return false;
            }
            // check role cus, la, tl, ht
            if(sessionManager.isCustomerAccount() || sessionManager.isLaAccount() || sessionManager.isTlAccount() ||
                    sessionManager.isHtAccount()){
                return true;
            }
            if(sessionManager.isCbnvEnabled()){
                return true;
            }
            // check anonymous login
            if(sessionManager.isAnonymousLogin()){
                return true;
            }
            // check VIP
            if(!isVipCheckEnabled() && sessionManager.isVip()){
                return true;
            }

            String whiteList = FirebaseRemoteConfig.getInstance().getString("WHITE_LIST_PHONE");
            // split takes a regex, so the pipe must be escaped. For "111|222" the list is 111 and
            // 222.
            String[] arrayWhiteList = whiteList.split("\\|");
            String account = sessionManager.getUserJid();
            for (String item : arrayWhiteList) {
                if (account.equals(item)) {
                    return true;
                }
            }
            return false;
        }catch (Exception e){
            return false;
        }
    }

    private static long getZero() {
        return 0L;
    }
}
