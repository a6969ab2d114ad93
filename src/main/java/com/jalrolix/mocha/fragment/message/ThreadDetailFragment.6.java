package com.jalrolix.mocha.fragment.message;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lumitel.superapp.R;

import core.foundation.base.business.BannerManager;
import core.foundation.base.business.BlockListManager;
import app.chat.ChatManager;
import core.foundation.base.business.ContactBusiness;
import core.foundation.base.business.ContactPresenceManager;
import app.chat.MusicRoomManager;
import core.foundation.base.business.RoomFollowManager;
import core.foundation.base.business.RoomManager;
import app.chat.StickerCollectionManager;
import app.media.model.message.MessageConstants;
import app.media.model.message.MessageConstants.MessageDirection;
import app.media.model.message.MessageConstants.MessageType;
import core.foundation.base.keyboard.KeyboardEvents;
import core.foundation.base.keyboard.KeyboardManager;
import core.foundation.base.listener.ActionListener;
import app.listener.ChatEventListener;
import core.foundation.base.listener.ConnectionStateListener;
import app.listener.FeedItemListener;
import app.listener.ItemViewListener;
import app.listener.MessageActionListener;
import app.listener.OpenCloseListener;
import app.listener.PagingListener;
import core.foundation.base.listener.PlayerStateListener;
import app.listener.ProgressListener;
import core.foundation.base.listener.RoomStateListener;
import app.listener.StatusChangedListener;
import app.listener.SyncRequestListener;
import app.listener.TagListener;
import core.foundation.base.network.task.DownloadStickerTask;
import core.foundation.base.util.KeyboardStateObserver;
import app.util.ListUtils;
import app.util.Logger;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.PreviewImageActivity;
import com.jalrolix.mocha.adapter.EmoticonBaseAdapter;
import com.jalrolix.mocha.adapter.MessageAdapter2;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.RoomChatInfo;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.PushNotification;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.emoticon.EmoticonReplacer;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.helper.bplus.MessageIdGenerator;
import com.jalrolix.mocha.helper.bplus.SpamRoomChatLocker;
import com.jalrolix.mocha.helper.bplus.TypingManager;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.helper.sticker.SearchActionListener;
import com.jalrolix.mocha.helper.video.MediaListener;
import com.jalrolix.mocha.helper.voicemail.VoicemailPlayer;
import com.jalrolix.mocha.ui.ChatKeyboardController;
import com.jalrolix.mocha.ui.DialogUtils;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ReactionListDialog;
import com.jalrolix.mocha.ui.chatviews.MultiLineEdittextTag;
import com.jalrolix.mocha.ui.dialog.DialogCallback;
import com.jalrolix.mocha.ui.keyboard.KeyboardCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThreadDetailFragment extends Fragment implements EmoticonBaseAdapter.EmoticonActionListener,
        FeedItemListener,
        MessageActionListener,
        StatusChangedListener,
        ItemViewListener,
        PagingListener,
        TagListener,
        SyncRequestListener,
        ChatEventListener,
        OpenCloseListener,
        ActionListener,
        ProgressListener,
        PlayerStateListener,
        RoomStateListener,
        KeyboardEvents.OnCustomKeyboardClickListener,
        ConnectionStateListener,
        NetworkUtils.ConnectivityListener,
        MusicRoomManager.MusicMessageObserver,
        KeyboardStateObserver.Listener,
        RoomFollowManager.LeaveRoomCallback,
        View.OnClickListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        TypingManager.TypingListener,
        MediaPlayer.OnErrorListener,
        TagMocha.OnClickTag,
        BannerManager.StickyBannerListener,
        ContactPrefixHelper.ContactUpdateCallback,
        ContactPrefixHelper.MembersCallback,
        KeyboardCallback {
    public static final String TAG = ThreadDetailFragment.class.getSimpleName();
    private String contactNumber;
    private RelativeLayout headerLayout;
    private ProgressLoading loadingProgress;
    private View bannerView;
    private ChatKeyboardController bottomBar;
    private View contentPanel;
    private long lastActionTime;
    private String threadName;
    private int threadId;
    private TextView songTitle;
    private PushNotification pinnedMessageInfo;
    private int threadType;
    private TextView durationText;
    private int listPosition;
    private int topPadding;
    private int gaCategory;
    private TextView currentTimeText;
    private ImageView statusIcon;
    private boolean scrolledUp;
    private ListView messageListView;
    private View headerView;
    private View backLayout;
    private View loadMoreButton;
    private View connectivityLayout;
    private MusicRoomManager mediaDialog;
    private KeyboardStateObserver keyboardObserver;
    private View emptyView2;
    private View acceptStrangerFooter;
    private SearchActionListener keyboardHelper;
    private View bottomPanel;
    private PopupWindow popupWindow;
    private pl.droidsonroids.gif.GifDrawable loadingGif;
    private VoicemailPlayer audioRecorder;
    private SharedPreferences preferences;
    private boolean waitingStickerPreview;
    private MessageActionHandler actionListener;
    private ItemViewListener locationListener;
    private int playlistIndex;
    private StatusChangedListener chatListener;
    private ThreadModel thread;
    private View nextView;
    private View overlayView;
    private MessageAdapter2 messageAdapter2;
    private View footerLayout;
    private ApplicationController app;
    private ChatManager messageManager;
    private StickerCollectionManager stickerCollectionManager;
    private ContactBusiness contactBusiness;
    private ChatMessage2 currentMessage;
    private boolean isStopped;
    private KeyboardManager keyboardManager;
    private DialogUtils.DialogConfig mediaPicker;
    private ContactPresenceManager presenceManager;
    private BlockListManager blockManager;
    private RoomFollowManager roomFollowManager;
    private ImageView backgroundView;
    private ChatActivity chatActivity;
    private LinearLayout bottomBar2;
    private float density;
    private Resources resources;
    private CopyOnWriteArrayList<ChatMessage2> messages;
    private MultiLineEdittextTag inputEditText;
    private TextView actionBarStatusText;
    private TextView blockLabel;
    private RoomChatInfo roomInfo;
    private Handler handler;
    private ChatMessage2 selectedMessage;
    private ChatMessage2 pendingMedia;
    private boolean hasMoreUp = false;
    private boolean isFirstLoad = false;
    private boolean infoMessageShown = false;
    private boolean isVisible = true;

    /**
     * On error the chat is closed. On success the room manager gets the fragment's own thread
     * rather than the callback argument.
     */
    RoomFollowManager.FollowRoomCallback followRoomCallback = new RoomFollowManager.FollowRoomCallback() {
        @Override
        public void onError(int errorCode, String msg) {
            chatActivity.exitChat();
        }

        @Override
        public void onSuccess(ThreadModel tag) {
            Logger.info(TAG, "onResponseFollowRoomChat when reconnect");
            RoomManager.getInstance(app).onRoomFollowed(thread);
        }
    };
    /**
     * The starting value of 2 means a first switchTab(2) re-anchors nothing and only records the
     * state.
     */
    int mediaType = 2;

    private void startMusicSession(final String roomId, final ChatMessage2 message,
                                   final boolean fromSelf) {
        // Only type 1 threads start a music session. For any other type pendingMedia is left
        // unchanged.
        if (threadType != 1) {
            return;
        }
        pendingMedia = message;
        mediaDialog = app.getPreferenceBusiness();
        mediaDialog.inviteShareMusic(
                chatActivity,
                threadType,
                thread.getDraftText(),
                thread.getThreadName(),
                new MusicRoomManager.InviteResponseListener() {
                    @Override
                    public void onAllowed() {
                        // A null pendingMedia means the session was started without a message, so
                        // a picker opens. Allowed and denied differ only in the request code, 1033
                        // versus 1034.
                        if (pendingMedia == null) {
                            if (fromSelf) {
                                chatActivity.openSongUpload(1033, threadId);
                            } else {
                                chatActivity.openSongSearch(1033, threadId);
                            }
                        } else {
                            MediaModel media = pendingMedia.toMediaModel(app.getPreferenceBusiness());
                            resendMessage(pendingMedia, media);
                        }
                    }

                    @Override
                    public void onDenied() {
                        if (pendingMedia == null) {
                            if (fromSelf) {
                                chatActivity.openSongUpload(1034, threadId);
                            } else {
                                chatActivity.openSongSearch(1034, threadId);
                            }
                        } else {
                            MediaModel media = pendingMedia.toMediaModel(app.getPreferenceBusiness());
                            // The message leaves the in-memory list and the store before the
                            // adapter is notified. It is then shared again with false in place of
                            // the old copy.
                            messages.remove(pendingMedia);
                            messageManager.deleteMessage(thread, pendingMedia);
                            notifyDataChanged();
                            messageManager.shareMusic(thread, media, chatActivity, false);
                        }
                    }
                });
    }

    private void hideFooterView() {
        footerLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the thread's pinned notification, or deletes it once it has expired.
     */
    private void restoreRoomState() {
        if (isStopped) {
            return;
        }

        // The pinned notification is looked up only while the keyboard state is non-zero and the
        // banner is hidden. Both outcomes return before the loading indicator is hidden.
        if (keyboardObserver.getState() != 0 && bannerView.getVisibility() != View.VISIBLE) {
            pinnedMessageInfo = app.getNotificationBusiness().findActiveNotification(thread);
            if (pinnedMessageInfo == null) {
                return;
            }

            // Expiry is compared in milliseconds. A notification at exactly its expire time is
            // still shown; it is deleted only once the current time is past it.
            if (System.currentTimeMillis() > pinnedMessageInfo.getExpireTime()) {
                app.getNotificationBusiness().deleteNotification(pinnedMessageInfo);
            } else {
                showLinkPreview(pinnedMessageInfo);
            }
            return;
        }
        setLoadingVisible(false);
    }

    private void startSharedMusic(String roomId, final ChatMessage2 message, final boolean fromSelf) {
        // pendingMedia is assigned before the type and number check, so it keeps this message even
        // when the method returns early.
        pendingMedia = message;

        String soloNumber = thread.getSoloNumber();
        // Only type 0 threads with a non-empty solo number can invite to shared music.
        if (threadType != 0 || TextUtils.isEmpty(soloNumber)) {
            return;
        }

        mediaDialog = app.getPreferenceBusiness();
        String threadDisplayName = messageManager.getContactName(soloNumber);
        mediaDialog.inviteShareMusic(
                chatActivity,
                threadType,
                soloNumber,
                threadDisplayName,
                new MusicRoomManager.InviteResponseListener() {
                    @Override
                    public void onAllowed() {
                        if (pendingMedia == null) {
                            if (fromSelf) {
                                chatActivity.openSongUpload(1033, threadId);
                            } else {
                                chatActivity.openSongSearch(1033, threadId);
                            }
                        } else {
                            MediaModel media = pendingMedia.toMediaModel(app.getPreferenceBusiness());
                            resendMessage(pendingMedia, media);
                        }
                    }

                    @Override
                    public void onDenied() {
                        if (pendingMedia == null) {
                            if (fromSelf) {
                                chatActivity.openSongUpload(1034, threadId);
                            } else {
                                chatActivity.openSongSearch(1034, threadId);
                            }
                        } else {
                            MediaModel media = pendingMedia.toMediaModel(app.getPreferenceBusiness());
                            messages.remove(pendingMedia);
                            messageManager.deleteMessage(thread, pendingMedia);
                            notifyDataChanged();
                            messageManager.shareMusic(thread, media, chatActivity, false);
                        }
                    }
                });
    }


    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void handleActivityResult(int requestCode, int resultCode) {
        try {
            keyboardHelper.selectSticker(requestCode, resultCode);
            // selectSticker runs on every call. The dialog is posted only when requestCode equals
            // Activity.RESULT_OK and resultCode equals the id of the fourth default emoticon.
            if (requestCode == Activity.RESULT_OK && resultCode == EmoticonReplacer.getDefaultEmoticons()[3].getId()) {
                // The handler is created lazily here, the first time the dialog has to be posted.
                if (handler == null) {
                    handler = new Handler();
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.show(chatActivity, mediaPicker);
                    }
                }, 200L);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }


    private void updateBlockButton2() {
        if (blockManager.contains(contactNumber)) {
            blockLabel.setText(resources.getString(R.string.unblock));
        } else {
            blockLabel.setText(resources.getString(R.string.block));
        }
    }


    /**
     * On the first load, finds the pending voice sticker and, unless its state is 1,
     * opens it in the sticker panel after 300 milliseconds.
     */
    private void checkUnreadMessage() {
        if (isFirstLoad) {
            final ChatMessage2 unread = messageManager.findPendingVoiceSticker(messages);
            if (unread != null && unread.getMediaState() != 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The file id is parsed as the request code, and the media id is cast to
                        // int, keeping only its low 32 bits, as the result code.
                        int mediaFileType = Integer.valueOf(unread.getFileId());
                        int mediaId = (int) unread.getMediaId();
                        handleActivityResult(mediaFileType, mediaId);
                    }
                }, 300L);
            }
        }
    }

    private void showNoConnectivity() {
        // This acts only while the layout is GONE, so repeated calls neither redraw it nor resize
        // the list again. The action bar status text is hidden only for type 0 threads.
        if (connectivityLayout != null && connectivityLayout.getVisibility() == View.GONE) {
            connectivityLayout.setVisibility(View.VISIBLE);
            TextView status = (TextView) connectivityLayout.findViewById(R.id.connectivity_status);
            status.setText(R.string.no_connectivity);
            bottomBar.onMessageListResized(false);
            if (threadType == 0) {
                actionBarStatusText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void switchTab(int i) {
        Logger.info(TAG, "state: " + i);
        // State 3 scrolls to the latest message and is still recorded below. A later switch to 1
        // or 2 will then re-anchor the drop-down.
        if (i == 3) {
            scrollToLatestMessage();
        } else if (i != mediaType) {
            // For state 1 the anchor depends on whether a message is selected. State 2 always
            // anchors to the input field.
            if (i == 1) {
                inputEditText.dismissDropDown();
                if (selectedMessage != null) {
                    inputEditText.setDropDownAnchor(R.id.person_chat_detail_input_text);
                } else {
                    inputEditText.setDropDownAnchor(R.id.view_anchor_popup);
                }
                inputEditText.showDropDown();
            } else if (i == 2) {
                inputEditText.dismissDropDown();
                inputEditText.setDropDownAnchor(R.id.person_chat_detail_input_text);
                inputEditText.showDropDown();
            }
        }
        mediaType = i;
    }


    @Override
    public void onCommentEdited(ChatMessage2 message, String content) {
        String threadMessageId = message.getFilePath();

        // Empty content shows an error instead of opening the link.
        if (TextUtils.isEmpty(content)) {
            chatActivity.showToast(R.string.e601_error_but_undefined);
        } else {
            DeeplinkHandler.getInstance().openMochaLink(chatActivity, content, threadMessageId, message);
        }
    }

    @Override
    public void onMessageForwarded(ChatMessage2 msg, ThreadModel previousThread) {
        Logger.info(TAG, "onBannerDeepLinkUPdate");
        showPinnedMessage(msg, false);
    }

    @Override
    public void onLoadStarted() {
        // Every view update is posted through runOnUiThread, so this callback may be invoked from
        // any thread.
        chatActivity.runOnUiThread(() -> {
            Logger.debug(TAG, "----------PREFIX----------onContactChange");
            refreshBottomState();
            drawActionBar(null);
            updateContactInfo();
            notifyDataChanged();
        });
    }

    @Override
    public void onAvatarClicked(ChatMessage2 item, View root) {
        // The reaction list opens only for a message that has at least one reaction.
        if (item != null && item.getReactions() != null && !item.getReactions().isEmpty()) {
            ReactionListDialog reactionListDialog = ReactionListDialog.newInstance(item);
            reactionListDialog.setReactionListener(this);
            reactionListDialog.show(getChildFragmentManager(), ReactionListDialog.TAG);
        }
    }

    @Override
    public void onLikeChanged(ChatMessage2 entry, boolean newState) {
        actionListener.handleAction(thread,
                entry,
                entry.getSender(),
                2,
                newState);
    }

    @Override
    public void onItemDeleted(ChatMessage2 message) {
        // State 2 and the cancel text are applied and shown before the stored message is updated.
        message.setMusicState(2);
        String content = String.format(app.getString(R.string.invite_share_music_canceled),
                app.getString(R.string.you));
        message.setContent(content);
        message.setDisplayContent(content);
        notifyAndRefreshSelection();
        messageManager.updateMessage(message);

        // The music room is left only when its user name matches this thread's contact number.
        if (contactNumber.equals(mediaDialog.getRoomUsername())) {
            mediaDialog.leaveRoom(false);
            chatActivity.updatePlaybackState(R.string.ga_category_invite_music,
                    R.string.ga_cancel_invite_music, R.string.ga_cancel_invite_music);
        }
    }

    @Override
    public void onItemReported(ChatMessage2 item) {
        String tag = TAG;
        Logger.debug(tag, "voicemail clicked");
        // A sent voicemail always plays. A received one plays only with status 4 and a non-null
        // file path; any other status does nothing.
        if (item.getDirection() == MessageDirection.send) {
            audioRecorder.playVoicemail(item, messageAdapter2, chatActivity);
        } else if (item.getDirection() == MessageDirection.received &&
                item.getStatus() == 4) {
            if (item.getFilePath() != null) {
                audioRecorder.playVoicemail(item, messageAdapter2, chatActivity);
            } else {
                Logger.debug(tag, "status == Message.STATUS_RECEIVED but filePath = null");
                chatActivity.showToast(R.string.cant_open_file);
            }
        }
    }

    @Override
    public void onListRefreshed() {
        // The flag is inverted, so the first refresh passes true while no info message has been
        // shown.
        showInfoMessage(!infoMessageShown);
    }

    @Override
    public void onItemHidden(ChatMessage2 entry) {
        String msisdn = entry.getSender();
        // Without a sender number there is nothing to report, so no dialog is shown.
        if (TextUtils.isEmpty(msisdn)) {
            return;
        }
        String contactName = entry.getSenderName();
        ReportHelper.showConfirmFakemo(app, chatActivity, contactName, msisdn, "unknown");
    }

    @Override
    public void onItemSaved(ChatMessage2 v2) {
        // With no connection the method returns before any status or packet id is changed.
        if (!NetworkUtils.isConnected(chatActivity)) {
            chatActivity.showToast(R.string.no_connectivity);
            return;
        }

        MessageType messageType = v2.getMessageType();
        MessageDirection direction = v2.getDirection();
        // A message whose resend state is 2 gets a fresh packet id before it is marked 1 and
        // resent. Any other state keeps its existing packet id.
        if (MessageType.isTextType(messageType)) {
            if (v2.getResendState() == 2) {
                String packetId = MessageIdGenerator.getInstance().generate(threadType, messageType.toString());
                v2.setPacketId(packetId);
            }
            v2.setResendState(1);
            messageManager.resendMessage(v2, thread);
        } else if (MessageType.isFileType(messageType)) {
            // Received files are marked 5 and downloaded again; sent files are marked 7 and
            // uploaded again. Only this file branch refreshes the list.
            if (direction == MessageDirection.received) {
                v2.setStatus(5);
                app.getModuleBusiness().startDownload(v2);
            } else if (direction == MessageDirection.send) {
                v2.setStatus(7);
                if (messageType == MessageType.shareVideo) {
                    // A shared video is resent with rebuilt video info taken from the stored
                    // message fields.
                    MediaListener mediaListener = new MediaListener();
                    mediaListener.setThreadId(threadId);
                    mediaListener.setThreadType(threadType);
                    mediaListener.setFileName(v2.getFileName());
                    mediaListener.setFileSize(v2.getFileSize());
                    mediaListener.setFilePath(v2.getFilePath());
                    mediaListener.setMediaState(v2.getMediaState());
                    try {
                        mediaListener.setOutputFolder(FileProviderHelper.getVideoDirectory().getCanonicalPath());
                    } catch (IOException e) {
                        Logger.error(TAG, "Exception", e);
                    }
                    v2.setVideoInfo(mediaListener);
                    app.getModuleBusiness().startUpload(v2);
                    // resend shareVideo
                    Logger.debug(TAG, "ResendVideo");
                } else {
                    app.getModuleBusiness().startUpload(v2);
                }
            }
            notifyDataChanged();
        } else {
            chatActivity.showToast(R.string.e601_error_but_undefined);
        }
    }

    @Override
    public void onItemPinned(ChatMessage2 item) {
        Logger.info(TAG, "onfllowroom");
        String url = item.getFilePath();
        String channelId = item.getFileId();
        String hashTag = item.getTag();
        DeeplinkHandler.getInstance().followChannel(app, chatActivity, url, channelId, hashTag);
    }

    @Override
    public void onOpen() {
        Logger.info(TAG, "onClickCusKeyboard");
        keyboardManager.hideKeyboard();
        dismissPopupWindow();
        hideFooterView();
    }

    public void dismissMenu() {
        if (bottomBar != null) {
            bottomBar.hideFooterView();
        }
    }

    @Override
    public void onStatusChanged(String uriString, int itemType) {
        // a second tap within 200 ms of the first is ignored
        if (lastActionTime == 0L) {
            lastActionTime = System.currentTimeMillis();
        } else {
            // The timer is cleared on every second call. The first call always proceeds, the
            // second is dropped only if it lands within 200 ms, and the third is treated as a new
            // first call.
            long elapseTime = System.currentTimeMillis() - lastActionTime;
            lastActionTime = 0L;
            if (elapseTime < 200L) {
                return;
            }
        }
        if (itemType == 4) {
            Logger.info(TAG, "smarttext mocha: " + uriString);
            DeeplinkHandler.getInstance().openUrl(chatActivity, uriString);
        } else if (itemType == 3) {
            ListUtils.openSmartLink(app, chatActivity, uriString);
        } else {
            FragmentManager fm = getFragmentManager();
            PopupManager.getInstance().showSmartTextMenu(chatActivity, fm, uriString, uriString, itemType, locationListener);
        }
    }

    @Override
    public void onItemMuted(ChatMessage2 message) {
        // Because && binds tighter than ||, any sent message opens the preview whatever its
        // status. A received one qualifies only with status 4 or 8.
        MessageDirection direction = message.getDirection();
        int curType = message.getStatus();
        if (message.getMessageType() == MessageType.image_link) {
            String link = message.getImageLink();
            if (!TextUtils.isEmpty(link)) {
                // Links with these two schemes are handled as in-app deep links. Any other link
                // goes through DomainManager.
                if (link.startsWith("mocha://")
                        || link.startsWith("mcinsider://")) {
                    DeeplinkHandler.getInstance().openUrl(chatActivity, link);
                } else {
                    DomainManager.openLink(app, chatActivity, link);
                }
            }
        } else if (direction == MessageDirection.send
                || direction == MessageDirection.received
                && (curType == 4
                || curType == 8)) {
            // isVisible flips on every qualifying call. The preview opens on the first, third,
            // fifth call and so on; each call in between only sets the flag back to true.
            if (isVisible) {
                isVisible = false;
                // A stranger thread that has not been joined is flagged, and its block state is
                // redrawn before the preview opens.
                if (thread != null && threadType == 0 &&
                        thread.isStranger() &&
                        !thread.isJoined()) {
                    messageManager.updateThreadFlag(thread);
                    blockChanged();
                }
                Intent intent = new Intent(app, PreviewImageActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context, not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("thread_message_id", message.getId());
                if (!TextUtils.isEmpty(message.getImageLink())) {
                    // The stored image link is relative, so the image domain is prefixed to it.
                    intent.putExtra("link_image",
                            DomainManager.getInstance(app).getImageDomain() + message.getImageLink());
                }
                intent.putExtra("current_image", message.getFilePath());
                intent.putExtra("private", thread.isPrivate());
                app.startActivity(intent);
            } else {
                isVisible = true;
            }
        }
    }

    @Override
    public void onFileRenamed(String filePath, String newName) {
        sendShareContact(filePath, newName);
    }

    @Override
    public void onItemBlocked(ChatMessage2 item) {
        if (!NetworkUtils.isConnected(app)) {
            chatActivity.showToast(R.string.error_internet_disconnect);
            return;
        }
        // The report menu opens only when no spam lock time remains. While a lock is active the
        // call does nothing and shows no message.
        long globalTimer = SpamRoomChatLocker.getInstance(app).getRemainingLockTime();
        if (globalTimer <= 0L) {
            ArrayList<MenuItem> listMenu = MessageHelper.buildReportMenu(chatActivity, item);
            PopupManager.getInstance().showContextMenu(chatActivity, null, listMenu, this);
        }
    }

    @Override
    public void onMessageAction(ChatMessage2 entry, MessageConstants.Reaction action) {
        messageManager.reactMessage(chatActivity, entry, action, thread);
    }

    @Override
    public void onChatOpened() {
        chatActivity.openThreadOptions();
    }

    @Override
    public void onFollowChanged(ChatMessage2 message, boolean newState) {
        Logger.debug(TAG, "file clicked");
        MessageHelper.downloadOrOpenFile(app, chatActivity, message);
    }

    @Override
    public void onTagChanged(String name, boolean isRestore) {
        // Only a name that is non-empty and equal to the thread's draft text is handled. A restore
        // closes the chat; any other change refreshes the block button and background.
        if (thread != null && !TextUtils.isEmpty(name) && name.equals(thread.getDraftText())) {
            if (isRestore) {
                chatActivity.showToast(R.string.e415_not_allow_leave_room);
                chatActivity.exitChat();
            } else {
                updateBlockButton();
                Logger.debug(TAG, "displayBackgroundOfThreadDetail: onConfigRoomChange");
                loadAvatarDelayed(thread.getBackground());
            }
        }
    }

    @Override
    public void onVideoOpened(final StickerItem sticker) {
        String TAG_LOCK_BUG = TAG;
        Logger.info(TAG_LOCK_BUG, "onGreetingStickerPreviewCallBack");

        if (sticker == null) {
            chatActivity.showToast(R.string.e601_error_but_undefined);
        } else {
            File stickerFile = null;
            if (!TextUtils.isEmpty(sticker.getVoicePath())) {
                stickerFile = new File(sticker.getVoicePath());
            }

            // The preview is shown at once only when the voice file path is non-empty, the file
            // exists and the sticker is marked downloaded. Otherwise the popup is shown while the
            // sticker downloads.
            if (stickerFile != null && stickerFile.exists() && sticker.isDownloaded()) {
                showStickerPreview(sticker);
            } else {
                Logger.info(TAG_LOCK_BUG, "download voice va img");
                if (popupWindow != null && !popupWindow.isShowing()) {
                    popupWindow.showAtLocation(inputEditText, Gravity.CENTER, 0, 0);
                }
                // The button sends the sticker by collection and sticker id whether or not the
                // download has finished.
                nextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopupWindow();
                        sendStickerMessage(sticker.getCollectionId(), sticker.getStickerId());
                    }
                });
                headerLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(app).displayGifSticker(backgroundView, sticker.getImageUrl());
                loadingProgress.setVisibility(View.GONE);
                // This flag makes the download result open the preview at most once.
                waitingStickerPreview = true;
                // THREAD_POOL_EXECUTOR runs the download in parallel instead of on the default
                // serial executor. onPostExecute then runs on the UI thread.
                new DownloadStickerTask(app, sticker) {
                    @Override
                    protected void onPostExecute(StickerItem res) {
                        super.onPostExecute(res);
                        if (res != null) {
                            headerLayout.setVisibility(View.VISIBLE);
                            loadingProgress.setVisibility(View.GONE);
                            stickerCollectionManager.updateSticker(res);
                            notifyDataChanged();
                            if (waitingStickerPreview) {
                                showStickerPreview(res);
                                waitingStickerPreview = false;
                            }
                        } else {
                            dismissPopupWindow();
                            chatActivity.showToast(R.string.e601_error_but_undefined);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    @Override
    public void onMessageChanged(org.jivesoftware.smack.w.b0 item) {
        Logger.debug(TAG, "onActionResponse: " + item.s());
    }


    @Override
    public void playVideo(MediaModel item) {
        // On confirmation, room music and the global player are both stopped before the video
        // starts.
        mediaDialog.confirmPlayVideo(chatActivity, new DialogCallback<Object>() {
            @Override
            public void onConfirm(Object result) {
                mediaDialog.stopMusic();
                app.getMusicPlayer().stopPlaying();
                musicRoomManagerPlayVideo((MediaModel) result);
            }
        }, item);
    }

    public void scrollToLatestMessage() {
        // The flag is cleared at once, before the scroll runs on the UI thread.
        scrolledUp = false;
        Activity activity = this.chatActivity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "[check_unread] running setSelectionFromTop");
                    // The large negative offset puts the last row well above the top edge. The
                    // list clamps at its end, so a last row taller than the screen shows its
                    // bottom.
                    messageListView.setSelectionFromTop(messageListView.getCount() - 1, -300000);
                }
            });
        }
    }

    @Override
    public void onPause2() {
        // Presence is subscribed only for solo threads, using the current contactNumber.
        if (messageManager.isSoloThread(thread)) {
            presenceManager.subscribePresence(contactNumber);
        }
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideStickerPanel();
            }
        });
        RoomManager roomManager = RoomManager.getInstance(app);
        // Type 3 threads follow the room with followRoomCallback, so a failure exits the chat.
        // Every other type simply joins.
        if (threadType == 3) {
            roomManager.followRoom(thread, roomInfo, followRoomCallback);
        } else {
            roomManager.joinRoom(thread);
        }
    }

    public void refreshThreadNumber() {
        // Only type 0 threads with a loaded thread update contactNumber. In every other case it
        // keeps its previous value.
        if (threadType == 0) {
            ThreadModel current = thread;
            if (current != null) {
                contactNumber = current.getSoloNumber();
            }
        }
    }

    @Override
    public void onMessageSent(final String data, int duration, String path) {
        sendVoicemail(data, path, duration);
    }

}
