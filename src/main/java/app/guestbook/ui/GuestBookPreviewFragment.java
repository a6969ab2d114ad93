/*
 * Plays a full-screen preview of the manager's current guest book. A pager shows its pages and
 * advances every five seconds, and a looping background song has a mute toggle. A footer votes for
 * the book and saves or shares the image of the page on screen. Vote state comes from saved state
 * or arguments, where -1 means unknown and triggers a server lookup. If there is no current book,
 * an error is shown and the screen closes after one second. onResume and onPause start and stop
 * the page timer, onDestroyView cancels requests and releases the player, and onDetach cancels the
 * image tasks.
 */
package app.guestbook.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.GuestBookPreviewActivity;
import com.jalrolix.mocha.adapter.guestbook.GuestBookPagerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.memorytemplate.MemoryTemplate;
import com.jalrolix.mocha.database.model.memorytemplate.Page;
import com.jalrolix.mocha.helper.AndroidVersionUtils;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.api.GuestBookManager;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.helper.image.ImageManager;
import com.jalrolix.mocha.ui.ReengViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GuestBookPreviewFragment extends Fragment implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = GuestBookPreviewFragment.class.getSimpleName();

    // Views
    private ImageView muteIcon;
    private ReengViewPager viewPager;
    private View backButton, saveButton, voteButton, shareButton;
    private TextView voteCountText;
    private ImageView voteIcon;

    // Controllers & Managers
    private ApplicationController application;
    private AudioManager audioManager;
    private GuestBookPreviewActivity activity;
    private GuestBookManager guestBookHelper;
    private MediaPlayer mediaPlayer;
    private Resources resources;
    /**
     * Bound to the looper of the thread that creates the fragment; used only for the delayed close
     * when no book is available.
     */
    private Handler handler = new Handler();

    // Data
    private String bookId;
    private MemoryTemplate guestBook;
    /**
     * -1 means not yet known. A negative totalVotes makes initVoteUi fetch the vote detail, and a
     * voted value of 1 means the user has already voted.
     */
    private int voted = -1, totalVotes = -1;
    /**
     * Tracks whether this screen muted the system music stream, so releasePlayer can restore it
     * when the player goes away.
     */
    private boolean muted = false;

    // Paging
    private int currentPage, pageCount;
    private Timer pageTimer;
    private PageChangeTimerTask pageChangeTask;
    /**
     * Set when the user starts dragging and consumed by onPageSelected, so only user swipes resync
     * currentPage and restart the timer. Timer-driven page changes leave it false.
     */
    private boolean userScrolling = false;
    private ArrayList<Page> previewItems;
    private GuestBookPagerAdapter previewAdapter;

    // Background Tasks
    private SaveImageTask saveTask;
    private ShareImageTask shareTask;

    // ==== Core initialization ====
    public static GuestBookPreviewFragment newInstance() {
        GuestBookPreviewFragment fragment = new GuestBookPreviewFragment();
        Bundle args = new Bundle();
        args.putInt("vote_detail_voted", -1);
        args.putInt("vote_detail_total_vote", -1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (GuestBookPreviewActivity) activity;
        application = (ApplicationController) this.activity.getApplicationContext();
        audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        resources = application.getResources();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest_book_preview, container, false);
        findViews(view, container, inflater);
        activity.getToolbar().setVisibility(View.GONE);
        loadData(savedInstanceState);
        setListeners();
        return view;
    }

    /**
     * startAutoPlay stops any running timer first, so calling it here after setupPager has already
     * started one still leaves exactly one timer.
     */
    @Override
    public void onResume() {
        startAutoPlay();
        super.onResume();
    }

    @Override
    public void onPause() {
        stopAutoPlay();
        super.onPause();
    }

    /**
     * Only the book id is written here. After recreation, loadData finds no vote keys in this
     * bundle, reads -1 for both and reloads the vote detail.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("book_id", bookId);
        super.onSaveInstanceState(outState);
    }

    // ==== UI initialization ====
    private void setListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        voteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        muteIcon.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Takes the page the user swiped to as the new position and restarts the timer, so the
            // next automatic step comes a full five seconds later.
            @Override
            public void onPageSelected(int position) {
                if (userScrolling) {
                    Logger.debug(TAG, "onPageSelected");
                    userScrolling = false;
                    currentPage = position;
                    startAutoPlay();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    userScrolling = true;
                }
            }
        });
    }

    /**
     * The footer buttons and vote widgets are looked up inside the footer view, not the root.
     */
    private void findViews(View view, ViewGroup container, LayoutInflater inflater) {
        muteIcon = view.findViewById(R.id.guest_book_preview_image_mute);
        viewPager = view.findViewById(R.id.guest_book_preview_image_viewpager);
        View footerView = view.findViewById(R.id.guest_book_preview_image_footer);
        backButton = footerView.findViewById(R.id.guest_book_footer_preview_back);
        saveButton = footerView.findViewById(R.id.guest_book_footer_preview_save);
        voteButton = footerView.findViewById(R.id.guest_book_footer_preview_vote);
        shareButton = footerView.findViewById(R.id.guest_book_footer_preview_share);
        voteCountText = footerView.findViewById(R.id.guest_book_footer_preview_vote_text);
        voteIcon = footerView.findViewById(R.id.guest_book_footer_preview_vote_icon);
    }

    /**
     * Saved state takes precedence over arguments, and bookId is then replaced by the current
     * book's id when a book exists. Without a book, playSong and initVoteUi are skipped, so the
     * pager stays empty and the activity goes back after 1000 ms.
     */
    private void loadData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            bookId = savedInstanceState.getString("book_id");
            voted = savedInstanceState.getInt("vote_detail_voted", -1);
            totalVotes = savedInstanceState.getInt("vote_detail_total_vote", -1);
        } else if (getArguments() != null) {
            voted = getArguments().getInt("vote_detail_voted", -1);
            totalVotes = getArguments().getInt("vote_detail_total_vote", -1);
        }

        guestBookHelper = GuestBookManager.getInstance(application);
        guestBook = guestBookHelper.getCurrentBook();

        if (guestBook != null) {
            bookId = guestBook.getId();
            playSong();
            initVoteUi();
        } else {
            activity.showErrorRes(R.string.request_send_error);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            }, 1000);
        }
    }

    // ==== Data + paging ====
    private void initVoteUi() {
        setupPager();
        updateMuteIcon();

        if (totalVotes < 0) {
            voteButton.setEnabled(false);
            voteIcon.setColorFilter(ContextCompat.getColor(application, R.color.onmedia_bg_button));
            voteCountText.setText("0");
            guestBookHelper.loadVoteDetail(bookId, voteCallback);
        } else {
            updateVoteUi();
        }
    }

    private void updateMuteIcon() {
        if (muted) {
            muteIcon.setImageResource(R.drawable.ic_music_mute);
        } else {
            muteIcon.setImageResource(R.drawable.ic_music_unmute);
        }
    }

    /**
     * Enables the button and shows the count, with negative counts shown as "0". The icon is
     * highlighted only when voted is exactly 1; any other value, including -1, is grey.
     */
    private void updateVoteUi() {
        voteButton.setEnabled(true);
        if (totalVotes >= 0) {
            voteCountText.setText(String.valueOf(totalVotes));
        } else {
            voteCountText.setText("0");
        }
        if (voted == 1) {
            voteIcon.setColorFilter(ContextCompat.getColor(application, R.color.guest_book_vote));
        } else {
            voteIcon.setColorFilter(ContextCompat.getColor(application, R.color.onmedia_bg_button));
        }
    }

    /**
     * Keeps up to two pages built on each side of the visible one, starts at the first page and
     * starts the timer. That timer does nothing for books with fewer than two pages.
     */
    private void setupPager() {
        previewItems = guestBook.getPages();
        pageCount = previewItems.size();
        previewAdapter = new GuestBookPagerAdapter(application, previewItems);
        viewPager.setAdapter(previewAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(2);
        startAutoPlay();
    }

    // ==== Auto-play ====
    private void startAutoPlay() {
        stopAutoPlay();
        if (pageCount < 2) return;
        if (pageChangeTask == null) {
            pageChangeTask = new PageChangeTimerTask();
        }
        pageTimer = new Timer();
        currentPage = viewPager.getCurrentItem();
        pageTimer.schedule(pageChangeTask, 5000L, 5000L);
    }

    private void stopAutoPlay() {
        if (pageChangeTask != null) {
            pageChangeTask.cancel();
            pageChangeTask = null;
        }
        if (pageTimer != null) {
            pageTimer.cancel();
            pageTimer = null;
        }
    }

    /**
     * Runs on the Timer's own thread and wraps around at the end. With pageCount 3, the index goes
     * 0→1→2, then becomes 3 and is reset to 0. The pager is changed on the UI thread because views
     * must not be touched from the timer thread.
     */
    private class PageChangeTimerTask extends TimerTask {
        @Override
        public void run() {
            Logger.debug(TAG, "ChangePageTimerTask");
            if (currentPage < pageCount) currentPage++;
            if (currentPage == pageCount) currentPage = 0;
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                viewPager.setCurrentItem(currentPage, true);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(currentPage, true);
                    }
                });
            }
        }
    }

    // ==== Media player ====
    private void playSong() {
        muteIcon.setVisibility(View.GONE);
        if (guestBook.getSong() == null || TextUtils.isEmpty(guestBook.getSong().getMediaUrl())) {
            Logger.debug(TAG, "song not found");
            return;
        }
        String url = guestBook.getSong().getMediaUrl();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setLooping(true);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            Logger.exception(TAG, "IllegalArgumentException", e);
        } catch (IllegalStateException e) {
            Logger.exception(TAG, "IllegalStateException", e);
        } catch (IOException e) {
            Logger.exception(TAG, "IOException", e);
        }
    }

    /**
     * The system music stream is unmuted first because muteAudio affects the whole stream, not
     * just this player. The player is then stopped if needed, released and dropped, and audio
     * focus is given back.
     */
    private void releasePlayer() {
        if (muted) {
            unmuteAudio();
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        muteIcon.setVisibility(View.GONE);
        abandonAudioFocus();
    }

    /**
     * Uses ADJUST_UNMUTE on Android 6.0 and later, and the older setStreamMute call before that.
     */
    public void unmuteAudio() {
        if (AndroidVersionUtils.isMarshmallowOrLater()) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        muted = false;
        updateMuteIcon();
    }

    // ==== Audio focus ====
    private void requestAudioFocus() {
        // Only onPrepared requests focus, and it asks for full focus on the music stream.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Marks the application's music player as able to use audio again before abandoning focus.
     */
    private void abandonAudioFocus() {
        application.getMusicPlayer().setAudioAvailable(true);
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    // ==== Callbacks ====
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            Logger.debug(TAG, "OnAudioFocusChangeListener: " + focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }
        }
    };

    /**
     * Save and share use the pager's current index into previewItems, the same list the adapter
     * shows. The mute case toggles the stream mute and then reaches the empty default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guest_book_footer_preview_back:
                activity.onBackPressed();
                break;
            case R.id.guest_book_footer_preview_save:
                Logger.debug(TAG, "click save preview: " + viewPager.getCurrentItem());
                startSaveImage(previewItems.get(viewPager.getCurrentItem()));
                break;
            case R.id.guest_book_footer_preview_vote:
                voteCurrent();
                break;
            case R.id.guest_book_footer_preview_share:
                startShareImage(previewItems.get(viewPager.getCurrentItem()));
                break;
            case R.id.guest_book_preview_image_mute:
                if (muted) {
                    unmuteAudio();
                } else {
                    muteAudio();
                }
            default:
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug(TAG, "onCompletion");
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so it goes on to call
     * onCompletion. The mute icon is hidden because no sound plays.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error(TAG, "media player error " + what + " -i1 " + extra);
        muteIcon.setVisibility(View.GONE);
        return false;
    }

    // ==== Actions ====
    private void startSaveImage(Page previewItem) {
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        saveTask = new SaveImageTask(previewItem);
        saveTask.execute();
    }

    private void startShareImage(Page previewItem) {
        if (shareTask != null) {
            shareTask.cancel(true);
            shareTask = null;
        }
        shareTask = new ShareImageTask(previewItem);
        shareTask.execute();
    }

    /**
     * A second vote is refused locally when voted is 1. On success, the count is raised locally
     * instead of being reloaded, so a total of 4 becomes 5, and the icon turns highlighted.
     */
    private void voteCurrent() {
        if (voted == 1) {
            activity.showErrorRes(R.string.guest_book_you_voted);
        } else {
            activity.showLoadingDialogRes(null, R.string.waiting);
            guestBookHelper.voteBook(bookId, new GuestBookManager.ResultCallback() {
                @Override
                public void onSuccess() {
                    activity.dismissLoadingDialog();
                    voted = 1;
                    totalVotes++;
                    updateVoteUi();
                }

                @Override
                public void onError(int code) {
                    activity.dismissLoadingDialog();
                    activity.showErrorRes(R.string.request_send_error);
                }
            });
        }
    }

    /**
     * Mutes the system music stream through AudioManager, not only this player. releasePlayer
     * undoes it when the player is released.
     */
    private void muteAudio() {
        if (AndroidVersionUtils.isMarshmallowOrLater()) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        muted = true;
        updateMuteIcon();
    }

    /**
     * Focus is requested before playback starts, and the mute icon appears only once the song can
     * actually play.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug(TAG, "onPrepared");
        requestAudioFocus();
        mp.start();
        muteIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels the vote-detail and vote requests by tag. releasePlayer also restores the stream
     * mute that this screen may have set.
     */
    @Override
    public void onDestroyView() {
        guestBookHelper.cancelRequest("getVoteDetail");
        guestBookHelper.cancelRequest("vote");
        releasePlayer();
        super.onDestroyView();
    }

    /**
     * Cancelled AsyncTasks skip onPostExecute, so these tasks no longer touch the activity after
     * detach.
     */
    @Override
    public void onDetach() {
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        if (shareTask != null) {
            shareTask.cancel(true);
            shareTask = null;
        }
        super.onDetach();
    }

    /**
     * Shows the waiting dialog before starting and dismisses it in onPostExecute. In the
     * background, an empty preview path gives false at once. Otherwise the path is resolved to a
     * full URL, the bitmap is loaded synchronously on the worker thread and saved as "memory_"
     * plus the current millisecond time plus ".jpg". The bitmap is then recycled, and a missing
     * bitmap also gives false.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
        private Page item;

        public SaveImageTask(Page item) {
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            activity.showLoadingDialogRes(null, R.string.waiting);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean success = false;
            if (!TextUtils.isEmpty(item.getPreview())) {
                String url = DomainManager.getInstance(application).getFileUrlWithPath(item.getPreview());
                Bitmap bitmap = ImageLoader.getInstance(application).loadBitmapSync(url);
                if (bitmap != null) {
                    String name = "memory_" + System.currentTimeMillis() + ".jpg";
                    ImageManager.saveDownloadedSticker(activity, name, bitmap, application);
                    bitmap.recycle();
                    success = true;
                }
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            activity.dismissLoadingDialog();
            if (!success) {
                activity.showErrorRes(R.string.request_send_error);
            }
        }
    }

    /**
     * Follows the same steps as SaveImageTask, but hands the loaded bitmap to the activity's share
     * method from the worker thread and recycles it right after that call returns.
     */
    private class ShareImageTask extends AsyncTask<Void, Void, Boolean> {
        private Page item;

        public ShareImageTask(Page item) {
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            activity.showLoadingDialogRes(null, R.string.waiting);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean success = false;
            if (!TextUtils.isEmpty(item.getPreview())) {
                String url = DomainManager.getInstance(application).getFileUrlWithPath(item.getPreview());
                Bitmap bitmap = ImageLoader.getInstance(application).loadBitmapSync(url);
                if (bitmap != null) {
                    activity.shareToFacebook(bitmap, resources.getString(R.string.guest_book_share_facebook_title));
                    bitmap.recycle();
                    success = true;
                }
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            activity.dismissLoadingDialog();
            if (!success) {
                activity.showErrorRes(R.string.request_send_error);
            }
        }
    }

    // ==== Network callbacks ====
    private GuestBookManager.VoteDetailCallback voteCallback = new GuestBookManager.VoteDetailCallback() {
        @Override
        public void onSuccess(int total, int votedState) {
            voted = votedState;
            totalVotes = total;
            updateVoteUi();
        }

        @Override
        public void onError(int error) {
            activity.showErrorRes(R.string.request_send_error);
        }
    };
}
