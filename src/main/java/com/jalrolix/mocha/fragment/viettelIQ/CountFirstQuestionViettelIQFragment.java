/*
 * Shows a seconds countdown to a start time passed in through the arguments, read against the
 * hosting ViettelIQActivity's server clock. newInstance stores the time in the bundle, onCreate
 * reads it back, and onCreateView binds the views and starts countDownRunnable. The runnable
 * re-posts itself every 200 ms on the countdown TextView until less than one second remains, then
 * asks the activity to show the ongoing question. onDestroyView removes the pending callback
 * before unbinding, so no tick runs against cleared views.
 */
package com.jalrolix.mocha.fragment.viettelIQ;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ViettelIQActivity;

public class CountFirstQuestionViettelIQFragment extends Fragment {

    @BindView(R.id.tv_count_down)
    TextView tvCountDown;
    @BindView(R.id.root_count_down)
    LinearLayout rootCountDown;

    Unbinder unbinder;

    /**
     * Target moment in server-clock milliseconds, read from the argument bundle in onCreate, so it
     * comes back when the framework recreates the fragment.
     */
    private long startTime;

    private void initView() {
        if (tvCountDown == null) {
            return;
        }

        // Removing first means a repeated call restarts the tick chain instead of running two
        // chains side by side.
        tvCountDown.removeCallbacks(countDownRunnable);
        tvCountDown.post(countDownRunnable);
    }

    public static CountFirstQuestionViettelIQFragment newInstance(long startTime) {
        Bundle args = new Bundle();
        args.putLong("startTime", startTime);
        CountFirstQuestionViettelIQFragment fragment = new CountFirstQuestionViettelIQFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateCountDownText() {
        if (tvCountDown == null) return;

        ViettelIQActivity activity = (ViettelIQActivity) getActivity();
        long now = activity.getServerTimeNow();

        // Whole seconds left, truncated by integer division; e.g. 7500 ms left gives 7, which the
        // branch below pads with a leading zero to "07".
        long diff = (startTime - now) / 1000;

        if (diff < 10) {
            tvCountDown.setText(String.format("0%s giây", String.valueOf(diff)));
        } else {
            tvCountDown.setText(String.format("%s giây", String.valueOf(diff)));
        }

    }

    /**
     * Each tick compares the server time with startTime: 1500 ms left is still at least 1000, so
     * the text is refreshed and another tick is queued 200 ms later; 800 ms left calls
     * showOngoingQuestion, and the chain stops because nothing is re-posted.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (tvCountDown == null) return;
            final long now = ((ViettelIQActivity) getActivity()).getServerTimeNow();
            final long diff = startTime - now;
            if (diff < 1000) {
                final FragmentActivity activity = getActivity();
                if (activity instanceof ViettelIQActivity) {
                    ((ViettelIQActivity) activity).showOngoingQuestion();
                }
            } else {
                updateCountDownText();
                tvCountDown.postDelayed(countDownRunnable, 200);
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
        View view = inflater.inflate(R.layout.fragment_viettel_iq_count_first_question, container, false);

        unbinder = ButterKnife.bind(this, view);

        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Callbacks are removed before unbind so that a queued tick cannot run after the views are
        // cleared.
        if (tvCountDown != null) {
            tvCountDown.removeCallbacks(countDownRunnable);
        }
        unbinder.unbind();
    }
}
