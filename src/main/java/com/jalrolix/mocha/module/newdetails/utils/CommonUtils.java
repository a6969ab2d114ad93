/*
 * Static helpers for the news module. They read bundled assets, including the news category list
 * parsed with Gson. They collect device identifiers, caching IMEI in NetNewsPreferences and
 * reading IMSI, MAC address and Android ID. They check connectivity, start the news and Tiin
 * detail activities with their extras, and show a connection-error snackbar. Most helpers catch
 * their own exceptions and return "" or null.
 */
package com.jalrolix.mocha.module.newdetails.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.Logger;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newsdetail.model.NewsCategory;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.newdetails.activity.NewsDetailActivity;
import com.jalrolix.mocha.module.response.ListResponse;
import com.jalrolix.mocha.module.tiin.activitytiin.TiinDetailActivity;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

public final class CommonUtils {
    public static long timeoutMillis = 60 * 1000L; // 1 phút
    /**
     * Thresholds from 10^3 to 10^18, each 1000 times the previous, mapped to short suffix letters;
     * the navigable map supports floor lookups by value.
     */
    private static NavigableMap<Long, String> suffixMap = new TreeMap<>();

    static {
        suffixMap.put(1000L, "k");
        suffixMap.put(1000000L, "M");
        suffixMap.put(1000000000L, "B");
        suffixMap.put(1000000000000L, "T");
        suffixMap.put(1000000000000000L, "P");
        suffixMap.put(1000000000000000000L, "E");
    }

    /**
     * Sizes the buffer from available() and reads it in one call, then decodes with the platform
     * default charset; IOException goes to the caller.
     */
    public static String readAsset(String name, Context context) throws IOException {
        InputStream is = context.getAssets().open(name);
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        return new String(buffer);
    }

    /**
     * Trims and UTF-8 encodes the input before delegating; any Exception or Error, including a
     * null argument, yields null.
     */
    public static String encrypt(String data) {
        try {
            byte[] bDataIn = data.trim().getBytes(StandardCharsets.UTF_8);
            return SearchTabAdapter.getInstance().encrypt(bDataIn);
        } catch (Exception | Error e) {
            return null;
        }
    }

    /**
     * With check true, a non-empty IMEI cached under KEY_IMEI_NEW is returned directly. Otherwise
     * the TelephonyManager value is read and stored, replacing the cache. A SecurityException
     * leaves the result as "" or the empty cached value, without storing anything.
     */
    public static String getDeviceId(Context context, boolean check) {
        String imei = "";
        try {
            NetNewsPreferences pref = new NetNewsPreferences(context);
            if (check) {
                imei = pref.getString("KEY_IMEI_NEW", "");
            }
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
                pref.putString("KEY_IMEI_NEW", imei);
            }
        } catch (SecurityException e) {
        } catch (Exception e) {
            Logger.error("CommonUtils", "getDeviceID Exception", e);
        }
        return imei;
    }

    public static String getImsi(Context context) {
        String imsiSIM = "";
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Below Android R only READ_PHONE_STATE is required; from R onward only
            // READ_PHONE_NUMBERS is. Example: on API 29 the first clause needs READ_PHONE_STATE
            // and the second is true because 29 < R; on API 30 the reverse holds.
            if ((ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED || sdkVersion >= Build.VERSION_CODES.R)
                    && (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED || sdkVersion < Build.VERSION_CODES.R))
                imsiSIM = tm.getSubscriberId();
        } catch (Exception e) {
        }
        Logger.info("CommonUtils", "getIMSI: " + imsiSIM);
        return imsiSIM;
    }

    /**
     * Returns null when the asset cannot be read; Gson's unchecked parse exceptions are not caught
     * and reach the caller.
     */
    public static ArrayList<NewsCategory> getCategoryNews(Context context) {
        try {
            String jsonListNewsCategory = readAsset("data/CategoryNews.json", context);
            ListResponse newsCategoryResponse = new Gson().fromJson(jsonListNewsCategory, ListResponse.class);
            return newsCategoryResponse.getItems();
        } catch (IOException e) {
            Logger.error("CommonUtils", "getListCategoryNews", e);
            return null;
        }
    }

    /**
     * From API 23 it scans network interfaces for one named wlan0 (any case) and formats its bytes
     * as uppercase hex pairs joined by colons; below 23 it asks WifiManager. Returns "" when wlan0
     * is missing, has no hardware address, or a lookup throws.
     */
    public static String getMacAddress(Context context) {
        String interfaceName = "wlan0";
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;

                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) return "";

                    StringBuilder buf = new StringBuilder();
                    // Each byte becomes two hex digits plus a colon. Example: bytes 0x0A, 0xAB
                    // give "0A:AB:" before the trim below.
                    for (byte aMac : mac) buf.append(String.format("%02X:", aMac));

                    // Removes the trailing colon.
                    if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);

                    return buf.toString();
                }
            } else {
                WifiManager wimanager = (WifiManager) context.getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
                return wimanager != null ? wimanager.getConnectionInfo().getMacAddress() : "";
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * A null context gives null, which isConnected treats as offline.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) return null;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Returns "" when the settings lookup throws.
     */
    public static String getAndroidId(Context context) {
        String androidID = "";
        try {
            androidID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (SecurityException e) {
        } catch (Exception e) {
            Logger.error("CommonUtils", "getUIID Exception", e);
        }
        return androidID;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo active = getActiveNetwork(context);
        return (active != null && active.isConnected());
    }

    /**
     * Uses the same KEY_NEWS_ITEM_SELECT extra as BaseFragment.openArticle and also sets
     * full_data; launch failures are logged, not thrown.
     */
    public static void openNewsDetail(Context context, NewsItem itemClicked, boolean FullData) {
        try {
            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("full_data", FullData);
            intent.putExtra("KEY_NEWS_ITEM_SELECT", itemClicked);
            context.startActivity(intent);
        } catch (Exception ex) {
            Logger.error("CommonUtils", "openNewsDetail Exception", ex);
        }
    }

    /**
     * The article goes in the "module" extra and the flag in "fromTiin"; launch failures are
     * logged.
     */
    public static void openTiinDetail(Context context, TiinArticle fromNote, boolean fromTiin) {
        try {
            Intent intent = new Intent(context, TiinDetailActivity.class);
            intent.putExtra("fromTiin", fromTiin);
            intent.putExtra("module", fromNote);
            context.startActivity(intent);
        } catch (Exception ex) {
            Logger.error("CommonUtils", "openTiinDetail Exception", ex);
        }
    }

    /**
     * Shows a long snackbar on the activity's content root with its text forced to white; a null
     * activity does nothing.
     */
    public static void showConnectionError(Activity activity) {
        if (activity == null || !(activity instanceof Activity)) return;
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), R.string.bp_error_connection, Snackbar.LENGTH_LONG);
        TextView snackBarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        snackBarTextView.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        snackbar.show();
    }
}
