/*
 * Runs the waiting screen before a game starts. It counts down to startTime minus the activity's
 * display time and hands over to showCountFirstQuestion when that moment arrives. Two runnables
 * re-post themselves to drive it: countDownRunnable ticks every 200 ms on tvTimeCountDown, and
 * refreshRunnable, first queued 15 s after view creation, calls GameSocketSender.getSubWaiting
 * with the activity's game id at an interval set by nearStart. A SoundPlayer plays background
 * audio that follows onPause and onResume and is stopped and released in onDestroyView.
 */
package com.jalrolix.mocha.fragment.viettelIQ;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import api.callback.GameSocketSender;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ViettelIQActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.SoundPlayer;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.Date;
import java.util.Locale;

public class FlashViettelIQFragment extends Fragment {

    @BindView(R.id.tv_title_count_down)
    TextView tvTitleCountDown;
    @BindView(R.id.tv_time_count_down)
    TextView tvTimeCountDown;
    @BindView(R.id.tv_how_to_player)
    RoundTextView tvHowToPlayer;

    Unbinder unbinder;

    /**
     * Start moment in server-clock milliseconds, restored from the argument bundle in onCreate.
     */
    private long startTime;
    private SoundPlayer soundPlayer;

    private void initView() {
        if (tvTimeCountDown == null) {
            return;
        }

        tvTimeCountDown.removeCallbacks(countDownRunnable);
        tvTimeCountDown.post(countDownRunnable);

        tvTitleCountDown.removeCallbacks(refreshRunnable);
        // The first refresh runs after 15 s; refreshRunnable chooses every later interval itself.
        tvTitleCountDown.postDelayed(refreshRunnable, 15000);
    }

    /**
     * Packs all three values into the argument bundle, which the framework keeps across
     * recreation.
     */
    public static FlashViettelIQFragment newInstance(long startTime, long numPlayer, long numViewer) {
        Bundle args = new Bundle();
        args.putLong("startTime", startTime);
        args.putLong("numPlayer", numPlayer);
        args.putLong("numViewer", numViewer);
        FlashViettelIQFragment fragment = new FlashViettelIQFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    private void updateCountDownText() {
        final FragmentActivity activity = getActivity();
        if (tvTimeCountDown == null || activity == null) return;

        ViettelIQActivity viettelIQActivity = (ViettelIQActivity) activity;

        final long now = viettelIQActivity.getServerTimeNow();
        final String timeStart = viettelIQActivity.getStartTimeText();
        final long diff;

        // The displayed target is startTime minus getDisplayTime() seconds. If that target is more
        // than 15 minutes (900000 ms) away, the screen shows its clock time as HH:mm plus the
        // activity's start-time text instead of a countdown.
        if (startTime - (viettelIQActivity.getDisplayTime() * 1000L) - now > 900000L) {
            tvTitleCountDown.setText("Game tiếp theo");
            tvTimeCountDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            CharSequence timeStart2 = DateFormat.format("HH:mm", new Date(startTime));
            tvTimeCountDown.setText(timeStart2 + "\n" + timeStart);
        } else {
            tvTitleCountDown.setText("Game sẽ bắt đầu sau");
            tvTimeCountDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 37);
            diff = startTime - now - (viettelIQActivity.getDisplayTime() * 1000L);
            long totalSeconds = diff / 1000L;
            // e.g. startTime − now = 130000 ms with a display time of 10 gives diff 120000,
            // totalSeconds 120 and the text 02:00.
            CharSequence timeStart1 = String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
            tvTimeCountDown.setText(timeStart1);
            // nearStart turns true below 5 minutes (300000 ms), which halves refreshRunnable's
            // interval from 60 s to 30 s.
            if (diff >= 300000L) {
                nearStart = false;
            } else {
                nearStart = true;
            }
        }
    }

    /**
     * Written by updateCountDownText and read by refreshRunnable; both run on the main thread
     * through view posts.
     */
    boolean nearStart = false;

    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            final FragmentActivity activity = getActivity();
            if (tvTimeCountDown == null || activity == null) return;


            final ViettelIQActivity viettelIQActivity = (ViettelIQActivity) activity;
            final long now = viettelIQActivity.getServerTimeNow();
            final long diff = startTime - now;
            // The hand-over uses the same display-time offset that updateCountDownText subtracts,
            // so it fires as the shown countdown reaches 00:00. e.g. a display time of 10 switches
            // 10000 ms before startTime, and the chain ends because nothing is re-posted.
            if (diff <= viettelIQActivity.getDisplayTime() * 1000L) {
                viettelIQActivity.showCountFirstQuestion();
            } else {
                updateCountDownText();
                tvTimeCountDown.postDelayed(countDownRunnable, 200);
            }
        }
    };

    // Re-sends the game id periodically, more often once the start is near.
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                ViettelIQActivity viettelIQActivity = (ViettelIQActivity) activity;
                GameSocketSender.getInstance().getSubWaiting(viettelIQActivity.getGameId());
                // The next refresh is queued only while an activity is attached; a tick that finds
                // none ends the chain.
                tvTitleCountDown.postDelayed(refreshRunnable, nearStart ? 30000L : 60000L);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = getArguments().getLong("startTime");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viettel_iq_flash, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        // The player is started right after the views are bound; onPause and onResume later pause
        // and resume this same instance.
        soundPlayer = new SoundPlayer((ApplicationController) getActivity().getApplication());
        soundPlayer.play(R.raw.iq_background_new);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tvTimeCountDown != null) {
            // Both runnables are removed before unbind so that neither runs against nulled views.
            tvTimeCountDown.removeCallbacks(countDownRunnable);
            tvTitleCountDown.removeCallbacks(refreshRunnable);
        }
        unbinder.unbind();
        // Playback is stopped before the player is released.
        soundPlayer.stop();
        soundPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        soundPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        soundPlayer.resume();
    }

    @OnClick(R.id.tv_how_to_player)
    public void onViewClicked() {
    }
}
