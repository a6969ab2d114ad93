/*
 * Tracks phone call state from telephony broadcasts and keeps the app's call manager and music
 * player in step with it. Ringing stores the incoming number in the shared CallStateManager, and
 * off-hook marks the call as answered; both turn on do-not-disturb and pause music. Idle reports a
 * missed call when the phone rang but was never answered, clears the stored call data, resumes
 * music and turns do-not-disturb off. The state spans several broadcasts, so it lives in
 * CallStateManager rather than in the receiver instance.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.call.CallStateManager;

public class PhoneCallReceiver extends BroadcastReceiver {
    private static final String TAG = PhoneCallReceiver.class.getSimpleName();
    /**
     * Reassigned from the context on each broadcast that carries a state.
     */
    private ApplicationController controller;

    /**
     * Only music that is playing gets the paused-by-call flag; setCallActive(true) is set whether
     * or not it was playing.
     */
    private void handleCallStarted(ApplicationController application) {
        //stop active media util.
        if (application != null) {
            application.getCallManager().setDoNotDisturb(true);
        }
        if (application != null && application.getMusicPlayer() != null) {
            if (application.getMusicPlayer().isPlaying()) {
                application.getMusicPlayer().setPausedByCall(true);
                application.getMusicPlayer().pauseMusic();
            }
            application.getMusicPlayer().setCallActive(true);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        Logger.debug(TAG, "onCallStateChanged: state: " + stateStr);
        // Broadcasts without a state extra are ignored.
        if (TextUtils.isEmpty(stateStr))
            return;
        controller = (ApplicationController) context.getApplicationContext();

        if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            // Phone state is ringing,
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            CallStateManager.getInstance(controller).setIncomingNumber(number);
            CallStateManager.getInstance(controller).setRinging(true);
            handleCallStarted(controller);
        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            CallStateManager.getInstance(controller).setCallReceived(true);
            handleCallStarted(controller);
        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {   //ket thuc cuoc goi: ng dung tu cup may, tat ung dung . cuoc goi
            Logger.debug(TAG, "EXTRA_STATE_IDLE: " +
                    CallStateManager.getInstance(controller).getIncomingNumber() +
                    " ,ring: " + CallStateManager.getInstance(controller).isRinging() +
                    " ,callReceived: " + CallStateManager.getInstance(controller).isCallReceived());
            // Ringing followed by idle with no off-hook in between counts as missed: RINGING then
            // IDLE reports the number, while RINGING, OFFHOOK, IDLE does not.
            if (CallStateManager.getInstance(controller).isRinging() && !CallStateManager.getInstance(controller).isCallReceived()) {
                //goi dien den
                if (controller != null && !TextUtils.isEmpty(CallStateManager.getInstance(controller).getIncomingNumber()))
                    controller.getCallManager().onMissCall(CallStateManager.getInstance(controller).getIncomingNumber());
                CallStateManager.getInstance(controller).setRinging(false);
            }

            // clear data
            CallStateManager.getInstance(controller).setIncomingNumber(null);
            CallStateManager.getInstance(controller).setCallReceived(false);

            //start resume prev media.
            if (controller != null && controller.getMusicPlayer() != null) {
                controller.getMusicPlayer().resumeAfterCall();
            }
            if (controller != null)
                controller.getCallManager().setDoNotDisturb(false);
        }
    }
}
