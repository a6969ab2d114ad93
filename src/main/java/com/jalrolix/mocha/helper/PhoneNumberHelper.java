package com.jalrolix.mocha.helper;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.api.SecurityHelper;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Phone numbers of the app: parsing in the user's region, the form that jids carry ("0" and the
 * national number for VN, "+" and the calling code for every other country), and the home operator.
 */
public class PhoneNumberHelper {
    /** The operator of the app as the server names it in the account config. */
    private static final String HOME_OPERATOR = "viettel";
    private static final Pattern PHONE_PATTERN = Pattern.compile("\\+?[0-9]{6,15}");
    private static PhoneNumberHelper instance;

    public static synchronized PhoneNumberHelper getInstance() {
        if (instance == null) instance = new PhoneNumberHelper();
        return instance;
    }

    public static PhoneNumberHelper getInstant() {
        return getInstance();
    }

    private static PhoneNumberUtil util() {
        return PhoneNumberUtil.getInstance();
    }

    private static String userRegion() {
        ApplicationController app = ApplicationController.getInstance();
        String region = app == null ? null : app.getAccountBusinessSafe().getRegionCode();
        return TextUtils.isEmpty(region) ? getInstance().getCountryCode(app) : region;
    }

    // region region and operator
    /** The country of the SIM, else of the network, else of the locale, in upper case. */
    public String getCountryCode(Context context) {
        String country = null;
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
                if (TextUtils.isEmpty(country)) country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) country = Locale.getDefault().getCountry();
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    public String getRegionCode(Context context) {
        return getCountryCode(context);
    }

    public String detectCountryCode(Context context) {
        return getCountryCode(context);
    }

    public boolean isValidRegion(String regionCode) {
        return !TextUtils.isEmpty(regionCode) && util().getSupportedRegions().contains(regionCode.toUpperCase(Locale.US));
    }

    public static boolean isSupportedOperator(String operator) {
        return operator != null && HOME_OPERATOR.equalsIgnoreCase(operator.trim());
    }

    public static boolean isViettelOperator(String operator) {
        return isSupportedOperator(operator);
    }

    /** A number of the home operator: a valid number of the user's country. */
    public boolean isViettelNumber(String number) {
        Phonenumber.PhoneNumber phone = parseNumber(util(), number, userRegion());
        return phone != null && isDomesticNumber(util(), phone);
    }

    public boolean isSupportedNumber(String number) {
        return isViettelNumber(number);
    }
    // endregion

    // region parsing
    public Phonenumber.PhoneNumber parseNumber(PhoneNumberUtil phoneUtil, String number, String regionCode) {
        if (TextUtils.isEmpty(number)) return null;
        try {
            return phoneUtil.parse(number, TextUtils.isEmpty(regionCode) ? null : regionCode.toUpperCase(Locale.US));
        } catch (NumberParseException e) {
            return null;
        }
    }

    public Phonenumber.PhoneNumber parsePhoneNumber(PhoneNumberUtil phoneUtil, String number, String regionCode) {
        return parseNumber(phoneUtil, number, regionCode);
    }

    public Phonenumber.PhoneNumber getPhoneNumberProtocol(PhoneNumberUtil phoneUtil, String number, String regionCode) {
        return parseNumber(phoneUtil, number, regionCode);
    }

    public boolean isValidNumber(PhoneNumberUtil phoneUtil, Phonenumber.PhoneNumber number) {
        return number != null && phoneUtil.isValidNumber(number);
    }

    public boolean isValidPhoneNumber(PhoneNumberUtil phoneUtil, Phonenumber.PhoneNumber number) {
        return isValidNumber(phoneUtil, number);
    }

    /** Valid in the user's country (or with its own country code). */
    public static boolean isValidNumber(String number) {
        Phonenumber.PhoneNumber phone = getInstance().parseNumber(util(), number, userRegion());
        return phone != null && util().isValidNumber(phone);
    }

    /** Same as isValidNumber(String); the context only has to be alive while the app is. */
    public boolean isValidNumber(android.content.Context context, String number) {
        return isValidNumber(number);
    }

    public boolean isValidPhoneNumber(String number) {
        return isValidNumber(number);
    }

    public boolean isDomesticNumber(PhoneNumberUtil phoneUtil, Phonenumber.PhoneNumber number) {
        if (number == null) return false;
        return number.getCountryCode() == phoneUtil.getCountryCodeForRegion(userRegion());
    }

    public boolean isPhoneNumber(String text) {
        return !TextUtils.isEmpty(text) && PHONE_PATTERN.matcher(text.replace(" ", "")).matches();
    }

    public boolean isPhoneNumber(Context context, String text) {
        return isPhoneNumber(text);
    }

    public Pattern getPhoneNumberPattern() {
        return PHONE_PATTERN;
    }
    // endregion

    // region forms
    /** The jid form of an E.164 number, as LoginSession's prefix: national with a leading 0 for VN, E.164 for the others; anything else as it is. */
    public String toNumberJid(String e164) {
        Phonenumber.PhoneNumber phone = e164 == null || !e164.trim().startsWith("+") ? null : parseNumber(util(), e164, null);
        if (phone == null) return e164;
        return phone.getCountryCode() == util().getCountryCodeForRegion("VN") ? "0" + util().getNationalSignificantNumber(phone)
                : util().format(phone, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /** The E.164 form of a jid's number, toNumberJid undone: a leading 0 is VN's; anything else as it is. */
    public String fromNumberJid(String jid) {
        return formatPhoneNumber(util(), jid, "VN");
    }

    public String getRawNumber(String e164) {
        return toNumberJid(e164);
    }

    public String formatNumber(String e164) {
        return toNumberJid(e164);
    }

    public String normalizeNumber(String e164) {
        return toNumberJid(e164);
    }

    /** A typed number in jid form when it is valid in the user's country, else as typed. */
    public String normalizeNumber(Context context, String number) {
        Phonenumber.PhoneNumber phone = parseNumber(util(), number, userRegion());
        if (phone == null || !util().isValidNumber(phone)) return number;
        return toNumberJid(util().format(phone, PhoneNumberUtil.PhoneNumberFormat.E164));
    }

    public String formatNumber(Context context, String number) {
        return normalizeNumber(context, number);
    }

    public String formatKeySearch(Context context, String keySearch) {
        return normalizeNumber(context, keySearch == null ? null : keySearch.replace(" ", ""));
    }

    public String formatPhoneNumber(PhoneNumberUtil phoneUtil, String number, String regionCode) {
        Phonenumber.PhoneNumber phone = parseNumber(phoneUtil, number, regionCode);
        if (phone == null || !phoneUtil.isValidNumber(phone)) return number;
        return phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /** National form for a number of the given region, international form otherwise. */
    public String formatForDisplay(PhoneNumberUtil phoneUtil, Phonenumber.PhoneNumber number, String regionCode) {
        if (number == null) return "";
        boolean domestic = number.getCountryCode() == phoneUtil.getCountryCodeForRegion(regionCode);
        return phoneUtil.format(number, domestic ? PhoneNumberUtil.PhoneNumberFormat.NATIONAL
                : PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    public String getContactName(ApplicationController app, String number) {
        String name = app.getThreadManager().getContactName(number);
        return TextUtils.isEmpty(name) ? number : name;
    }

    /** Numbers the server sends encrypted with the user's secret. */
    public String convertNumber(ApplicationController app, String encrypted) {
        return SecurityHelper.decrypt(encrypted, app.getAccountBusinessSafe().getUserSecret());
    }
    // endregion
}
