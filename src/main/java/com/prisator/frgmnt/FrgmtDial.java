/*
 * Voice-call screen built on FrgmtBaseCall. On creation it sets up the shared call helper with
 * callbacks that show connection progress and start the elapsed-time counter, and after a
 * successful device lookup it requests SIP and microphone permissions before registering. Mute and
 * speaker buttons flip local flags, swap icons and pass the new state to the helper. While resumed
 * it listens for headset plugs and holds communication audio mode, and it restores normal mode on
 * destroy.
 */
package com.prisator.frgmnt;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prisator.CallHelper;
import com.prisator.HeadsetPlugReceiver;
import com.prisator.R;

public class FrgmtDial extends FrgmtBaseCall {
    private ImageView imageMute;
    private ImageView imageSpeaker;
    private boolean isMute = false;
    /**
     * Cached singleton, read only after setupCallHelper has created it.
     */
    private CallHelper callHelper;

    /**
     * The sticky headset broadcast delivered at registration is skipped through isOnResume. For
     * later events, plugging sets isSpeakerOn true and doSpeaker then flips it to false, turning
     * the speaker off. Unplugging turns it on the same way.
     */
    HeadsetPlugReceiver headsetPlugReceiver = new HeadsetPlugReceiver(new HeadsetPlugReceiver.Listener() {
        @Override
        public void onHeadPhonePlugged(boolean isConnect) {
            if (isOnResume) {
                isOnResume = false;
                return;
            }

            if (isConnect) {
                isSpeakerOn = true;
                doSpeaker();
            } else {
                isSpeakerOn = false;
                doSpeaker();
            }
        }
    });

    private void setupCallHelper() {
        // The helper starts with the speaker off, matching the initial false of isSpeakerOn.
        boolean isEnableSpeaker = false;
        CallHelper.create(getActivity(), isEnableSpeaker);
        CallHelper.getInstance().setCallListener(new CallHelper.CallListener() {
            @Override
            public void onStartRegister() {
                textTime.setText(getString(R.string.chat_dial_message_call_connecting_ipcc));
            }

            @Override
            public void onRegisterDone() {
                textTime.setText(getString(R.string.chat_dial_message_call_connected_ipcc));
            }

            @Override
            public void onCallConnected() {
                textTime.setText(getString(R.string.chat_dial_message_call_calling_ipcc));
            }

            // Shows 00:00 at once because the counter's first tick comes one second later.
            @Override
            public void onStartCall() {
                textTime.setText(String.format("%02d:%02d", 0, 0));
                startCountCallTime();
            }

            // Remote hang-up path: it ends through the helper and closes the dialog directly
            // instead of through doEndCall.
            @Override
            public void onEndCall() {
                callHelper.endCall();
                doCloseDialog();
            }

            @Override
            public void onCallError() {
                showTryAgainDialog();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupCallHelper must run first, because getInstance returns the helper it creates.
        setupCallHelper();
        callHelper = CallHelper.getInstance();
    }

    private View createViews(int layot, LayoutInflater lf, ViewGroup container) {
        View v = lf.inflate(layot, container, false);
        textTime = v.findViewById(R.id.textTime);
        imageMute = v.findViewById(R.id.imageMuteCall);
        imageSpeaker = v.findViewById(R.id.imageSpeaker);
        ImageView imageEnd = v.findViewById(R.id.imageEndCall);
        imageEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEndCall();
            }
        });
        imageMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMute();
            }
        });
        imageSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSpeaker();
            }
        });
        return v;
    }

    /**
     * Flips isMute and its icon, then passes the new state to the helper.
     */
    private void doMute() {
        if (isMute) {
            isMute = false;
            imageMute.setImageResource(R.drawable.ic_state_dial_mute);
        } else {
            isMute = true;
            imageMute.setImageResource(R.drawable.ic_state_dial_unmute);
        }
        callHelper.mute(isMute);
    }

    /**
     * Flips isSpeakerOn and its icon before routing audio; the headset receiver relies on this
     * toggle.
     */
    private void doSpeaker() {
        if (isSpeakerOn) {
            isSpeakerOn = false;
            imageSpeaker.setImageResource(R.drawable.ic_state_dial_not_spkear);
        } else {
            isSpeakerOn = true;
            imageSpeaker.setImageResource(R.drawable.ic_state_dial_speaker);
        }
        callHelper.enableSpeaker(isSpeakerOn);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createViews(R.layout.frgmt_customer_dial_sdk, inflater, container);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is registered only while
        // resumed.
        getActivity().unregisterReceiver(headsetPlugReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arms the skip for the sticky broadcast that registerReceiver delivers at once.
        isOnResume = true;
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        getActivity().registerReceiver(headsetPlugReceiver, intentFilter);
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts the audio mode back to normal when the screen goes away.
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * Runs after a successful device lookup; SIP and audio-recording permissions must be granted
     * before the helper registers.
     */
    @Override
    protected void connectToCallService() {
        connectToCallServiceWithPemission(new String[]{Manifest.permission.USE_SIP, Manifest.permission.RECORD_AUDIO});
    }
}
