package com.jalrolix.mocha.fragment.message;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.chat.ActionManager;
import app.chat.AvatarManager;
import app.chat.BannerManager;
import app.chat.ChatBusiness;
import app.chat.ChatManager;
import app.chat.ContactDataManager;
import app.chat.ContactManager;
import app.chat.DraftManager;
import app.chat.MessageHelper;
import app.chat.MessageLoader;
import app.chat.MusicRoomManager;
import app.chat.ThreadBusiness;
import app.listener.ActionListener;
import app.listener.ChatEventListener;
import app.listener.DismissRequestListener;
import app.listener.FeedItemListener;
import app.listener.FileActionListener;
import app.listener.ItemViewListener;
import app.listener.MessageActionListener;
import app.listener.OpenCloseListener;
import app.listener.PagingListener;
import app.listener.PlayerListener;
import app.listener.ProgressListener;
import app.listener.StatusChangedListener;
import app.listener.SyncRequestListener;
import app.listener.TagListener;
import app.music.AudioHelper;
import app.music.player.MusicPlayer;
import app.notification.NotificationHelper;
import app.util.Logger;
import app.util.MiniPlayerView;
import app.xmpp.XmppManager;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.adapter.EmoticonBaseAdapter;
import com.jalrolix.mocha.adapter.ThreadMessageAdapter;
import com.jalrolix.mocha.adapter.UserMentionAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ContactModel;
import com.jalrolix.mocha.database.model.MessageList;
import com.jalrolix.mocha.database.model.NonContact;
import com.jalrolix.mocha.database.model.PhoneContact;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.StrangerContact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.emoticon.EmoticonReplacer;
import com.jalrolix.mocha.helper.bplus.MessageCountDownManager;
import com.jalrolix.mocha.helper.bplus.TypingManager;
import com.jalrolix.mocha.helper.bplus.ViewRegistry;
import com.jalrolix.mocha.helper.popup.PopupDialog;
import com.jalrolix.mocha.helper.api.InAppSmsHelper;
import com.jalrolix.mocha.helper.voicemail.VoicemailPlayer;
import com.jalrolix.mocha.ui.ChangeNotifier;
import com.jalrolix.mocha.ui.ChatKeyboardController;
import com.jalrolix.mocha.ui.CusRelativeLayout;
import com.jalrolix.mocha.ui.DialogHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.chatviews.MultiLineEdittextTag;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.tokenautocomplete.TokenCompletionCore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Chat thread screen. Listeners added in onCreateView are removed in onDestroyView, and those
 * added in onResume are removed in onPause.
 */
