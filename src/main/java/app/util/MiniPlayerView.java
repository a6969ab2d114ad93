/*
 * Drives a compact playback bar inside a host view. The constructor binds the child views.
 * setMediaInfo fills the title, thumbnail and next-button icon from a MediaModel and the
 * MusicRoomManager's room mode, then passes the numeric state to setPlayState, which switches
 * between a loading indicator and the play controls through updateControls. updateProgress pushes
 * position and duration into the seek bar and label. setVisible shows or hides the root view and
 * reports each change to the VisibilityListener, and on small low-density screens a three-second
 * timer hides the bar again.
 */
package app.util;

import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.chat.MusicRoomManager;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.easyvideoplayer.TimeFormatter;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class MiniPlayerView {
    private static String TAG = "p";
    private ApplicationController appController;
    private View rootView;
    private ImageView playButton;
    private ImageView closeButton;
    private ImageView nextButton;
    private TextView nameText;
    private TextView durationText;
    private SeekBar progressBar;
    private CircleImageView thumbView;
    private VisibilityListener listener;
    private ProgressLoading loadingView;
    private View playLayout;
    private boolean hiddenByTimeout;
    private MusicRoomManager musicService;
    /**
     * Only onFinish does work, once, 3000 ms after start; the one-second ticks are ignored. It
     * hides the bar and reports false to the listener directly, bypassing setVisible.
     */
    private CountDownTimer hideTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            hiddenByTimeout = true;
            rootView.setVisibility(View.GONE);
            listener.onVisibilityChanged(false);
        }
    };

    public MiniPlayerView(View view, ApplicationController applicationController) {
        rootView = view;
        playLayout = view.findViewById(R.id.layout_play);

        playButton = view.findViewById(R.id.media_play);
        closeButton = view.findViewById(R.id.media_close);
        nextButton = view.findViewById(R.id.media_next);

        nameText = view.findViewById(R.id.media_name);
        durationText = view.findViewById(R.id.media_duration);

        progressBar = view.findViewById(R.id.media_buffer);
        // Cleared so the bar draws without the SeekBar's default inset padding.
        progressBar.setPadding(0, 0, 0, 0);

        thumbView = view.findViewById(R.id.media_thumb);
        loadingView = view.findViewById(R.id.media_loading);
        appController = applicationController;
        // May be null; every branch that reads musicService checks for null first and falls back
        // to plain media name and singer.
        musicService = applicationController.getMusicRoomManager();
    }

    /**
     * When playing is true, the loading spinner takes the play button's place (INVISIBLE keeps its
     * layout space) and the play layout is shown. Otherwise the play button returns with either
     * the next button or the play layout: next for a solo room or for a stranger talk with
     * playback pending, and the play layout when there is no service or in any other room mode.
     */
    private void updateControls(boolean playing) {
        if (playing) {
            nextButton.setVisibility(View.GONE);
            playLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.INVISIBLE);
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);

            if(musicService == null) {
                nextButton.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
            } else if (musicService.isTalkingStranger() && musicService.isPlaybackPending()) {
                nextButton.setVisibility(View.VISIBLE);
                playLayout.setVisibility(View.GONE);
            } else if(musicService.isSoloRoom()) {
                nextButton.setVisibility(View.VISIBLE);
                playLayout.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public int getVisibility() {
        return rootView.getVisibility();
    }

    public void setMediaInfo(MediaModel media, int state, ThreadModel threadModel) {
        Logger.debug(TAG, "setInfo " + state);
        if (media == null) {
            return;
        }

        final Resources resources = appController.getResources();

        String name = null;
        String singer = null;
        int drawableRes = R.drawable.ic_voicemail_next;

        // Picks the two strings for the media_title format. For example, a stranger talk with no
        // pending playback and a thread gives desc_song_room filled with the current song id (or
        // the thread name when that id is empty) plus the media name, with the room status as the
        // second part.
        if(musicService == null) {
            name = media.getName();
            singer = media.getSinger();
        } else if(musicService.isTalkingStranger()) {
            if (musicService.isPlaybackPending()) {
                name = media.getName();
                singer = media.getSinger();
            } else {
                if(threadModel != null) {
                    String song = musicService.getCurrentSongId();
                    if(TextUtils.isEmpty(song)) {
                        song = threadModel.getThreadName();
                    }
                    name = String.format(resources.getString(R.string.desc_song_room), song,
                            media.getName());
                } else {
                    name = media.getName();
                }
                singer = musicService.getRoomStatus();
            }
        } else {
            // Only this branch, with a service present and no stranger talk, swaps the icon to
            // ic_voicemail_change.
            drawableRes = R.drawable.ic_voicemail_change;
            name = media.getName();
            singer = media.getSinger();
        }

        nextButton.setImageResource(drawableRes);

        nameText.setText(TextHelper.normalize(
                String.format(resources.getString(R.string.media_title), name, singer)));
        nameText.setSelected(true);
        appController.getCacheManager().setKeengAvatar(thumbView, media.getImage());

        // Applied after the text so the state decides the control layout; progress is then read
        // from the shared music player, not from the media model.
        setPlayState(state);
        updateProgress(appController.getMusicPlayer().getCurrentPosition(),
                appController.getMusicPlayer().getDuration());
    }

    public void setButtonListener(View.OnClickListener listener) {
        playButton.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);
        nextButton.setOnClickListener(listener);
    }

    public void updateProgress(int position, int duration) {
        progressBar.setProgress(position);
        durationText.setText(TimeFormatter.formatTime(duration, false));
    }

    /**
     * Only states 5 and 6 change the play button icon. State 6 shows the play icon and forces the
     * play layout even where updateControls chose the next button, and state 5 shows pause. States
     * 8 and 9 change nothing, while 0–3 and any other value show loading and reset progress to
     * zero.
     */
    public void setPlayState(int state) {
        switch (state) {
            case 6:
                updateControls(false);
                playLayout.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                playButton.setImageResource(R.drawable.ic_voicemail_play);
                break;
            case 5:
                updateControls(false);
                playButton.setImageResource(R.drawable.ic_voicemail_pause);
                break;
            case 8:
            case 9:
                break;
            case 0:
            case 1:
            case 2:
            case 3:
                updateControls(true);
                updateProgress(0, 0);
                break;
            default:
                updateControls(true);
                updateProgress(0, 0);
                break;
        }
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public void setVisible(boolean isVisible) {
        if (isVisible) {
            rootView.setVisibility(View.VISIBLE);

            int longSize = appController.getScreenLongSide();
            double density = appController.getScreenDensity();

            // Auto-hide only applies outside stranger talk on small, low-density screens; for
            // example, density 1.0 with long side 320 starts the timer, while density 2.0 never
            // does.
            if((musicService == null || !musicService.isTalkingStranger()) &&
                    density < 1.5 && longSize < 400) {
                hideTimer.start();
            }
        } else {
            rootView.setVisibility(View.GONE);
            // Cancelling keeps a pending timeout from hiding the bar and notifying the listener
            // again after this explicit hide.
            hideTimer.cancel();
        }

        // Reached on both branches, so setListener must have been called first.
        listener.onVisibilityChanged(isVisible);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
