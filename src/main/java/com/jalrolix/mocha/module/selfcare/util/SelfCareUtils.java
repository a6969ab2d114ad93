package com.jalrolix.mocha.module.selfcare.util;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.Phonenumber;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.module.selfcare.model.SCSubListModel;

import app.api.util.LocaleHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SelfCareUtils {

    /**
     * Process-wide static holder, shared by every caller and lost when the process ends.
     */
    static SCSubListModel subList;
    static String currentIsdn;

    public static void trackEvent(String name) {

    }

    public static void openOfficialAccount(BaseSlidingFragmentActivity activity) {
        DeeplinkHandler.getInstance().openUrl(activity, "mytel://official?ref=mytel&name=Mytel&avatar=1234");
    }

    /**
     * Returns "" for null or empty input. Otherwise it parses with "LA" as the default region and
     * returns only the national number as text.
     */
    public static String toNationalNumberLA(String phone) {
        String temp = "";
        if (!TextUtils.isEmpty(phone)) {
            Phonenumber.PhoneNumber phoneNumber = PhoneNumberHelper.getInstance()
                    .parsePhoneNumber(ApplicationController.getInstance().getPhoneUtil(), phone, "LA");
            temp += phoneNumber.getNationalNumber();
        }
        return temp;
    }

    /**
     * Parses with "BI" as the default region and joins country code and national number. Null or
     * empty input gives "".
     */
    public static String toPhoneNumberBI(String phone) {
        String temp = "";
        if (!TextUtils.isEmpty(phone)) {
            Phonenumber.PhoneNumber phoneNumber = PhoneNumberHelper.getInstance()
                    .parsePhoneNumber(ApplicationController.getInstance().getPhoneUtil(), phone, "BI");
            temp += phoneNumber.getCountryCode();
            temp += phoneNumber.getNationalNumber();
        }
        return temp;
    }

    public static SCSubListModel getSubList() {
        return subList;
    }

    public static void setSubList(SCSubListModel subList) {
        SelfCareUtils.subList = subList;
    }

    /**
     * The subscription picked in the self-care header.
     */
    public static SCSubListModel getAccountInfo() {
        return subList;
    }

    public static void setCurrentIsdn(String isdn) {
        currentIsdn = isdn;
    }

    public static String getDeviceInfo() {
        return LocaleHelper.getLanguage(ApplicationController.getInstance());
    }

    /**
     * The number picked in the self-care header, else the account's own number.
     */
    public static String getCurrentMsisdn() {
        if (!TextUtils.isEmpty(currentIsdn)) {
            return currentIsdn;
        }
        return ApplicationController.getInstance().getAccountBusiness().getMsisdn();
    }

    public static String formatBalance(double balance) {
        return formatNumber(balance);
    }

    /**
     * Uses the default locale's symbols and always shows one decimal, rounding half-even. In an
     * English locale 1234567.89 gives "1,234,567.9" and 5 gives "5.0".
     */
    public static String formatPrice(double price) {
        DecimalFormat df = new DecimalFormat("#,###,###,##0.0");
        return df.format(price);
    }

    /**
     * Locale.US fixes the separators regardless of device locale. Up to three decimals are shown,
     * none forced: 1234.56789 gives "1,234.568" and 5 gives "5".
     */
    public static String formatNumber(double number) {
        return new DecimalFormat("###,###.###", new DecimalFormatSymbols(Locale.US)).format(number);
    }

}