public class ThreadDetailFragment extends Fragment
        implements EmoticonBaseAdapter.EmoticonActionListener, FileActionListener, MessageActionListener, StatusChangedListener, ItemViewListener, FeedItemListener, PagingListener,
        PlayerListener, TagListener, SyncRequestListener, ChatEventListener, OpenCloseListener, ActionListener, ProgressListener, MusicPlayer.PlayStateListener, DismissRequestListener, NetworkUtils.NetworkChangeListener, MusicRoomManager.MusicMessageObserver, MiniPlayerView.VisibilityListener, ContactDataManager.LeaveRoomCallback, View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TypingManager.TypingListener,
        MediaPlayer.OnErrorListener, TagMocha.OnClickTag, BannerManager.StickyBannerListener, ContactPrefixHelper.ContactUpdateCallback, ContactPrefixHelper.MembersCallback, ChangeNotifier.ChangeListener {

    public static final String TAG = ThreadDetailFragment.class.getSimpleName();

    private int threadId, threadType;
    private String contactNumber;
    private String draftMessage;
    private String avatarUrl;
    private int lastReplyIndex = -1;
    private int topPadding;
    private float density;
    private boolean isVisible = true;
    public boolean isSavedState = false;
    private SharedPreferences preferences;
    private ApplicationController app;
    private Resources resources;
    private CusRelativeLayout rootLayout;
    private View headerView, acceptStrangerView, statusDivider, groupHeaderView, noInternetView;
    private LinearLayout statusLayout;
    private EllipsisTextView statusText;
    private CircleImageView actionBarAvatar, friendAvatarView;
    private TextView actionBarAvatarText, friendNameText;
    private MultiLineEdittextTag inputEditText;
    private VideoView videoView;
    private ImageView playButton, musicCover, backgroundView, attachImageView2;
    private TextView durationText, countView;
    private String durationString;
    private int videoSeekPosition;
    private PopupDialog keyboardHelper;
    private PopupWindow popupWindow;
    private ImageView avatarView;
    private MessageList forwardMessages;
    private ProgressLoading videoLoading;
    private VoicemailPlayer audioRecorder;
    private Handler mainHandler, handler;
    private TextView actionBarStatusText;
    private CountDownTimer receiveTypingTimer;
    private CountDownTimer fadeTimer, blockTimer;
    private pl.droidsonroids.gif.GifDrawable gifDrawable;
    private pl.droidsonroids.gif.GifDrawable loadingGif;
    private ChatActivity chatActivity;
    private ChatKeyboardController bottomBar;
    private TypingManager inputHelper;
    private UserMentionAdapter adapter;
    private ItemViewListener locationListener;
    private ThreadModel thread;
    private FetchMediaTask fetchMediaTask;
    private ThreadMessageAdapter messageAdapter2;
    private MessageLoader messageLoader;
    private ChatManager messageManager;
    private ChatBusiness chatBusiness;
    private ThreadBusiness threadBusiness;
    private ReengMessage selectedMessage;
    private AudioHelper audioHelper;
    private AvatarManager avatarManager;
    private boolean isOnline2;
    private ContactManager contactManager;
    private MessageHelper messageHelper;
    private ContactDataManager contactDao;
    private DialogHelper dialogHelper;
    private CopyOnWriteArrayList<ReengMessage> messages;
    private ContactModel contactModel;
    private boolean isOnline;
    private boolean isReengUser = false;
    private boolean hasDrawn = false;
    private boolean isEmptyThread = false;
    boolean isBlocked = false;
    private boolean hasMusic = false;
    /**
     * Shows the SMS no-internet popup. It is posted from onCreateView and removed in
     * onDestroyView.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            showSmsNoInternetPopup();
        }
    };
    int flingOffset = -38;

    public interface ThreadDetailListener {
        void onThreadSelected(ThreadModel thread);

        void onMessageSelected(ReengMessage message);

        void onOpenContact(String number);

        void onOpenProfile(String number);

        void onStrangerSelected(StrangerContact stranger, String first, String second);

        void onCallNumber(String number);

        void onOpenUrl(String url);

        void onForwardMessage(ThreadModel thread, ReengMessage message, String text, int type, boolean flag);

        void onSendText(String first, String second);

        void onInviteFriends(ArrayList<String> numbers, ThreadModel thread);

        void onShowDialog(int first, int second, String text);
    }

    // Looks up the message to auto play in the background, then plays it
    private class FindAutoPlayVideoTask extends AsyncTask<Void, Void, ReengMessage> {
        private CopyOnWriteArrayList<ReengMessage> messageList;
        private int firstIndex;
        private int lastIndex;

        @Override
        protected ReengMessage doInBackground(Void... voids) {
            // Only the search runs on the worker thread; autoPlayVideo is called from
            // onPostExecute on the main thread.
            return messageManager.findAutoPlayVideo(messageList, firstIndex, lastIndex);
        }

        @Override
        protected void onPostExecute(ReengMessage message) {
            super.onPostExecute(message);
            if (message != null) {
                autoPlayVideo(message, true);
            }
        }

        private FindAutoPlayVideoTask(CopyOnWriteArrayList<ReengMessage> messageList, int firstIndex, int lastIndex) {
            this.messageList = messageList;
            this.firstIndex = firstIndex;
            this.lastIndex = lastIndex;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        long startTimer = System.currentTimeMillis();
        long startDraw = System.currentTimeMillis();
        isOnline = true;
        rootLayout = (CusRelativeLayout) inflater.inflate(R.layout.fragment_thread_detail, container,
                false);
        String perform = "--------------------------[perform] - inflater take ";
        Logger.info(TAG, perform + (System.currentTimeMillis() - startTimer));

        startTimer = System.currentTimeMillis();
        initViews(rootLayout, inflater, container);
        perform = "--------------------------[perform] - findComponentViews take ";
        Logger.info(TAG, perform + (System.currentTimeMillis() - startTimer) + "ms");

        startTimer = System.currentTimeMillis();
        initAdapter();
        setupClickListeners();
        initStickerPreview();
        initProgressDialog();
        perform = "--------------------------[perform] - setAdapter --- initWindowShaker take ";
        Logger.info(TAG, perform + (System.currentTimeMillis() - startTimer) + "ms");

        startTimer = System.currentTimeMillis();
        inputHelper = new TypingManager(app);
        setupKeyboard(rootLayout);
        bottomBar.onEmpty();
        perform = "--------------------------[perform] - initKeyboardController take ";
        Logger.info(TAG, perform + (System.currentTimeMillis() - startTimer) + "ms");

        startTimer = System.currentTimeMillis();
        if (app.isDataReady()) {
            // get thread
            thread = messageManager.findThreadById2(threadId);
            if (thread != null && thread.getSyncState() == -1) {
                messageManager.processThreadAsync(thread);
            }
            adapter = new UserMentionAdapter(app, getRecipients(), inputEditText);
            inputEditText.setAdapter(adapter);
            inputEditText.setThreshold(0);
            adapter.setTokenChangeListener(new TokenCompletionCore.TokenChangeListener() {
                @Override
                public void onItemCountChanged(int count) {
                    Logger.debug(TAG, "onChangeItem: " + count);
                    // More than two tokens caps the suggestion drop-down at
                    // max_height_drop_down_tag; two or fewer let it wrap its content. For example,
                    // 3 tokens gets the fixed height.
                    if (count > 2) {
                        int dropDownHeight = resources.getDimensionPixelOffset(R.dimen.max_height_drop_down_tag);
                        inputEditText.setDropDownHeight(dropDownHeight);
                    } else {
                        inputEditText.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
            });
            inputEditText.setDropDownWidth(app.getScreenShortSide());
            inputEditText.setDropDownBackgroundResource(com.prisator.R.color.white);

            refreshThreadNumber();
            loadThreadSettings();

            bottomBar.setInputEnabled(isOnline2);
            if (!isTextMessageSelected()) {
                restoreDraft();
            }

            refreshBackground();

            // Thread type 3 takes its avatar model from the thread's draft text. Type 0 instead
            // runs the free SMS check, which onPause cancels.
            if (threadType == 3) {
                contactModel = contactDao.getAvatarModel(thread.getDraftText());
            } else if (threadType == 0) {
                InAppSmsHelper inAppSmsHelper = InAppSmsHelper.getInstance(app);
                inAppSmsHelper.checkAndShowFreeSmsPopup(getFragmentManager(), chatActivity, contactNumber);
            }
            updateThreadHeader();
            ActionManager.getInstance(app).syncThread(thread);
        }
        if (threadType == 3) {
            TextHelper.getInstance().attachApplication(app);
        }
        MusicPlayer.registerListener(this);
        ListenerHub.getInstance().addPresenceListener(this);
        ListenerHub.getInstance().addStickyBannerListener(this);
        ListenerHub.getInstance().addPrefixListener(this);
        // The network listener is cleared in both onDestroyView and onDestroy.
        NetworkUtils.setInstance(this);
        updateStatusViews();
        // The SMS no-internet popup fires 2 s after the view is built. onDestroyView removes this
        // callback so it cannot run on a destroyed view.
        noInternetView.postDelayed(refreshRunnable, 2000);

        long finalStamp = System.currentTimeMillis();
        Logger.info(TAG, "--------------------------[perform] - finish onCreateView " + (finalStamp - startDraw) + "ms");

        LogUploader drawLogUploader = LogUploader.getInstance(app);
        // The logged draw time is measured from startDraw, which unlike startTimer is never reset,
        // so it covers all of onCreateView.
        drawLogUploader.addLog("CHAT_DRAW_VIEW", String.valueOf(finalStamp - startDraw), String.valueOf(startDraw), ResultCode.SUCCESS.getValue());

        // Banner insertion is deferred 50 ms after the view is returned, and any exception it
        // throws is caught and dropped here.
        inputEditText.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    app.getThreadManager().insertLixiBanner(messages, thread);
                } catch (Exception e) {

                }
            }
        }, 50);

        return rootLayout;
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        // Timers are cancelled and nulled so their callbacks stop once the fragment is destroyed.
        if (fadeTimer != null) {
            fadeTimer.cancel();
            fadeTimer = null;
        }

        if (blockTimer != null) {
            blockTimer.cancel();
            blockTimer = null;
        }
        // This is also done in onDestroyView, so the listener is cleared after whichever teardown
        // callback runs last.
        NetworkUtils.setInstance(null);
        super.onDestroy();
    }

    @TargetApi(16)
    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        NetworkUtils.setInstance(null);
        if (dialogHelper != null) {
            dialogHelper.dismiss();
            dialogHelper = null;
        }
        if (noInternetView != null) {
            noInternetView.removeCallbacks(refreshRunnable);
        }
        ListenerHub.getInstance().removePrefixListener(this);
        PopupManager.getInstance().dismissChatPopup();
        PopupManager.getInstance().dismissCardPopup();
        bottomBar.unregisterChatBarListener();
        if (inputHelper != null) {
            inputHelper.release();
            inputHelper = null;
        }

        // Bitmaps are dropped so these views stop holding image memory after the view is
        // destroyed.
        backgroundView.setImageBitmap(null);
        avatarView.setImageBitmap(null);
        MessageCountDownManager.getInstance(app).clearHolders();
        ViewRegistry.clearAll();
        MusicPlayer.unregisterListener(this);
        ListenerHub.getInstance().removePresenceListener(this);
        ListenerHub.getInstance().removeStickyBannerListener(this);
        chatActivity.dismissDialog();
        // handler is nulled along with the view. onResume creates a new one, and the delayed
        // prefix redraw checks for null before posting.
        handler = null;

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.debug(TAG, "onDetach");
        if (gifDrawable != null) {
            gifDrawable.recycle();
        }
        if (loadingGif != null) {
            loadingGif.recycle();
        }
        super.onDetach();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only the error code held in flingOffset, with extra 0, gets the load-failure dialog;
        // every other error is logged and shown as a generic video error.
        if (what == flingOffset && extra == 0) {
            showVideoLoadFailDialog();
        } else {
            Logger.debug(TAG, "onError" + what + "/" + extra);
            showVideoError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
        UiUtils.hideKeyboardFor(inputEditText, chatActivity);
        XmppManager.removeListener(this);
        ListenerHub.getInstance().removeListener(this);
        messageManager.removeListener(this);
        messageManager.removeThreadListener(this);
        MusicRoomManager.removeMessageObserver(this);
        unregisterKeyguardReceiver();
        InAppSmsHelper.getInstance(app).cancelFreeSmsCheck();
        audioRecorder.stopPlayback(false);
        locationListener = null;
        NotificationHelper.setCurrentThreadId(-1);
        cancelTypingTimer();
        if (receiveTypingTimer != null) {
            receiveTypingTimer.cancel();
            receiveTypingTimer = null;
        }
        if (keyboardHelper != null) {
            if (keyboardHelper.isShowing())
                keyboardHelper.dismiss();
        }
        dismissPopupWindow();
        if (audioHelper != null) {
            audioHelper.initialize();
        }
        if (fetchMediaTask != null) {
            // cancel(true) also interrupts the media fetch if it is already running.
            fetchMediaTask.cancel(true);
        }
        if (bottomBar != null) {
            bottomBar.onPause3();
        }

        // Passing null removes every pending callback and message on mainHandler, not just one
        // runnable.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        messageManager.clearPendingMessages2();
        if (thread != null) {
            // The draft is stored as trimmed plain text taken from the input, so surrounding
            // whitespace is dropped.
            String newDraft = EmoticonReplacer.getPlainText(inputEditText.getText()).trim();
            thread.setDraftMessage(newDraft);
        }
        // Saving the position and setting hasMusic here makes the next onPrepared return without
        // starting playback.
        if (videoView != null && videoView.isPlaying()) {
            Logger.debug(TAG, "pause video");
            videoSeekPosition = videoView.getCurrentPosition();
            hasMusic = true;
            videoView.pause();
            updateMusicPlayIcon(false);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug(TAG, "onPrepared");
        isBlocked = true;
        // onPause sets hasMusic when it pauses a playing video, so the next prepare returns here
        // without starting playback or touching the controls. isBlocked is still set on every
        // prepare, including this early return.
        if (hasMusic) {
            return;
        }
        musicCover.setVisibility(View.GONE);
        mp.start();
        durationString = TimeUtils.formatDuration(videoView.getDuration());
        updateMusicPlayIcon(true);
        durationText.setText(durationString);
        videoLoading.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);

        // A zero seek position resets the thread's sort index. Any other value is the position
        // saved by onPause, so the pending progress callback is removed before seeking back to it;
        // a video paused at 12500 ms resumes at 12500 ms.
        if (videoSeekPosition == 0) {
            thread.setSortIndex(0);
        } else {
            handler.removeCallbacks(progressRunnable);
            videoView.seekTo(videoSeekPosition);
        }
        restartVideoProgress();
        showHideBarTemporarily();
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume");
        super.onResume();
        isVisible = true;
        isSavedState = false;
        // onDestroyView nulls handler, so a new one is created here when the view returns.
        if (handler == null) {
            handler = new Handler();
        }
        bottomBar.setReuseMediaPreview(true);
        XmppManager.addListener(this);
        ListenerHub.getInstance().addLoadListener(this);
        MusicRoomManager.addMessageObserver(this);
        registerKeyguardReceiver();
        if (app.isDataReady()) {
            messageManager.addMessageListener(this);
            messageManager.addListener(this);
            // thread is still null if onCreateView skipped the lookup because data wasn't ready,
            // so it is looked up again here.
            if (thread == null) {
                thread = messageManager.findThreadById2(threadId);
                refreshThreadNumber();
            }
            if (!messageLoader.isLoaded()) {
                refreshLoadingState();
            }
            if (selectedMessage != null && selectedMessage.canForward()) {
                forwardMessage(selectedMessage);
            }
            loadDraft();
            if (forwardMessages != null) {
                restoreForwardMessages();
            }
        }
        resetScrollPosition();
        bottomBar.onStop3();
        // Polling starts for every thread type except 3, which instead gets the TextHelper setup
        // in onCreateView.
        if (threadType != 3) {
            startPolling();
        }
        app.updateBadgeCount();
        showPinnedMessage(null, false);
        restoreRoomState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("id", threadId);
        outState.putInt("THREAD_IS_GROUP", threadType);
        outState.putSerializable("reeng_message", selectedMessage);
        outState.putSerializable("array_message", forwardMessages);
        // The action bar status is saved only while it is visible; otherwise an empty string is
        // stored under the same key.
        if (actionBarStatusText != null && actionBarStatusText.getVisibility() == View.VISIBLE) {
            outState.putString("ab_status", actionBarStatusText.getText().toString());
        } else {
            outState.putString("ab_status", "");
        }
        // isSavedState stays true from here until the next onResume clears it.
        isSavedState = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart");
        super.onStart();
        if (thread != null) {
            // The background is redrawn once per request, and clearing the flag keeps later starts
            // from redrawing it again.
            if (thread.isNeedRefreshBackground()) {
                refreshBackground();
                thread.setNeedRefreshBackground(false);
            }
        }
        chatActivity.setFilePickerListener(this);
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        super.onStop();
        PopupManager.getInstance().dismissChatPopup();
        PopupManager.getInstance().dismissCardPopup();
        hideFooterView();
        String currentDraft = EmoticonReplacer.getPlainText(inputEditText.getText()).trim();
        // Saved only when either draft is non-empty and the two differ. "hi" changed to "" saves
        // the empty text, while "" to "" and "hi" to "hi" write nothing.
        if (!TextUtils.isEmpty(draftMessage) || !TextUtils.isEmpty(currentDraft)) {
            if (TextUtils.isEmpty(draftMessage) || !draftMessage.equals(currentDraft)) {
                Logger.debug(TAG, "save draft: " + currentDraft);
                thread.setDraftMessage(currentDraft);
                thread.setSeenTime(System.currentTimeMillis());
                messageManager.saveThreadAsync(thread);
            }
        }
        DraftManager.getInstance(app).saveDraft(thread);
        bottomBar.hideKeyboard();
        // The last video position from onPause is copied onto the thread's sort index, so a video
        // paused at 12500 ms stores 12500.
        if (thread != null) {
            Logger.debug(TAG, "percent: " + videoSeekPosition);
            thread.setSortIndex(videoSeekPosition);
        }

        if (messageAdapter2 != null) {
            messageAdapter2.deselectAll();
        }
    }

    @Override
    public void onContactsUpdated(final boolean isUpdated, final HashMap<String, String> oldNumbers, final HashMap<String, String> newNumbers) {
        if (thread == null) return;

        // Prefix rewriting and storing run on the shared thread pool rather than the default
        // serial executor, so they don't queue behind other AsyncTasks. The UI follow-up runs in
        // onPostExecute on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ContactPrefixHelper.getInstance(app).applyPrefixChanges(oldNumbers, newNumbers, thread);
                messageManager.storeMessage(thread);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                messageManager.updatePrefixNumbers(thread, oldNumbers, new ContactPrefixHelper.ResultCallback() {
                    @Override
                    public void onResult(int resultCode) {
                        Logger.debug(TAG, "-------PREFIX----- onUpdateThreadChat: " + resultCode + " current: " + threadId);
                        // The callback's result code is compared with this fragment's thread id,
                        // so only the open thread is redrawn. The redraw waits 1 s and is skipped
                        // once onDestroyView has nulled handler.
                        if (resultCode == threadId) {
                            if (handler != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        drawThreadDetail(true);
                                    }
                                }, 1000);
                            }
                        }
                        chatActivity.dismissLoadingDialog();
                        // The success note is shown only when there were old numbers to replace;
                        // the loading dialog is dismissed either way.
                        if (!oldNumbers.isEmpty()) {
                            String msg = resources.getString(R.string.change_prefix_update_success);
                            chatActivity.showErrorMessage(msg);
                        }
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Refreshes the header for the current thread type and does nothing while thread is null. It
     * also updates lastReplyIndex and isReengUser.
     */
    public void updateThreadHeader() {
        if (thread == null) {
            return;
        }
        int type = threadType;
        if (type == 0) {
            int avatarSize = (int) resources.getDimension(R.dimen.avatar_small_size);
            groupHeaderView.setVisibility(View.GONE);
            PhoneContact phoneContact = contactManager.getPhoneContact(contactNumber);
            NonContact nonContact = contactManager.getNonContact(contactNumber);
            StrangerContact stranger = thread.getStrangerContact();
            // The reply index comes from the message manager first and falls back to the contact
            // manager only when that returns -1. The other thread types reset it to -1.
            if ((lastReplyIndex = messageManager.findLastReplyIndex(phoneContact, nonContact)) == -1) {
                lastReplyIndex = contactManager.getLastReplyIndex(phoneContact, nonContact);
            }
            if (phoneContact != null) {
                avatarUrl = avatarManager.getAvatarUrl(phoneContact.getAvatarVersion(), phoneContact.getNumber(), avatarSize);
                avatarManager.setPhoneContactAvatar(actionBarAvatar, actionBarAvatarText, phoneContact, avatarSize);
                String status = phoneContact.getStatus();
                // The status row is shown for a phone contact that is a Reeng user. An empty or
                // null status hides just the text, not the row.
                if (phoneContact.isReengUser()) {
                    isReengUser = true;
                    if (status != null && status.length() > 0) {
                        statusText.setEmoticon(app, status, status.hashCode(), status);
                        statusText.setVisibility(View.VISIBLE);
                    } else {
                        statusText.setText("");
                        statusText.setVisibility(View.GONE);
                    }
                    statusLayout.setVisibility(View.VISIBLE);
                } else if (!phoneContact.isRegistered()) {
                    statusLayout.setVisibility(View.GONE);
                    statusDivider.setVisibility(View.GONE);
                } else {
                    statusLayout.setVisibility(View.GONE);
                    statusDivider.setVisibility(View.GONE);
                }
            } else {
                if (thread.isStranger()) {
                    if (stranger != null) {
                        // A stranger thread without a stranger record falls back to an avatar
                        // built from the contact number.
                        avatarManager.setStrangerAvatar(actionBarAvatar, actionBarAvatarText, stranger, stranger.getName(), null, null, avatarSize);
                        avatarUrl = app.getAvatarManager().getAvatarUrl(stranger.getAvatarVersion(), contactNumber, avatarSize);
                        Logger.info(TAG, "stranger != null urlAvatarTmp = " + avatarUrl);
                    } else {
                        avatarManager.setNumberAvatar(actionBarAvatar, actionBarAvatarText, contactNumber, avatarSize);
                    }
                    // isReengUser is a field that this method only ever sets to true, so a value
                    // set on an earlier call carries over into this branch.
                    if (isReengUser) {
                        statusLayout.setVisibility(View.VISIBLE);
                        statusDivider.setVisibility(View.VISIBLE);
                    } else {
                        statusLayout.setVisibility(View.GONE);
                        statusDivider.setVisibility(View.GONE);
                    }
                } else if (nonContact != null) {
                    avatarManager.setNumberAvatar(actionBarAvatar, actionBarAvatarText, nonContact.getNumber(), avatarSize);
                    avatarUrl = avatarManager.getAvatarUrl(nonContact.getAvatarVersion(), nonContact.getNumber(), avatarSize);
                    Logger.info(TAG, "mNonContact != null urlAvatarTmp = " + avatarUrl);
                } else {
                    avatarManager.setNumberAvatar(actionBarAvatar, actionBarAvatarText, contactNumber, avatarSize);
                    statusLayout.setVisibility(View.GONE);
                    statusDivider.setVisibility(View.GONE);
                }
                if (nonContact != null) {
                    String status = nonContact.getStatus();
                    // For a non-contact, state 1 is handled like a Reeng user and also sets
                    // isReengUser.
                    if (nonContact.getState() == 1) {
                        isReengUser = true;
                        statusLayout.setVisibility(View.VISIBLE);
                        statusDivider.setVisibility(View.VISIBLE);
                        if (status != null && status.length() > 0) {
                            statusText.setEmoticon(app, status, status.hashCode(), status);
                            statusText.setVisibility(View.VISIBLE);
                        } else {
                            statusText.setText("");
                            statusText.setVisibility(View.GONE);
                        }
                    } else if (!nonContact.isRegistered()) {
                        statusDivider.setVisibility(View.GONE);
                        statusLayout.setVisibility(View.GONE);
                    } else {
                        statusDivider.setVisibility(View.GONE);
                        statusLayout.setVisibility(View.GONE);
                    }
                } else {
                    statusDivider.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(getFriendName())) {
                Logger.debug(TAG, "-------------friendName: " + getFriendName());
                friendNameText.setText(getFriendName());
            } else {
                friendNameText.setText("");
            }
            Logger.debug(TAG, "thread loadmore: " + thread.isLoadMore());
            // Unless the thread can load more, the status layout's visibility here depends only on
            // isEmptyThread and overrides whatever the contact branches above set.
            if (!thread.isLoadMore()) {
                if (isEmptyThread) {
                    statusLayout.setVisibility(View.VISIBLE);
                } else {
                    statusLayout.setVisibility(View.GONE);
                }
            }
            updateFriendStatus();
        } else if (type == 1) {
            lastReplyIndex = -1;
            statusLayout.setVisibility(View.GONE);
            groupHeaderView.setVisibility(View.VISIBLE);
            CopyOnWriteArrayList<ReengMessage> messageList = messages;
            // This method only ever sets isEmptyThread to true. The group header stays visible
            // while the thread can load more or is empty.
            if (messageList == null || messageList.isEmpty()) {
                isEmptyThread = true;
            }
            if (thread.isLoadMore()) {
                groupHeaderView.setVisibility(View.VISIBLE);
            } else if (isEmptyThread) {
                groupHeaderView.setVisibility(View.VISIBLE);
            } else {
                groupHeaderView.setVisibility(View.GONE);
            }
        } else {
            lastReplyIndex = -1;
            statusLayout.setVisibility(View.GONE);
            groupHeaderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismissRequest() {
        dismissPopupWindow();
    }
}
