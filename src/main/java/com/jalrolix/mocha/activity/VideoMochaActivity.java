/*
 * Plays the video attached to one chat message in a full-screen player. onCreate takes a thread id
 * and a message id from the intent and looks up the message. It then either plays the message's
 * local file or asks the media transfer manager to download it first. While the activity is
 * resumed it is registered with ListenerHub, so download progress turns the wheel and a finished
 * download passes its path to loadVideo. Once the player is prepared, a one-second runnable on
 * handler keeps the seek bar and time labels in step, and a CountDownTimer hides the bars. Player
 * errors and download failures both show a dialog whose OK button closes the screen.
 */
package com.jalrolix.mocha.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import app.chat.ChatManager;
import app.util.Logger;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.network.file.DownloadListener;
import com.jalrolix.mocha.network.file.FileDownloadRequest;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ProgressWheel;

public class VideoMochaActivity extends BaseSlidingFragmentActivity
        implements DownloadListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnErrorListener {
    private static final String TAG = VideoMochaActivity.class.getSimpleName();

    private ApplicationController application;
    private ProgressWheel progressWheel;
    private ChatMessage2 chatMessage;
    private ThreadModel threadMessage;
    private ChatManager messageBusiness;
    private int threadId;
    private int messageId;

    private String videoUrl;
    /**
     * Used only by the hide timer. showControlsTimer sets it to true, the next tick shows the bars
     * and clears it, and the tick after that hides them.
     */
    boolean controlsShown = true;
    private RelativeLayout topBar;
    private RelativeLayout bottomBar;
    private ImageButton btnBack;
    private ImageView fullButton;
    private TextView fullTimeText;
    private TextView currentTimeText;
    private SeekBar seekBar;
    private ProgressLoading progressLoading;
    private String durationText;
    private Handler handler;
    private VideoView videoView;
    private CountDownTimer hideControlsTimer;
    /**
     * Set once onPrepared has run. Until then the play/pause button ignores taps, because there is
     * no duration or position to work with yet.
     */
    boolean isPrepared = false;
    /**
     * When true, every timer tick keeps the bars visible. In this class it is only ever set to
     * false, in startVideo.
     */
    private boolean keepControlsVisible = false;
    private ImageView switchButton;
    private boolean isFullScreen = false;
    /**
     * Read once in initViews. onTouchEvent uses it to ignore taps in the top and bottom tenths of
     * the screen.
     */
    private int screenHeight;

    /**
     * Sets the path and starts playback. progressLoading then stays visible until onPrepared hides
     * it, while progressWheel, which shows download progress, is hidden here. Exceptions are only
     * logged, so the screen stays open with whatever indicators were already set.
     */
    private void startVideo() {
        try {
            keepControlsVisible = false;
            videoView.setVideoPath(videoUrl);
            progressLoading.setVisibility(View.VISIBLE);
            videoView.requestFocus();
            videoView.start();

            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
            seekBar.setOnSeekBarChangeListener(this);
            progressWheel.setVisibility(View.GONE);
        } catch (Exception ex) {
            Logger.error(TAG, "Exception", ex);
        }
    }

    /**
     * Makes the window full screen and keeps the screen on while the video plays. switchButton
     * starts hidden, so full-screen toggling through it stays unreachable until something shows
     * it.
     */
    private void initViews(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressWheel = findViewById(R.id.progress_loading);
        seekBar = findViewById(R.id.v_p_seekbar);
        videoView = findViewById(R.id.video);
        topBar = findViewById(R.id.video_topbar);
        bottomBar = findViewById(R.id.video_bot_bar);


        progressLoading = findViewById(R.id.video_progress);
        currentTimeText = findViewById(R.id.v_p_text);
        fullTimeText = findViewById(R.id.v_p_fulltime);

        switchButton = findViewById(R.id.btnSwitch);
        fullButton = findViewById(R.id.v_p_full);
        btnBack = findViewById(R.id.btn_back);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        switchButton.setVisibility(View.GONE);

    }

    /**
     * Missing extras default to -1. finish() does not stop onCreate, so it is the null chatMessage
     * check in onCreate that skips the rest of setup. An empty lookup result also leaves
     * chatMessage null.
     */
    private void loadMessageFromIntent() {
        threadId = getIntent().getIntExtra("thread_id", -1);
        messageId = getIntent().getIntExtra("id", -1);
        if (threadId == -1 || messageId == -1) {
            finish();
            return;
        }
        threadMessage = messageBusiness.getThreadById(threadId);
        java.util.List<ChatMessage2> found = messageBusiness.getMessageById(messageId, threadMessage);
        chatMessage = found.isEmpty() ? null : found.get(0);
    }

    /**
     * Shows the bars at once, then replaces any earlier timer so that only one runs. The timer
     * ticks every 8000 ms for up to one hour. The first tick clears controlsShown and the
     * following tick hides the bars, unless keepControlsVisible is set.
     */
    private void showControlsTimer(){
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        fullButton.setVisibility(View.VISIBLE);
        controlsShown = true;
        if(hideControlsTimer!=null) hideControlsTimer.cancel();
        hideControlsTimer = new CountDownTimer(3600000,8000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!keepControlsVisible && !controlsShown){
                    topBar.setVisibility(View.INVISIBLE);
                    bottomBar.setVisibility(View.INVISIBLE);
                    fullButton.setVisibility(View.INVISIBLE);
                }
                else{
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    // The play/pause button stays hidden while progressLoading is visible, so it
                    // cannot be tapped before the video is prepared.
                    if (progressLoading.getVisibility() != View.VISIBLE) {
                        fullButton.setVisibility(View.VISIBLE);
                    }
                    controlsShown = false;
                }
            }

            @Override
            public void onFinish() {

            }
        };
        hideControlsTimer.start();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void updateOrientation() {
        if (isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initHandler() {
        handler = new Handler();
    }

    private void setListeners() {
        fullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPrepared || videoView == null) {
                    return;
                }
                // When resuming, the seek bar is reset to 0 first. startProgressUpdates then
                // corrects it from the player's real position about a second later.
                if(videoView.isPlaying()) {
                    videoView.pause();
                    fullButton.setBackgroundResource(R.drawable.ic_video_play);
                } else {
                    seekBar.setProgress(0);
                    videoView.start();
                    fullButton.setBackgroundResource(R.drawable.ic_video_pause);
                    startProgressUpdates();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
    }

    /**
     * Shown for player errors other than the -38/0 pair and for a failed download of this screen's
     * video. Pressing OK closes the activity.
     */
    private void showPlayErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(""+getString(R.string.video_load_fail_support2));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.setIcon(R.mipmap.ic_launcher);
        builder.show();
    }

    /**
     * Shown only for the what=-38, extra=0 error pair in onError. Its message string differs, but
     * like the other dialog, OK closes the activity.
     */
    private void showLoadFailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(""+getString(R.string.video_load_fail_support));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.setIcon(R.mipmap.ic_launcher);
        builder.show();
    }

    private void loadVideo(){
        // VideoView must be driven from the main thread. Download callbacks may arrive on another
        // thread, so those are posted through handler, which initHandler creates on the main
        // thread in onCreate.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            startVideo();
        } else {
            if (handler == null) handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startVideo();
                }
            });
        }
    }

    /**
     * Returns to portrait and a 200 dp tall strip across the full width. For example, at density
     * 3.0 the video becomes 600 px tall. The bars get transparent backgrounds, and requestLayout
     * on the parent applies the new size.
     */
    private void exitFullScreen() {
        isFullScreen = false;
        updateOrientation();
        switchButton.setImageResource(R.drawable.ic_om_video_fullscreen);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        if(topBar!=null) {
            topBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),android.R.color.transparent));
        }
        if(bottomBar!=null) {
            bottomBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),android.R.color.transparent));
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        rlp.width = dm.widthPixels;
        // The height is converted from dp to pixels, so the strip is the same physical size on
        // every screen density.
        rlp.height = (int) (200 * dm.density);

        Logger.info(TAG,"VideoPlayerActivity.smallScreen() p "+dm.widthPixels +"/ "+dm.heightPixels);
        videoView.setLayoutParams(rlp);
        videoView.getParent().requestLayout();
    }

    private void toggleFullScreen(){
        if(!isFullScreen) enterFullScreen();
        else exitFullScreen();
    }

    /**
     * Switches to landscape and sizes the video to the display metrics with zero margins. These
     * metrics are read right after the orientation request, so they may still describe the old
     * orientation.
     */
    private void enterFullScreen(){
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        isFullScreen = true;
        updateOrientation();

        switchButton.setImageResource(R.drawable.ic_om_video_smallscreen);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        rlp.width = dm.widthPixels;
        rlp.height = dm.heightPixels;
        rlp.leftMargin = 0;
        rlp.topMargin = 0;
        rlp.bottomMargin = 0;
        rlp.rightMargin = 0;

        Logger.info(TAG,"VideoPlayerActivity.fullScreen() p "+dm.widthPixels +"/ "+dm.heightPixels);

        if(topBar!=null) {
            topBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),android.R.color.transparent));
        }
        if(bottomBar!=null) {
            bottomBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),android.R.color.transparent));
        }

        videoView.setLayoutParams(rlp);
        videoView.getParent().requestLayout();
    }

    @Override public void onProgress(FileDownloadRequest file, long progress, long total, int percentage) {
        // Converts the download percentage into degrees for the wheel. Multiplying before dividing
        // keeps precision in integer math: 33% gives 11880 / 100 = 118 degrees, and 100% gives a
        // full 360.
        int angle = percentage * 360 / 100;
        progressWheel.setProgress(angle);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "requestCode: " + requestCode + " resultCode: " + resultCode);
        // Clears the base class's result flag before passing the result on to the parent.
        setActivityForResultFlag(false);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In full screen, back only leaves full screen; a second press then closes the activity.
     */
    @Override public void onBackPressed() {
        if(isFullScreen){
            toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the controls, fills the seek bar, and cancels the hide timer so the controls stay up
     * after playback ends. The progress task stops by itself because isPlaying() is now false.
     */
    @Override public void onCompletion(MediaPlayer mp) {
        fullButton.setBackgroundResource(R.drawable.ic_video_play);
        seekBar.setProgress(100);
        fullButton.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        if(hideControlsTimer!=null){
            hideControlsTimer.cancel();
        }
    }

    /**
     * messageBusiness must be assigned before loadMessageFromIntent, because the lookup uses it.
     * When a download is needed, playback starts later from onComplete instead of from here.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        application = (ApplicationController) this.getApplicationContext();
        setContentView(R.layout.activity_mocha_playvideo);
        applyStatusBarTheme(true);
        initViews();
        setListeners();
        initHandler();
        onStringSignal(TAG);

        messageBusiness = application.getThreadManager();
        loadMessageFromIntent();
        if (chatMessage == null) {
            finish();
            return;
        }
        // Status 5 or 2: the file is not available locally yet, so download it first
        if (chatMessage.getStatus() == 5 || chatMessage.getStatus() == 2) {
            application.getMediaTransferManager().downloadChatFile(chatMessage);
        } else {
            videoUrl = chatMessage.getFilePath();
            loadVideo();
        }
    }

    @Override protected void onDestroy() {
        Logger.debug(TAG, "onDestroy: ");
        super.onDestroy();
    }

    @Override protected void onStop() {
        Logger.debug(TAG, "onDestroy: ");
        super.onStop();
    }

    /**
     * Returning true marks the error as handled. The MediaPlayer then does not go on to call
     * onCompletion, and VideoView shows no dialog of its own.
     */
    @Override public boolean onError(MediaPlayer mp, int what, int extra) {
        if (what == -38 && extra == 0) {
            showLoadFailDialog();
        } else {
            Logger.info(TAG,"onError"+what+"/"+extra);
            showPlayErrorDialog();
        }
        return true;
    }

    @Override public void onPause() {
        //remove listener app
        super.onPause();
        // Unregistering here means download events that arrive while the screen is in the
        // background are not delivered to it.
        ListenerHub.getInstance().removeFileListener(this);
        if(videoView != null){
            // Playback is stopped and its resources released on pause; onResume opens the video
            // again. Progress updates and the hide timer are stopped too, so nothing touches the
            // views while the activity is in the background.
            videoView.stopPlayback();
        }
        handler.removeCallbacks(updateProgressTask);
        if(hideControlsTimer!=null){
            hideControlsTimer.cancel();
        }
    }

    /**
     * Calling mp.start() again is harmless if playback is already running. The duration text is
     * formatted once here and reused by every later label update. The play/pause button, the
     * labels, the progress loop and the hide timer all start only from this point.
     */
    @Override public void onPrepared(MediaPlayer mp) {
        Logger.debug(TAG, "onPrepared: ");
        isPrepared = true;
        mp.start();
        durationText = TimeUtils.formatDuration(videoView.getDuration());
        fullButton.setBackgroundResource(R.drawable.ic_video_pause);
        currentTimeText.setText("00:00 ");
        fullTimeText.setText(durationText);
        startProgressUpdates();
        showControlsTimer();
        progressLoading.setVisibility(View.GONE);
    }

    /**
     * Only user drags update the labels here, as a preview; the seek itself waits for
     * onStopTrackingTouch. For example, progress 25 of a 200000 ms video gives 25 * 200000 / 100 =
     * 50000 ms. The product is computed in int before the division.
     */
    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            int total = videoView.getDuration();
            int ms = (progress * total) / 100;
            currentTimeText.setText(ListUtils.formatTime(ms));
            fullTimeText.setText(durationText);
        }
    }

    @Override public void onResume() {
        super.onResume();
        ListenerHub.getInstance().addFileListener(this);
        // resume() reopens the video that onPause stopped with stopPlayback. This triggers a new
        // prepare, and onPrepared then restarts the progress loop and the timer.
        videoView.resume();
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The pending update is removed first so that it cannot move the thumb back during the seek.
     * The 0–100 progress is converted to milliseconds, and the update loop restarts from the new
     * position.
     */
    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(updateProgressTask);
        if (videoView == null) {
            return;
        }
        int total = videoView.getDuration();
        int position = ListUtils.progressToTimer(seekBar.getProgress(), total);
        videoView.seekTo(position);
        startProgressUpdates();
    }

    /**
     * For example, with screenHeight 2000, taps with y below 200 or above 1800 are left to other
     * handlers. Only ACTION_UP toggles the bars. The tap does not change controlsShown, so a
     * running hide timer may hide bars that were shown here on its next tick.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        // Taps near the top or bottom edge of the screen do not toggle the controls
        int topCorner = (int) (screenHeight * 0.1d);
        int bottomCorner = (int) (screenHeight * 0.9d);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if ((event.getY() < topCorner) || (event.getY() > bottomCorner)) {
                return false;
            }
            if (topBar.getVisibility() != View.VISIBLE) {
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                fullButton.setVisibility(View.VISIBLE);
            } else {
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                fullButton.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    /**
     * Repeats every 1000 ms while the video plays and stops rescheduling itself once playback
     * pauses or ends. Whatever restarts playback must therefore call startProgressUpdates again,
     * as the play button and onPrepared do.
     */
    private Runnable updateProgressTask = new Runnable() {
        @Override
        public void run() {
            if (!videoView.isPlaying()) {
                return;
            }
            int total = videoView.getDuration();
            long currentPosition = videoView.getCurrentPosition();
            currentTimeText.setText(ListUtils.formatTime(currentPosition));
            fullTimeText.setText(durationText);
            int progress = ListUtils.getProgressPercentage(currentPosition, total);
            seekBar.setProgress(progress);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Removing before posting keeps at most one update pending, even when this is called from
     * several places in a row.
     */
    public void startProgressUpdates() {
        handler.removeCallbacks(updateProgressTask);
        if (videoView != null) {
            handler.postDelayed(updateProgressTask, 1000);
        }
    }

    @Override public void onComplete(FileDownloadRequest file) {
        Logger.debug(TAG, "onDownloadSuccess: fileUri" + file.getTag());
        // Another chat file that finishes meanwhile is not this screen's video.
        if (file.getUserData() != chatMessage) return;
        // The request's tag is used as the local path of the downloaded file and is handed to
        // loadVideo, which switches to the main thread before playing.
        videoUrl = file.getTag();
        loadVideo();
    }

    @Override public void onError(FileDownloadRequest file, int errorCode, String errorMsg) {
        // Only the failure of this screen's own video download ends it.
        if (file.getUserData() == chatMessage) {
            showPlayErrorDialog();
        }
    }
}
