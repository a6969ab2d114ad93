/*
 * Records a voice clip while the panel's round button is held and hands the finished file to a
 * RecordListener. attach builds the timer and the button in the host and wires the touch listener.
 * A press calls startRecording, while lifting the finger, a cancelled gesture, onPause or
 * stopRecording all end in finishRecording, which decides whether to send or delete the file. The
 * recording flag, the MediaRecorder and outputFile are shared among these calls, and the ticker
 * updates the timer on the main thread while recording runs.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.ui.KeyboardOffsetHelper;

import java.io.File;
import java.util.Locale;

import app.util.Logger;

/**
 * Chat drawer panel for voice messages: hold the microphone button to record (AAC, .m4a), release to
 * send, slide off the button to cancel. Recordings shorter than a second are dropped.
 */
public class VoiceRecordView {

    private static final String TAG = VoiceRecordView.class.getSimpleName();
    /**
     * Shorter clips are deleted instead of sent; for example, a 900 ms press produces nothing.
     */
    private static final long MIN_DURATION_MS = 1000L;
    /**
     * Five minutes; the ticker ends the recording at this point and sends it, as if the finger had
     * been lifted on the button.
     */
    private static final long MAX_DURATION_MS = 5 * 60 * 1000L;
    private static final int REQUEST_RECORD_AUDIO = 1040;

    private final BaseSlidingFragmentActivity activity;
    private final RecordListener listener;
    private final KeyboardOffsetHelper offsetHelper;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LinearLayout root;
    private TextView timerText;
    private ImageView recordButton;
    private MediaRecorder recorder;
    private File outputFile;
    private long startedAt;
    private boolean recording;

    /**
     * Runs on the main thread every 250 ms while recording, so the timer text changes within a
     * quarter second of each new second. It stops rescheduling itself once recording is false.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!recording) return;
            long elapsed = SystemClock.elapsedRealtime() - startedAt;
            timerText.setText(formatTime(elapsed));
            if (elapsed >= MAX_DURATION_MS) {
                finishRecording(true);
            } else {
                handler.postDelayed(this, 250);
            }
        }
    };

    public VoiceRecordView(BaseSlidingFragmentActivity activity, RecordListener listener, KeyboardOffsetHelper offsetHelper) {
        this.activity = activity;
        this.listener = listener;
        this.offsetHelper = offsetHelper;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void attach(View host) {
        if (!(host instanceof ViewGroup)) {
            Logger.warn(TAG, "voice record host is not a ViewGroup");
            return;
        }
        root = new LinearLayout(activity);
        root.setGravity(Gravity.CENTER);
        timerText = new TextView(activity);
        timerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        recordButton = new ImageView(activity);
        recordButton.setImageResource(R.drawable.ic_voicemail_record);
        recordButton.setScaleType(ImageView.ScaleType.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#6C3CE1"));
        recordButton.setBackground(circle);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 88, activity.getResources().getDisplayMetrics());
        int margin = size / 6;
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(size, size);
        buttonLp.setMargins(margin, margin, margin, margin);
        root.addView(timerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(recordButton, buttonLp);
        // Consuming every event, moves included, keeps the rest of the gesture coming to this
        // listener, so the UP or CANCEL arrives here.
        recordButton.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startRecording();
                    return true;
                case MotionEvent.ACTION_UP:
                    // Coordinates are relative to the button, so a finger released outside its
                    // bounds counts as sliding off and the clip is discarded.
                    boolean inside = event.getX() >= 0 && event.getX() <= v.getWidth()
                            && event.getY() >= 0 && event.getY() <= v.getHeight();
                    finishRecording(inside);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    finishRecording(false);
                    return true;
                default:
                    return true;
            }
        });
        ((ViewGroup) host).removeAllViews();
        ((ViewGroup) host).addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Without a helper the layout defaults to portrait, with the timer above the button.
        updateOrientation(offsetHelper != null ? offsetHelper.getOrientation() : Configuration.ORIENTATION_PORTRAIT);
        resetRecordView();
    }

    /** Timer above the button in portrait, beside it in landscape. */
    public void updateOrientation(int orientation) {
        if (root == null) return;
        root.setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    public boolean isRecording() {
        return recording;
    }

    private void startRecording() {
        // Stops a second DOWN from starting a second recorder over the first.
        if (recording) return;
        if (!PermissionHelper.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            // This press records nothing; once the permission is granted, the user must press
            // again.
            PermissionHelper.requestPermission(activity, Manifest.permission.RECORD_AUDIO, REQUEST_RECORD_AUDIO);
            return;
        }
        File dir = activity.getExternalFilesDir("voicemail");
        // Falls back to internal storage when the external files directory is unavailable.
        if (dir == null) dir = new File(activity.getFilesDir(), "voicemail");
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.error(TAG, "cannot create " + dir);
            return;
        }
        // The millisecond timestamp gives each recording its own file name.
        outputFile = new File(dir, "voicemail_" + System.currentTimeMillis() + ".m4a");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 16 kHz at 32 kbps keeps voice files small: 32000 bits per second over 60 seconds is
            // about 240 KB per minute.
            recorder.setAudioSamplingRate(16000);
            recorder.setAudioEncodingBitRate(32000);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // The flag is set only after start succeeds, so a failed setup leaves the view idle
            // and finishRecording ignores it.
            recording = true;
            startedAt = SystemClock.elapsedRealtime();
            handler.post(ticker);
        } catch (Exception e) {
            Logger.error(TAG, "startRecording", e);
            releaseRecorder();
            deleteOutput();
        }
    }

    /** Stops and discards the current recording. */
    public void stopRecording() {
        finishRecording(false);
    }

    private void finishRecording(boolean send) {
        if (!recording) return;
        // Cleared first, so the ticker and any second call, such as onPause after the finger was
        // lifted, stop at once.
        recording = false;
        handler.removeCallbacks(ticker);
        long duration = SystemClock.elapsedRealtime() - startedAt;
        boolean stopped = true;
        try {
            // If stop throws, the file is treated as unusable and deleted, even when sending was
            // requested.
            recorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        releaseRecorder();
        if (send && stopped && duration >= MIN_DURATION_MS && outputFile != null) {
            // The duration is cut to whole seconds, so 2700 ms is reported as 2.
            listener.onRecordSent(outputFile.getAbsolutePath(), (int) (duration / 1000), outputFile.getName());
        } else {
            deleteOutput();
        }
        // Cleared so the next recording gets a new file and deleteOutput cannot remove a file
        // already sent.
        outputFile = null;
        resetRecordView();
    }

    public void resetRecordView() {
        if (timerText != null) {
            timerText.setText(formatTime(0));
        }
    }

    public void onPause() {
        // Leaving the screen discards any recording in progress rather than sending it.
        finishRecording(false);
    }

    public void onResume() {
        resetRecordView();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void deleteOutput() {
        if (outputFile != null && outputFile.exists() && !outputFile.delete()) {
            Logger.warn(TAG, "cannot delete " + outputFile);
        }
    }

    private static String formatTime(long ms) {
        long s = ms / 1000;
        // Minutes and seconds, two digits each; for example, 75000 ms gives s = 75, shown as
        // 01:15.
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public interface RecordListener {
        /** A finished recording: its path, its length in seconds and its file name. */
        void onRecordSent(String filePath, int durationSeconds, String fileName);
    }
}
