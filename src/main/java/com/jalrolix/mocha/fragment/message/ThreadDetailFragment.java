package com.jalrolix.mocha.fragment.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.chat.AppSettings;
import app.chat.AppStateManager;
import app.chat.home.StickyBannerListener;
import app.chat.ChatManager;
import app.chat.ContactDataManager;
import app.chat.ContactManager;
import app.chat.MusicRoomManager;
import app.chat.NumberList;
import app.chat.ChatManager;
import app.chat.SessionManager;
import app.chat.StickerCollectionManager;
import app.chat.ChatManager;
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
import app.util.ListUtils;
import app.util.Logger;
import app.util.MiniPlayerView;
import com.bumptech.glide.Glide;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.adapter.EmoticonBaseAdapter;
import com.jalrolix.mocha.adapter.MessageAdapter2;
import com.jalrolix.mocha.adapter.UserMentionAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.broadcast.KeyguardGoneReceiver;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MessageList;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.PushNotification;
import com.jalrolix.mocha.database.model.message.ShareVideoMessage;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TagHelper;
import com.jalrolix.mocha.helper.bplus.TypingManager;
import com.jalrolix.mocha.helper.facebook.FacebookShareHelper;
import com.jalrolix.mocha.helper.search.SearchActionListener;
import com.jalrolix.mocha.helper.voicemail.VoicemailPlayer;
import com.jalrolix.mocha.module.keeng.widget.floatingView.MusicFloatingView;
import com.jalrolix.mocha.ui.ChatKeyboardController;
import com.jalrolix.mocha.ui.ChatPopup;
import com.jalrolix.mocha.ui.CusRelativeLayout;
import com.jalrolix.mocha.ui.DialogHelper;
import com.jalrolix.mocha.ui.DialogUtils;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.chatviews.MultiLineEdittextTag;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.tabvideo.service.VideoService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Chat screen for a single thread. It draws the action bar for the thread type, plays shared media
 * in an inline video player, and syncs member contacts. It registers itself for many listener
 * interfaces, so these callbacks may arrive on threads other than the UI thread.
 */
