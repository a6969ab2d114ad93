package com.jalrolix.mocha.fragment.message;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.chat.ContactDataManager;
import app.chat.ActionManager;
import app.chat.BannerManager;
import app.chat.ChatManager;
import app.chat.AppStateManager;
import app.chat.NumberList;
import app.chat.SessionManager;
import app.chat.StickerCollectionManager;
import app.chat.MusicRoomManager;
import app.media.model.message.Reaction;
import app.listener.StatusChangedListener;
import app.listener.FeedItemListener;
import app.listener.FileActionListener;
import app.listener.ItemViewListener;
import app.listener.PagingListener;
import app.listener.PlayerListener;
import app.listener.ProgressListener;
import app.listener.ActionListener;
import app.listener.OpenCloseListener;
import app.listener.ChatEventListener;
import app.listener.MessageActionListener;
import app.listener.SyncRequestListener;
import app.listener.DismissRequestListener;
import app.listener.TagListener;
import app.media.AudioHelper;
import app.music.player.MusicPlayer;
import app.notification.NotificationHelper;
import app.util.MiniPlayerView;
import app.util.Logger;

import com.obritec.sdk.BplusSdk;
import com.obritec.sdk.ResultListener;
import com.google.gson.Gson;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.adapter.EmoticonBaseAdapter;
import com.jalrolix.mocha.adapter.MessageAdapter2;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.DocumentModel;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.ShareVideoMessage;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.database.model.MessageList;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.MediaViewHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.bplus.BplusPaymentHelper;
import com.jalrolix.mocha.helper.bplus.TypingManager;
import com.jalrolix.mocha.helper.room.RoomChatHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ChatKeyboardController;
import com.jalrolix.mocha.ui.MessageOptionsPopup;
import com.jalrolix.mocha.ui.OptionsPopup;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.LixiDialog;
import com.jalrolix.mocha.ui.dialog.NegativeListener;
import com.jalrolix.mocha.ui.dialog.PositiveListener;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Screen for one chat thread. It registers itself with the managers as the listener for messages,
 * media, presence, rooms and stickers.
 */
