package com.jalrolix.mocha.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.stringee.StringeeCallListener.StringeeConnectionState;
import com.stringee.StringeeStream;

import androidx.annotation.NonNull;

import org.jivesoftware.smack.model.CallData;

import app.chat.CallManager;
import app.listener.StringeeCallListener2;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.PermissionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The call screen. An incoming call (type_fragment 2) offers answer and decline; an outgoing or
 * answered call shows its state and duration with mute, speaker and hang-up. It closes when the
 * call ends.
 */
public class MochaCallActivity extends BaseSlidingFragmentActivity implements StringeeCallListener2, View.OnClickListener {
    private static final String TAG = MochaCallActivity.class.getSimpleName();
    private static final int REQUEST_MICROPHONE = 1101;

    private CallManager callManager;
    private TextView statusText;
    private TextView durationText;
    private View acceptButton;
    private View muteButton;
    private View speakerButton;
    private String number;
    private CallData callData;
    private Runnable afterPermission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showOverLockScreen();
        setContentView(R.layout.activity_mocha_call);
        ApplicationController app = (ApplicationController) getApplication();
        callManager = app.getCallManager();
        TextView nameText = findViewById(R.id.tvCallName);
        statusText = findViewById(R.id.tvCallStatus);
        durationText = findViewById(R.id.tvCallDuration);
        acceptButton = findViewById(R.id.btnCallAccept);
        muteButton = findViewById(R.id.btnCallMute);
        speakerButton = findViewById(R.id.btnCallSpeaker);
        acceptButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        findViewById(R.id.btnCallEnd).setOnClickListener(this);

        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        number = extras.getString("jidnumber");
        callData = extras.getParcelable("sdp_call_data");
        nameText.setText(number == null ? "" : app.getThreadManager().getFriendName(number));
        boolean incoming = extras.getInt("type_fragment") == 2;
        acceptButton.setVisibility(incoming && !extras.getBoolean("is_accept_call") ? View.VISIBLE : View.GONE);
        statusText.setText(incoming ? R.string.call_state_incoming : R.string.call_state_calling);
        if (!callManager.isCallExisting()) {
            Logger.info(TAG, "no call, closing");
            finish();
            return;
        }
        if (savedInstanceState != null) return;
        if (incoming) {
            if (extras.getBoolean("is_accept_call")) answer();
        } else {
            // an outgoing call is requested once the microphone may be used
            withMicrophone(() -> callManager.onPermissionResult(1, number, null));
        }
    }

    /** Starts the media with the caller's offer, then answers. */
    private void answer() {
        withMicrophone(() -> {
            callManager.onPermissionResult(2, number, callData);
            callManager.acceptCall(this, false);
            acceptButton.setVisibility(View.GONE);
        });
    }

    private void withMicrophone(Runnable action) {
        if (PermissionHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            action.run();
        } else {
            afterPermission = action;
            PermissionHelper.requestPermission(this, Manifest.permission.RECORD_AUDIO, REQUEST_MICROPHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_MICROPHONE || afterPermission == null) return;
        Runnable action = afterPermission;
        afterPermission = null;
        if (PermissionHelper.isAllGranted(grantResults)) {
            action.run();
        } else {
            // without the microphone the call cannot go on
            callManager.onPermissionResult(0, number, null);
            finish();
        }
    }

    private void showOverLockScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CallManager.addCallStateListener(this);
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        refreshButtons();
    }

    @Override
    protected void onStop() {
        CallManager.removeCallStateListener(this);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The call keeps going; the screen is brought back from the notification.
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnCallAccept) {
            answer();
        } else if (id == R.id.btnCallEnd) {
            callManager.declineCall(false);
            finish();
        } else if (id == R.id.btnCallMute) {
            callManager.toggleMute();
        } else if (id == R.id.btnCallSpeaker) {
            callManager.toggleSpeaker();
        }
        refreshButtons();
    }

    private void refreshButtons() {
        muteButton.setSelected(callManager.isMicrophoneMuted());
        speakerButton.setSelected(callManager.isSpeakerEnabled());
    }

    private void showStatus(final int textRes) {
        runOnUiThread(() -> statusText.setText(textRes));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent event) {
        if (event.getState() == StringeeConnectionState.CONNECTED) {
            statusText.setText(R.string.call_state_connected);
        } else {
            statusText.setText(R.string.call_state_reconnecting);
        }
    }

    @Override
    public void onStatusCode(int statusCode) {
        Logger.info(TAG, "onStatusCode: " + statusCode);
    }

    @Override
    public void onCallDuration(final long millis) {
        final long seconds = millis / 1000;
        runOnUiThread(() -> durationText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60)));
    }

    @Override
    public void onLocalStreamCreated(StringeeStream stream) {
    }

    @Override
    public void onAddStream(StringeeStream stream) {
    }

    @Override
    public void onRemoteMuted(String userId, boolean muted) {
        showStatus(muted ? R.string.call_state_remote_muted : R.string.call_state_connected);
    }

    @Override
    public void onVideoToggled(boolean isVideoCall) {
    }

    @Override
    public void onCallAnswered() {
        showStatus(R.string.call_state_connecting);
        runOnUiThread(() -> acceptButton.setVisibility(View.GONE));
    }

    @Override
    public void onCallConnected() {
        showStatus(R.string.call_state_connected);
    }

    @Override
    public void onCallRinging() {
        showStatus(R.string.call_state_ringing);
    }

    @Override
    public void onCallEnded() {
        runOnUiThread(this::finish);
    }

    @Override
    public void onCallHangup() {
        runOnUiThread(this::finish);
    }

    /**
     * The media connection of the call changed state.
     */
    public static class ConnectionEvent {
        private final StringeeConnectionState state;

        public ConnectionEvent(StringeeConnectionState state) {
            this.state = state;
        }

        public StringeeConnectionState getState() {
            return state;
        }
    }
}