public class ThreadDetailFragment extends Fragment implements EmoticonBaseAdapter.EmoticonActionListener,
        FileActionListener, MessageActionListener, StatusChangedListener, ItemViewListener, FeedItemListener, PagingListener,
        PlayerListener, TagListener, SyncRequestListener, ChatEventListener, OpenCloseListener, ActionListener, ProgressListener,
        MusicPlayer.PlayerListener, DismissRequestListener, NetworkUtils.NetworkListener, MusicRoomManager.MusicMessageObserver,
        MiniPlayerView.VisibilityListener, ContactDataManager.LeaveRoomCallback, View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TypingManager.TypingListener,
        MediaPlayer.OnErrorListener, TagMocha.OnClickTag, StickyBannerListener, ContactPrefixHelper.ContactUpdateCallback,
        ContactPrefixHelper.MembersCallback, ChatPopup.Callback {
    /**
     * Callbacks this fragment raises to its host for thread-level events such as drafts, sent
     * stickers and media, added members and contact actions.
     */
    public interface ThreadActionListener {
        void onThreadUpdated(ThreadModel thread);

        void onMessageSelected(ChatMessage2 message);

        void onDraftChanged(String draft);

        void onChatRequested(String threadId);

        void onStickerSent(ContactEntity sticker, String duration, String stickerName);

        void onNumberCopied(String contactNumber);

        void onContactProfile(String contactNumber);

        void onMediaSent(ThreadModel thread, ChatMessage2 chatMessage2, String filePath, int duration, boolean isStream);

        void onAddContact(String contactNumber, String displayName);

        void onMembersAdded(ArrayList<String> newMembers, ThreadModel thread);

        void onCountUpdated(int totalSongs, int totalImages, String contactNumber);
    }

    public static final String TAG = ThreadDetailFragment.class.getSimpleName();
    private static int REQUEST_DELAY = 5000, LONG_DELAY = 10000, REFRESH_DELAY = 2000, MEDIUM_DELAY = 3000, MIN_SEARCH_LENGTH = 1;
    private String contactNumber;
    private RelativeLayout headerLayout;
    private FacebookShareHelper facebookHelper;
    private String contactName;
    private ProgressLoading loadingProgress;
    private View videoLayout;
    private String draftMessage;
    private ChatKeyboardController bottomBar;
    private View contentPanel;
    private long lastActionTime;
    private String displayName;
    private CountDownTimer hideTimer;
    private VideoView videoView;
    private String threadName;
    private CountDownTimer receiveTypingTimer;
    private ImageView playButton;
    private int threadId;
    private TypingManager inputHelper;
    private TextView currentTimeText;
    private PushNotification pinnedMessageInfo;
    private int threadType;
    private ImageView firstIntroImage;
    private TextView durationText;
    private int mediaType;
    private ImageView moreIcon;
    private ProgressBar playProgress;
    private int topPadding;
    private ImageView roomIcon;
    private ProgressLoading videoLoading;
    private int listPosition;
    private CircleImageView avatar;
    private TextView songTitle;
    private NotificationHelper messageAdapter;
    private ImageView attachButton;
    private CircleImageView avatarThird;
    private ImageView musicCover;
    private TextView firstIntroText;
    private ImageView fullscreenButton;
    private TextView nameTextView;
    private boolean isOnline;
    private TextView detailText;
    private String durationString;
    private ListView messageListView;
    private View bottomPanel;
    private View backLayout;
    private View emptyView;
    private CountDownTimer hideBarTimer;
    private View blockView;
    private View toolbarView;
    private View introGroupLayout;
    private View connectivityLayout;
    private View topView;
    private MusicRoomManager mediaDialog;
    private View bottomView;
    private MiniPlayerView presenter;
    private View overlayView;
    private int videoSeekPosition;
    private View emptyView2;
    private SearchActionListener keyboardHelper;
    private View loadMoreButton;
    private PopupWindow popupWindow;
    private View footerViewY;
    private pl.droidsonroids.gif.GifDrawable gifDrawable;
    private View footerView;
    private pl.droidsonroids.gif.GifDrawable loadingGif;
    private VoicemailPlayer audioRecorder;
    private SharedPreferences preferences;
    private View actionBarView;
    private boolean isPaused;
    private UserMentionAdapter adapter;
    private ThreadActionListener actionListener;
    private View blockContainer;
    private ItemViewListener locationListener;
    private View acceptStrangerView;
    private int playlistIndex;
    private View pinContainer;
    private StatusChangedListener chatListener;
    private View nextView;
    private int lastVisibleIndex;
    private TextView nameLabel;
    private ThreadModel thread;
    private View acceptStrangerFooter;
    private GetMoreMessageTask fetchMediaTask;
    private EllipsisTextView contentText;
    private MessageAdapter2 messageAdapter2;
    private View actionView;
    private AppStateManager messageLoader;
    private ImageView bgImage;
    private ApplicationController app;
    private Button actionButton;
    private KeyguardGoneReceiver keyguardReceiver;
    private ImageView avatarImageView;
    private ChatManager messageManager;
    private Button acceptStrangerButton;
    private StickerCollectionManager stickerManager;
    private ImageView attachImageView;
    private SessionManager chatManager;
    private ImageView attachImageView2;
    private ChatMessage2 selectedMessage;
    private boolean hasPinnedMessage;
    private ChatManager threadBusiness;
    private ImageView avatarView;
    private ActivityHeaderBinder audioHelper;
    private AppSettings dataManager;
    private ImageView cameraIcon;
    private DialogUtils.DialogConfig mediaPicker;
    private boolean isOnline2;
    private ContactManager contactDao;
    private ImageView galleryButton;
    private CountDownTimer fadeTimer;
    private String lastInput;
    private NumberList blockManager;
    private ImageView cameraButton;
    private CountDownTimer blockTimer;
    private int lastSeenState;
    private ContactDataManager mediaPlayer;
    private ImageView backgroundView;
    private MessageList forwardMessages;
    private DialogHelper dialogHelper;
    private ChatActivity chatActivity;
    private LinearLayout bottomBar2;
    private float density;
    private boolean isSmsOut;
    private Resources resources;
    private LinearLayout blockLayout;
    private float startY;
    private View noInternetView;
    /**
     * A copy-on-write list, so the messages can be iterated while another thread adds to it
     * without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ChatMessage2> messages;
    private LinearLayout forwardPanel;
    private boolean isReady;
    private ImageView previewImage;
    private MultiLineEdittextTag inputEditText;
    private LinearLayout blockPanel;
    private TextView counterText;
    private CusRelativeLayout rootLayout;
    private CircleImageView avatarTertiary;
    private int chatOption;
    private ImageButton attachButton2;
    private TextView actionBarStatusText;
    private Handler mainHandler;
    private ImageButton callButton;
    private TextView addContactTitle;
    private ShareVideoMessage callInfo;
    private ImageButton videoCallButton;
    private TextView blockLabel;
    private AvatarModel contactModel;
    private ImageButton addFriendButton;
    private TextView infoLabel;
    private String lastRoomName;
    AlertDialog dialog;
    private Handler handler;
    private TextView countView;
    private String myNumber;
    private EllipsisTextView nameView;
    private ChatMessage2 currentMedia;
    private ChatMessage2 pendingMedia;
    private String abStatus;
    private EllipsisTextView nameView2;
    private FeedItemHelper contactHelper;
    private int chatListHeight;
    private boolean isLoading = false;
    private boolean isSending = false;
    private boolean isActive = false;
    private boolean isKeyboardShown = false;
    private boolean isFirstLoad = false;
    private boolean isTouching = false;
    private boolean isScrolling = false;
    private ArrayList<StickerItem> pendingList = new ArrayList<>();
    boolean isPlaying = false;
    private boolean hasMusic = false;
    boolean isFullscreen = false;
    private boolean isSeeking = false;
    private int scrollPosition = -1;
    private int unreadCount = 0;
    private boolean isCancelled = false;
    private int errorCount = 0;
    private int lastPosition = -1;
    private boolean canLoadMore = true;
    public boolean needRefresh = false;
    /**
     * Wraps showSmsNoInternetPopup so it can be posted or removed through a Handler.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            showSmsNoInternetPopup();
        }
    };
    Runnable refreshRunnable2 = new Runnable() {
        @Override
        public void run() {
            checkConnectionAndRefresh();
        }
    };
    int flingOffset = -38;
    /**
     * Refreshes the inline player's time and progress every 200 ms while the video plays. It stops
     * rescheduling itself once the video is no longer playing, so it has to be posted again after
     * playback resumes.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!videoView.isPlaying()) {
                return;
            }
            int duration = videoView.getDuration();
            long currentPos = videoView.getCurrentPosition();
            currentTimeText.setText(ListUtils.formatTime(currentPos));
            durationText.setText(durationString);
            // The progress bar gets a percentage of the duration, not a position in milliseconds.
            int seekPercent = ListUtils.getPercent(currentPos, duration);
            playProgress.setProgress(seekPercent);
            handler.postDelayed(this, 200);
        }
    };
    /**
     * Any page movement, even a partial scroll, dismisses the popup so it does not stay over
     * content that has moved.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            dismissPopupWindow();
        }

        @Override
        public void onPageSelected(int i) {
            dismissPopupWindow();
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            dismissPopupWindow();
        }
    };
    /**
     * The report result is only logged; neither outcome changes the screen.
     */
    private ContactDataManager.ReportRoomCallback reportRoomListener = new ContactDataManager.ReportRoomCallback() {
        @Override
        public void onError(int code) {
            Logger.debug(TAG, "requestReportRoomListener -fail " + code);
        }

        @Override
        public void onSuccess() {
            Logger.debug(TAG, "requestReportRoomListener -ok ");
        }
    };
    /**
     * If the room cannot be followed again, the chat is closed. On success the current thread is
     * followed again.
     */
    ContactDataManager.FollowRoomCallback followRoomCallbackAnon = new ContactDataManager.FollowRoomCallback() {
        @Override
        public void onError(int code, String lastRoomName) {
            chatActivity.exitChat();
        }

        @Override
        public void onSuccess(ThreadModel roomInfo) {
            Logger.error(TAG, "onResponseFollowRoomChat when reconnect");
            app.getThreadManager().updateRoomState(thread.getDraftText(), false);
        }
    };
    int mediaTypeTemp = 2;

    /**
     * Redraws the action bar title, icons, drawer locks and call buttons for the current
     * threadType, then redraws the status line. If thread is still null after the lookup by
     * threadId, an error is shown and the activity is finished.
     */
    private void drawActionBar(String status) {
        Logger.debug(TAG, "----------PREFIX----------drawActionbar: " + status);
        if (thread == null) {
            thread = messageManager.findThreadById2(threadId);
        }
        if (thread == null) {
            chatActivity.showErrorRes(R.string.e601_error_but_undefined);
            chatActivity.finish();
        }
        boolean isOnline = false;
        // Type 0 is the only branch that computes abStatus and can show the call buttons.
        if (threadType == 0) {
            addFriendButton.setVisibility(View.GONE);
            attachImageView2.setVisibility(View.GONE);
            chatActivity.setDrawersEnabled(true);
            String phoneNumber = contactNumber;
            String displayName = getThreadTitle();
            // When the thread has no title, the raw contact number is shown instead.
            if (displayName != null) {
                nameView2.setText(displayName);
            } else {
                nameView2.setText(phoneNumber);
            }
            Contact contact = contactDao.getContactByNumber(phoneNumber);
            if (contact != null) {
                // A status passed in by the caller takes priority over the stored last-seen text.
                if (!TextUtils.isEmpty(status)) {
                    abStatus = status;
                } else {
                    abStatus = contactDao.getLastSeenText(contact);
                    Logger.debug(TAG, "----------PREFIX----------getLastSeenFromPhoneNumber: " + abStatus);
                }
                isOnline = contact.isOnline();
            } else {
                // For numbers not in the contact list, a valid stranger record counts as online.
                // abStatus is replaced only when a non-null status is passed, so an older value
                // can remain.
                StrangerInfo contactValue = contactDao.getStrangerInfo(phoneNumber);
                if (contactValue != null && contactValue.isValid()) {
                    isOnline = true;
                }
                if (status != null) {
                    abStatus = status;
                    Logger.debug(TAG, "----------PREFIX----------status so chua luu danh ba: " + abStatus);
                }
            }
            if (thread != null) {
                if (!thread.isStranger()) {
                    // Because && binds tighter than ||, the call button shows when calling is
                    // enabled and the contact is online, or whenever call-out is enabled, even if
                    // the contact is offline.
                    if (app.getAccountBusinessSafe().isCallEnabled() && isOnline || app.getAccountBusinessSafe().isCallOutEnabled()) {
                        callButton.setImageResource(R.drawable.ic_ab_call);
                        callButton.setVisibility(View.VISIBLE);
                        // Video call is offered only to an online contact, even when the voice
                        // call button is shown.
                        if (!isOnline) {
                            videoCallButton.setVisibility(View.GONE);
                        } else {
                            videoCallButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        callButton.setVisibility(View.GONE);
                        videoCallButton.setVisibility(View.GONE);
                    }
                } else {
                    callButton.setVisibility(View.GONE);
                    videoCallButton.setVisibility(View.GONE);
                }
            } else {
                callButton.setVisibility(View.GONE);
                videoCallButton.setVisibility(View.GONE);
            }
        } else if (threadType == 1) {
            addFriendButton.setVisibility(View.VISIBLE);
            attachImageView2.setVisibility(View.GONE);
            chatActivity.setDrawersEnabled(true);
            nameView2.setText(thread.getThreadName());
            callButton.setVisibility(View.GONE);
            videoCallButton.setVisibility(View.GONE);
        } else if (threadType == 3) {
            addFriendButton.setVisibility(View.GONE);
            chatActivity.lockBothDrawers();
            nameView2.setText(thread.getThreadName());
            attachImageView2.setVisibility(View.VISIBLE);
            attachImageView2.setImageResource(R.drawable.ic_room_star);
            callButton.setVisibility(View.GONE);
            videoCallButton.setVisibility(View.GONE);
        } else if (threadType == 2) {
            chatActivity.lockBothDrawers();
            nameView2.setText(messageManager.getThreadDisplayName(thread));
            attachImageView2.setVisibility(View.VISIBLE);
            attachImageView2.setImageResource(R.drawable.ic_ab_thread_official);
            callButton.setVisibility(View.GONE);
            videoCallButton.setVisibility(View.GONE);
        } else {
            // Every type not handled above is drawn as a broadcast, with the broadcast icon placed
            // to the right of the name.
            addFriendButton.setVisibility(View.GONE);
            attachImageView2.setVisibility(View.GONE);
            chatActivity.lockBothDrawers();
            nameView2.setText(messageManager.getThreadDisplayName(thread));
            nameView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ab_broadcast, 0);
            callButton.setVisibility(View.GONE);
            videoCallButton.setVisibility(View.GONE);
        }
        // Runs last because drawStatus reads abStatus, which the type 0 branch has just set.
        drawStatus();
    }
    /**
     * Shows the inline player for a media item and starts loading it. Any other video service or
     * floating music player is stopped first, so only one source plays at a time.
     */
    private void playMedia(MediaModel media, int index) {
        if (app != null) {
            VideoService.stop(app);
            MusicFloatingView.stopFloatingService(app);
        }
        // The loading spinner stays visible until a prepared or error callback arrives.
        hasMusic = false;
        // draw player
        String musicLable;
        if (TextUtils.isEmpty(media.getSinger())) {
            musicLable = media.getName();
        } else {
            musicLable = media.getName() + " - " + media.getSinger();
        }
        songTitle.setText(musicLable);
        videoLayout.setVisibility(View.VISIBLE);
        pinContainer.setVisibility(View.GONE);
        durationText.setText("--:--");
        currentTimeText.setText("--:--");
        playProgress.setProgress(0);
        videoView.requestFocus();
        thread.setLastMedia(media);
        thread.setSortIndex(index);
        // The same index is stored as the thread's sort index and used as the seek position for
        // this load and for every reload after an error.
        videoSeekPosition = index;
        musicCover.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        videoLoading.setVisibility(View.VISIBLE);
        Glide.with(app).load(media.getImage()).into(musicCover);
        bottomBar.updateListMessageHeight();

        // check xem co phong nao khong
        if (mediaDialog.isSoloRoom()) {
            // A solo listening room is still active, so playback is not started. The play button
            // comes back, and isCancelled records that this request was abandoned.
            Logger.error(TAG, "chua thoat cung nghe 1-1");
            videoLoading.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            isCancelled = true;
            return;
        } else {
            isCancelled = false;
        }
        // Resets the retry budget, so each new item gets its own three attempts.
        errorCount = 0;
        Uri uri = DomainManager.getInstance(app).buildVideoUri(app, media.getMedia_url());
        if (uri == null) {
            return;
        }
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        // Every error is treated as handled, which keeps the default MediaPlayer error dialog from
        // appearing. The first two errors trigger a fresh lookup of the video details and a
        // reload. The third shows a dialog that stops playback without closing the chat.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                errorCount++;
                if (errorCount == 3) {
                    Logger.error(TAG, "retry 3");
                    showVideoErrorNoFinish();
                    return true;
                }
                Logger.error(TAG, "error --- what: " + what + " extra: " + extra);
                // The media URL may have changed since the message was sent, so it is fetched
                // again before the reload.
                mediaDialog.getDetailVideo(new MusicRoomManager.VideoDetailListener() {
                    @Override
                    public void onVideoDetailLoaded(MediaModel mediaModel) {
                        Uri uri = DomainManager.getInstance(app).buildVideoUri(app, mediaModel.getMedia_url());
                        if (uri == null) {
                            return;
                        }
                        videoView.setVideoURI(uri);
                        // The reload seeks to the stored position instead of starting from zero.
                        videoView.seekTo(videoSeekPosition);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        showVideoErrorNoFinish();
                    }
                }, media);
                return true;
            }
        });
        playButton.setVisibility(View.GONE);
        videoLoading.setVisibility(View.VISIBLE);
        // An active phone call is ended before playback, so the video does not play over the call.
        if (app.getGsmBusiness().isCallActive()) {
            // end call
            app.getGsmBusiness().endCall();
        }
        videoView.seekTo(videoSeekPosition);
    }

    /**
     * Error dialog whose OK button closes the whole chat activity. The shared dialog field keeps
     * several error dialogs from stacking.
     */
    private void showVideoError() {
        Logger.error(TAG, "showError");
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(chatActivity);
        builder.setMessage("" + getString(R.string.video_load_fail_support2));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                chatActivity.finish();
            }
        });
        builder.setIcon(R.mipmap.ic_launcher);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * The block/unblock control is shown only for a 1-1 (type 0) stranger thread with a known
     * number that is not enabled. The label reflects whether the number is already on the block
     * list.
     */
    private void updateBlockButton() {
        if (thread != null &&
                !TextUtils.isEmpty(contactNumber) &&
                thread.isStranger() &&
                threadType == 0 &&
                !thread.isEnabled()) {
            blockContainer.setVisibility(View.VISIBLE);
            if (blockManager.contains(contactNumber)) {
                blockLabel.setText(R.string.unblock);
            } else {
                blockLabel.setText(R.string.block);
            }
        } else {
            blockContainer.setVisibility(View.GONE);
        }
    }
    /**
     * Resolves each member and added member to local names or contacts, then either applies the
     * names directly or asks the user to update the group contacts.
     */
    private void syncContactInfo() {
        if (app.getSettingBusiness().isDisabled()) return;
        // Skips when the setting is disabled or the thread dialog should already be shown for this
        // thread, so the prompt is not raised twice.
        if (ContactPrefixHelper.getInstance(app).shouldShowThreadDialog(threadId)) return;

        HashMap<String, String> localMap = new HashMap<>();
        HashMap<String, Contact> contactMap = new HashMap<>();

        // Unlike addedMembers, the member list is used without a null check, so this requires it
        // to be non-null.
        ArrayList<String> members = thread.getMembers();
        ArrayList<String> addedMembers = thread.getAddedMembers();
        if (!members.isEmpty()) {
            for (String num : members) {
                resolveNumberContacts(num, localMap, contactMap);
            }
        }
        if (addedMembers != null && !addedMembers.isEmpty()) {
            for (String num : addedMembers) {
                resolveNumberContacts(num, localMap, contactMap);
            }
        }
        // When only local names were found, they are applied at once with an empty contact map and
        // no prompt. In every other case the prompt runs, including when both maps are empty.
        if (contactMap.isEmpty() && (!localMap.isEmpty())) {
            onContactsUpdated(true, new HashMap<>(), localMap);
        } else {
            ContactPrefixHelper.getInstance(app).promptUpdateGroupContacts(
                    contactMap,
                    localMap,
                    chatActivity,
                    this,
                    threadId
            );
        }
    }
    // Shows a dialog when the video fails to load
    private void showVideoLoadFailDialog() {
        Logger.error(TAG, "showError2");
        // Shares the dialog field with the other error dialogs, so only one of them is visible at
        // a time.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(chatActivity);
        builder.setMessage("" + getString(R.string.video_load_fail_support));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                chatActivity.finish();
            }
        });
        builder.setIcon(R.mipmap.ic_launcher);
        dialog = builder.create();
        dialog.show();
    }
    /**
     * Redraws the action bar status line. It always runs on the UI thread because callers may come
     * from background listeners.
     */
    private void drawStatus() {
        Logger.debug(TAG, "drawStatus");
        chatActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Cancels the typing timer first, so a pending typing indicator cannot overwrite
                // the new status.
                if (receiveTypingTimer != null) {
                    receiveTypingTimer.cancel();
                    receiveTypingTimer = null;
                }
                if (threadType == 0) {
                    if (TextUtils.isEmpty(abStatus)) {
                        actionBarStatusText.setVisibility(View.GONE);
                    } else {
                        actionBarStatusText.setVisibility(View.VISIBLE);
                        actionBarStatusText.setText(abStatus);
                    }
                } else if (threadType == 1) {
                    actionBarStatusText.setVisibility(View.VISIBLE);
                    actionBarStatusText.setText(contactDao.getDisplayNames(thread.getMembers()));
                } else if (threadType == 4) {
                    actionBarStatusText.setVisibility(View.VISIBLE);
                    actionBarStatusText.setText(contactDao.getDisplayNames(thread.getMembers()));
                } else if (threadType == 3 && thread.getUnreadMark() > 0) {
                    // A star room shows its follow count only when it is above zero. Otherwise, as
                    // for any type not listed, the status line is hidden.
                    actionBarStatusText.setVisibility(View.VISIBLE);
                    actionBarStatusText.setText(String.format(resources.getString(R.string.status_star_follow), thread.getUnreadMark()));
                } else {
                    actionBarStatusText.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Starts a background lookup of friend numbers under the same guards as syncContactInfo.
     */
    private void requestRoomInfo() {
        if (app.getSettingBusiness().isDisabled()) return;
        if (ContactPrefixHelper.getInstance(app).shouldShowThreadDialog(threadId)) {
            return;
        }
        // Runs on the thread pool executor, so it does not wait behind other AsyncTasks on the
        // default serial executor.
        new ResolveFriendNumberTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Same dialog as showVideoError, but OK only stops playback and the chat stays open.
     */
    private void showVideoErrorNoFinish() {
        Logger.error(TAG, "showErrorWithoutFinish");
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(chatActivity);
        builder.setMessage("" + getString(R.string.video_load_fail_support2));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                stopVideoPlayback();
            }
        });
        builder.setIcon(R.mipmap.ic_launcher);
        dialog = builder.create();
        dialog.show();
    }
    /**
     * Redraws the thread detail; false is passed through to drawThreadDetail unchanged.
     */
    private void refreshLoadingState() {
        drawThreadDetail(false);
    }
    /**
     * Keeps, for each poll packet id, the highest vote count seen so far; the stored count is
     * never lowered. Example: stored 3 and the message has 2, so it stays 3; then a message with 5
     * raises it to 5. Other message types are ignored.
     */
    private void cachePollVote(ChatMessage2 message) {
        if (message.getMessageType() == MessageConstants.MessageType.poll_create ||
                message.getMessageType() == MessageConstants.MessageType.poll_action) {
            HashMap<String, Integer> votes = thread.getMentionCounts();
            if (votes.containsKey(message.getPacketId())) {
                // Unboxes the stored Integer, so the map must not hold a null value for this key.
                int voteReceived = votes.get(message.getPacketId());
                if (voteReceived < message.getVoteCount()) votes.put(message.getPacketId(), message.getVoteCount());
            } else {
                votes.put(message.getPacketId(), message.getVoteCount());
            }
        }
    }
    /**
     * Stores the message being replied to and fills the reply bar with its sender and text.
     */
    private void updateCallerInfo(ChatMessage2 messageToReply) {
        currentMedia = messageToReply;
        String filePath = "";
        String senderName;
        String content = "";
        String thumbPath = "";
        senderName = messageToReply.getSenderName();
        // Only image messages pass a file and thumbnail path; for every other type both stay empty
        // strings.
        if (messageToReply.getMessageType() == MessageConstants.MessageType.image) {
            filePath = messageToReply.getFilePath();
            thumbPath = messageToReply.getThumbnailPath();
        }
        // Tags inside the content are replaced with display names before the preview is shown.
        content = TagHelper.replaceTagsWithNames(messageToReply.getContent(), messageToReply.getTags(), app);
        bottomBar.showReplyLayout(senderName, content, filePath, thumbPath);
    }
}
