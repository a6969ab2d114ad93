/*
 * Runs one question of a timed quiz against the activity's server clock. A 200 ms tick drives the
 * view: it counts down the answer window, asks the server for stats once the window closes, then
 * counts down to the next question and hands over to the activity. Server replies come back
 * through onAnswerResponse, onStatResponse and onUseHeartResponse. These share the selected
 * answer, nextQuestion, and the activity's playing state and heart count. Only a player still
 * playing can pick an answer or spend a heart; viewers only see the stats.
 */
package com.jalrolix.mocha.fragment.viettelIQ;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import api.callback.GameSocketSender;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ViettelIQActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.game.IQQuestion;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.roundview.RoundLinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One question of the IQ game. Question index i (from 1) opens answerTime + displayTime seconds
 * after question i-1: the answer can be picked for answerTime seconds, then the answer counts and
 * the right answer are shown, a player who missed may spend a heart, and after displayTime seconds
 * the next question from the stats reply (or, after the last one, the win screen) follows.
 */
public class QuestionViettelIQFragment extends Fragment {
    private static final String TAG = QuestionViettelIQFragment.class.getSimpleName();

    @BindView(R.id.iv_status_question)
    ImageView ivStatusQuestion;
    @BindView(R.id.tv_count_down_answer)
    TextView tvCountDownAnswer;
    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.tv_answer_1)
    TextView tvAnswer1;
    @BindView(R.id.tv_number_player_selected_1)
    TextView tvNumberPlayerSelected1;
    @BindView(R.id.root_answer_1)
    RoundLinearLayout rootAnswer1;
    @BindView(R.id.tv_answer_2)
    TextView tvAnswer2;
    @BindView(R.id.tv_number_player_selected_2)
    TextView tvNumberPlayerSelected2;
    @BindView(R.id.root_answer_2)
    RoundLinearLayout rootAnswer2;
    @BindView(R.id.tv_answer_3)
    TextView tvAnswer3;
    @BindView(R.id.tv_number_player_selected_3)
    TextView tvNumberPlayerSelected3;
    @BindView(R.id.root_answer_3)
    RoundLinearLayout rootAnswer3;
    @BindView(R.id.tv_count_down_next_question)
    TextView tvCountDownNextQuestion;
    @BindView(R.id.tv_status_player)
    TextView tvStatusPlayer;
    Unbinder unbinder;

    private IQQuestion question;
    private String gameId;
    private String matchId;
    private int numQuestion;
    /**
     * Absolute server times in milliseconds, computed once in onCreate. Answers are accepted
     * before answerEnd, and the next question starts at nextStart.
     */
    private long answerEnd;
    private long nextStart;
    /**
     * Zero-based index of the answer the player picked, or -1 before a pick. It is set at most
     * once per question.
     */
    private int selected = -1;
    /**
     * Makes sure the stats request is sent only once, even though the tick keeps running past
     * answerEnd.
     */
    private boolean statRequested;
    /**
     * Filled from the stats reply. If it stays null, showNext goes to the win screen.
     */
    private IQQuestion nextQuestion;

    public static QuestionViettelIQFragment newInstance(IQQuestion question, String gameId, String matchId, int numQuestion,
                                                        long startTime, long answerTime, long displayTime) {
        Bundle args = new Bundle();
        args.putSerializable("question", question);
        args.putString("gameId", gameId);
        args.putString("matchId", matchId);
        args.putInt("numQuestion", numQuestion);
        args.putLong("startTime", startTime);
        args.putLong("answerTime", answerTime);
        args.putLong("displayTime", displayTime);
        QuestionViettelIQFragment fragment = new QuestionViettelIQFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        question = (IQQuestion) args.getSerializable("question");
        gameId = args.getString("gameId");
        matchId = args.getString("matchId");
        numQuestion = args.getInt("numQuestion");
        // The arguments arrive in seconds and are turned into milliseconds here. Example:
        // startTime 1,000,000, answerTime 10, displayTime 5 and index 3 give questionStart
        // 1,000,000 + 2 × 15,000 = 1,030,000, answerEnd 1,040,000 and nextStart 1,045,000.
        long answerTime = args.getLong("answerTime") * 1000L;
        long displayTime = args.getLong("displayTime") * 1000L;
        // An index below 1, or a missing question, is treated as the first question, so the offset
        // is never negative.
        int index = question != null ? Math.max(question.getIndex(), 1) : 1;
        long questionStart = args.getLong("startTime") + (index - 1) * (answerTime + displayTime);
        answerEnd = questionStart + answerTime;
        nextStart = answerEnd + displayTime;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viettel_iq_question, container, false);
        unbinder = ButterKnife.bind(this, view);
        if (question != null) {
            tvQuestion.setText(question.getContent());
            TextView[] answers = {tvAnswer1, tvAnswer2, tvAnswer3};
            RoundLinearLayout[] roots = {rootAnswer1, rootAnswer2, rootAnswer3};
            // Shows only as many answer rows as the question has answers, up to three. Extra rows
            // are hidden, so they cannot be clicked.
            ArrayList<String> texts = question.getAnswers() == null ? new ArrayList<>() : question.getAnswers();
            for (int i = 0; i < answers.length; i++) {
                roots[i].setVisibility(i < texts.size() ? View.VISIBLE : View.GONE);
                answers[i].setText(i < texts.size() ? texts.get(i) : "");
            }
        }
        // The status line depends on whether the player is still in the game or only watching.
        tvStatusPlayer.setText(activity() != null && activity().isPlaying() ? R.string.game_iq_choose_answer : R.string.game_iq_viewing);
        tvCountDownNextQuestion.setVisibility(View.GONE);
        // Starts the tick on the countdown view's queue. onDestroyView removes it from the same
        // view.
        tvCountDownAnswer.post(tick);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tick is removed before unbinding, so it cannot touch views that ButterKnife has just
        // released. The null checks in the reply handlers cover replies that arrive later.
        tvCountDownAnswer.removeCallbacks(tick);
        unbinder.unbind();
    }

    private ViettelIQActivity activity() {
        // Returns null when the fragment is detached or hosted by another activity. Every caller
        // stops on null.
        return getActivity() instanceof ViettelIQActivity ? (ViettelIQActivity) getActivity() : null;
    }

    private String questId() {
        return question == null ? "" : String.valueOf(question.getIndex());
    }

    private int questIndex() {
        return question == null ? 0 : question.getIndex();
    }

    /**
     * Each run reads the server time. Before answerEnd it shows the seconds left, rounded up:
     * 2,500 ms left shows 3, and 1 ms shows 1. After answerEnd it shows 0, sends the stats request
     * once, and counts down to nextStart the same way. At nextStart it calls showNext and stops
     * rescheduling, which ends the chain. Otherwise it reposts itself every 200 ms.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ViettelIQActivity activity = activity();
            if (activity == null || tvCountDownAnswer == null) return;
            long now = activity.getServerTimeNow();
            if (now < answerEnd) {
                tvCountDownAnswer.setText(String.valueOf((answerEnd - now) / 1000 + 1));
            } else {
                tvCountDownAnswer.setText("0");
                if (!statRequested) {
                    statRequested = true;
                    GameSocketSender.getInstance().getStat(gameId, matchId, questId(), questIndex(),
                            QuestionViettelIQFragment.this);
                }
                if (now >= nextStart) {
                    showNext(activity);
                    return;
                }
                tvCountDownNextQuestion.setVisibility(View.VISIBLE);
                tvCountDownNextQuestion.setText(getString(R.string.game_iq_next_question, (nextStart - now) / 1000 + 1));
            }
            tvCountDownAnswer.postDelayed(this, 200);
        }
    };

    private void showNext(ViettelIQActivity activity) {
        // Goes to the win screen after the last question, or when the stats reply brought no next
        // question.
        if (questIndex() >= numQuestion || nextQuestion == null) {
            activity.showWinScreen();
        } else {
            // The heart rule comes with each question, so it is set before the next question is
            // shown.
            activity.setCanUseHeart(nextQuestion.getCanUseHeart());
            activity.showQuestion(nextQuestion);
        }
    }

    @OnClick({R.id.root_answer_1, R.id.root_answer_2, R.id.root_answer_3})
    public void onViewClicked(View view) {
        ViettelIQActivity activity = activity();
        // A pick counts only if the player is playing, has not picked yet, has a question loaded,
        // and is strictly before answerEnd on the server clock.
        if (activity == null || !activity.isPlaying() || selected >= 0 || question == null
                || activity.getServerTimeNow() >= answerEnd) {
            return;
        }
        int id = view.getId();
        // Maps the row to a zero-based index. The server receives it as 1 to 3 in the call below.
        selected = id == R.id.root_answer_1 ? 0 : id == R.id.root_answer_2 ? 1 : 2;
        activity.playClickSound();
        ((RoundLinearLayout) view).setFillColor(ContextCompat.getColor(activity, R.color.game_iq_answer_selected));
        tvStatusPlayer.setText(R.string.game_iq_answer_sent);
        String selectedContent = question.getAnswers().get(selected);
        GameSocketSender.getInstance().sendAnswer(gameId, matchId, questId(), questIndex(), question.getContent(),
                selectedContent, "", String.valueOf(selected + 1), this);
    }

    /**
     * {"code":200} when the answer was taken, else "desc" says why not.
     */
    public void onAnswerResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Only a refused answer changes the status text; a successful reply leaves the "answer
            // sent" text in place. A reply that cannot be parsed is only logged.
            if (object.optInt("code") != 200 && tvStatusPlayer != null) {
                tvStatusPlayer.setText(object.optString("desc"));
            }
        } catch (Exception e) {
            Logger.e(TAG, "onAnswerResponse", e);
        }
    }

    /**
     * {"code":200, "correct": 1-3, "stats": [count of each answer], "nextQuestion": {...}}
     */
    public void onStatResponse(String response) {
        ViettelIQActivity activity = activity();
        if (activity == null || tvStatusPlayer == null) return;
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("code") != 200) return;
            // The server counts answers from 1, so "correct" 2 marks the second row. A missing
            // "correct" gives -1, and no row is marked right.
            int correct = object.optInt("correct") - 1;
            JSONArray stats = object.optJSONArray("stats");
            TextView[] counts = {tvNumberPlayerSelected1, tvNumberPlayerSelected2, tvNumberPlayerSelected3};
            RoundLinearLayout[] roots = {rootAnswer1, rootAnswer2, rootAnswer3};
            for (int i = 0; i < counts.length; i++) {
                counts[i].setVisibility(View.VISIBLE);
                // A missing stats array shows 0 for every answer.
                counts[i].setText(String.valueOf(stats == null ? 0 : stats.optLong(i)));
                // The right answer is colored as correct even if it was picked. A wrong pick is
                // colored as wrong, and other rows keep their color.
                if (i == correct) {
                    roots[i].setFillColor(ContextCompat.getColor(activity, R.color.game_iq_answer_correct));
                } else if (i == selected) {
                    roots[i].setFillColor(ContextCompat.getColor(activity, R.color.game_iq_answer_wrong));
                }
            }
            // Stored before the playing check, so viewers also move on to the next question.
            String next = object.optString("nextQuestion");
            if (!TextUtils.isEmpty(next)) {
                nextQuestion = ApplicationController.getInstance().getGson().fromJson(next, IQQuestion.class);
            }
            if (!activity.isPlaying()) return;
            // Picking no answer counts as wrong.
            boolean right = selected >= 0 && selected == correct;
            activity.playResultSound(right);
            ivStatusQuestion.setImageResource(right ? R.drawable.ic_game_iq_correct : R.drawable.ic_game_iq_wrong);
            if (right) {
                tvStatusPlayer.setText(R.string.game_iq_correct);
            } else if (activity.getHeartCount() > 0 && activity.getCanUseHeart() == 1) {
                offerHeart(activity);
            } else {
                activity.setPlaying(false);
                tvStatusPlayer.setText(R.string.game_iq_eliminated);
            }
        } catch (Exception e) {
            Logger.e(TAG, "onStatResponse", e);
        }
    }

    private void offerHeart(ViettelIQActivity activity) {
        // Cancel eliminates the player at once. OK asks the server to spend a heart, sending the
        // current count, and the outcome arrives in onUseHeartResponse.
        ConfirmDialog dialog = new ConfirmDialog(activity, false);
        dialog.setMessage(getString(R.string.game_iq_use_heart, activity.getHeartCount()));
        dialog.setPositiveText(getString(R.string.ok));
        dialog.setNegativeText(getString(R.string.cancel));
        dialog.setPositiveCallback(value -> GameSocketSender.getInstance().useHeart(gameId, matchId, questId(),
                questIndex(), activity.getHeartCount(), this));
        dialog.setNegativeCallback(value -> {
            activity.setPlaying(false);
            if (tvStatusPlayer != null) tvStatusPlayer.setText(R.string.game_iq_eliminated);
        });
        dialog.show();
    }

    /**
     * {"code":200, "hearts": hearts left} keeps the player in the game.
     */
    public void onUseHeartResponse(String response) {
        ViettelIQActivity activity = activity();
        if (activity == null) return;
        try {
            JSONObject object = new JSONObject(response);
            // On success the count comes from "hearts", or drops by one if that key is missing, so
            // 3 hearts become 2. Any other code eliminates the player.
            boolean saved = object.optInt("code") == 200;
            if (saved) {
                activity.setHeartCount(object.optInt("hearts", activity.getHeartCount() - 1));
            } else {
                activity.setPlaying(false);
            }
            if (tvStatusPlayer != null) {
                tvStatusPlayer.setText(saved ? R.string.game_iq_heart_used : R.string.game_iq_eliminated);
            }
        } catch (Exception e) {
            Logger.e(TAG, "onUseHeartResponse", e);
        }
    }
}
