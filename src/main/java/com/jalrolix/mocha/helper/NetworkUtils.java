/*
 * Reports whether the device has a connected network, what kind it is and its IP address, and
 * passes connectivity changes on to listeners. Every availability alias and the type queries read
 * the active network through getActiveInfo, so a null context or missing service reads as offline.
 * The three listener slots and the last-seen availability flag are static and shared by the whole
 * process, and onConnectivityChanged is what notifies them. Listeners must be registered through
 * addConnectivityListener, setInstance or setConnectionListener before a change arrives, or they
 * miss it.
 */
package com.jalrolix.mocha.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.listener.ToggleListener;
import app.util.Logger;
import app.xmpp.ConnectionStateListener;

public class NetworkUtils {
    private static final String TAG = NetworkUtils.class.getSimpleName();
    /**
     * Copy-on-write, so the loop in onConnectivityChanged walks a snapshot and a listener added
     * during a dispatch is only told about the next change.
     */
    private static final List<ToggleListener> connectivityListeners = new CopyOnWriteArrayList<>();
    private static NetworkListener instance;
    private static ConnectionStateListener connectionListener;
    /**
     * Availability seen at the previous onConnectivityChanged; it starts true, so even the first
     * call that finds no network counts as a drop.
     */
    private static boolean lastAvailable = true;

    public interface NetworkListener {
        void onNetworkChanged(boolean isConnected);
    }

    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // Requires a connected network; one that is only connecting reads as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Tells the user there is no Internet connection (a short toast). Safe to call with a null or
     * finishing context; nothing is shown then.
     */
    public static void showNoNetwork(Context context) {
        if (context == null) return;
        if (context instanceof android.app.Activity && ((android.app.Activity) context).isFinishing()) return;
        android.widget.Toast.makeText(context, com.lumitel.superapp.R.string.error_internet_disconnect,
                android.widget.Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnectedInternet(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnectInternet(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnectivityAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /** ConnectivityManager type of the active network (0 mobile, 1 wifi), -1 when offline. */
    public static int getConnectedType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // -1 also covers a null context or a missing ConnectivityManager, since getActiveInfo then
        // returns null.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /** Network type sent to the servers: "WIFI", "2G".."5G", or "NONE" when offline. */
    public static String getConnectionType(Context context) {
        return getNetworkType(context);
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) return "NONE";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        // Only non-wifi networks reach the switch. Five subtypes give 2G, LTE gives 4G and NR
        // gives 5G, and every other subtype falls to "3G". For example, HSPA, or a network
        // reporting NETWORK_TYPE_UNKNOWN, reports "3G".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "3G";
        }
    }

    public static String getNetworkInfo(Context context) {
        return getNetworkType(context);
    }

    public static String getIpAddress(boolean useIPv4) {
        try {
            // Returns the first non-loopback address of the requested family, in the order the
            // interfaces are enumerated. A null enumeration makes Collections.list throw, which
            // the catch below turns into "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress()) continue;
                    boolean isIPv4 = address instanceof Inet4Address;
                    String host = address.getHostAddress();
                    if (useIPv4 && isIPv4) return host;
                    if (!useIPv4 && !isIPv4) {
                        // IPv6 text may carry a "%scope" suffix; it is cut off and the rest
                        // upper-cased, e.g. "fe80::1a2b%wlan0" becomes "FE80::1A2B".
                        int zone = host.indexOf('%');
                        return zone < 0 ? host.toUpperCase() : host.substring(0, zone).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getIpAddress", e);
        }
        // Also returned when no address of the requested family exists.
        return "";
    }

    public static void addConnectivityListener(ToggleListener listener) {
        if (!connectivityListeners.contains(listener)) connectivityListeners.add(listener);
    }

    public static void setInstance(NetworkListener listener) {
        instance = listener;
    }

    public static void setConnectionListener(ConnectionStateListener listener) {
        connectionListener = listener;
    }

    /** Called on every connectivity change: tells the open chat, the call connection and XMPP. */
    public static void onConnectivityChanged(Context context) {
        // Both values query the active network separately, so each listener gets availability and
        // type in one call.
        boolean available = isNetworkAvailable(context);
        int type = getConnectedType(context);
        for (ToggleListener listener : connectivityListeners) {
            listener.onToggled(available, type);
        }
        // The field is read once, so the null check and the call use the same listener even if
        // setInstance runs meanwhile.
        NetworkListener current = instance;
        if (current != null) current.onNetworkChanged(available);
        ConnectionStateListener xmppListener = connectionListener;
        // Only a change from available to unavailable reports an error to XMPP. Staying offline,
        // or coming back online, sends nothing.
        if (lastAvailable && !available && xmppListener != null) {
            xmppListener.connectionClosedOnError(new Exception("network unavailable"));
        }
        lastAvailable = available;
    }
}
