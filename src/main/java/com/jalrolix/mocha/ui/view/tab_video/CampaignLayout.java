package com.jalrolix.mocha.ui.view.tab_video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.tabvideo.cache.CacheProvider;

/**
 * Campaign text that runs across the top of a playing video: it first appears after startTime
 * seconds of playback, crosses the screen in durationTime seconds and comes back every replayTime
 * seconds (0 = once). Time only counts while the player is ready to play.
 */
public class CampaignLayout extends FrameLayout {

    private static final int PLAYER_STATE_READY = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView textView;
    private CacheProvider player;
    private String campaign;
    private int startTime = 5;
    private int durationTime = 15;
    private int replayTime;
    private int playedSeconds;
    private int nextShowAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            if (player != null && player.getPlaybackState() == PLAYER_STATE_READY) {
                playedSeconds++;
                if (nextShowAt >= 0 && playedSeconds >= nextShowAt) {
                    showText();
                    nextShowAt = replayTime > 0 ? playedSeconds + durationTime + replayTime : -1;
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    public CampaignLayout(Context context) {
        this(context, null);
    }

    public CampaignLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setTextColor(Color.WHITE);
        textView.setShadowLayer(4f, 1f, 1f, Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setVisibility(GONE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
        textView.setText(campaign);
    }

    public void setPlayer(CacheProvider player) {
        this.player = player;
    }

    public void setStartTime(int seconds) {
        startTime = Math.max(0, seconds);
    }

    public void setDurationTime(int seconds) {
        if (seconds > 0) durationTime = seconds;
    }

    public void setReplayTime(int seconds) {
        replayTime = Math.max(0, seconds);
    }

    /** Starts counting from the beginning of the current video. */
    public void start() {
        release();
        if (TextUtils.isEmpty(campaign)) return;
        playedSeconds = 0;
        nextShowAt = startTime;
        running = true;
        handler.postDelayed(tick, 1000);
    }

    public void release() {
        running = false;
        handler.removeCallbacks(tick);
        textView.animate().cancel();
        textView.setVisibility(GONE);
    }

    private void showText() {
        textView.setVisibility(VISIBLE);
        textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        textView.setTranslationX(getWidth());
        textView.animate().translationX(-textView.getMeasuredWidth())
                .setDuration(durationTime * 1000L)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(() -> textView.setVisibility(View.GONE))
                .start();
    }
}
