/*
 * Presents the current song in a bottom sheet with its name, singer, avatar, like state, lyric
 * text, a read-only progress bar, and a play button with a loading overlay. The song comes from
 * the "KEY_SONG" argument in onCreate. A MusicPlayer may be attached through
 * newInstanceWithController or setPlayerController, and like, play and close clicks are forwarded
 * to a LyricCallback. bindSong fills the views and picks a lyric source, whose result ends in
 * showLyric. The host pushes playback changes in through updateProgress and updatePlayState, and
 * onDetach cancels a pending lyric request.
 */
package com.jalrolix.mocha.module.keeng.player;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.util.ScreenUtils;
import app.music.player.MusicPlayer;
import app.util.ListUtils;
import app.util.Logger;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestString;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.keeng.widget.lyric.LrcView;
import com.jalrolix.mocha.module.keeng.widget.lyric.LyricLoadTask;
import com.jalrolix.mocha.ui.BottomSheetDialogWrapper;

public class LyricDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = LyricDialogFragment.class.getSimpleName();
    private TextView songNameText, lyricText, singerText;
    private ImageView likeButton, avatarImage, playButton;
    private SeekBar seekBar;
    private LyricCallback callback;
    private MediaModel media;
    private LrcView lrcView;
    private RelativeLayout loadingView;
    private View scrollView;
    private MusicPlayer playerController;

    public LyricDialogFragment() {
    }

    private void onLikeClicked(View v) {
        if (callback != null) {
            callback.onLike();
        }
    }

    private void onPlayClicked(View v) {
        if (callback != null) {
            callback.onPlay();
        }
    }

    private void onCloseClicked(View v) {
        if (callback != null) {
            callback.onClose();
        }
    }

    /**
     * Sizes the sheet and opens it fully. It runs on every global layout pass because
     * onViewCreated registers it as a layout listener. The cast holds because onCreateDialog
     * returns a BottomSheetDialogWrapper, and nothing happens until the dialog and its sheet view
     * exist.
     */
    private void expandSheet() {
        BottomSheetDialogWrapper dialog = ((BottomSheetDialogWrapper) getDialog());
        if (dialog == null) return;

        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            final ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            // Height is the larger of 470 dp and half the screen. At density 3 on a 2000 px screen
            // that is max(1410, 1000) = 1410 px, while on a 3200 px screen half the screen, 1600
            // px, wins.
            layoutParams.height = Math.max(ListUtils.dpToPx(200 + 270), ScreenUtils.getScreenHeight(getActivity()) / 2);
            bottomSheet.setLayoutParams(layoutParams);

            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // A peek height of 0 leaves the sheet no partly open resting height.
            behavior.setPeekHeight(0);
        }
    }

    /**
     * Each view is null-checked so the song fields are applied only to views that already exist;
     * the lyric lookup below runs either way.
     */
    private void bindSong() {
        if(media == null) return;
        if (songNameText != null) {
            songNameText.setText(media.getName());
        }
        if (singerText != null) {
            singerText.setText(media.getSinger());
        }
        if (avatarImage != null) {
            ImageBusiness.loadSongTwoPlayerImage(avatarImage, media.getImage(), ListUtils.dpToPx(19));
        }
        if (likeButton != null) {
            likeButton.setSelected(media.isLike());
        }

        // Lyric sources are tried in order: a lyric URL is loaded by LyricLoadTask, otherwise
        // inline lyric text is shown directly, otherwise the lyric is fetched by song id. When all
        // three are empty, nothing is requested and the lyric view keeps its current text.
        if (!TextUtils.isEmpty(media.getLyricUrl())) {
            new LyricLoadTask(this).execute(media.getLyricUrl());
        } else if (!TextUtils.isEmpty(media.getLyric())) {
            showLyric(media.getLyric());
        } else if(!TextUtils.isEmpty(media.getId())) {
            // The id must parse as a long, since Long.parseLong throws NumberFormatException
            // otherwise. Success and failure both end in showLyric.
            new KeengApi().getLyric(Long.parseLong(media.getId()),
                    this::onLyricLoaded,
                    this::onLyricError);
        }

        updatePlayState();
    }

    /**
     * Same as newInstance, but it also attaches the player so the first bindSong can show the real
     * progress and play state.
     */
    public static LyricDialogFragment newInstanceWithController(MediaModel media, MusicPlayer playerController, LyricCallback callback) {
        LyricDialogFragment fragment = newInstance(media, callback);
        fragment.playerController = playerController;
        return fragment;
    }

    /**
     * Only the song travels in the arguments bundle. The callback is kept in a field and stays
     * null if the fragment is created through the empty constructor.
     */
    public static LyricDialogFragment newInstance(MediaModel media, LyricCallback callback) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_SONG", media);
        LyricDialogFragment fragment = new LyricDialogFragment();
        fragment.callback = callback;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An empty payload, or an exception while rendering it, falls through to showLyric with an
     * empty string, which shows the default lyric text.
     */
    private void onLyricLoaded(RestString rest) {
        String data = rest.getData();
        if (!TextUtils.isEmpty(data)) {
            try {
                showLyric(data);
                return;
            } catch (Exception e) {
                KeengLogger.logException(TAG, e);
            }
        }
        showLyric("");
    }

    private void onLyricError(VolleyError error) {
        showLyric("");
    }

    /**
     * Hides the LrcView and shows the plain text view instead. Non-empty input is rendered as
     * HTML, and the scroll view is reset to the top so a new song starts at its first line. Empty
     * or null input shows R.string.lyric_default.
     */
    public void showLyric(String lyric) {
        if (lrcView != null) {
            lrcView.setVisibility(View.GONE);
        }
        if (lyricText != null) {
            lyricText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(lyric)) {
                lyricText.setText(Html.fromHtml(lyric));
                try {
                    scrollView.scrollTo(0, 0);
                } catch (Exception e) {
                    KeengLogger.logException(TAG, e);
                }
            } else {
                lyricText.setText(R.string.lyric_default);
            }
        }
    }

    /**
     * Copies the player's progress to the seek bar, then sets the loading overlay and play icon
     * from its state code. Code 5 hides the overlay and shows the stop icon, 6 hides it and shows
     * the play icon, 9 only hides it, and 0 to 3, 8 and any other code show it. Without a player
     * nothing changes; with one, the views must already be bound.
     */
    public void updatePlayState() {
        if(playerController == null) {
            return;
        }

        int progress = playerController.getProgress();
        seekBar.setProgress(progress);
        // play state codes reported by the player
        switch (playerController.getPlayState()) {
            case 0:
            case 1:
            case 2:
            case 3:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 5:
                loadingView.setVisibility(View.INVISIBLE);
                playButton.setImageResource(R.drawable.ic_music_stop);
                break;
            case 6:
                loadingView.setVisibility(View.INVISIBLE);
                playButton.setImageResource(R.drawable.ic_music_play);
                break;
            case 8:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 9:
                loadingView.setVisibility(View.INVISIBLE);
                break;
            default:
                loadingView.setVisibility(View.VISIBLE);
                break;
        }
    }


    public void setMedia(MediaModel media) {
        this.media = media;
        bindSong();
    }

    /**
     * Unlike setMedia, this only refreshes the like icon; it needs the views bound and a non-null
     * media.
     */
    public void updateLike(MediaModel media) {
        this.media = media;
        likeButton.setSelected(media.isLike());
    }

    /**
     * progress goes to the seek bar and currentPosition to the LrcView's time. Both are
     * null-checked, so calls made before the views exist are ignored.
     */
    public void updateProgress(int progress, long currentPosition) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }

        if(lrcView != null) {
            lrcView.updateTime(currentPosition);
        }
    }

    public void setPlayerController(MusicPlayer playerController) {
        this.playerController = playerController;
        updatePlayState();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(getActivity() == null) return;
        // The LrcView colours come from the activity's resources; lrcView has already been bound
        // by onCreateView when this runs.
        lrcView.setTimelineTextColor(getActivity().getResources().getColor(R.color.v5_text_description));
        lrcView.setCurrentColor(getActivity().getResources().getColor(R.color.v5_text));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            media = (MediaModel) args.getSerializable("KEY_SONG");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialogWrapper dialog = new BottomSheetDialogWrapper(getActivity(), getTheme());
        // Once the dialog is shown, the sheet is expanded and made draggable. A missing sheet view
        // just stops here, and any exception is logged rather than breaking the show.
        dialog.setOnShowListener((DialogInterface d) -> {
            try {
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet == null) return;
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                dialog.setDraggable(true);
            } catch (Exception e) {
                Logger.error("PollDetailFragmentV2", "show: Can not expand", e);
            }
        });
        return dialog;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lyric, container, false);
        if (view == null) return null;

        // ScrollingMovementMethod lets the lyric text view scroll its own content.
        lyricText = view.findViewById(com.prisator.R.id.content);
        lyricText.setMovementMethod(new ScrollingMovementMethod());
        songNameText = view.findViewById(R.id.tvLyricSongName);
        singerText = view.findViewById(R.id.tvLyricSongSinger);

        lrcView = view.findViewById(R.id.lyric_view);
        scrollView = view.findViewById(R.id.scroll_view);

        likeButton = view.findViewById(R.id.ivLyricLike);
        likeButton.setOnClickListener(this::onLikeClicked);
        avatarImage = view.findViewById(R.id.ivLyricAvatar);
        playButton = view.findViewById(R.id.btnLyricPlay);
        playButton.setOnClickListener(this::onPlayClicked);
        loadingView = view.findViewById(R.id.rlLyricLoading);
        view.findViewById(R.id.llCloseLyricDialog).setOnClickListener(this::onCloseClicked);
        seekBar = view.findViewById(R.id.seekBarLyric);
        // Consuming every touch means the bar moves only through updateProgress and
        // updatePlayState.
        seekBar.setOnTouchListener((v, event) -> true);// Khóa seekBar
        // Called last, after every view field is set, so bindSong can fill them all.
        bindSong();
        return view;
    }

    @Override
    public void onDestroy() {
        if(lrcView != null) {
            // Resets the LrcView's position to 0 before the fragment goes away.
            lrcView.seekTo(0);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cancels any pending KeengRequestManager requests filed under the getLyric endpoint path.
        KeengRequestManager.getInstance().cancelRequests("/KeengWSRestful/ws/common/getLyric");
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered on every view creation, so expandSheet reapplies the height and expanded
        // state after each layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this::expandSheet);
    }

    /**
     * Both accessors return null until onCreateView has run.
     */
    public LrcView getLrcView() {
        return lrcView;
    }

    public TextView getLyricView() {
        return lyricText;
    }

    /**
     * Host handlers for the three buttons; each click is dropped when no callback was supplied.
     */
    public interface LyricCallback {
        void onLike();

        void onPlay();

        void onClose();
    }
}
