package com.jalrolix.mocha.fragment.message;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.chat.AppStateManager;
import app.chat.ChatManager;
import app.chat.ContactDataManager;
import app.chat.ContactManager;
import app.chat.MusicRoomManager;
import app.chat.SessionManager;
import app.chat.StickyBannerManager;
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
import app.media.model.message.MessageConstants;
import app.music.player.ActivityHeaderBinder;
import app.music.player.MusicPlayer;
import app.notification.NotificationHelper;
import app.util.Logger;
import app.util.MiniPlayerView;
import app.xmpp.ApiResponse;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.adapter.EmoticonBaseAdapter;
import com.jalrolix.mocha.adapter.MessageAdapter2;
import com.jalrolix.mocha.adapter.UserMentionAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.broadcast.KeyguardGoneReceiver;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.GroupNotice;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.LixiMessage;
import com.jalrolix.mocha.database.model.message.PinMessage;
import com.jalrolix.mocha.database.model.message.ShareVideoMessage;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.LocationHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.SavedMessageHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.bplus.BplusPaymentHelper;
import com.jalrolix.mocha.helper.bplus.TypingManager;
import com.jalrolix.mocha.helper.emoticon.EmoticonManager;
import com.jalrolix.mocha.helper.emoticon.EmoticonReplacer;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.helper.keyboard.KeyboardHelper;
import com.jalrolix.mocha.helper.voicemail.VoicemailPlayer;
import com.jalrolix.mocha.ui.ChatFooterView;
import com.jalrolix.mocha.ui.ChatKeyboardController;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.chatviews.MultiLineEdittextTag;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class ThreadDetailFragment extends Fragment implements EmoticonBaseAdapter.EmoticonActionListener,
        PagingListener, DismissRequestListener, StatusChangedListener, ItemViewListener, PlayerListener,
        SyncRequestListener, FileActionListener, ActionListener, ChatEventListener, FeedItemListener,
        TagListener, OpenCloseListener, ProgressListener, MusicPlayer.PlayerListener, MessageActionListener,
        NetworkUtils.NetworkChangeListener, ContactDataManager.LeaveRoomCallback,
        MiniPlayerView.VisibilityListener, MusicRoomManager.MusicMessageObserver, View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TypingManager.TypingListener,
        MediaPlayer.OnErrorListener, TagMocha.OnClickTag, StickyBannerManager.StickyBannerListener,
        ContactPrefixHelper.ContactUpdateCallback, ContactPrefixHelper.MembersCallback,
        ChatFooterView.FooterListener {

    public static final String TAG = ThreadDetailFragment.class.getSimpleName();

    public interface ThreadActionListener {
        void onStickerSent(ContactEntity contact, String phoneNumber, String cName);

        void onDraftChanged(String draft);

        void onThreadUpdated(ThreadModel thread);

        void onCountUpdated(int type, int count, String media);

        void onChatRequested(String users);

        void onMediaSent(ThreadModel thread, ChatMessage2 chatMessage, String path, int threadType, boolean sendAll);

        void onNumberCopied(String message);

        void onAddContact(String phoneNumber, String name);

        void onContactProfile(String threadId);

        void onMessageSelected(ChatMessage2 chatMessage);

        void onMembersAdded(ArrayList<String> users, ThreadModel thread);
    }

    private LinearLayout bottomBar2;
    private View toolbarView;
    private ChatKeyboardController bottomBar;
    private View blockView;
    private View overlayView;
    private MiniPlayerView presenter;
    private View pinContainer;
    private TextView nameTextView;
    private EllipsisTextView nameView2;
    private ImageView avatarView;
    private View footerView;
    private View bottomPanel;
    private TextView actionBarStatusText;
    private View emptyView2;
    private View loadMoreButton;
    private ListView messageListView;
    private SessionManager chatManager;
    private View headerView;
    private View dividerView;
    private View contentView;

    private ThreadModel thread;
    private ChatManager messageManager;
    private ContactManager contactDao;
    private ApplicationController app;
    private ChatActivity chatActivity;
    private NotificationHelper messageAdapter;
    private MessageAdapter2 messageAdapter2;
    private ImageView backgroundView;
    private ActivityHeaderBinder audioHelper;
    private ContactDataManager mediaDialog;
    private KeyboardHelper keyboardHelper;
    private AppStateManager appStateManager;

    /**
     * Iteration works on a snapshot, so writes from other threads do not throw
     * ConcurrentModificationException during a loop.
     */
    private CopyOnWriteArrayList<ChatMessage2> messages;
    private VoicemailPlayer audioRecorder;
    private Handler handler;
    private UserMentionAdapter adapter;
    private Resources resources;
    private MultiLineEdittextTag inputEditText;
    private int threadId;
    private String contactNumber;
    private String myNumber;
    private String displayName;
    private String abStatus;
    private LinearLayout blockPanel;
    private TextView blockLabel;

    private int lastSeenState;
    private int lastReplyIndex = -1;
    private boolean isOnline;
    private int threadType;
    private boolean isVisible = false;
    private boolean isClickEnabled = true;
    private boolean isOnline2;
    private String lastInput;

    private MusicRoomManager mediaPlayer;
    private ChatMessage2 selectedMessage;
    private View bottomView;
    private SharedPreferences preferences;

    private float startY;
    private int chatListHeight;
    private float density;
    private int topPadding;
    private CountDownTimer fadeTimer;
    private CountDownTimer receiveTypingTimer;

    private CountDownTimer hideBarTimer;
    boolean isHideBarShown = false;
    private CountDownTimer blockTimer;
    private ThreadActionListener actionListener;
    private ItemViewListener locationListener;
    private StatusChangedListener chatListener;
    private ShareVideoMessage callInfo;
    private boolean isBindDone = false;
    private boolean isKeyboardShown = false;
    private boolean hasMoreUp = false;
    private boolean isDraftLoaded = false;
    private boolean isCallActive = false;
    private int selectedIndex = -1;
    private int blockViewHeight = 0;
    private int errorCount = 0;
    private TextView countView;
    private VideoView videoView;
    private pl.droidsonroids.gif.GifDrawable gifDrawable;
    private KeyguardGoneReceiver keyguardReceiver;

    /**
     * Posted by onNetworkChanged with a 10 second delay to check the connection again.
     */
    Runnable refreshRunnable2 = new Runnable() {
        @Override
        public void run() {
            checkConnectionAndRefresh();
        }
    };

    // Converts a saved draft to styled text with emoticons and puts it into the input field
    private class DraftLoaderTask extends AsyncTask<String, Void, Spanned> {
        @Override
        protected Spanned doInBackground(String... params) {
            // Only the first argument is read, so the task must be executed with exactly one draft
            // string.
            String draft = params[0];
            Html.ImageGetter imageGetter = EmoticonManager.getInstance(chatActivity).getImageGetter();
            // HTML is escaped before emoticons are replaced and parsed, so markup typed by the
            // user is shown as text instead of being interpreted by fromHtml.
            return TextHelper.fromHtml(EmoticonReplacer.replace(TextHelper.getInstance().escapeHtml(draft)),
                    imageGetter, null);
        }

        @Override
        protected void onPostExecute(Spanned spanned) {
            // Set before setText so the flag is already true while the draft text is being
            // applied. The cursor is then moved to the end of the draft.
            isDraftLoaded = true;
            inputEditText.setText(spanned);
            inputEditText.setSelection(inputEditText.getText().length());
            inputEditText.requestFocus();
            Logger.debug(TAG, "onPostExecute ------------- draft: " + spanned);
            super.onPostExecute(spanned);
        }
    }

    /**
     * Shows a typing status. A one-to-one thread needs a matching number and no thread; a group
     * thread needs a thread and prefixes the sender name. Any other combination returns without
     * touching the timer.
     */
    @Override
    public void onContactAdded(final String numberJid, final ThreadModel thread) {
        Logger.info(TAG, "onUpdateStateTyping chat person");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (threadType == 0 && contactNumber.equals(numberJid) && thread == null) {
                    actionBarStatusText.setText(resources.getString(R.string.is_typing));
                } else if (threadType == 1 && thread != null) {
                    String displayName = messageManager.getFriendName(numberJid);
                    String typed = displayName + " "
                            + resources.getString(R.string.is) + " " +
                            resources.getString(R.string.is_typing).toLowerCase();
                    // trim removes the leading space when the friend name is empty.
                    actionBarStatusText.setText(typed.trim());
                } else {
                    return;
                }
                // The countdown is restarted on every typing event, so the status stays while
                // events keep arriving.
                if (receiveTypingTimer != null) {
                    receiveTypingTimer.cancel();
                    receiveTypingTimer = null;
                }
                startReceiveTypingCountdown();
            }
        });
    }

    @Override
    public void onProgressUpdate(final int listHeight, final int offset) {
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(ThreadDetailFragment.this.presenter != null) {
                    presenter.onListSizeChanged(listHeight, offset);
                }
            }
        });
    }

    /**
     * Called off the main thread with the full available height. Only one inset is removed: the
     * top padding while the mini player is shown, otherwise the block view height when that view
     * is visible. Example: 1200 with the player visible and topPadding 150 gives a list height of
     * 1050.
     */
    @Override
    public void onProgressChanged(final int listHeight) {
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ThreadDetailFragment.this.chatListHeight = listHeight;
                Logger.debug(TAG, "onChangeListMessageSize: " + chatListHeight);
                ViewGroup.LayoutParams layoutParams = messageListView.getLayoutParams();
                if (presenter.getVisibilityState() != View.GONE) {
                    chatListHeight -= topPadding;
                } else {
                    if (blockView.getVisibility() != View.GONE)
                        chatListHeight -= blockViewHeight;
                }
                layoutParams.height = chatListHeight;
                messageListView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * The footer is refreshed right away on the activity's UI thread and again through the handler
     * queue; the connection check is delayed.
     */
    @Override
    public void onNetworkChanged(boolean isChat) {
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateFooterVisibility();
            }
        });
        // Created lazily because this callback can arrive before the handler field is set; new
        // Handler() binds to the looper of the calling thread.
        if (handler == null)
            handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateFooterVisibility();
            }
        });
        // Removing before posting means a burst of network changes within 10 seconds leads to one
        // refresh, 10 seconds after the last change.
        handler.removeCallbacks(refreshRunnable2);
        handler.postDelayed(refreshRunnable2, 10000L);
    }

    /**
     * Resolution order: saved contact opens its profile, then a known contact entity, then a plain
     * chat request in groups. In one-to-one threads a missing number or name leads to a chat
     * request, otherwise the number and name are passed as a non-contact.
     */
    @Override
    public void onLinkClicked(final String numberJid, final String friendName) {
        Logger.debug(TAG, "onFriendAvatarClick:" + "---numberJid-> " + numberJid + " friendName: " + friendName);
        Contact contact = contactDao.getContact(numberJid);
        if (contact != null) {
            actionListener.onContactProfile(contact.getContactId());
        } else {
            ContactEntity friend = app.getContactEntityManager().findByNumber(numberJid);
            if (friend != null) {
                actionListener.onStickerSent(friend, null, null);
            } else if (threadType == 1) {
                actionListener.onChatRequested(numberJid);
            } else {
                // numberJid/name-> Add nonContactFriend
                if (TextUtils.isEmpty(numberJid) || TextUtils.isEmpty(friendName)) {
                    actionListener.onChatRequested(numberJid);
                } else {
                    actionListener.onStickerSent(null, numberJid, friendName);
                }
            }
        }
    }

    /**
     * Only messages of the open thread are handled here; messages for other threads are just
     * logged. The database writes run on the calling thread, while the redraw and notification
     * cancel are posted to the handler.
     */
    @Override
    public void onMessageReplied(final ChatMessage2 message, final ThreadModel thread) {
        app.writeLog("notifyNewIncomingMessage: " + message.getContent() + " | threadName: " + thread.getThreadName()
                + " | threadID: " + thread.getId() + " current thread: " + threadId);
        // insert to memory neu trung voi thread hien tai
        if (threadId == message.getThreadId()) {
            // A message arriving while the app is not active and still in read state 0 is moved to
            // read state 1.
            if (!appStateManager.isActive() && message.getReadState() == 0)
                message.setReadState(1);
            if (thread.isMarked()) {
                message.setMarked(true);
            }
            // The open thread's state is reset and persisted after the UI update is posted; the
            // passed thread is used only for the marked flag and the log.
            this.thread.setState(0);

            cachePollVote(message);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    setDataAndDraw(true);
                    app.writeLog("insert to memory & notify adapter");
                    Logger.verbose(TAG, "insert to memory & notify adapter");
                    messageAdapter.cancelNotification(chatActivity.getApplicationContext(), threadId);
                    if (message.getMessageType() == MessageConstants.MessageType.voiceSticker) {
                        // The sticker collection id must hold a decimal integer here, otherwise
                        // Integer.valueOf throws. The item id is narrowed to int to serve as the
                        // position.
                        int state = Integer.valueOf(message.getStickerCollectionId());
                        int currentPosition = (int) message.getStickerItemId();
                        if (isVisible) updateBottomPanel(state, currentPosition);
                    } else if (message.getMessageType() == MessageConstants.MessageType.watch_video) {
                        if (messageManager.isWatchVideoActive(message)) {
                            onViewAttached(message, false);
                        }
                    } else if (message.getMessageType() == MessageConstants.MessageType.pin_message) {
                        // Only an unpin hides the pin bar; every other pin action shows the
                        // message as pinned.
                        if (message.getPinAction() == PinMessage.PinAction.ACTION_UNPIN.VALUE) {
                            pinContainer.setVisibility(View.GONE);
                        } else {
                            showPinnedMessage(message, false);
                        }
                    } else if (message.getMessageType() == MessageConstants.MessageType.enable_e2e) {
                        // E2E enable messages and text messages with extra content both refresh
                        // the screen secure flag.
                        updateScreenSecureFlag();
                    } else if (message.getMessageType() == MessageConstants.MessageType.text
                            && !TextUtils.isEmpty(message.getExtraContent())) {
                        updateScreenSecureFlag();
                    }
                }
            });
            messageManager.updateThread(this.thread);
            messageManager.updateMessage(message);
            app.writeLog("database updateThreadMessage updateAllFieldsOfMessage");
            Logger.verbose(TAG, "database updateThreadMessage updateAllFieldsOfMessage");
        } else {
            app.writeLog("# thread, insert to memory");
            Logger.verbose(TAG, "# thread, insert to memory");
        }
    }

    @Override
    public void onFileDeleted(String url) {
        ArrayList<String> filePaths = new ArrayList<>();
        filePaths.add(url);
        sendImages(filePaths);
    }

    @Override
    public void onItemLongPressed(final ChatMessage2 message) {
        mediaDialog.showConfirmDialog(chatActivity, threadType,
                messageManager.getMusicConfirmType(thread, chatActivity), getThreadTitle(),
                new ContactDataManager.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        acceptMusicInvite(message);
                    }

                    @Override
                    public void onCancel() {
                        acceptMusicInvite(message);
                    }
                });
    }

    /**
     * Group threads address the server id and one-to-one threads the contact number. The message
     * is sent only if checkBeforeSend allows it.
     */
    public void sendComposedMessage(GroupNotice groupNotice) {
        ChatMessage2 chatMessage;
        if (threadType == 1)
            chatMessage = new LixiMessage(thread, myNumber, thread.getServerId(), groupNotice);
        else
            chatMessage = new LixiMessage(thread, myNumber, contactNumber, groupNotice);
        chatMessage.setDirection(1);
        boolean sent = messageManager.checkBeforeSend(thread, threadType, chatMessage);

        if (sent) {
            // The receiver state is the last contact state from presence, or -1 if none was
            // received.
            chatMessage.setReceiverState(lastReplyIndex);
            messageManager.sendMessage(chatMessage, thread);
            notifyAndRefreshSelection();
        }
    }

    /**
     * The data manager is fetched again before use. Blocked threads stop here. Being in the room
     * already changes the song, music state 7 only shows a toast, an active private non-stranger
     * session joins that room, and anything else accepts the invite.
     */
    @Override
    public void onItemExpanded(final ChatMessage2 message) {
        Logger.debug(TAG, "onAcceptMusicGroupClick");
        mediaDialog = app.getContactDataManager();
        if (messageManager.isBlockedThread(chatActivity, thread)) return;
        if (mediaDialog.isInRoom(thread.getServerId())) {
            changeSong(message, false);
        } else if (message.getMusicState() == 7) {
            chatActivity.showToast(R.string.music_group_no_longer_exist);
        } else {
            if (mediaDialog.isSessionActive() && !mediaDialog.isSessionStranger() && !mediaDialog.isSessionGroup()) {
                startMusicSession(mediaDialog.getSessionRoomId(), message, false);
            } else {
                acceptMusicInvite(message);
            }
        }
    }

    /**
     * Guards against double handling: a call while enabled acts and disables further clicks, and
     * the next call only re-enables without acting, so every second call is ignored. Clicking
     * one's own number opens the own profile instead of a contact lookup.
     */
    @Override
    public void OnClickUser(final String numberJid, final String friendName) {
        Logger.info(TAG, "OnclickUser: " + numberJid + " enableclick: " + isClickEnabled);
        if (isClickEnabled) {
            isClickEnabled = false;
            if (!numberJid.equals(myNumber)) {
                Contact contact = contactDao.getContact(numberJid);
                if (contact != null) {
                    actionListener.onContactProfile(contact.getContactId());
                } else {
                    ContactEntity friend = app.getContactEntityManager().findByNumber(numberJid);
                    if (friend != null) {
                        actionListener.onStickerSent(friend, null, null);
                    } else if (threadType == 1) {
                        actionListener.onChatRequested(numberJid);
                    } else {
                        // numberJid/name-> Add nonContactFriend
                        if (TextUtils.isEmpty(numberJid) || TextUtils.isEmpty(friendName)) {
                            actionListener.onChatRequested(numberJid);
                        } else {
                            actionListener.onStickerSent(null, numberJid, friendName);
                        }
                    }
                }
            } else {
                NavigationHelper.goToMyProfile(chatActivity);
            }
        } else {
            isClickEnabled = true;
        }
    }

    /**
     * Opens location sharing only when Play Services are supported, location is enabled and both
     * location permissions are granted. A missing permission requests only the coarse one with
     * request code 2. Nothing happens without an action listener.
     */
    @Override
    public void onItemCollapsed(ChatMessage2 message) {
        if (actionListener != null) {
            if (!LocationHelper.getInstance(app).isPlayServicesSupported()) {
                chatActivity.showToastWithDuration(
                        resources.getString(R.string.not_support_gle_v2),
                        Toast.LENGTH_LONG);
            } else {
                if (LocationHelper.getInstance(app).isLocationEnabled()) {
                    if (PermissionHelper.isGranted(chatActivity,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            && PermissionHelper
                            .isGranted(chatActivity,
                                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                        actionListener.onMessageSelected(message);
                    } else {
                        PermissionHelper.requestPermission(chatActivity,
                                Manifest.permission.ACCESS_COARSE_LOCATION, 2);
                    }
                } else {
                    LocationHelper.getInstance(app)
                            .showLocationSettings(chatActivity, locationListener);
                }
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean show) {
        bottomBar.hidePanels();
        if (show) pinContainer.setVisibility(View.GONE);
    }

    @Override
    public void onStop2() {
        Logger.debug(TAG, "onXmppConnecting");
    }

    /**
     * Only count changes of the open thread trigger a redraw, which is posted to the handler.
     */
    @Override
    public void onCountChanged(final int threadId) {
        if (this.threadId == threadId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "ThreadDetailAdapter on refresh message");
                    notifyDataChanged();
                }
            });
        }
    }

    @Override
    public void onPlaybackStarted() {
        Logger.info(TAG, "onChangeStateNone ");
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ThreadDetailFragment.this.presenter != null) {
                    presenter.setPlayState(0);
                    updateMusicShareButton();
                }
            }
        });
    }

    /**
     * The save state is set to 1 and persisted only after the file save reports success.
     */
    @Override
    public void onItemFavorited(final ChatMessage2 message) {
        SavedMessageHelper.getInstance(app).saveFile(chatActivity, message.getFilePath(), new SavedMessageHelper.SaveCallback() {
            @Override
            public void onSaved() {
                message.setSaveState(1);
                messageManager.updateMessage(message);
                notifyDataChanged();
            }
        });
    }

    @Override
    public void onMediaRequested(ChatMessage2 chatMessage, MessageConstants.ChatSyncAction type) {
        switch (type) {
            case syncChat:
                sendForwardMessage(chatMessage);
                break;
            case saveContact:
                sendShareMessage(chatMessage);
                break;
            default:
                break;
        }
    }

    /**
     * The offline path is taken only for non-stranger one-to-one threads with config and account
     * allowing it and no connection; otherwise the text is sent, the input cleared and the typing
     * timer cancelled.
     */
    @Override
    public void onSendClick() {
        if (threadType == 0 && !thread.isStranger() && app.getConfigManager().isOfflineSendEnabled()
                && app.getAccountManager().canSendOffline() && !NetworkUtils.isConnected(app)) {
            handleOfflineSend();
        } else {
            sendInputText();
            clearInputPanel();
            cancelTypingTimer();
        }
    }

    public void toggleFullScreen(boolean currentPosition) {
        // isBindDone alone decides the direction: false enters full screen and true exits it.
        if (!isBindDone) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
    }

    /**
     * A missing media model shows an error toast and stops before the sender is used.
     */
    @Override
    public void onMediaClicked(ChatMessage2 chatMessage, MediaModel mediaModel) {
        if (mediaModel == null) {
            chatActivity.showToast(R.string.e601_error_but_undefined);
            return;
        }
        showCrbtGiftDialog(chatMessage.getSender(), mediaModel);
    }

    /**
     * The alert is posted to the handler because this callback may arrive off the main thread.
     */
    @Override
    public void onMessageReacted(ChatMessage2 chatMessage, ApiResponse reactResult) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                chatActivity.showAlertMessage(reactResult.getDescription(), null);
            }
        });
    }

    @Override
    public void onClearInput() {
        checkSongSelection(true);
        inputEditText.setText("");
    }

    @Override
    public void onLeaveError(int errorCode, String errorMessage) {
        chatActivity.hideLoadingDialog();
        chatActivity.showToast(R.string.e601_error_but_undefined);
        chatActivity.closeChatScreen();
        Logger.info(TAG, "onErrorLeave");
    }

    public void resetInputState() {
        bottomBar.resetState();
        updateInputLayout();
    }

    @Override
    public void onFilesSelected(ArrayList<String> paths) {
        sendImages(paths);
    }

    /**
     * Unregistering can throw, so it is caught and logged. The field is cleared only after
     * success, and later calls then do nothing.
     */
    protected void unregisterKeyguardReceiver() {
        try {
            if (keyguardReceiver != null) {
                chatActivity.unregisterReceiver(keyguardReceiver);
                keyguardReceiver = null;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    @Override
    public void onContactsPresenceChanged(final ArrayList<Contact> contacts) {
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Contact contact : contacts) {
                    if (threadType == 0 && contactNumber.equals(contact.getJidNumber())) {
                        if (!TextUtils.isEmpty(contact.getOperator())) {
                            Logger.verbose(TAG, "old operator: " + lastInput + " new operator: " + contact.getOperator());
                            lastInput = contact.getOperator();
                        }
                        // -1 means the presence update carries no value, and the previous state is
                        // kept. The state is later used as the receiver state of outgoing composed
                        // messages.
                        if (contact.getState() != -1) {
                            lastReplyIndex = contact.getState();
                        }
                        if (contact.getLastSeenState() != -1) {
                            lastSeenState = contact.getLastSeenState();
                        }
                        String abStatus = contactDao.getLastSeenText(contact);
                        // A new last-seen text replaces the stored one only if it is non-empty or
                        // nothing is stored yet, so a known status is never wiped by an empty
                        // result.
                        if (!TextUtils.isEmpty(abStatus) || TextUtils.isEmpty(ThreadDetailFragment.this.abStatus)) {
                            ThreadDetailFragment.this.abStatus = abStatus;
                        }
                        app.writeLog("onPresenceChange lastseen " + contact.getJidNumber() + ": " + ThreadDetailFragment.this.abStatus);
                        Logger.debug(TAG, "----------PREFIX-------------onPresenceChange: " + contact.toString());

                        ThreadDetailFragment.this.drawActionBar(ThreadDetailFragment.this.abStatus);
                        // Both flags are set before setGsmMode so it sees the online state, with
                        // isKeyboardShown forced to false.
                        if (contact.isOnline()) {
                            hasMoreUp = true;
                            isKeyboardShown = false;
                            handleContactOnline();
                            setGsmMode(isKeyboardShown, hasMoreUp);
                        } else {
                            hasMoreUp = false;
                        }
                        loadThreadSettings();
                        bottomBar.setOnlineState(isOnline2);
                        dismissPopupWindow();
                    } else if (threadType == 1) {
                        Logger.info(TAG, "ThreadDetailAdapter on presence change");
                    }
                }
                // Runs once after the loop, even when no contact matched this thread.
                notifyDataChanged();
            }
        });
    }

    /**
     * Any playing track is stopped before the new one starts from position 0, and a music message
     * is then sent to the thread.
     */
    public void playMediaModel(MediaModel mediaModel) {
        if (app.getMusicPlayer().isPlaying()) {
            app.getMusicPlayer().stop();
        }
        playMedia(mediaModel, 0);
        messageManager.sendMusicMessage(thread, mediaModel, chatActivity);
    }

    @Override
    public void onItemOpened(ChatMessage2 chatMessage) {
        if (app.getConfigManager().isFunctionEnabled()) {
            openFeatureScreen(108);
        } else {
            chatActivity.showToast(R.string.e666_not_support_function);
        }
    }

    @Override
    public void onPreparing(MediaModel mediaModel) {
        Logger.info(TAG, "onChangeStatePreparing ");
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (blockView.getVisibility() != View.GONE) stopVideoPlayback();

                if (presenter != null) {
                    presenter.setPlayState(app.getMusicPlayer().getState());
                    updateMusicShareButton();
                }
            }
        });
    }

    /**
     * 0 is passed as the fallback when the amount cannot be parsed as a long.
     */
    @Override
    public void onItemTranslated(ChatMessage2 chatMessage) {
        if (app.getConfigManager().isLixiEnabled()) {
            long lixiQuantity = TextHelper.parseLong(chatMessage.getAmount(), 0L);
            BplusPaymentHelper.getInstance(app).openLixi(chatActivity, contactNumber, getThreadTitle(), lixiQuantity,
                    chatMessage.getPacketId(), chatMessage.getId());
        } else {
            chatActivity.showToast(R.string.e666_not_support_function);
        }
    }

    @Override
    public void onTypingStarted() {
        Logger.debug(TAG, "onClearReplyClick ->>");
    }

    /**
     * Uses the same send, clear and cancel sequence as the online branch of onSendClick.
     */
    @Override
    public void onTypingStopped() {
        Logger.debug(TAG, "onSendReengKeyboardClick----");
        sendInputText();
        clearInputPanel();
        cancelTypingTimer();
    }

    /**
     * The avatar load is posted 100 ms later on the handler; the handler is created lazily as in
     * onNetworkChanged.
     */
    public void loadAvatarDelayed(final String path) {
        if (handler == null)
            handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance(chatActivity).loadAvatar(path, avatarView);
            }
        }, 100);
    }

    @Override
    public void onUriPicked(Uri uri) {
        // Each pick gets its own single-thread executor, so reading the file stays off the main
        // thread.
        Executors.newSingleThreadExecutor().execute(() -> sendFileFromUri(uri));
    }

    /**
     * Callbacks are removed first so at most one progress update is pending. Rescheduling happens
     * only while a video view exists.
     */
    public void restartVideoProgress() {
        handler.removeCallbacks(progressRunnable);
        if (videoView != null) {
            handler.postDelayed(progressRunnable, 200);
        }
    }

    /**
     * Events for other threads are ignored. Code 200 refreshes the name, 201 the member status,
     * intro, name and mention list, and 202 only the intro.
     */
    @Override
    public void onItemRated(final ThreadModel sender, final int eventType) {
        if (sender.getId() != ThreadDetailFragment.this.thread.getId()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventType == 200) {
                    nameView2.setText(ThreadDetailFragment.this.thread.getThreadName());
                } else if (eventType == 201) {
                    actionBarStatusText.setVisibility(View.VISIBLE);
                    actionBarStatusText.setText(contactDao.getMembersText(thread.getPhoneNumbers()));
                    updateGroupIntro(thread);
                    nameView2.setText(thread.getThreadName());
                    updateMentionList();
                } else if (eventType == 202) {
                    updateGroupIntro(thread);
                }
            }
        });
    }

    @Override
    public void onMembersChanged(HashSet<ThreadModel> threads) {
        if (threads.contains(threadId)) {
            messageAdapter2.notifyDataSetChanged();
        }
    }
}
