/*
 * Reads incoming SMS broadcasts, joins the message parts into one body and routes it by sender and
 * text. A message from one of a fixed set of senders that contains a fixed code phrase has its
 * code sent to the listeners. One from the LIXI sender with its phrase has the last
 * phone-number-like match sent as rejected text. Any other message from a sender longer than four
 * characters goes to the app's SMS queue, but only when the account is registered and SMS
 * receiving is enabled. Listeners are kept in a static list shared by all instances.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import app.chat.AppSettings;
import app.listener.TextInputListener;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AndroidVersionUtils;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.bplus.SmsData;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver {
    private static final String TAG = SmsReceiver.class.getSimpleName();
    /**
     * Created lazily by addListener or removeListener; at most one listener per simple class name
     * is kept.
     */
    private static java.util.ArrayList<TextInputListener> listeners;

    /**
     * A listener whose class has the same simple name as one already registered is skipped, so a
     * new instance of the same class is not added while the old one stays registered.
     */
    public static synchronized void addListener(TextInputListener listener) {
        if (listeners == null)
            listeners = new java.util.ArrayList<>();
        for (TextInputListener l : listeners) {
            String className = l.getClass().getSimpleName();
            if (listener.getClass().getSimpleName().equals(className))
                return;
        }
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    private boolean isLixiMessage(String number, String body) {
        // Both checks compare the sender exactly and the body case-insensitively.
        return number.equals("LIXI") && body.toLowerCase().contains("ma xac thuc");
    }

    private boolean isOtpMessage(String number, String body) {
        return (number.equals("3304") || number.equals("+3304") || number.equals("500") || number.equals("MOCHA") || number.equals("0900000001")
                || number.equals("84900000001") || number.equals("+84900000001") || number.equals("+500") || number.equals("01600000002") ||
                number.equals("+841600000002")) &&
                (body.toLowerCase().contains("ma xac nhan cua ban la:") || body.toLowerCase().contains("your mylumitel code is:"));
    }

    /**
     * Returns the last listener's isValidInput result, or false when none are registered.
     */
    public static synchronized boolean checkMessage(String number, String body) {
        boolean isAccepted = false;
        if (listeners != null && !listeners.isEmpty()) {
            for (TextInputListener listener : listeners) {
                isAccepted = listener.isValidInput(number, body);  //activity verifycode.
            }
        }
        return isAccepted;
    }

    /**
     * Keeps matches of the phone-number pattern longer than three characters and passes the last
     * one to onTextRejected, so a three-character match is dropped. Exceptions are logged, and
     * unlike addListener and removeListener this method is not synchronized.
     */
    public static void dispatchLastNumber(String body) {
        try {
            String number = null;
            java.util.ArrayList<String> arrayList = new java.util.ArrayList<String>();
            Pattern p = PhoneNumberHelper.getInstant().getPhoneNumberPattern();
            Matcher m = p.matcher(body);
            while (m.find()) {
                if (m.group().length() > 3) {
                    arrayList.add(m.group());
                }
            }
            if (!arrayList.isEmpty())
                number = arrayList.get(arrayList.size() - 1);
            if (!TextUtils.isEmpty(number)) {
                if (listeners != null && !listeners.isEmpty()) {
                    for (TextInputListener listener : listeners) {
                        listener.onTextRejected(number);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    /**
     * Takes the trimmed text after the last colon as the code: for "Your code is: 4821" the code
     * is "4821". A body with no colon yields the whole body, trimmed.
     */
    public static void dispatchCode(String body) {
        String code = null;
        String[] array = body.split(":");
        if (array != null && array.length > 0) {
            code = array[array.length - 1].trim();
        }
        if (!TextUtils.isEmpty(code)) {
            if (listeners != null && !listeners.isEmpty()) {
                for (TextInputListener listener : listeners) {
                    listener.onTextAccepted(code);
                }
            }
        }
    }

    public static synchronized void removeListener(TextInputListener listener) {
        if (listeners == null)
            listeners = new java.util.ArrayList<>();
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {   //nhan tin nhan sms
        // Retrieves a map of extended data from the intent.
        Bundle bundle = intent.getExtras();
        Logger.debug(TAG, "sms received");
        if (bundle != null) {
            // "pdus" holds the raw parts of a possibly multi-part message.
            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus == null) {
                return;
            }
            final SmsMessage[] messages = new SmsMessage[pdus.length];
            StringBuilder sb = new StringBuilder();
            String originatingAddress = null;
            String message = null;

            try {   //algo de lay noi dung tin nhan
                for (int i = 0; i < pdus.length; i++) {
                    // From Marshmallow on, the format extra is passed so each PDU is decoded in
                    // the format it was sent in; earlier versions use the single-argument
                    // overload.
                    if (AndroidVersionUtils.isMarshmallowOrLater()) {
                        String format = bundle.getString("format");
                        messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
                    } else {
                        messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    }

                    // Parts are joined in order; a part that fails to decode stops the loop,
                    // keeping only the text before it.
                    if (messages[i] != null) {
                        sb.append(messages[i].getMessageBody());
                    } else {
                        break;
                    }
                }
                // The sender is taken from the first part. An empty pdus array makes this line
                // throw; the catch logs it and leaves both values null, so nothing is dispatched.
                originatingAddress = messages[0].getDisplayOriginatingAddress();  //display OriginatingAddress: ma sdt
                message = sb.toString(); //noi dung tin nhan
                Logger.debug(TAG, "originatingAddress: " + originatingAddress);
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }

            // Nothing is done when either the body or the sender is empty.
            if (TextUtils.isEmpty(message) || TextUtils.isEmpty(originatingAddress)) {
            } else {
                if (isOtpMessage(originatingAddress, message)) {
                    dispatchCode(message);
                } else if (isLixiMessage(originatingAddress, message)) {
                    dispatchLastNumber(message);
                } else {
                    // Senders of four characters or fewer are dropped here.
                    if (originatingAddress.length() > 4) {

                        ApplicationController application = (ApplicationController) context.getApplicationContext();   //truy cap context cua ung dung
                        if (application.getAccountBusinessSafe().isRegistered()) {

                            if (AppSettings.getInstance(application).isSmsReceiveEnabled()) {
                                application.getSmsReceiveQueue().handleSms(new SmsData(originatingAddress, message)); //xu ly nhan tin nhan chua dc store
                            }
                        }
                    }
                }
            }
        }
    }
}
