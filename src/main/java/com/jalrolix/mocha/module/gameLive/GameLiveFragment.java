/*
 * Runs one live quiz game screen: newInstance packs the game data into the arguments, and
 * onCreateView reads it back, binds the views, shows the first screen for the game's active state
 * and opens the game socket. Game messages arrive as sticky EventBus events, handled only while
 * the fragment is resumed, and are dispatched by type to update the shared question, player count,
 * prize and winner list. Every screen change goes through showScreenForState, which first cancels
 * pending delayed screens. Per question, an AnswerCountDownTimer and a posted timeout both end in
 * questionTimeoutTask, and the hasAnswered flag locks answering until the next question resets it.
 */
package com.jalrolix.mocha.module.gameLive;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.api.util.network.VideoTabNotifier;

import com.lumitel.superapp.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.module.gameLive.dialog.GameRuleDialog;
import com.jalrolix.mocha.module.gameLive.format.NumberFormatter;
import com.jalrolix.mocha.module.gameLive.model.LiveGameModel;
import com.jalrolix.mocha.module.gameLive.model.LiveMessageModel;
import com.jalrolix.mocha.module.gameLive.model.LiveQuestionModel;
import com.jalrolix.mocha.module.gameLive.network.GameInfoCallback;
import com.jalrolix.mocha.module.gameLive.network.GameLiveRepository;
import com.jalrolix.mocha.module.gameLive.network.response.RestResponse;
import com.jalrolix.mocha.module.gameLive.socket.SocketManager;
import com.jalrolix.mocha.module.gameLive.socket.SocketStateEvent;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class GameLiveFragment extends BaseFragment2 {
    private static final String TAG = GameLiveFragment.class.getSimpleName();

    @BindView(R.id.layout_game)
    RelativeLayout layout_game;
    @BindView(R.id.tv_time_count_down)
    TextView tvTimeCountDown;
    @BindView(R.id.tv_title_count_down)
    TextView tvTitleCountDown;
    @BindView(R.id.layout_result)
    RelativeLayout layout_result;
    @BindView(R.id.layout_result_bottom)
    RelativeLayout layout_result_bottom;
    @BindView(R.id.tvGuide)
    TextView tvGuide;
    @BindView(R.id.tvGuideWaiting)
    TextView tvGuideWaiting;
    @BindView(R.id.button_view_list_winner)
    TextView btnViewWinner;
    @BindView(R.id.layout_list_win)
    View layout_list_win;
    @BindView(R.id.layout_guide)
    View layout_guide;
    @BindView(R.id.layout_goal)
    View layout_goal;
    @BindView(R.id.tvResultTitle)
    TextView tvResultTitle;
    @BindView(R.id.tvResultContent)
    TextView tvResultContent;
    @BindView(R.id.tvResultSuggest)
    TextView tvResultSuggest;
    @BindView(R.id.btnInvite)
    TextView btnInvite;
    @BindView(R.id.tvResultGoal)
    TextView tvResultGoal;
    @BindView(R.id.layout_waiting)
    View layout_waiting;
    @BindView(R.id.tvWaitingTitle)
    TextView tvWaitingTitle;
    @BindView(R.id.tvWaitingGoal)
    TextView tvWaitingGoal;
    //Question region
    @BindView(R.id.tvError)
    TextView tvError;
    @BindView(R.id.button_share_facebook)
    TextView btnShare;
    @BindView(R.id.imvAnswerFail)
    ImageView imvAnswerFail;
    @BindView(R.id.tvQuestion)
    TextView tvQuestion;
    @BindView(R.id.tvAnswer1)
    TextView tvAnswer1;
    @BindView(R.id.tvAnswer2)
    TextView tvAnswer2;
    @BindView(R.id.tvAnswer3)
    TextView tvAnswer3;
    @BindView(R.id.tvAnswer4)
    TextView tvAnswer4;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvAnswerTimer)
    TextView tvAnswerTimer;

    private Unbinder unbinder;
    private BaseSlidingFragmentActivity activity;
    private ApplicationController application;
    private VideoTabNotifier eventBus;
    /**
     * Game data from the arguments; showScreenForState(0), startGameLive and the waiting and
     * special screens read it, so it must be set before startGameLive runs.
     */
    private LiveGameModel liveGameData;
    /**
     * Question from the latest type-1 message; null until one arrives, which makes
     * processQuestionState and showWinnerList do nothing.
     */
    private LiveQuestionModel questionController;
    /**
     * Player count from the latest type-2 message, shown on the result screen; reset to 0 for each
     * new question.
     */
    private int totalPlayers = 0;
    /**
     * Index of the chosen button, 0 to 3; resetState leaves it at -1, meaning nothing chosen.
     */
    private int selectedAnswer = 0;
    /**
     * Once true, answer taps are ignored; set by the first tap, by the timeout and by the
     * countdown's end, and cleared only by resetState.
     */
    private boolean hasAnswered = false;
    private Handler handler = new Handler();
    /**
     * Prize amount from the latest type-2 message; shown on the result screen only when above 0.
     */
    private int currentPosition;
    /**
     * Winner entries from the latest type-5 message; resetState replaces it with an empty list.
     */
    private List<Object> resultList;
    private GameLiveRepository session = new GameLiveRepository();
    /**
     * Once true, every later game message is dropped without being shown.
     */
    private boolean isGameFinished = false;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_game_live;
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * Returns the shared repository, creating one if the field is null; synchronized so concurrent
     * callers get the same instance.
     */
    private synchronized GameLiveRepository getSession() {
        if (session == null) {
            session = new GameLiveRepository();
        }
        return session;
    }

    /**
     * Chooses the first screen from the game's active state, then clears the per-question state;
     * resetState touches the answer buttons, so views must already be bound.
     */
    private void startGameLive() {
        showScreenForState(0);
        resetState();

        // When the game is waiting (active 3) or its current question is 0 or 4, the application's
        // unread count is zeroed; submitAnswer raises that count once per answer sent, and the
        // type-3 handler compares it with 3.
        if (liveGameData.getActive() == 3 ||
                liveGameData.getCurrentQuestion() == 0 ||
                liveGameData.getCurrentQuestion() == 4) {

            application.setUnreadCount(0);
        }
    }

    private void connectGameSocket() {
        // The socket URL comes from the settings config key; the host activity must be a
        // GameLiveActivity or the cast throws ClassCastException.
        String wsUrl = application.getSettingBusiness().getConfig("domain.video.game.streaming.ws");
        SocketManager.getInstance().connect((GameLiveActivity) activity, wsUrl);
    }

    /**
     * Shows the winners the type-5 message listed, in place of the guide links.
     */
    private void showWinnerList() {
        // Does nothing before the first question arrives.
        if (questionController != null) {
            layout_guide.setVisibility(View.GONE);
            layout_list_win.setVisibility(View.VISIBLE);
            // Entries are joined by their string form, one per line; for example ["A", "B"] shows
            // as "A\nB".
            tvResultSuggest.setText(resultList == null || resultList.isEmpty()
                    ? getString(R.string.live_no_winner) : TextUtils.join("\n", resultList));
            tvResultSuggest.setVisibility(View.VISIBLE);
        }
    }

    public static GameLiveFragment newInstance(LiveGameModel data) {
        Bundle args = new Bundle();
        // onCreateView reads this same key; the model must be Serializable for putSerializable.
        args.putSerializable("LIVE_GAME_DATA", data);
        GameLiveFragment fragment = new GameLiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void submitAnswer() {
        // The count rises before any check, so it counts taps that reach here even if no question
        // is set.
        application.setUnreadCount(application.getUnreadCount() + 1);
        // Stopping the countdown and timeout here keeps questionTimeoutTask from replacing the
        // screen after an answer is sent.
        resetQuestionController();

        if (questionController == null) {
            return;
        }
        UserInfo2 userInfo = application.getAccountBusinessSafe().getCurrentAccount();
        // Answers are sent counting from 1, as the server counts correctAnswer.
        getSession().sendAnswer(userInfo.getUserId(), questionController.getId(), selectedAnswer + 1,
                new GameInfoCallback<RestResponse>() {
                    @Override
                    public void onSuccess(Response<RestResponse> response) {
                        // A successful HTTP reply changes nothing on screen; only a non-2xx reply
                        // or a failed call shows the error.
                        if (!response.isSuccessful()) {
                            showAnswerError();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        showAnswerError();
                    }
                });
    }

    private void showAnswerError() {
        // The reply can arrive after onDestroyView has unbound the views, which leaves tvError
        // null.
        if (tvError != null) {
            tvError.setText(R.string.e601_error_but_undefined);
            tvError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new question: its answers go on the four buttons (unused ones are hidden), and it closes
     * after its time limit (30 s when the server gives none).
     */
    private void showQuestion() {
        // Clears the previous question's choice, player count, prize and winners before the new
        // one is drawn.
        resetState();
        ArrayList<Object> answers = questionController.getAnswers();
        TextView[] answerViews = {tvAnswer1, tvAnswer2, tvAnswer3, tvAnswer4};
        for (int i = 0; i < answerViews.length; i++) {
            boolean hasAnswer = answers != null && i < answers.size();
            answerViews[i].setVisibility(hasAnswer ? View.VISIBLE : View.GONE);
            if (hasAnswer) {
                answerViews[i].setText(String.valueOf(answers.get(i)));
            }
        }
        tvError.setVisibility(View.GONE);
        // This also cancels every pending delayed screen, including an earlier question's timeout,
        // so the timeout posted below is the only one pending.
        showScreenForState(1);
        answerCountDownTimer.cancel();
        // For example, a limit of 15 gives a 15000 ms timer and timeout, while 0 or a negative
        // limit gives 30000 ms. Whichever of the two fires first cancels the other through
        // resetQuestionController.
        int timeLimit = questionController.getTimeLimit() > 0 ? questionController.getTimeLimit() : 30;
        answerCountDownTimer = new AnswerCountDownTimer(timeLimit * 1000L);
        answerCountDownTimer.start();
        handler.postDelayed(questionTimeoutTask, timeLimit * 1000L);
    }

    /**
     * Removes only the handler-posted runnables; the answer countdown keeps running, so its
     * onFinish can still trigger questionTimeoutTask.
     */
    private void cancelScheduledScreens() {
        handler.removeCallbacks(showLoadingRunnable);
        handler.removeCallbacks(showLoadingWithBottomRunnable);
        handler.removeCallbacks(questionTimeoutTask);
    }

    /**
     * highlightAnswer(-1) runs last, so selectedAnswer ends at -1, not 0; with nothing picked,
     * selectedAnswer + 1 is 0 and never matches a correctAnswer above 0, so the result reads as
     * wrong.
     */
    private void resetState() {
        hasAnswered = false;
        selectedAnswer = 0;
        highlightAnswer(-1);
        totalPlayers = 0;
        currentPosition = 0;
        resultList = new ArrayList<>();
    }

    /**
     * The current question takes no more answers: its countdown and time-out stop.
     */
    private void resetQuestionController() {
        // Before any question arrives there is nothing to stop; questionController itself is kept.
        if (questionController != null) {
            answerCountDownTimer.cancel();
            handler.removeCallbacks(questionTimeoutTask);
        }
    }

    /**
     * Stores the choice and marks its button; 0 to 3 pick the first to fourth button, and any
     * other value, such as -1 from resetState, clears all four.
     */
    private void highlightAnswer(int selected) {
        selectedAnswer = selected;
        switch (selected) {
            case 0:
                tvAnswer1.setBackgroundResource(R.drawable.bg_button_answer_selected);
                tvAnswer2.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer3.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer4.setBackgroundResource(R.drawable.bg_button_answer);
                break;
            case 1:
                tvAnswer1.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer2.setBackgroundResource(R.drawable.bg_button_answer_selected);
                tvAnswer3.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer4.setBackgroundResource(R.drawable.bg_button_answer);
                break;
            case 2:
                tvAnswer1.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer2.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer3.setBackgroundResource(R.drawable.bg_button_answer_selected);
                tvAnswer4.setBackgroundResource(R.drawable.bg_button_answer);
                break;
            case 3:
                tvAnswer1.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer2.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer3.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer4.setBackgroundResource(R.drawable.bg_button_answer_selected);
                break;
            default:
                tvAnswer1.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer2.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer3.setBackgroundResource(R.drawable.bg_button_answer);
                tvAnswer4.setBackgroundResource(R.drawable.bg_button_answer);
        }
    }

    private void showGameFinishScreen() {
        // Set before the view check, so messages are dropped from now on even when the views are
        // already gone.
        isGameFinished = true;
        // Views are null after onDestroyView unbinds them, which delayed runnables and callbacks
        // can still reach.
        if (layout_game == null) {
            return;
        }

        layout_waiting.setVisibility(View.GONE);
        layout_game.setVisibility(View.GONE);
        layout_result.setVisibility(View.VISIBLE);

        layout_goal.setVisibility(View.GONE);
        layout_result_bottom.setVisibility(View.GONE);

        tvResultTitle.setText(getString(R.string.live_end));
        tvResultContent.setText(getString(R.string.live_end_content));

        FirebaseCrashlytics.getInstance().log("Game Live: showGameFinish");
        ReportHelper.reportError(ApplicationController.getInstance(), "GAME_LIVE_SCREEN", "Game Live: showGameFinish");
    }

    private void showGameScreen() {
        if (layout_game == null) {
            return;
        }

        layout_waiting.setVisibility(View.GONE);
        // Only swaps the top-level panels; showQuestion has already filled in the question and
        // answers.
        layout_game.setVisibility(View.VISIBLE);
        layout_result.setVisibility(View.GONE);
    }

    private void showLoadingScreen(boolean isShowBottom) {
        if (layout_game == null) {
            return;
        }

        FirebaseCrashlytics.getInstance().log("Game Live: showLoadingScreen");
        ReportHelper.reportError(ApplicationController.getInstance(), "GAME_LIVE_SCREEN", "Game Live: showLoadingScreen");

        layout_waiting.setVisibility(View.GONE);
        layout_game.setVisibility(View.GONE);
        layout_result.setVisibility(View.VISIBLE);

        layout_goal.setVisibility(View.GONE);
        // With the bottom shown, the guide links are underlined and the guide replaces the winner
        // list.
        if (isShowBottom) {
            layout_result_bottom.setVisibility(View.VISIBLE);

            tvGuide.setPaintFlags(tvGuide.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvGuideWaiting.setPaintFlags(tvGuide.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            btnViewWinner.setPaintFlags(tvGuide.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            layout_list_win.setVisibility(View.GONE);
            layout_guide.setVisibility(View.VISIBLE);
        } else {
            layout_result_bottom.setVisibility(View.GONE);
        }

        tvResultTitle.setText(R.string.live_loading_title);
        tvResultContent.setText(R.string.live_loading_content);

        // The goal panel ends visible, but its prize line is hidden on this screen.
        layout_goal.setVisibility(View.VISIBLE);
        tvResultGoal.setVisibility(View.GONE);

        tvResultSuggest.setText(getString(R.string.live_loading_suggest));
        tvResultSuggest.setVisibility(View.VISIBLE);
    }

    private void showNoSpecialQuestionScreen(int state) {
        if (layout_game == null) {
            return;
        }

        // Unlike showGameFinishScreen, the flag is set only when the views are still bound.
        isGameFinished = true;

        FirebaseCrashlytics.getInstance().log("Game Live: showNoSpecialQuestion state: " + state);
        ReportHelper.reportError(ApplicationController.getInstance(), "GAME_LIVE_SCREEN", "Game Live: showNoSpecialQuestion state: " + state);

        layout_waiting.setVisibility(View.GONE);
        layout_game.setVisibility(View.GONE);
        layout_result.setVisibility(View.VISIBLE);

        layout_goal.setVisibility(View.GONE);

        layout_result_bottom.setVisibility(View.VISIBLE);
        layout_list_win.setVisibility(View.GONE);
        layout_guide.setVisibility(View.VISIBLE);
        btnInvite.setVisibility(View.GONE);

        // State 1 shows the fail text with the special prize on the goal line; any other state
        // shows the miss text with the prize inside the content and no goal line.
        if (state != 1) {
            layout_goal.setVisibility(View.VISIBLE);

            tvResultTitle.setText(getString(R.string.live_result_special_miss));
            tvResultContent.setText(getString(R.string.live_result_special_miss_content, NumberFormatter.formatWithDots(liveGameData.getPrizeSpecial())));
            tvResultSuggest.setText(getString(R.string.live_result_special_miss_suggest));
            tvResultSuggest.setVisibility(View.VISIBLE);
            tvResultGoal.setVisibility(View.GONE);
        } else {
            layout_goal.setVisibility(View.VISIBLE);

            tvResultTitle.setText(getString(R.string.live_result_special_fail));
            tvResultContent.setText(getString(R.string.live_result_special_fail_content));
            tvResultSuggest.setText(getString(R.string.live_result_special_fail_suggest));
            tvResultSuggest.setVisibility(View.VISIBLE);

            tvResultGoal.setText(getString(R.string.live_prize, NumberFormatter.formatWithDots(liveGameData.getPrizeSpecial())));
            tvResultGoal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type-2 and type-5 data received before any question are stored but shown nothing until a
     * question exists.
     */
    private void processQuestionState() {
        if (questionController != null) {
            resetQuestionController();
            showScreenForState(2);
        }
    }

    private void showCurrentQuestionNull() {
        if (layout_game == null) {
            return;
        }

        layout_waiting.setVisibility(View.GONE);
        layout_game.setVisibility(View.GONE);
        layout_result.setVisibility(View.VISIBLE);

        layout_goal.setVisibility(View.GONE);
        layout_result_bottom.setVisibility(View.GONE);
        // Worked case: the third button gives selectedAnswer 2, and with correctAnswer 3 the check
        // 2 + 1 == 3 picks the correct title.
        if (questionController != null) {
            // correctAnswer counts from 1; 0 means the server has not told it yet.
            int correctAnswer = questionController.getCorrectAnswer();
            // A correctAnswer of 0 gets the neutral result title instead of correct or wrong.
            if (correctAnswer > 0) {
                tvResultTitle.setText(selectedAnswer + 1 == correctAnswer ? R.string.live_result_correct : R.string.live_result_wrong);
            } else {
                tvResultTitle.setText(R.string.live_result_title);
            }
            tvResultContent.setText(getString(R.string.live_result_players, totalPlayers));
            tvResultSuggest.setVisibility(View.GONE);
            // currentPosition holds the prize from the latest type-2 message; 0 leaves the goal
            // panel hidden.
            if (currentPosition > 0) {
                layout_goal.setVisibility(View.VISIBLE);
                tvResultGoal.setText(getString(R.string.live_prize, NumberFormatter.formatWithDots(currentPosition)));
                tvResultGoal.setVisibility(View.VISIBLE);
            }
            // Once the winners are known, the winner link is offered beside the guide.
            if (resultList != null && !resultList.isEmpty()) {
                layout_result_bottom.setVisibility(View.VISIBLE);
                layout_list_win.setVisibility(View.GONE);
                layout_guide.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a question only the log is written; the result panel stays shown with its
            // earlier texts.
            FirebaseCrashlytics.getInstance().log("Game Live: currentQuestion null");
            ReportHelper.reportError(ApplicationController.getInstance(), "GAME_LIVE_SCREEN", "Game Live: currentQuestion null");
        }
    }

    /**
     * States: 0 initial screen from the game data, 1 question, 2 question result, 3 game end; any
     * other value only cancels pending screens.
     */
    private void showScreenForState(int currentState) {
        cancelScheduledScreens();
        switch (currentState) {
            case 3:
                showGameFinishScreen();
                break;
            case 2:
                showCurrentQuestionNull();
                break;
            case 1:
                showGameScreen();
                break;
            case 0:
                // Active 3 waits for the start, active 2 shows loading with the guide, and every
                // other value ends the game.
                if (liveGameData.getActive() == 3) {
                    showWaitingScreen();
                } else if (liveGameData.getActive() == 2) {
                    showLoadingScreen(true);
                } else {
                    showGameFinishScreen();
                }
                break;
        }
    }

    private void showWaitingScreen() {
        if (layout_game == null) {
            return;
        }

        FirebaseCrashlytics.getInstance().log("Game Live: showWaitingScreen");
        ReportHelper.reportError(ApplicationController.getInstance(), "GAME_LIVE_SCREEN", "Game Live: showWaitingScreen");

        layout_waiting.setVisibility(View.VISIBLE);
        layout_game.setVisibility(View.GONE);
        layout_result.setVisibility(View.GONE);

        tvWaitingTitle.setText(R.string.live_goal);
        tvWaitingGoal.setText(getString(R.string.live_prize, NumberFormatter.formatWithDots(liveGameData.getTotalPrize())));
        tvTitleCountDown.setText(getString(R.string.live_next_game));
        // The start time is read as epoch milliseconds and shown as HH:mm above the server's start
        // text.
        tvTimeCountDown.setText(DateFormat.format("HH:mm", new Date(liveGameData.getTimeStart())) + "\n" + liveGameData.getTimeStartStr());

        // If the start is 90000 ms away, the loading screen with the guide is posted 90000 ms from
        // now; once the start has passed nothing is scheduled and the waiting screen stays until a
        // message arrives.
        if (liveGameData.getTimeStart() > System.currentTimeMillis()) {
            long delay = liveGameData.getTimeStart() - System.currentTimeMillis();
            handler.postDelayed(showLoadingWithBottomRunnable, delay);
        }
    }

    /**
     * Time is up: taps are ignored from now on, and the question's result shows if its answer is
     * known, else the loading screen until the server's result arrives.
     */
    Runnable questionTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Set first, so taps after this point are ignored.
            hasAnswered = true;
            resetQuestionController();
            // questionController is non-null here: this task is posted only by showQuestion and
            // run by onFinish only after a null check.
            if (questionController.getCorrectAnswer() > 0) {
                showScreenForState(2);
            } else {
                showLoadingScreen(false);
            }
        }
    };

    Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            showLoadingScreen(false);
        }
    };

    Runnable showLoadingWithBottomRunnable = new Runnable() {
        @Override
        public void run() {
            showLoadingScreen(true);
        }
    };

    /**
     * A 30 s timer exists from construction, so the cancel() calls in showQuestion,
     * resetQuestionController and onDestroyView have a timer before the first question;
     * showQuestion replaces it.
     */
    CountDownTimer answerCountDownTimer = new AnswerCountDownTimer(30000);

    /**
     * A question's answer window ticking every second. onTick truncates, so 19400 ms left shows "19".
     */
    private class AnswerCountDownTimer extends CountDownTimer {
        AnswerCountDownTimer(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (tvAnswerTimer != null) {
                tvAnswerTimer.setText(String.format("%d", (int) (millisUntilFinished / 1000)));
            }
        }

        @Override
        public void onFinish() {
            // The field holds the current timer, which is this one while showQuestion has not
            // replaced it.
            answerCountDownTimer.cancel();
            // Once the views are unbound, the timer's end changes no state and shows no screen.
            if (tvAnswerTimer != null) {
                hasAnswered = true;
                tvAnswerTimer.setText("0");

                if (questionController != null) {
                    questionTimeoutTask.run();
                }
            }
        }
    }

    @Override
    public void onNetworkReconnected() {
        // Only when the network is up and the socket reports it is down is the old connection
        // dropped and a new one opened with the configured URL.
        if (NetworkUtils.isNetworkAvailable(hostActivity)) {
            if (!SocketManager.getInstance().isConnected()) {
                SocketManager.getInstance().disconnect();
                connectGameSocket();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a BaseSlidingFragmentActivity, or this cast throws ClassCastException.
        activity = (BaseSlidingFragmentActivity) getActivity();
        application = (ApplicationController) activity.getApplication();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding comes first, since startGameLive and resetState write to the bound views.
        unbinder = ButterKnife.bind(this, view);

        eventBus = application.getAppComponent().getVideoTabNotifier();
        // Paired with eventBus.removeListener(this) in onDestroyView.
        eventBus.addListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments liveGameData stays null, and startGameLive reads it.
            liveGameData = (LiveGameModel) bundle.getSerializable("LIVE_GAME_DATA");
        }

        // The first screen is set before the socket opens; messages reach onMessageEvent only
        // after onResume registers with EventBus.
        startGameLive();
        connectGameSocket();

        return view;
    }

    @Override
    public void onDestroyView() {
        SocketManager.getInstance().disconnect();
        // Unbinding sets the bound views to null, which the null checks in the screen methods and
        // the timer rely on.
        unbinder.unbind();

        answerCountDownTimer.cancel();

        if (eventBus != null) {
            eventBus.removeListener(this);
        }

        super.onDestroyView();
    }

    /**
     * Runs on the main thread; posting messages as sticky events keeps one that arrives while
     * paused, though EventBus keeps only the latest of each type, for onResume's register to
     * deliver.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LiveMessageModel message) {
        if (isGameFinished) {
            EventBus.getDefault().removeStickyEvent(message);
            return;
        }

        if (message != null) {
            // Types: 1 brings a question, 2 the player count and prize, 3 the special question
            // state, 5 the winner list; any other type is ignored but still removed.
            if (message.getType() == 1) {
                cancelScheduledScreens();
                if (message.getQuestion() != null) {
                    // A finished question is the closing of the current one, with its answer.
                    questionController = message.getQuestion();
                    if (questionController.isFinished()) {
                        processQuestionState();
                    } else {
                        showQuestion();
                    }
                }
            } else if (message.getType() == 2) {
                cancelScheduledScreens();
                totalPlayers = message.getTotalNumber();
                currentPosition = message.getPrize();
                processQuestionState();
            } else if (message.getType() == 3) {
                cancelScheduledScreens();
                int state = message.getState();
                // The special screen is skipped only when the state is 1 and exactly three answers
                // have been counted since the last reset; for example, state 1 with a count of 2
                // still shows it.
                if (state != 1 || application.getUnreadCount() != 3) {
                    showNoSpecialQuestionScreen(state);
                }
            } else if (message.getType() == 5) {
                cancelScheduledScreens();
                resultList = message.getResult();
                processQuestionState();
            }
            // Removing the handled event stops it from being delivered again on the next register
            // in onResume.
            EventBus.getDefault().removeStickyEvent(message);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketStateEvent event) {
        if (event != null) {
            event.getState();
        }
        // The socket state event is only taken off the sticky store, so it is not delivered again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration lasts only from onResume to onPause, so game messages are handled only
        // while the fragment is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @OnClick({R.id.tvGuide, R.id.tvGuideWaiting, R.id.button_view_list_winner, R.id.tvAnswer1, R.id.tvAnswer2, R.id.tvAnswer3, R.id.tvAnswer4, R.id.button_share_facebook, R.id.btnInvite})
    public void onViewClicked(View view) {
        // Guide links open the rules dialog, the winner button swaps the guide for the winner
        // list, and the share button opens a link share.
        switch (view.getId()) {
            case R.id.tvGuide:
            case R.id.tvGuideWaiting:
                GameRuleDialog dialog = new GameRuleDialog(activity);
                dialog.show();
                break;
            case R.id.button_view_list_winner:
                showWinnerList();
                break;
            case R.id.button_share_facebook:
                linkshare.FacebookLinkShare.share(activity, "http://app.example/");
                break;
            case R.id.tvAnswer1:
                // Only the first tap per question counts; the button index is 0-based here and
                // sent plus 1, so tvAnswer3 is index 2 and goes to the server as 3.
                if (hasAnswered) {
                    return;
                }
                hasAnswered = true;
                highlightAnswer(0);
                submitAnswer();
                break;
            case R.id.tvAnswer2:
                if (hasAnswered) {
                    return;
                }
                hasAnswered = true;
                highlightAnswer(1);
                submitAnswer();
                break;
            case R.id.tvAnswer3:
                if (hasAnswered) {
                    return;
                }
                hasAnswered = true;
                highlightAnswer(2);
                submitAnswer();
                break;
            case R.id.tvAnswer4:
                if (hasAnswered) {
                    return;
                }
                hasAnswered = true;
                highlightAnswer(3);
                submitAnswer();
                break;
            default:
                break;
        }
    }
}
