/*
 * Full-screen activity for a live, timed question game, identified by the "idgame" intent extra.
 * On create, it subscribes to the game socket and the EventBus, binds the views and requests game
 * info. The JSON response goes to parseGameInfo, which stores timing, counts, hearts and the
 * current question, then puts one fragment in frame_content: the wait screen, the first-question
 * countdown, the ongoing question or the win screen. Server time is kept as an offset from the
 * device clock and read through getServerTimeNow. Player and viewer counts from game events are
 * stored, so each update animates from the last value. onDestroy undoes both subscriptions.
 */
package com.jalrolix.mocha.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import api.callback.GameSocketSender;
import app.image.glide.GlideImageLoader;
import app.util.Logger;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.game.IQQuestion;
import com.jalrolix.mocha.fragment.viettelIQ.CountFirstQuestionViettelIQFragment;
import com.jalrolix.mocha.fragment.viettelIQ.FlashViettelIQFragment;
import com.jalrolix.mocha.fragment.viettelIQ.QuestionViettelIQFragment;
import com.jalrolix.mocha.fragment.viettelIQ.WinViettelIQFragment;
import com.jalrolix.mocha.helper.GameEventHelper;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog2;
import com.jalrolix.mocha.ui.risenumber.CountAnimationTextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ViettelIQActivity extends BaseSlidingFragmentActivity {

    private static final String TAG = ViettelIQActivity.class.getSimpleName();
    @BindView(R.id.tv_number_players)
    CountAnimationTextView tvNumberPlayers;
    @BindView(R.id.tvNumberPlayer)
    TextView tvNumberPlayerEndGame;
    @BindView(R.id.llInfo)
    RelativeLayout llInfo;
    @BindView(R.id.ll_number_players)
    LinearLayout llNumberPlayers;
    @BindView(R.id.tv_number_viewers)
    CountAnimationTextView tvNumberViewers;
    @BindView(R.id.ll_number_viewers)
    LinearLayout llNumberViewers;
    @BindView(R.id.parentView)
    RelativeLayout parentView;
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.tv_number_heart)
    TextView tvNumberHeart;
    @BindView(R.id.ll_number_heart)
    LinearLayout llNumberHeart;
    private ApplicationController application;
    private String matchId;
    private long viewerCount = 0; // số người xem
    private long playerCount = 0; // số người chơi
    private String gameId;
    /**
     * Start of the first answer period in server milliseconds: the server start time plus
     * displayTime seconds, set in parseGameInfo.
     */
    private long startTime = 0;
    private long serverTime = 0;
    /**
     * Seconds, like displayTime below; the default of 10 holds only until parseGameInfo overwrites
     * it.
     */
    private long answerTime = 10;
    private long displayTime = 10;
    /**
     * Server clock minus device clock in milliseconds; getServerTimeNow adds it to the device
     * time.
     */
    private long serverTimeOffset;
    /**
     * True between onStart and onStop; playResultSound plays nothing while it is false.
     */
    private boolean isStarted;
    private IQQuestion currentQuestion;
    /**
     * Written by parseGameInfo and setCanUseHeart, but getCanUseHeart only logs it and derives its
     * result from the question index.
     */
    private int canUseHeart = 0;// trang thái sử dụng tim
    private int heartCount;// số lượng tim có thể hồi
    private boolean isPlay = false;// người dùng có tham gia chơi game IQ ko
    private int numQuestion;// tổng số câu hỏi của trò chơi
    private String homeUrl, startTimeText;// homeUrl: url hình nền màn hình wait start game
    private String backgroundUrl;// url hình nền màn hinhf chơi game
    private boolean heartEnabled = false;// trạng thái được dùng tim
    /**
     * True while a question or the first-question countdown is shown; together with isPlay it
     * decides whether Back asks for confirmation.
     */
    private boolean isQuestionShowing = false;

    /**
     * The heart counter's own layout params, reused so each screen can set its top margin to 0 or
     * marginContent.
     */
    RelativeLayout.LayoutParams heartLayoutParams;

    private int marginContent;

    /**
     * Puts the game id under "idgame", the key onCreate reads back.
     */
    public static void launch(Context context, String idgame) {
        Intent intent = new Intent(context, ViettelIQActivity.class);
        intent.putExtra("idgame", idgame);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (ApplicationController) getApplication();
        gameId = getIntent().getStringExtra("idgame");
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        //Subscribe to game socket events
        setGameSubscription(true);

        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_viettel_iq);
        // Binding must follow setContentView so the views exist; everything below touches bound
        // views.
        ButterKnife.bind(this);
        heartLayoutParams = (RelativeLayout.LayoutParams) llNumberHeart.getLayoutParams();
        // Top margin applied to the heart counter while a question is on screen.
        marginContent = getResources().getDimensionPixelOffset(R.dimen.margin_more_content_40);
        //Setup game viewer's UI
        setupCounters();
        //Call game API
        loadGameData();
    }

    /**
     * Formats both counters with '.' as the group separator, e.g. 1234567 shows as 1.234.567. It
     * also keeps the screen on while the player counter is visible.
     */
    private void setupCounters() {

        // Numbers Format decorator
        DecimalFormat df = new DecimalFormat("###,###,###");
        DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
        dfs.setGroupingSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        tvNumberPlayers.setDecimalFormat(df);
        tvNumberViewers.setDecimalFormat(df);
        tvNumberPlayers.setKeepScreenOn(true);
    }

    /**
     * Subscribe or unsubscribe game socket events for the current game
     */
    private void setGameSubscription(boolean isSubscribe) {
        application.getXmppManager().sendGameSubscribe(gameId, isSubscribe);
    }

    /**
     * Game socket event listener
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIQGameEvent(GameEventHelper.GameEvent event) {
        Logger.debug(TAG, "-----IQ-----onIQGameEvent: " + event.toString());
        // Events without a game id, or for another game, are dropped.
        if (TextUtils.isEmpty(event.getGameId()) || !event.getGameId().equals(gameId))
            return;
        long p = event.getPlayNumber();
        long w = event.getViewNumber();
        updateCounts(p, w);
    }

    /**
     * Update player and viewer counters, animated when the new value is at most 1000
     */
    private void updateCounts(long p, long w) {
        // An unchanged count is skipped. A count above 1000 is set as formatted text with no
        // animation. Otherwise the counter animates for 500 ms from the stored count, e.g. stored
        // 40 and new 55 counts up from 40 to 55.
        Logger.debug(TAG, "-----IQ----- updateView: cplayer: " + playerCount + " cwatcher: " + viewerCount + " p: " + p + " w: " + w);
        if (p != playerCount) {
            if (p > 1000) {
                String pStr = ListUtils.formatNumber(p);
                this.tvNumberPlayers.setText(pStr);
            } else {
                CountAnimationTextView textView = this.tvNumberPlayers;
                textView.setAnimationDuration(500);
                // Counts are narrowed to int for the animation API.
                textView.countAnimation((int) playerCount, (int) p);
            }
        }

        if (w != viewerCount) {
            if (w > 1000) {
                String wStr = ListUtils.formatNumber(w);
                this.tvNumberViewers.setText(wStr);
            } else {
                CountAnimationTextView textView = this.tvNumberViewers;
                textView.setAnimationDuration(500);
                textView.countAnimation((int) viewerCount, (int) w);
            }
        }
        // The new counts are stored last, so the next call compares and animates against them.
        setPlayerAndViewerCounts(p, w);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    protected void onStop() {
        isStarted = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Mirrors onCreate: the socket subscription and the EventBus registration are both
        // released here.
        setGameSubscription(false);
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * Call game API
     */
    public void loadGameData() {
        // The dialog stays up until parseGameInfo dismisses it.
        showLoadingDialogRes("", R.string.loading);
        GameSocketSender.getInstance().subscribeGame(this, gameId);// yêu cầu lấy dữ liệu của game IQ
    }

    /**
     * Handle game API
     *
     * @throws JSONException
     */
    public void parseGameInfo(String data) throws JSONException {
        dismissLoadingDialog();
        final JSONObject jsonObject = new JSONObject(data);
        // 200 means normal play, 206 means the game has just ended, and any other code shows an
        // error dialog.
        final int code = jsonObject.optInt("code");
        numQuestion = jsonObject.optInt("numQuestion");
        displayTime = jsonObject.optInt("displayTime");
        // Unlike the opt* reads, getInt throws JSONException when the key is missing, and that
        // exception passes to the caller.
        answerTime = jsonObject.getInt("answerTime");  //thời gian tối đa cho mỗi câu hỏi
        // For example, a server start of 1,000,000 ms and a displayTime of 10 give a startTime of
        // 1,010,000.
        startTime = jsonObject.optLong("startTime") + (displayTime * 1000L);
        serverTime = jsonObject.optLong("serverTime");// thời gian hiện tại của sever
        startTimeText = jsonObject.optString("startTimeSrt");// thời gian bắt đầu game trong string
        long p = jsonObject.optInt("numPlayer");//người chơi
        long w = jsonObject.optInt("numViewer");//người xem
        matchId = jsonObject.optString("matchId");// id của trận chơi game IQ
        isPlay = (jsonObject.optInt("isPlay") == 1);// người dùng có tham gia chơi game IQ ko
        backgroundUrl = jsonObject.optString("background");// url hình nền màn hinhf chơi game
        homeUrl = jsonObject.optString("home");// url hình nền màn hình wait start game
        // Measured against the device clock at parse time; a server 5,000 ms ahead gives +5000.
        serverTimeOffset = serverTime - System.currentTimeMillis();// chênh lệnh giữa gian hiện tại của sever và thời gian hiện tại của điện thoại
        // Also writes the heart text, so this must run after view binding.
        setHeartCount(jsonObject.optInt("hearts"));// số tim hồi được

        if (code == 200) {
            // The result may be null, which is handled below.
            currentQuestion = ApplicationController.getInstance().getGson().fromJson(jsonObject.optString("currentQuestion"), IQQuestion.class);

            if (currentQuestion != null) {
                canUseHeart = currentQuestion.getCanUseHeart();
            }

            // With no usable question, the OK button of this dialog closes the activity; execution
            // still continues to the counts and the screen choice below.
            if (currentQuestion == null || ListUtils.isEmpty(currentQuestion.getAnswers())) {
                String content = jsonObject.optString("desc", getResources().getString(R.string.e601_error_but_undefined));
                ConfirmDialog2 exitConfirmDialog = new ConfirmDialog2(this, false);
                exitConfirmDialog.setButtonText(getResources().getString(R.string.ok));
                exitConfirmDialog.setMessageText(content);
                exitConfirmDialog.setOkCallback(new ValueCallback2() {
                    @Override
                    public void onValue(Object result) {
                        finish();
                    }
                });
                exitConfirmDialog.show();
            }

            updateCounts(p, w);

            //Handle show views depends on game time
            if (serverTime > startTime) {
                //if the first question shown but not over yet
                if (serverTime - startTime < (numQuestion * (displayTime + answerTime) * 1000)) {
                    // The start has passed but is still within numQuestion × (displayTime +
                    // answerTime) seconds, e.g. 10 questions at 10 + 10 s give a 200,000 ms
                    // window.
                    showOngoingQuestion();
                }
                //all question shown
                else {
                    // Past that window, every question has been played.
                    showWinScreen();
                }
            }
            //will show the first question
            else {
                // Uses live server time: 8,000 ms before startTime with a displayTime of 10 shows
                // the countdown, while 30,000 ms before shows the wait screen.
                if (startTime - getServerTimeNow() <= displayTime * 1000) {
                    showCountFirstQuestion();
                } else {
                    showFlashScreen();
                }
            }
        } else if (code == 206) {
            Logger.info(TAG, "-----GAME IQ----- vừa kết thúc game, đang tổng kết");
            // No question is parsed and the counts are not updated in this branch.
            showWinScreen();

        } else {
            // Shows the server's desc, or a generic error, and closes the activity on OK.
            String content = jsonObject.optString("desc", getResources().getString(R.string.e601_error_but_undefined));
            ConfirmDialog2 exitConfirmDialog = new ConfirmDialog2(this, false);
            exitConfirmDialog.setButtonText(getResources().getString(R.string.ok));
            exitConfirmDialog.setMessageText(content);
            exitConfirmDialog.setOkCallback(new ValueCallback2() {
                @Override
                public void onValue(Object result) {
                    finish();
                }
            });
            exitConfirmDialog.show();
        }
    }

    /**
     * Countdown before the first question, with the play background and both counters shown.
     */
    public void showCountFirstQuestion() {
        isQuestionShowing = true;
        tvNumberPlayerEndGame.setVisibility(View.GONE);
        llInfo.setVisibility(View.VISIBLE);
        heartLayoutParams.setMargins(0, 0, 0, 0);

        GlideImageLoader.loadWithPlaceholder(backgroundUrl, ivBackground);

        // commitAllowingStateLoss lets the swap happen after the state has been saved, where
        // commit would throw; the other screens use it too.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_content, CountFirstQuestionViettelIQFragment.newInstance(startTime))
                .commitAllowingStateLoss();

        setInfoVisibility(true, true);

    }

    /**
     * Waiting screen with the home image and only the player counter; it passes the current counts
     * to the fragment.
     */
    public void showFlashScreen() {

        isQuestionShowing = false;
        tvNumberPlayerEndGame.setVisibility(View.GONE);
        llInfo.setVisibility(View.VISIBLE);
        heartLayoutParams.setMargins(0, 0, 0, 0);
        // Reassigning the params applies the margin change.
        llNumberHeart.setLayoutParams(heartLayoutParams);
        GlideImageLoader.loadWithPlaceholder(homeUrl, ivBackground);
        setInfoVisibility(true, false);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_content, FlashViettelIQFragment.newInstance(startTime, playerCount, viewerCount))
                .commitAllowingStateLoss();
    }

    /**
     * Opens the question parsed in parseGameInfo, with the heart counter moved down by
     * marginContent.
     */
    public void showOngoingQuestion() {

        isQuestionShowing = true;
        tvNumberPlayerEndGame.setVisibility(View.GONE);
        llInfo.setVisibility(View.VISIBLE);
        heartLayoutParams.setMargins(0, marginContent, 0, 0);
        llNumberHeart.setLayoutParams(heartLayoutParams);
        GlideImageLoader.loadWithPlaceholder(backgroundUrl, ivBackground);
        setInfoVisibility(true, true);

        Logger.debug(TAG, "----GAME IQ---- openQuestionByIndex: " + currentQuestion);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_content, QuestionViettelIQFragment.newInstance(currentQuestion, gameId, matchId, numQuestion, startTime, answerTime, displayTime))
                .commitAllowingStateLoss();
    }


    /**
     * Show the given question on UI
     */
    public void showQuestion(IQQuestion question) {
        isQuestionShowing = true;
        tvNumberPlayerEndGame.setVisibility(View.GONE);
        llInfo.setVisibility(View.VISIBLE);
        heartLayoutParams.setMargins(0, marginContent, 0, 0);
        llNumberHeart.setLayoutParams(heartLayoutParams);
        GlideImageLoader.loadWithPlaceholder(backgroundUrl, ivBackground);
        // Stored, so getCanUseHeart follows the question now on screen.
        currentQuestion = question;
        Logger.debug(TAG, "----GAME IQ---- openQuestionByIndex: QuestionIQ" + question);

        setInfoVisibility(true, true);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_content, QuestionViettelIQFragment.newInstance(question, gameId, matchId, numQuestion, startTime, answerTime, displayTime))
                .commitAllowingStateLoss();
    }

    /**
     * Hides the info row and shows the end-game text that showWatchingCount fills; the heart
     * margin is left as it was.
     */
    public void showWinScreen() {
        isQuestionShowing = false;
        tvNumberPlayerEndGame.setVisibility(View.VISIBLE);
        llInfo.setVisibility(View.GONE);
        GlideImageLoader.loadWithPlaceholder(backgroundUrl, ivBackground);
        setInfoVisibility(true, true);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_content, WinViettelIQFragment.newInstance(startTime, matchId))
                .commitAllowingStateLoss();
    }

    /**
     * Play sound depending on question result
     */
    public void playResultSound(boolean isCorrect) {
        if (!isStarted) return;
        // Viewers who are not playing always hear the correct sound.
        if (!isPlay) isCorrect = true;
        Logger.debug(TAG, "playResultAudio: " + isCorrect);
        MediaPlayer mediaPlayer = MediaPlayer.create(getApplication(), isCorrect ? R.raw.iq_correct : R.raw.iq_wrong);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each call creates its own player, which frees itself when playback ends.
                mp.reset();
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    /**
     * play sound on click answer
     */
    public void playClickSound() {
        Logger.debug(TAG, "playSoundClick: ");
        // Plays regardless of isStarted, unlike playResultSound.
        MediaPlayer mediaPlayer = MediaPlayer.create(getApplication(), R.raw.iq_click);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.reset();
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    @Override
    public void onBackPressed() {
        // Back exits at once unless the user is playing and a question or countdown is showing;
        // then the activity closes only on the positive button.
        if (!isPlay || !isQuestionShowing)
            super.onBackPressed();
        else {
            Resources res = getResources();
            ConfirmDialog exitConfirmDialog = new ConfirmDialog(this, true);
            exitConfirmDialog.setTitle(R.string.gameiq_title_exit);
            exitConfirmDialog.setMessage(res.getString(R.string.gameiq_confirm_exit));
            exitConfirmDialog.setPositiveText(res.getString(R.string.gameiq_yes));
            exitConfirmDialog.setNegativeText(res.getString(R.string.gameiq_no));
            exitConfirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
                @Override
                public void onValue(Object result) {
                    finish();
                }
            });
            exitConfirmDialog.show();
        }
    }

    public int getHeartCount() {
        return heartCount;
    }

    /**
     * Touches tvNumberHeart, so it must be called after binding.
     */
    public void setHeartCount(final int heartCount) {
        this.heartCount = heartCount;
        tvNumberHeart.setText(String.valueOf(heartCount));
    }

    /**
     * Returns 1 when the current question allows using a heart (index <= 7), otherwise 0
     */
    public int getCanUseHeart() {
        Logger.debug(TAG, "getCanUseHeart: " + canUseHeart);
        // A null question returns 0.
        return currentQuestion != null && currentQuestion.getIndex() <= 7 ? 1 : 0;
    }

    public void setCanUseHeart(int canUseHeart) {
        Logger.debug(TAG, "setCanUseHeart: " + canUseHeart);
        // The stored value is read only by the log line in getCanUseHeart.
        this.canUseHeart = canUseHeart;

    }

    public boolean isHeartEnabled() {
        return heartEnabled;
    }

    public void setHeartEnabled(boolean heartEnabled) {
        this.heartEnabled = heartEnabled;
    }

    /**
     * GONE hides a counter without leaving space for it.
     */
    public void setInfoVisibility(boolean player, boolean viewer) {
        llNumberPlayers.setVisibility(player ? View.VISIBLE : View.GONE);
        llNumberViewers.setVisibility(viewer ? View.VISIBLE : View.GONE);
    }

    public boolean isPlaying() {
        return isPlay;
    }

    public void setPlaying(final boolean playing) {
        this.isPlay = playing;
    }

    public String getGameId() {
        return gameId;
    }

    public long getServerTimeNow() {
        // For example, a device time of 1,000,000 and an offset of +5,000 give 1,005,000.
        return System.currentTimeMillis() + serverTimeOffset;

    }

    public long getServerTimeOffset() {
        return serverTimeOffset;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    /**
     * Only stores the values; updateCounts updates the views.
     */
    public void setPlayerAndViewerCounts(long playerCount, long viewerCount) {
        this.playerCount = playerCount;
        this.viewerCount = viewerCount;
    }

    /**
     * Recomputes the offset against the current device clock, which moves getServerTimeNow with
     * it.
     */
    public void setServerTime(long time) {
        serverTime = time;
        serverTimeOffset = serverTime - System.currentTimeMillis();
    }

    public RelativeLayout getParentView() {
        return parentView;
    }

    public String getStartTimeText() {
        return startTimeText;
    }


    public void showWatchingCount(long watchingCount) {
        // Fills the gameiq_watching format with the count; the text is visible on the win screen.
        tvNumberPlayerEndGame.setText(String.format(getResources().getString(R.string.gameiq_watching), String.valueOf(watchingCount)));

    }

}
