/*
 * Receives SMS Retriever broadcasts, pulls the first run of six digits out of a retrieved message
 * and passes it to every registered OtpListener; a timeout status is passed on the same way.
 * Listeners live in one static list shared by all receiver instances. The list is created lazily
 * by addListener or removeListener, and each method that touches it is synchronized on the class,
 * so registration and notification don't interleave.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MySMSBroadcastReceiver extends BroadcastReceiver {

    /**
     * Null until the first add or remove call; holds each listener at most once.
     */
    private static java.util.ArrayList<MySMSBroadcastReceiver.OtpListener> listeners;

    public static synchronized void addListener(MySMSBroadcastReceiver.OtpListener listener) {
        if (listeners == null)
            listeners = new java.util.ArrayList<>();
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Calls every listener in registration order, but only the last listener's result is returned:
     * with A returning true and B returning false, the result is false. Returns false when no
     * listener is registered.
     */
    public static synchronized boolean notifyOtp(String message) {
        boolean isAccepted = false;
        if (listeners != null && !listeners.isEmpty()) {
            for (MySMSBroadcastReceiver.OtpListener listener : listeners)
                isAccepted = listener.onOtpReceived(message);
        }
        return isAccepted;
    }

    public static synchronized boolean notifyTimeout() {
        boolean isAccepted = false;
        if (listeners != null && !listeners.isEmpty()) {
            for (MySMSBroadcastReceiver.OtpListener listener : listeners)
                isAccepted = listener.onTimeout();
        }
        return isAccepted;
    }

    public static synchronized void removeListener(MySMSBroadcastReceiver.OtpListener listener) {
        if (listeners == null) {
            listeners = new java.util.ArrayList<>();
        }
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            try {
                Bundle extras = intent.getExtras();
                // If the extras bundle is missing, this line throws and the empty catch below
                // drops the broadcast.
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                if (status != null) {
                    switch (status.getStatusCode()) {
                        case CommonStatusCodes.SUCCESS:
                            // Get SMS message contents
                            String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                            // Captures six consecutive digits, so for "Code 123456 valid 10 min"
                            // find() yields "123456". With no match, an empty string is still sent
                            // to the listeners.
                            Pattern pattern = Pattern.compile("(\\d{6})");
                            if (message != null) {
                                Matcher matcher = pattern.matcher(message);
                                String value = matcher.find() ? matcher.group(1) : "";
                                notifyOtp(value);
                            }
                            break;
                        // Any other status code ends with no notification.
                        case CommonStatusCodes.TIMEOUT:
                            notifyTimeout();
                            break;
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    public interface OtpListener {
        boolean onOtpReceived(String otp);

        boolean onTimeout();
    }
}