public class ThreadDetailFragment extends Fragment
        implements EmoticonBaseAdapter.EmoticonActionListener, FileActionListener,
        MessageActionListener, StatusChangedListener, ItemViewListener, FeedItemListener, PagingListener,
        PlayerListener, TagListener, SyncRequestListener, ChatEventListener, OpenCloseListener, ActionListener,
        ProgressListener, MusicPlayer.PlayerListener, DismissRequestListener, NetworkUtils.ConnectionListener,
        MusicRoomManager.MusicMessageObserver, MiniPlayerView.VisibilityListener, ContactDataManager.LeaveRoomCallback,
        View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TypingManager.TypingListener,
        MediaPlayer.OnErrorListener, TagMocha.OnClickTag, BannerManager.StickyBannerListener, ContactPrefixHelper.ContactUpdateCallback,
        ContactPrefixHelper.MembersCallback, MessageOptionsPopup.OnOptionSelectedListener {



    public static final String TAG = ThreadDetailFragment.class.getSimpleName();

    // data

    private int threadType;
    private int threadId;
    private String threadName;
    private AvatarModel contactModel;

    // Dependencies (Business/Helper)
    private ApplicationController app;
    private ChatActivity chatActivity;
    private Resources resources;
    private Handler handler;
    private Handler mainHandler;
    private float density;
    private OptionsPopup dialogHelper;

    private SessionManager chatManager;
    private AppStateManager messageLoader;
    private ChatManager messageManager;
    private ContactDataManager mediaPlayer;
    private StickerCollectionManager stickerManager;
    private NumberList blockManager;
    private MusicRoomManager mediaDialog;

    // UI State
    private boolean isKeyboardShown = false;
    private boolean hasMoreUp = false;
    private boolean isFirstLoad = false;
    boolean isBlocked = false;
    private boolean hasMusic = false;
    private boolean isCancelled = false;

    //view
    private View contentView;
    private View backLayout;
    private View bottomView;
    private View headerView;
    private MessageAdapter2 msgAdapter;
    private View emptyView2;

    private EllipsisTextView nameView;
    private TextView firstIntroText;
    private TextView countView;
    private TextView counterText;
    private LinearLayout bottomBar2;
    private LinearLayout blockLayout;
    private TextView blockLabel;
    private View acceptStrangerFooter;

    // state
    private boolean isPaused;
    private boolean isInitialized;

    /**
     * Copy-on-write lets the list be iterated while another thread changes it. Each iterator sees
     * a snapshot.
     */
    private CopyOnWriteArrayList<ChatMessage2> messages;
    private NotificationHelper messageAdapter;

    private ShareVideoMessage callInfo; // msg
    private MessageList forwardMessages;
    private ThreadModel thread;
    private ChatMessage2 selectedMessage;
    private ChatMessage2 currentMedia;
    private ChatKeyboardController bottomBar;

    private VideoView videoView;
    private View videoLayout;
    private MiniPlayerView presenter;
    private TextView currentTimeText;
    private AudioHelper audioHelper;
    private ImageView musicCover;
    /**
     * The position that playback resumes from when hasMusic is set.
     */
    private int videoSeekPosition;


    private ThreadActionListener actionListener;
    private SharedPreferences preferences;



    /**
     * Callbacks to the host for actions this fragment does not handle itself.
     */
    public interface ThreadActionListener {
        void openFile(String path);
        void openRoomFile(String path, String roomName);
        void openMemberList(int numberAdmin, int threadType, String senderMsisdn);
        void openThreadInfo(ThreadModel thread);
        void previewImages(ArrayList<String> listImagePath, ThreadModel threadDetail);
        void shareContent(String content);
        void openLixiScreen(ThreadModel thread, ChatMessage2 message, String title, int type, boolean paidLixi);

        void openProfile(String msisdn);

        void openDeepLink(String jsonUrl);

        void onMessageSelected(ChatMessage2 message);

        void openContact(ContactEntity entity, String threadIdStr, String senderMsisdn);

    }


    @Override
    public void onPlayMediaClicked(ChatMessage2 message) {
        MediaModel mediaModel = message.getSongModel(app.getMusicBusiness());
        if (mediaModel == null) {
            // A message with no resolvable song shows a generic error rather than opening the
            // player.
            chatActivity.showToastMessage(resources.getString(R.string.e601_error_but_undefined), 1);
        } else {
            MediaViewHelper.openMedia(chatActivity, mediaModel, app, false);
        }
    }

    /**
     * Deferred ids are cleared before the thread is deleted, because the clear call still takes
     * the thread.
     */
    @Override
    public void onResponseLeaveRoomChat() {
        Logger.info(TAG, "onResponseLeaveRoomChat");
        chatActivity.dismissLoadingDialog();
        messageManager.clearDeferredIds(thread);
        messageManager.deleteThread2(thread);
        chatActivity.exitChat();
    }


    @Override
    public void onOpen() {
        hideFooterView();
        chatActivity.setDrawersEnabled(true);
    }

    /**
     * The drawers are disabled again on close, and the view is scrolled to the newest message
     * before the footer and pinned bar are hidden.
     */
    @Override
    public void onClose() {
        scrollToLatestMessage();
        hideFooterView();
        chatActivity.setDrawersEnabled(false);
        audioHelper.initialize();
        hidePinnedBarAnimated();
    }

    /**
     * A missing document, or one with empty content, produces an error instead of an empty text
     * message.
     */
    @Override
    public void onMediaAttached(DocumentModel element) {
        if (element == null || TextUtils.isEmpty(element.getContent())) {
            chatActivity.showErrorRes(R.string.e601_error_but_undefined);
        } else {
            sendTextMessage(element.getContent(), null, null);
        }
    }

    @Override
    public void onRestoreRoom() {
        restoreRoomState();
    }

    @Override
    public void onSyncRequested() {
        Logger.debug(TAG, "[perform] -  onDataReady");
        // With no handler nothing is registered, so no message, status or presence callbacks reach
        // this fragment until a later call finds a handler.
        if (handler == null) return;
        messageManager.addMessageListener(this);
        messageManager.addListener(this);
        ListenerHub.getInstance().addPresenceListener(this);
        // Reloads the thread by id first, because every refresh step after it reads the new thread
        // reference. The order matters: draft, loading state, connection check, thread state, then
        // the action manager update.
        handler.post(new Runnable() {
            @Override
            public void run() {
                thread = messageManager.findThreadById2(threadId);
                refreshThreadNumber();
                if (!isTextMessageSelected()) {
                    restoreDraft();
                }
                refreshLoadingState();
                checkConnectionAndRefresh();
                refreshThreadState();
                ActionManager.getInstance(app).updateThread(thread);
            }
        });
        // These run right away, before the block posted above has reloaded the thread, so they see
        // whatever thread reference the fragment already held.
        if (selectedMessage != null && selectedMessage.isForwardPending()) {
            forwardMessage(selectedMessage);
        }
        if (forwardMessages != null) {
            restoreForwardMessages();
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // Events for other threads are ignored. The value is compared against this fragment's
        // thread id.
        if (threadId != position) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "ThreadDetailAdapter notify message sent successfully");
                notifyDataChanged();
                messageAdapter.clearNotification(chatActivity.getApplicationContext(), threadId);
            }
        });
    }

    @Override
    public void onEmoticonSent(StickerItem sticker) {
        showStickerPreview(sticker);
    }

    private ListView messageListView;

    /**
     * Only thread type 0 is changed. Private chats block screenshots and other chats in that type
     * lift the block, while other types keep whatever flag the window already has.
     */
    public void updateScreenSecureFlag() {
        if (thread != null && thread.getThreadType() == 0) {
            if (thread.isPrivateChat()) {
                chatActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                chatActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    /**
     * Without an anchor view no options popup is shown, and the previous popup reference is kept.
     */
    @Override
    public void onViewAttached(View v, ChatMessage2 y4) {
        if (v != null) {
            dialogHelper = MessageOptionsPopup.show(chatActivity, v, y4, this);
        }
    }

    @Override
    public void onSelectionChanged(final ChatMessage2 message, boolean autoPlay) {
        // Blocked when video sharing is off, unless the account is VIP and the thread type is 3.
        // With sharing on, every thread type is allowed.
        if (!app.getSettingBusiness().isVideoShareEnabled() && (!app.getAccountBusinessSafe().isVip() || threadType != 3)) {
            chatActivity.showErrorRes(R.string.e666_not_support_function);
            return;
        }
        // Gson returns null for null or empty JSON, so a message without media data ends here
        // rather than failing later.
        MediaModel mediaModel = new Gson().fromJson(message.getMediaJson(), MediaModel.class);
        if (mediaModel == null) {
            chatActivity.showErrorRes(R.string.e666_not_support_function);
            return;
        }
        mediaDialog.confirmPlayMedia(chatActivity, new PositiveListener<Object>() {
            @Override
            public void onValue(Object obj) {
                mediaDialog.resetState();
                if (app.getGsmBusiness().isPlaying()) {
                    app.getGsmBusiness().stopPlaying();
                }
                MediaModel mediaModel1 = (MediaModel) obj;
                // If the same media is already loaded in the visible video layout, it is resumed
                // instead of restarted. This comparison needs the thread's last media to be
                // non-null.
                if (videoLayout.getVisibility() == View.VISIBLE && mediaModel1.getId().equals((thread.getLastMedia()).getId())) {
                    if (autoPlay && !isCancelled && videoView != null && isBlocked && !videoView.isPlaying()) {
                        // When hasMusic is set, the cover is hidden and playback resumes from the
                        // saved position, not from the start.
                        if (hasMusic) {
                            musicCover.setVisibility(View.GONE);
                            videoView.seekTo(videoSeekPosition);
                        }
                        videoView.start();
                        hasMusic = false;
                        updateMusicPlayIcon(true);
                        restartVideoProgress();
                        showHideBarTemporarily();
                    } else {
                        chatActivity.showErrorRes(R.string.text_watching_video);
                    }
                } else {
                    playMedia(mediaModel1, 0);
                }
            }
        }, mediaModel);
    }

    public void onActionClicked(int id) {
        switch (id) {
            case 0:
                chatActivity.showSettingsDrawer();
                break;
            case 1:
                Logger.info(TAG, "click 1");
                break;
            // This case has no break and falls into default, which only breaks.
            case 2:
                if (actionListener != null) {
                    actionListener.openLixiScreen(thread, null, null, 1, false);
                }
            default:
                break;
        }
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override public void run() {
            showSmsNoInternetPopup();
        }
    };

    /**
     * A tap on the item view always sends the LOVE reaction, with a particle effect at the tapped
     * view.
     */
    @Override
    public void onItemViewClicked(ChatMessage2 chatMessage, View view) {
        MessageHelper.showParticleEffect(chatActivity, view, R.drawable.ic_reaction_love);
        messageManager.sendMessageWithStatus(chatActivity, chatMessage, Reaction.LOVE, thread);
    }

    @Override
    public void onItemUpdated(ChatMessage2 change) {
        updateCallerInfo(change);
    }

    @Override
    public void onItemMoved(ChatMessage2 chatMessage) {
        boolean isAllowB = app.getSettingBusiness().isLixiEnabled();

        if (!isAllowB) {
            chatActivity.showErrorRes(com.lumitel.superapp.R.string.e666_not_support_function);
            return;
        }

        int status = chatMessage.getLixiStatus();

        // Only status 0 goes through the account check and open request. Any other status skips
        // the network calls and shows the result dialog from the stored message.
        if (status == 0) {
            // Every path that follows dismisses this dialog: open success, open failure,
            // unregistered account and account check error. A new branch must do the same or the
            // dialog stays up.
            chatActivity.showLoadingDialogRes("", com.lumitel.superapp.R.string.loadding_data);

            BplusPaymentHelper.AccountCheckCallback callback = new BplusPaymentHelper.AccountCheckCallback() {
                @Override
                public void onCheckResult(boolean isRegistered) {
                    if (isRegistered) {
                        BplusPaymentHelper.getInstance(app).openLixi(chatMessage.getLixiId(), new BplusPaymentHelper.LixiOpenCallback() {
                            @Override
                            public void onOpenSuccess(long amount) {
                                chatActivity.dismissLoadingDialog();

                                // The amount is stored as text, and the status becomes 1 before
                                // saving. A later tap then takes the branch that only shows the
                                // dialog.
                                chatMessage.setLixiAmount(String.valueOf(amount));
                                chatMessage.setLixiStatus(1); // Cập nhật trạng thái đã mở
                                messageManager.updateMessage(chatMessage);
                                notifyDataChanged();

                                BplusPaymentHelper.getInstance(app).showMessageDialog(chatActivity, thread, chatMessage, new LixiDialog.OnGiftOpenListener() {
                                    @Override
                                    public void onShare(Bitmap bitmap) {
                                        chatActivity.shareToFacebook(bitmap, resources.getString(com.lumitel.superapp.R.string.ga_facebook_label_share_lixi));
                                        resetInputState();
                                    }
                                });
                            }

                            @Override
                            public void onOpenFailed(int errorCode, String message) {
                                chatActivity.dismissLoadingDialog();
                                // Code -1 has no usable server text, so a generic error is shown.
                                // Any other code shows the message passed back with it.
                                if (errorCode == -1) {
                                    chatActivity.showErrorRes(R.string.e601_error_but_undefined);
                                } else {
                                    chatActivity.showErrorMessage(message);
                                }
                            }
                        });
                    } else {
                        chatActivity.dismissLoadingDialog();
                        ConfirmDialog dialog = new ConfirmDialog(chatActivity, true);
                        dialog.setLabel(null);
                        dialog.setMessage(resources.getString(com.lumitel.superapp.R.string.bplus_msg_register_open));
                        dialog.setNegativeLabel(resources.getString(com.lumitel.superapp.R.string.non_skip));
                        dialog.setPositiveLabel(resources.getString(com.lumitel.superapp.R.string.non_register));
                        dialog.setPositiveListener(new PositiveListener<Object>() {
                            @Override
                            public void onValue(Object value) {
                                BplusSdk.register(chatActivity, new ResultListener<String>() {
                                    @Override
                                    public void success(String s) {
                                        Logger.debug(TAG, "BplusSdk.register success - s: " + s);
                                        chatActivity.showErrorRes(R.string.onmedia_action_success);
                                    }

                                    @Override
                                    public void failed(int code, String s) {
                                        Logger.debug(TAG, "BplusSdk.register failed: " + code + " - s: " + s);
                                    }
                                });
                            }
                        });
                        dialog.show();
                    }
                }

                @Override
                public void onCheckError(int errorCode) {
                    chatActivity.dismissLoadingDialog();
                    chatActivity.showErrorRes(com.lumitel.superapp.R.string.e601_error_but_undefined);
                }
            };

            BplusPaymentHelper.getInstance(app).checkAccount(chatActivity, callback);
        } else {
            BplusPaymentHelper.getInstance(app).showMessageDialog(chatActivity, thread, chatMessage, new LixiDialog.OnGiftOpenListener() {
                @Override
                public void onShare(Bitmap bitmap) {
                    chatActivity.shareToFacebook(bitmap, resources.getString(com.lumitel.superapp.R.string.ga_facebook_label_share_lixi));
                    resetInputState();
                }
            });
        }
    }

    @Override
    public void onFileShared(String path, String encoded, String localMime) {
        sendLocationMessage(path, encoded, localMime);
    }

    /**
     * Returns true only when the exit dialog was shown. Offline, or for any other thread type or
     * state, it returns false and nothing is shown.
     */
    public boolean handleExitStarRoom() {
        if (!NetworkUtils.isConnected(app)) {
            return false;
        }
        if (threadType == 3) {
            AvatarModel officer = contactModel;
            if (officer != null && officer.getState() == 1) {
                ConfirmDialog dialog = new ConfirmDialog(chatActivity, true);
                dialog.setLabel(resources.getString(R.string.exit));
                dialog.setMessage(resources.getString(R.string.msg_exit_room_star));
                dialog.setNegativeLabel(resources.getString(R.string.no));
                dialog.setPositiveLabel(resources.getString(R.string.yes));
                // The negative button leaves the room through the server. The outcome arrives in
                // onResponseLeaveRoomChat, which dismisses the loading dialog shown here.
                dialog.setNegativeListener(new NegativeListener() {
                    @Override
                    public void onNegative(Object value) {
                        if (contactModel != null) {
                            chatActivity.showLoadingDialog(resources.getString(R.string.loading), "");
                            RoomChatHelper.getInstance(app).leaveRoom(contactModel.getRoomId(), ThreadDetailFragment.this);
                        } else {
                            chatActivity.exitChat();
                        }
                    }
                });
                // The positive button only marks the account state 2 and exits. No leave request
                // is sent.
                dialog.setPositiveListener(new PositiveListener<Object>() {
                    @Override
                    public void onValue(Object value) {
                        if (contactModel != null) {
                            contactModel.setState(2);
                            mediaPlayer.updateOfficerAccount(contactModel);
                            Logger.info(TAG, "updateOfficerAccount: " + contactModel.toString());
                        }
                        chatActivity.exitChat();
                    }
                });
                dialog.show();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onImageSelected(String path) {
        // A single picked image is wrapped in a one-element list, so it goes through the same path
        // as multi-image sends.
        ArrayList<String> images = new ArrayList<>();
        images.add(path);
        sendImages(images);
    }

    @Override
    public void onStickerClicked(ChatMessage2 message, View view) {
        // If the collection id fails to parse, it stays -1 and the sticker id becomes 0.
        // Integer.valueOf also throws NumberFormatException on null, so a missing id takes the
        // same path.
        int collectionId = -1;
        int stickerId;
        try {
            collectionId = Integer.valueOf(message.getStickerCollectionId());
            stickerId = (int) message.getStickerId();
        } catch (NumberFormatException e) {
            Logger.error(TAG, "Exception", e);
            stickerId = 0;
        }
        // A -1 collection is sent directly, without looking it up in the sticker manager.
        if (collectionId == -1) {
            sendStickerMessage(collectionId, stickerId);
        } else {
            StickerItem stickerItem = stickerManager.getStickerItem(collectionId, stickerId);
            StickerCollection collection = stickerManager.getStickerCollection(collectionId);
            // For a collection in state 0, default collections send only known items. Downloaded
            // ones send the item or update when it is missing, and the rest are downloaded first.
            // For other states the sticker is sent only if it is known locally.
            if (collection != null && collection.getCollectionState() == 0) {
                if (collection.isDefault() == 1) {
                    if (stickerItem != null) {
                        sendStickerMessage(collectionId, stickerId);
                    }
                } else if (collection.isDownloaded()) {
                    if (stickerItem != null) {
                        sendStickerMessage(collectionId, stickerId);
                    } else if (collection.isUpdateCollection()) {
                        updateStickerCollection(collectionId);
                    }
                } else {
                    downloadStickerCollection(collectionId);
                }
            } else if (stickerItem != null) {
                sendStickerMessage(collectionId, stickerId);
            }
        }
    }



    /**
     * The in-call flag is kept in isKeyboardShown and the playing flag in hasMoreUp. The keyboard
     * controller gets only the call flag and the thread type.
     */
    public void setGsmMode(boolean inCall, boolean isPlaying) {
        isKeyboardShown = inCall;
        hasMoreUp = isPlaying;

        if (bottomBar != null) {
            bottomBar.setGsmMode(inCall, threadType);
        } else {
            Logger.info(TAG, "onGsmModeChangeListener mKeyboardController = null");
        }
        if (isKeyboardShown) {
            Logger.debug(TAG, "chua lam gi");
        }
    }

    @Override
    public void onDismissRequested() {
        Logger.info(TAG, "onKeyguardGone");
        // The loading state is refreshed only once application data is ready. Earlier calls do
        // nothing.
        if (app.isDataReady()) refreshLoadingState();

    }

    @Override
    public void onGetData() {
        Logger.info(TAG, "onChangeStateGetData ");
        // This callback may arrive off the main thread, so the view update is posted to the UI
        // thread. The presenter may not exist yet.
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.setPlayState(app.getGsmBusiness().getPlayState());
                }
            }
        });
    }

    /**
     * This player callback and those below are required by the listener interfaces. This fragment
     * takes no action on them.
     */
    @Override
    public void onPlayPaused() {

    }

    @Override
    public void onPlayStopped() {

    }

    @Override
    public void onLoadFailed(String message) {

    }

    @Override
    public void onBufferUpdate(final int percent) {

    }

    @Override
    public void onBufferingChanged(int buffering) {

    }

    @Override
    public void onPageChanged(int ratio) {

    }

    @Override
    public void onSongLoaded(MediaModel song) {

    }

    @Override
    public void onSongData(MediaModel song) {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onRepeatChanged(int repeatMode) {

    }

}
