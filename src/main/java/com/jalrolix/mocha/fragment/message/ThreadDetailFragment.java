/*
 * Drives one chat screen. It loads a thread from the thread manager (messageManager) and draws its
 * messages in a ListView through MessageAdapter2. It sends text, stickers, images, files,
 * voicemail, locations, contacts and forwarded messages entered in the ChatKeyboardController bar.
 * The thread, its message list, threadType and contactNumber are shared by nearly every method,
 * and threadType picks the one-to-one, group, room and other branches. The lifecycle fixes the
 * order: onAttach fetches the managers, onCreate reads the arguments, onCreateView builds the
 * views and adapter, onResume registers listeners and draws the thread, and onPause and onStop
 * unregister them and keep the draft. Callbacks from the message, presence, network and music
 * managers reach the views through handler or runOnUiThread, while an inline video player, a music
 * mini player, a pin bar and a sticker preview popup share the screen with the list.
 */
package com.jalrolix.mocha.fragment.message;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import api.callback.ResultCallback;
import app.api.util.ScreenUtils;
import app.chat.ActionManager;
import app.chat.AppSettings;
import app.chat.AppStateManager;
import app.chat.AvatarManager;
import app.chat.ChatManager;
import app.chat.ContactDataManager;
import app.chat.ContactManager;
import app.chat.DraftManager;
import app.chat.MessageActionHelper;
import app.chat.MusicRoomManager;
import app.chat.NumberList;
import app.chat.SessionManager;
import app.chat.StickerCollectionManager;
import app.chat.StrangerManager;
import app.chat.home.StickyBannerListener;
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
import app.media.model.message.MessageConstants.MessageDirection;
import app.media.model.message.MessageConstants.MessageType;
import app.media.model.message.MessageConstants;
import app.music.player.ActivityHeaderBinder;
import app.music.player.MusicPlayer;
import app.notification.NotificationHelper;
import app.util.AnalyticsTracker;
import app.util.ListUtils;
import app.util.Logger;
import app.util.MiniPlayerView;
import app.xmpp.ApiResponse;
import app.xmpp.XmppManager;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.PreviewImageActivity;
import com.jalrolix.mocha.activity.StickerActivity;
import com.jalrolix.mocha.adapter.EmoticonBaseAdapter;
import com.jalrolix.mocha.adapter.MessageAdapter2;
import com.jalrolix.mocha.adapter.UserMentionAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.broadcast.KeyguardGoneReceiver;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.BlockItem;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.DocumentModel;
import com.jalrolix.mocha.database.model.GroupNotice;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.MessageList;
import com.jalrolix.mocha.database.model.Poll;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.intro.IntroScreen;
import com.jalrolix.mocha.database.model.intro.IntroSlide;
import com.jalrolix.mocha.database.model.message.FileMessage;
import com.jalrolix.mocha.database.model.message.ImageMessage;
import com.jalrolix.mocha.database.model.message.LixiMessage;
import com.jalrolix.mocha.database.model.message.LocationMessage;
import com.jalrolix.mocha.database.model.message.PushNotification;
import com.jalrolix.mocha.database.model.message.ReplyMessage;
import com.jalrolix.mocha.database.model.message.ShareContactMessage;
import com.jalrolix.mocha.database.model.message.ShareVideoMessage;
import com.jalrolix.mocha.database.model.message.TextMessage;
import com.jalrolix.mocha.database.model.message.VoiceStickerMessage;
import com.jalrolix.mocha.database.model.message.VoicemailMessage;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.LocationHelper;
import com.jalrolix.mocha.helper.LogUploader;
import com.jalrolix.mocha.helper.IntentHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.ResultCode;
import com.jalrolix.mocha.helper.SavedMessageHelper;
import com.jalrolix.mocha.helper.StickerComparators;
import com.jalrolix.mocha.helper.TagHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.api.CrbtHelper;
import com.jalrolix.mocha.helper.api.InAppSmsHelper;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;
import com.jalrolix.mocha.helper.api.PollManager;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.helper.api.RoomChatManager;
import com.jalrolix.mocha.helper.api.SocialApi;
import com.jalrolix.mocha.helper.bplus.BplusPaymentHelper;
import com.jalrolix.mocha.helper.bplus.MessageCountDownManager;
import com.jalrolix.mocha.helper.bplus.MessageIdGenerator;
import com.jalrolix.mocha.helper.bplus.SpamRoomChatLocker;
import com.jalrolix.mocha.helper.bplus.TypingManager;
import com.jalrolix.mocha.helper.bplus.ViewRegistry;
import com.jalrolix.mocha.helper.emoticon.EmoticonManager;
import com.jalrolix.mocha.helper.emoticon.EmoticonReplacer;
import com.jalrolix.mocha.helper.facebook.FacebookShareHelper;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.helper.media.MediaListener;
import com.jalrolix.mocha.helper.sticker.StickerHelper;
import com.jalrolix.mocha.helper.voicemail.VoicemailPlayer;
import com.jalrolix.mocha.module.keeng.widget.floatingView.MusicFloatingView;
import com.jalrolix.mocha.module.share.ShareContentBusiness;
import com.jalrolix.mocha.ui.ChatKeyboardController;
import com.jalrolix.mocha.ui.CusKeyboardWidget;
import com.jalrolix.mocha.ui.CusRelativeLayout;
import com.jalrolix.mocha.ui.DialogUtils;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.MenuPopup;
import com.jalrolix.mocha.ui.MessageContextMenuSheet;
import com.jalrolix.mocha.ui.MessageOptionsPopup;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ReactionListDialog;
import com.jalrolix.mocha.ui.ReactionPopup;
import com.jalrolix.mocha.ui.ShareImageDialog;
import com.jalrolix.mocha.ui.SheetCloseable;
import com.jalrolix.mocha.ui.chatviews.MultiLineEdittextTag;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.GiftLixiDialog;
import com.jalrolix.mocha.ui.dialog.PositiveListener;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.popup.PopupIntro;
import com.jalrolix.mocha.ui.tabvideo.service.VideoService;
import com.jalrolix.mocha.ui.tokenautocomplete.TokenCompletionCore;
import com.lumitel.superapp.R;
import com.obritec.sdk.BplusSdk;
import com.obritec.sdk.ResultListener;
import core.foundation.base.network.task.DownloadStickerTask;
import org.json.JSONException;
import org.json.JSONObject;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifDrawableInit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * threadType selects behaviour throughout the class. Value 0 works with a single contactNumber,
 * call buttons and presence. Value 1 works with the member list, the group intro and mention
 * suggestions. Value 3 follows a room through RoomChatManager and sends no location, voicemail or
 * shared contact. Type 2 and any other value show a fixed title with no call buttons. Many
 * interface callbacks listed here only route to a private helper further down.
 */
public class ThreadDetailFragment extends Fragment implements EmoticonBaseAdapter.EmoticonActionListener,
        FileActionListener, MessageActionListener, StatusChangedListener, ItemViewListener, FeedItemListener, PagingListener,
        PlayerListener, TagListener, SyncRequestListener, ChatEventListener, OpenCloseListener, ActionListener, ProgressListener,
        MusicPlayer.PlayerListener, DismissRequestListener, NetworkUtils.NetworkListener, MusicRoomManager.MusicMessageObserver,
        MiniPlayerView.VisibilityListener, ContactDataManager.LeaveRoomCallback, View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TypingManager.TypingListener,
        MediaPlayer.OnErrorListener, TagMocha.OnClickTag, StickyBannerListener, ContactPrefixHelper.ContactUpdateCallback,
        ContactPrefixHelper.MembersCallback, MenuPopup.Callback, ReactionPopup.ReactionListener,
        MessageOptionsPopup.OnOptionSelectedListener {

    /**
     * Implemented by the host activity. onAttach casts the activity to this type and throws a
     * ClassCastException naming the activity when it does not implement it. Each method below
     * notes where this fragment calls it and with which arguments.
     */
    public interface ThreadActionListener {
        /**
         * Called for menu action 109 with the thread that findOrCreateThread returns for the
         * chosen number.
         */
        void onThreadUpdated(ThreadModel thread);

        /**
         * Called from onItemCollapsed with the tapped message, but only when GL ES 2 is supported,
         * a location provider is on and both the coarse and fine location permissions are granted.
         */
        void onMessageSelected(ChatMessage2 message);

        /**
         * Called for menu action 104 with the selected text.
         */
        void sendEmail(String draft);

        /**
         * Called with a member number when a tapped sender in a group is neither a saved contact
         * nor a known stranger, when a tapped sender lacks a number or name, and for menu actions
         * 138 and 228.
         */
        void onChatRequested(String threadId);

        /**
         * Receives either a known stranger entity with two null strings, or a null entity with the
         * number and display name of a sender saved nowhere. The profile tap of a stranger thread
         * also calls it with the thread's stranger entity.
         */
        void onStickerSent(ContactEntity sticker, String duration, String stickerName);

        /**
         * Called with the contact's jid number for menu action 106. The profile tap of a
         * one-to-one thread calls it with the bare number when neither a contact nor stranger
         * details are found.
         */
        void onNumberCopied(String contactNumber);

        /**
         * Receives the contact id or jid of a saved contact whose avatar, name or profile header
         * was tapped.
         */
        void onContactProfile(String contactNumber);

        /**
         * Called with the pin's data and 2 when a pinned vote is tapped. onLikeChanged passes the
         * liked entry, its sender, 2 and the new state. Menu action 230 and action 2 of
         * onActionClicked pass nulls, 1 and false.
         */
        void onMediaSent(ThreadModel thread, ChatMessage2 chatMessage2, String filePath, int duration, boolean isStream);

        /**
         * Called with a number and a null name from menu action 107 and from the add-contact
         * button, and with the sender's number and name when a tapped sender is not a saved
         * contact.
         */
        void showAddFriend(String contactNumber, String displayName);

        /**
         * Called with the thread's members and the thread from the add-friend button and from menu
         * actions 134 and 154; action 134 closes the right drawer first.
         */
        void openCreateGroup(ArrayList<String> newMembers, ThreadModel thread);

        /**
         * Called for menu action 117 with the thread id, the message id and the block label text.
         * The text is empty unless that label is visible.
         */
        void onCountUpdated(int totalSongs, int totalImages, String contactNumber);
    }

    public static final String TAG = ThreadDetailFragment.class.getSimpleName();
    /**
     * Delays in milliseconds. REQUEST_DELAY is the typing period before a new typing state may go
     * out. LONG_DELAY is how long a received typing status stays before drawStatus redraws.
     * REFRESH_DELAY is the interval of the pending-message poll, and MEDIUM_DELAY the age at which
     * a pending message is dropped.
     */
    private static int REQUEST_DELAY = 5000, LONG_DELAY = 10000, REFRESH_DELAY = 2000, MEDIUM_DELAY = 3000, MIN_SEARCH_LENGTH = 1;
    /**
     * Number of the other party in a one-to-one thread. refreshThreadNumber and getThreadTitle
     * reload it from thread.getSoloNumber(), and setDataAndDraw from thread.getDisplayName(). It
     * is the receiver for calls, blocking, typing states and most sends.
     */
    private String contactNumber;
    private RelativeLayout headerLayout;
    private FacebookShareHelper facebookHelper;
    /**
     * Holds the trimmed input text at the end of a typing period; cancelTypingTimer empties it
     * when it stops a running period.
     */
    private String contactName;
    private ProgressLoading loadingProgress;
    private View videoLayout;
    /**
     * Last draft put into the input. loadDraft and onStop compare against it, so the input and the
     * stored thread are touched only when the draft really changed.
     */
    private String draftMessage;
    private ChatKeyboardController bottomBar;
    private View contentPanel;
    /**
     * Time of a first onStatusChanged call that is still waiting for a possible second one; 0
     * means nothing is waiting.
     */
    private long lastActionTime;
    private String displayName;
    /**
     * Timer of the current typing period. While it is non-null the TextWatcher starts no new
     * period, so a typing state goes out at most once per REQUEST_DELAY.
     */
    private CountDownTimer hideTimer;
    private VideoView videoView;
    private String threadName;
    /**
     * Runs while a peer's typing text is shown in the action bar. drawStatus cancels it whenever
     * it redraws the status, and each new typing event restarts it.
     */
    private CountDownTimer receiveTypingTimer;
    private ImageView playButton;
    /**
     * Taken from the fragment arguments and replaced by saved state in onActivityCreated. Thread
     * callbacks compare incoming ids with it to ignore other threads.
     */
    private int threadId;
    private TypingManager inputHelper;
    private TextView currentTimeText;
    /**
     * Notification that restoreRoomState shows in the pin bar. Tapping the pin's close icon unpins
     * it while no pinned message is shown.
     */
    private PushNotification pinnedMessageInfo;
    /**
     * Chat kind read from the arguments. The send methods overwrite it with thread.getThreadType()
     * before sending, so it follows the stored thread once a send was tried.
     */
    private int threadType;
    private ImageView firstIntroImage;
    private TextView durationText;
    /**
     * Last state passed to switchTab, so the mention drop-down is reopened only when the state
     * changes.
     */
    private int mediaType;
    private ImageView moreIcon;
    private ProgressBar playProgress;
    private int topPadding;
    private ImageView roomIcon;
    private ProgressLoading videoLoading;
    private int listPosition;
    private CircleImageView avatar;
    private TextView songTitle;
    /**
     * Used only to cancel and clear the system notifications of this thread when its messages are
     * drawn or sent.
     */
    private NotificationHelper messageAdapter;
    private ImageView attachButton;
    private CircleImageView avatarThird;
    private ImageView musicCover;
    private TextView firstIntroText;
    private ImageView fullscreenButton;
    private TextView nameTextView;
    /**
     * Set true in onCreateView. loadMoreMessages scrolls to unread or latest messages only while
     * it is true.
     */
    private boolean isOnline;
    private TextView detailText;
    /**
     * Formatted video length, written in onPrepared and redrawn by progressRunnable on every tick.
     */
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
    /**
     * Music room manager. Several methods reassign it from app.getMusicRoomManager() just before
     * using it.
     */
    private MusicRoomManager mediaDialog;
    private View bottomView;
    /**
     * Music mini player bar. Its visibility is compared with 0, the value of View.VISIBLE, to keep
     * the pin bar hidden while the bar shows.
     */
    private MiniPlayerView presenter;
    private View overlayView;
    /**
     * Video position in milliseconds to resume from. playMedia sets it to the passed index,
     * onPause records the position at pause, and onStop stores it as the thread's sort index so
     * updateMusicPanel can restore it.
     */
    private int videoSeekPosition;
    private View emptyView2;
    /**
     * Plays sticker sounds for the preview popup; it is stopped when the popup closes and on
     * pause.
     */
    private StickerHelper keyboardHelper;
    private View loadMoreButton;
    private PopupWindow popupWindow;
    private View footerViewY;
    /**
     * GIF shown in the sticker preview. The previous one is recycled when it is replaced, and the
     * last one in onDetach.
     */
    private pl.droidsonroids.gif.GifDrawable gifDrawable;
    private View footerView;
    private pl.droidsonroids.gif.GifDrawable loadingGif;
    /**
     * Plays voicemails. It is stopped without clearing on pause and with true when a voicemail
     * message is deleted.
     */
    private VoicemailPlayer audioRecorder;
    private SharedPreferences preferences;
    private View actionBarView;
    private boolean isPaused;
    /**
     * Mention suggestions for group members. It is attached to the input only when data is ready
     * in onCreateView, and updateMentionList refreshes its items.
     */
    private UserMentionAdapter adapter;
    private ThreadActionListener actionListener;
    private View blockContainer;
    /**
     * Points at this fragment between drawThreadDetail and onPause and is null otherwise. It is
     * handed to the phone menu and to the location dialog as their listener.
     */
    private ItemViewListener locationListener;
    private View acceptStrangerView;
    private int playlistIndex;
    private View pinContainer;
    private StatusChangedListener chatListener;
    private View nextView;
    private int lastVisibleIndex;
    private TextView nameLabel;
    /**
     * The thread on screen. setDataAndDraw reloads it from messageManager on every draw, and a
     * missing thread there finishes the activity.
     */
    private ThreadModel thread;
    private View acceptStrangerFooter;
    /**
     * Page loader started by loadMoreMessages; onPause cancels it.
     */
    private GetMoreMessageTask fetchMediaTask;
    private EllipsisTextView contentText;
    /**
     * Adapter of the message list. setDataAndDraw and GetMoreMessageTask point it at the list from
     * thread.getMessages().
     */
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
    /**
     * Single message passed in the arguments to forward. A sendable text message is put into the
     * input in place of the stored draft.
     */
    private ChatMessage2 selectedMessage;
    /**
     * True while the pin bar shows a pin from a message or from the thread, and false while it
     * shows a notification from restoreRoomState. The close icon acts on whichever one is shown.
     */
    private boolean hasPinnedMessage;
    private ChatManager threadBusiness;
    private ImageView avatarView;
    private ActivityHeaderBinder audioHelper;
    private AppSettings dataManager;
    private ImageView cameraIcon;
    /**
     * Dialog configuration built once in initProgressDialog and shown by handleActivityResult.
     */
    private DialogUtils.DialogConfig mediaPicker;
    /**
     * Whether the thread accepts typed messages. loadThreadSettings sets it, and it is passed to
     * bottomBar.setInputEnabled.
     */
    private boolean isOnline2;
    private ContactManager contactDao;
    private ImageView galleryButton;
    private CountDownTimer fadeTimer;
    private String lastInput;
    /**
     * Locally known blocked numbers. It decides the block or unblock label and which action the
     * block button sends.
     */
    private NumberList blockManager;
    private ImageView cameraButton;
    private CountDownTimer blockTimer;
    private int lastSeenState;
    private ContactDataManager mediaPlayer;
    private ImageView backgroundView;
    /**
     * Messages passed in the arguments to forward. restoreForwardMessages sends them once and
     * clears this field, so a later resume does not send them again.
     */
    private MessageList forwardMessages;
    /**
     * Context menu sheet or options popup currently open; onDestroyView closes it.
     */
    private SheetCloseable dialogHelper;
    private ChatActivity chatActivity;
    private LinearLayout bottomBar2;
    /**
     * X coordinate of the last touch-down on the list. With startY it tells a tap from a drag in
     * setupTouchListener.
     */
    private float density;
    /**
     * In a one-to-one thread, true makes sendTextMessage use chat mode 2 instead of 1.
     */
    private boolean isSmsOut;
    private Resources resources;
    private LinearLayout blockLayout;
    private float startY;
    private View noInternetView;
    /**
     * Message list read from thread.getMessages() in setDataAndDraw and after each page load.
     * CopyOnWriteArrayList iterators work on a snapshot, so rows can be removed while another loop
     * walks the list.
     */
    private CopyOnWriteArrayList<ChatMessage2> messages;
    private LinearLayout forwardPanel;
    /**
     * True from touch-down until the finger moves more than 10 pixels on either axis; a touch-up
     * while it is still true counts as a tap.
     */
    private boolean isReady;
    private ImageView previewImage;
    private MultiLineEdittextTag inputEditText;
    private LinearLayout blockPanel;
    private TextView counterText;
    private CusRelativeLayout rootLayout;
    private CircleImageView avatarTertiary;
    /**
     * Id of the screen the chat was opened from. Value 1 makes a sent text message log a
     * chat_success event, and the value is set as source type on forwarded voicemail and shared
     * contacts.
     */
    private int chatOption;
    private ImageButton attachButton2;
    private TextView actionBarStatusText;
    /**
     * Handler of the pending-message poll. onPause removes all its callbacks, which ends the poll
     * until the next onResume creates a new handler.
     */
    private Handler mainHandler;
    private ImageButton callButton;
    private TextView addContactTitle;
    /**
     * Last video share message handed to the upload manager.
     */
    private ShareVideoMessage callInfo;
    private ImageButton videoCallButton;
    private TextView blockLabel;
    /**
     * Room account model of a type 3 thread. Its state decides whether leaving the room asks for
     * confirmation.
     */
    private AvatarModel contactModel;
    private ImageButton addFriendButton;
    private TextView infoLabel;
    /**
     * Language code read from preferences in onAttach, falling back to the account's default
     * language. It is used to translate messages and to build message menus.
     */
    private String lastRoomName;
    /**
     * Error dialog of the inline player. While it shows, further error dialogs are skipped, so
     * only one is on screen.
     */
    AlertDialog dialog;
    /**
     * Main-thread handler. Several methods create it lazily, and onDestroyView sets it to null, so
     * callbacks that check it for null stop posting work once the view is gone.
     */
    private Handler handler;
    private TextView countView;
    /**
     * Own jid, the sender of every message built here.
     */
    private String myNumber;
    private EllipsisTextView nameView;
    /**
     * Message whose reply preview updateCallerInfo showed last.
     */
    private ChatMessage2 currentMedia;
    /**
     * Music message waiting for the join-room answer in startMusicSession or startSharedMusic. The
     * answer either resends it or deletes it and shares its song again.
     */
    private ChatMessage2 pendingMedia;
    /**
     * Status text under the title of a one-to-one thread. onSaveInstanceState saves it and
     * drawStatus draws it.
     */
    private String abStatus;
    private EllipsisTextView nameView2;
    private FeedItemHelper contactHelper;
    /**
     * List height reported by the keyboard controller, minus the space taken by the mini player or
     * the third intro view.
     */
    private int chatListHeight;
    private boolean isLoading = false;
    private boolean isSending = false;
    private boolean isActive = false;
    /**
     * Set through setGsmMode together with hasMoreUp, and passed to the keyboard controller when
     * it is built.
     */
    private boolean isKeyboardShown = false;
    /**
     * True on the app's first launch and never for rooms. checkUnreadMessage opens a pending voice
     * sticker only while it is true.
     */
    private boolean isFirstLoad = false;
    private boolean isTouching = false;
    private boolean isScrolling = false;
    /**
     * Up to three stickers offered in the list header by showStickerThumbnails. The sticker_1 to
     * sticker_3 taps preview them by index after checking the size.
     */
    private ArrayList<StickerItem> pendingList = new ArrayList<>();
    boolean isPlaying = false;
    /**
     * True while a video is paused or restored without playing. onPrepared then leaves it paused,
     * and the next start seeks to videoSeekPosition first.
     */
    private boolean hasMusic = false;
    boolean isFullscreen = false;
    private boolean isSeeking = false;
    private int scrollPosition = -1;
    private int unreadCount = 0;
    /**
     * Set when playMedia stopped because a one-to-one listening room is open; auto-play in
     * onSelectionChanged is skipped while it is true.
     */
    private boolean isCancelled = false;
    /**
     * Player errors since the last playMedia. The third error shows the error dialog instead of
     * reloading the stream.
     */
    private int errorCount = 0;
    private int lastPosition = -1;
    private boolean canLoadMore = true;
    /**
     * Set after a settings message changed a setting, for the host to read.
     */
    public boolean needRefresh = false;
    /**
     * Wraps updateFooterVisibility so it can be posted or removed through a Handler.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            updateFooterVisibility();
        }
    };
    /**
     * Connectivity check posted 10 seconds after each network change. onNetworkChanged removes it
     * before posting it again, so only one is pending.
     */
    Runnable refreshRunnable2 = new Runnable() {
        @Override
        public void run() {
            checkConnectionAndRefresh();
        }
    };
    /**
     * onError compares the player's what code with this value. A match with extra 0 shows
     * showVideoLoadFailDialog, and anything else shows showVideoError.
     */
    int flingOffset = -38;
    /**
     * Refreshes the time labels and the progress bar every 200 ms while the video plays. Once
     * playback has stopped it returns without posting itself again, so restartVideoProgress must
     * be called to resume updates.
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
            // Example: 30 seconds played of a 120-second video gives 25, assuming getPercent
            // returns position over duration times 100.
            int seekPercent = ListUtils.getPercent(currentPos, duration);
            playProgress.setProgress(seekPercent);
            handler.postDelayed(this, 200);
        }
    };
    /**
     * Any sticker page movement dismisses the preview popup, so it does not stay over a different
     * page.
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
     * Room reports only log their result; onViewItemSelected shows the success message right after
     * sending the request.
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
    int mediaTypeTemp = 2;
    private CircleImageView avatarSecondary;
    private View profileChatLayout;
    private View inviteFriendHeader;
    private View moreUnreadLayout;
    private ImageView closeSuggestButton;
    private boolean infoMessageShown = false;
    private int currentIndex = 0;
    private int lastReplyIndex = -1;
    /**
     * Used whenever a room is followed. A failure leaves the chat, and a success passes the room
     * id, which this class reads from thread.getDraftText(), to updateRoomState.
     */
    ContactDataManager.FollowRoomCallback followRoomCallback = new ContactDataManager.FollowRoomCallback() {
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
    /**
     * String resource id of the analytics category used for send events.
     */
    private int gaCategory;
    private View slidePanel;
    private ChatMessage2 replyMessage;
    private boolean isSmsMode = false;
    boolean isHideBarShown = false;
    /**
     * refreshBottomState sets isCallActive. isLoadingDetail marks an automatic load of a thread in
     * pinned state in loadMoreMessages.
     */
    private boolean isCallActive = false, isLoadingDetail = false;
    private int selectedIndex = -1;
    private boolean scrolledUp;
    /**
     * True while a downloading sticker's preview is still wanted, so the finished download shows
     * it only once.
     */
    private boolean waitingStickerPreview;
    private boolean isStopped;
    /**
     * Set from the peer's online presence in onPageLoaded. While it is true, a one-to-one
     * GetMoreMessageTask keeps the profile header shown once paging reaches the start.
     */
    private boolean hasMoreUp = false;
    /**
     * onItemMuted alternates it, so every other call opens the image, and onResume resets it to
     * true. It also gates voice sticker playback for incoming messages.
     */
    private boolean isVisible = true;
    /**
     * OnClickUser alternates this flag, so every second call is ignored.
     */
    private boolean isClickEnabled = true;
    /**
     * True while the video is full screen. enterFullScreen sets it, exitFullScreen clears it, and
     * updateOrientation and onConfigurationChanged read it.
     */
    private boolean isBindDone = false;
    private boolean isDraftLoaded = false;
    private int blockViewHeight = 0;
    private AvatarManager friendManager;
    private boolean isSettingChanged = false;
    /**
     * Set once a video has been prepared; auto-play in onSelectionChanged requires it.
     */
    boolean isBlocked = false;
    private String avatarUrl;
    /**
     * Set in onSaveInstanceState and cleared in onResume, marking a state save since the last
     * resume.
     */
    public boolean isSettingLocked = false;
    private View statusDivider;
    /**
     * Set once the profile header found the peer registered; it keeps the header shown for a
     * stranger on later draws.
     */
    private boolean isReengUser = false;
    /**
     * Set for a group with no messages, which keeps its intro visible.
     */
    private boolean isEmptyThread = false;
    private int detailMediaHeight;
    private boolean shouldAutoScroll;
    /**
     * Sticker last previewed; tapping the same sticker a second time sends it.
     */
    private int currentStickerCollectionId;
    private int currentStickerId;
    private View bottomIndicatorView;
    private boolean isPinnedVisible;
    /**
     * Orientation the activity requested before full screen, captured once; -1 until then.
     */
    private int originalOrientation = -1;

    /**
     * Turns a stored plain draft into styled text with emoticon images off the UI thread, then
     * writes it into the input. The draft is escaped as HTML before emoticon codes are replaced,
     * so characters the user typed are not read as markup.
     */
    private class DraftLoadTask extends AsyncTask<String, Void, Spanned> {
        @Override
        protected Spanned doInBackground(String... params) {
            String draft = params[0];
            Html.ImageGetter imageGetter = EmoticonManager.getInstance(chatActivity).getImageGetter();
            String text = TextHelper.getInstance().escapeHtml(draft);
            text = EmoticonReplacer.replaceEmoticons(text);
            return TextHelper.fromHtmlWithImages(text, imageGetter, null);
        }

        /**
         * Marks the draft loaded and puts the cursor at its end, so typing continues after it.
         */
        @Override
        protected void onPostExecute(Spanned result) {
            isDraftLoaded = true;
            inputEditText.setText(result);
            inputEditText.setSelection(inputEditText.getText().length());
            inputEditText.requestFocus();
            Logger.debug(TAG, "onPostExecute ------------- draft: " + result);
            super.onPostExecute(result);
        }
    }

    /**
     * Searches rows of the list for a video message that should start by itself. When one is found
     * it is played through onSelectionChanged with autoPlay true.
     */
    private class LoadMessageAtPositionTask extends AsyncTask<Void, Void, ChatMessage2> {

        private CopyOnWriteArrayList<ChatMessage2> messages;
        private int firstIndex;
        private int count;
        /**
         * findAutoPlayVideo receives the positions that scheduleDetailRefresh passes: the first
         * and the last visible position, each less one.
         */
        @Override
        protected ChatMessage2 doInBackground(Void... params) {
            return messageManager.findAutoPlayVideo(messages, firstIndex, count );
        }

        @Override
        protected void onPostExecute(ChatMessage2 msg) {
            super.onPostExecute(msg);

            if(msg != null){
                // tim thay
                onSelectionChanged(msg, true);
            }

        }

        private LoadMessageAtPositionTask(CopyOnWriteArrayList<ChatMessage2> messages, int firstIndex, int count) {
            this.messages = messages;
            this.firstIndex = firstIndex;
            this.count = count;
        }
    }

    // Checks whether the friend's number changed between its 11-digit and 10-digit forms.
    class ResolveFriendNumberTask extends AsyncTask<Void, Void, ContactPrefixHelper.PendingContactUpdate> {
        /**
         * Works out on a worker thread which number update applies and returns it with a code for
         * onPostExecute. Code 0 asks to update a stranger, 1 to update a saved contact to the new
         * number, 2 tells the user that a saved contact's old-form number is this one, 3 only
         * redraws, and null changes nothing.
         */
        @Override
        protected ContactPrefixHelper.PendingContactUpdate doInBackground(Void... unused) {
            Logger.info(TAG, "friendPhoneNumber: " + contactNumber);
            ContactPrefixHelper.PendingContactUpdate pendingUpdate = null;
            // A stranger thread with an 11-digit number that maps to a new form is rewritten at
            // once. The thread member, the stranger entry and the stored stranger details all take
            // the new number.
            if (thread.isStranger()) {
                if (contactNumber.length() == 11) {
                    String plainNumber = ContactPrefixHelper.getInstance(app).mapFourDigitPrefix(contactNumber);
                    if (plainNumber != null) {
                            ArrayList<String> members = new ArrayList<>();
                            members.add(plainNumber);
                            thread.setMembers(members);
                            messageManager.saveThreadAsync2(thread);
                            ContactEntity statusInfo = app.getStrangerManager().getStranger(contactNumber);
                            if (statusInfo != null) {
                                statusInfo.setNumber(plainNumber);
                                app.getStrangerManager().updateStranger(statusInfo);
                            }
                            StrangerInfo strangerInfo = app.getContactBusiness().findStrangerByNumber(contactNumber);
                            if (strangerInfo != null) {
                                strangerInfo.setNumber(plainNumber);
                                app.getContactBusiness().saveStranger(strangerInfo);
                            }
                            pendingUpdate = new ContactPrefixHelper.PendingContactUpdate(3);
                            Logger.info(TAG, "edit stranger number ");
                    }
                }
            } else {
                // For other one-to-one threads the saved contact is looked up first; the number's
                // length then decides which mapping is tried.
                Contact contactByThread = app.getContactBusiness().findContactByNumber(contactNumber);
                if (contactNumber.length() == 11) {
                    String plainNumber = ContactPrefixHelper.getInstance(app).mapFourDigitPrefix(contactNumber);
                    if (plainNumber != null) {
                        // A saved contact under the old number is changed in memory and offered
                        // for update. Without one, the thread moves silently when the new number
                        // is already a contact; otherwise a known stranger is offered for update.
                        if(contactByThread != null){
                            contactByThread.setPhoneNumber(plainNumber);
                            pendingUpdate = new ContactPrefixHelper.PendingContactUpdate(1, null, plainNumber, contactByThread);
                        } else {
                            Contact plainContact = app.getContactBusiness().findContactByNumber(plainNumber);
                            StrangerInfo stranger = app.getContactBusiness().findStrangerByNumber(contactNumber);
                            if(plainContact != null){
                                ArrayList<String> members = new ArrayList<>();
                                members.add(plainNumber);
                                thread.setMembers(members);
                                messageManager.saveThreadAsync2(thread);
                                pendingUpdate = new ContactPrefixHelper.PendingContactUpdate(3);
                                Logger.info(TAG, "số này đã được đổi ngoài danh bạ từ 11 sang 10, và đang có threadchat");
                            } else if(stranger != null){
                                stranger.setOriginalNumber(plainNumber);
                                pendingUpdate = new ContactPrefixHelper.PendingContactUpdate(0);
                                pendingUpdate.setMember(stranger);
                                Logger.info(TAG, "edit non contact threadchat");
                            }
                        }
                    }
                } else {
                    // A number that is not 11 digits is mapped the other way. If its old form
                    // belongs to a saved contact, that contact takes this number and the user is
                    // told.
                    String plainNumber = ContactPrefixHelper.getInstance(app).mapThreeDigitPrefix(contactNumber);
                    if(plainNumber != null){
                        Contact contactByThreadReplace = app.getContactBusiness().findContactByNumber(plainNumber);
                        if(contactByThreadReplace != null){
                            contactByThreadReplace.setPhoneNumber(contactNumber);
                            pendingUpdate = new ContactPrefixHelper.PendingContactUpdate(2, plainNumber, contactNumber, contactByThreadReplace);
                            Logger.info(TAG, "số 11 số đã nằm trong danh bạ, thông báo rằng đây là số 11 số của thằng đó");
                        }
                    }
                }
            }
            return pendingUpdate;
        }

        @Override
        protected void onPostExecute(ContactPrefixHelper.PendingContactUpdate result) {
            super.onPostExecute(result);
            if(result != null){
                // Each code from doInBackground picks a prompt. Code 3 needs none and redraws
                // through onLoadStarted.
                switch (result.getPosition()){
                    case 0:
                        // Code 0: once the user agrees, contactNumber and the thread member take
                        // the number the member entry reports and the thread is saved. One second
                        // later the thread is redrawn with drawThreadDetail(true), which
                        // subscribes by the display name.
                        ContactPrefixHelper.getInstance(app).promptUpdateStranger(result.getMember(), chatActivity, new PositiveListener<Object>() {
                            @Override
                            public void onPositive(Object value) {
                                chatActivity.showLoadingDialogRes("", com.lumitel.superapp.R.string.loading);
                                ArrayList<String> members = new ArrayList<>();
                                contactNumber = result.getMember().getPhoneNumber();
                                members.add(result.getMember().getPhoneNumber());
                                thread.setMembers(members);
                                messageManager.saveThreadAsync2(thread);
                                StrangerInfo strangerInfo = contactDao.findStrangerByNumber(result.getOldNumber());
                                if(strangerInfo != null){
                                    contactDao.saveStranger(strangerInfo);
                                }
                                chatActivity.dismissLoadingDialog();
                                // handler is null after onDestroyView, and then the redraw is
                                // skipped.
                                if (handler != null) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            drawThreadDetail(true);
                                        }
                                    }, 1000L);
                                }
                            }
                        }, threadId);
                        break;
                    case 1:
                        ContactPrefixHelper.getInstance(app).promptUpdateContact(result.getContact(), result.getNewNumber(), chatActivity, ThreadDetailFragment.this, threadId);
                        break;
                    case 2:
                        ContactPrefixHelper.getInstance(app).promptUpdateContactNew(result.getContact(), result.getNewNumber(), chatActivity, ThreadDetailFragment.this, threadId);
                        break;
                    case 3:
                        onLoadStarted();
                        break;
                }
            }
        }
    }

    /**
     * Loads a page of older messages and prepends it to the thread. sizeBefore is taken in
     * onPreExecute, and the growth after prepending tells whether more pages exist: fewer new rows
     * than increSize means the start was reached.
     */
    private class GetMoreMessageTask extends AsyncTask<Void, Void, CopyOnWriteArrayList<com.jalrolix.mocha.database.model.ChatMessage2>> {
        private int firstVisiblePos;
        private int sizeBefore = 0;
        private int topOffset = 0;
        private int increSize = 10;

        /**
         * Runs on a worker thread and only reads; the list and the views change in onPostExecute.
         */
        @Override
        protected CopyOnWriteArrayList<com.jalrolix.mocha.database.model.ChatMessage2> doInBackground(Void... arg0) {
            Logger.debug(TAG, "[check_unread] GetMoreMessageTask increSize : " + increSize);
            int idFirstMsg = -1;
            // The page is anchored at the id of the first loaded message; -1 is passed when
            // nothing is loaded yet.
            if (messages != null && !messages.isEmpty())
                idFirstMsg = messages.get(0).getMessageId();

            return messageManager.getMessagesPage(threadId, increSize, idFirstMsg);
        }

        @Override
        protected void onPostExecute(CopyOnWriteArrayList<com.jalrolix.mocha.database.model.ChatMessage2> result) {
            // The unread count is read before the messages are marked read below.
            int numberUnread = thread.getUnreadCount();
            boolean isPinAndHaveMsgInserted = false;
            if (thread.isPinnedState()) {
                isPinAndHaveMsgInserted = true;
                // A pinned thread marks only the fetched rows read before prepending; otherwise the
                // thread's own messages are marked read.
                messageManager.removeMessages(thread, result);
            } else {
                messageManager.removeMessages(thread, thread.getMessages());
            }
            thread.setIsPinned(true);
            if (result == null) {
                result = new CopyOnWriteArrayList<>();
            }
            // Stores the first visible position plus one and the top of the child at that index;
            // the pinned branch restores the list from these two values.
            firstVisiblePos = messageListView.getFirstVisiblePosition() + 1;
            View view = messageListView.getChildAt(firstVisiblePos);
            if (view != null) {
                topOffset = view.getTop();
            }
            thread.prependMessages(result);

            messages = thread.getMessages();
            messageAdapter2.setMessages(messages);
            Logger.info(TAG, "ThreadDetailAdapter get more message task");
            notifyDataChanged();
            int sizeAfter = messages.size();
            int difference = sizeAfter - sizeBefore;
            // Fewer new rows than asked means paging has reached the start. Example: sizeBefore
            // 20, increSize 10 and 4 rows returned give a difference of 4, so setIsLoading(true)
            // runs and updateLoadMoreVisibility hides the load-more button.
            if (difference < increSize) {
                thread.setIsLoading(true);
                // In a one-to-one thread the profile header shows at the start only while
                // hasMoreUp is true; a group shows its intro there instead.
                if (threadType == 0) {
                    if (hasMoreUp) {
                        blockPanel.setVisibility(View.VISIBLE);
                    } else {
                        blockPanel.setVisibility(View.GONE);
                    }
                    introGroupLayout.setVisibility(View.GONE);
                } else if (threadType == 1) {
                    blockPanel.setVisibility(View.GONE);
                    introGroupLayout.setVisibility(View.VISIBLE);
                }
            } else {
                thread.setIsLoading(false);
                if (threadType == 0) {
                    blockPanel.setVisibility(View.GONE);
                    introGroupLayout.setVisibility(View.GONE);
                } else if (threadType == 1) {
                    blockPanel.setVisibility(View.GONE);
                    introGroupLayout.setVisibility(View.GONE);
                }
            }
            updateLoadMoreVisibility(sizeAfter);

            Logger.debug(TAG, "[check_unread] setSelectionFromTop - delta: " + difference + " -idx: "
                    + firstVisiblePos + " -distance: " + topOffset + " numberUnread: " + numberUnread);

            if (isPinAndHaveMsgInserted) {
                // keep the visible row in place after older messages were prepended
                int delta = difference + firstVisiblePos;
                // Example: with 10 rows prepended and firstVisiblePos 3, row 13 is selected at the
                // saved offset, so the same message stays in place.
                messageListView.setSelectionFromTop(delta, topOffset);
            } else {
                // Otherwise the list jumps to the first unread message 100 ms later, after the
                // redraw requested above, and an auto-play search is scheduled.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollListViewTo(numberUnread);
                    }
                }, 100L);
                scheduleDetailRefresh();
            }

            super.onPostExecute(result);
        }

        /**
         * loadMoreMessages calls it before execute to set how many rows to fetch.
         */
        public void setIncreSize(int increSize) {
            Logger.debug(TAG, "GetMoreMessageTask increSize : " + increSize);
            this.increSize = increSize;
        }

        /**
         * Records the size on the UI thread before loading, so the difference in onPostExecute
         * counts only the new rows.
         */
        @Override
        protected void onPreExecute() {
            sizeBefore = messages.size();
            super.onPreExecute();
        }
    }

    /**
     * Fetches the managers from the application on each attach. chatActivity must be set first,
     * because the application object and the resources come from it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug(TAG, "--------------------------Attach");

        chatActivity = (ChatActivity) activity;
        app = (ApplicationController) chatActivity.getApplicationContext();
        messageLoader = app.getAccountBusiness();
        messageManager = app.getThreadManager();
        mediaDialog = app.getMusicRoomManager();
        messageAdapter = NotificationHelper.getInstance(app);
        chatManager = app.getAccountBusinessSafe();
        friendManager = app.getCacheManager();
        contactDao = app.getContactBusiness();
        stickerManager = app.getStickerCollectionManager();
        dataManager = AppSettings.getInstance(app);
        blockManager = app.getDatabase2();
        mediaPlayer = app.getContactDataManager();

        myNumber = chatManager.getUserJid();

        chatListener = this;
        resources = chatActivity.getResources();

        contactHelper = new FeedItemHelper(chatActivity);
        facebookHelper = new FacebookShareHelper(chatActivity);
        // Preferences are opened once and kept across re-attaches.
        if (preferences == null) {
            preferences = chatActivity.getSharedPreferences("com.jalrolix.reeng.app",
                            Context.MODE_PRIVATE);
        }
        // The host must implement ThreadActionListener; otherwise attaching fails with a
        // ClassCastException naming the activity.
        try {
            actionListener = (ThreadActionListener) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                            + " must implement OnFragmentInteractionListener");
        }
        // Translation target language: the saved choice, or the account's default language when
        // none is saved.
        String languageDefault = chatManager.getDefaultLanguage();
        lastRoomName = preferences.getString("PREF_LANGUAGE_TRANSLATE_SELECTED", languageDefault);
        Logger.debug(TAG, "end onAttach");
    }

    /**
     * Reads the thread id, type, the message or messages to forward and the source screen from the
     * arguments written by newInstanceForMessage or newInstanceForMessageArray.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        Bundle bundle = getArguments();
        if (bundle != null) {
            threadId = bundle.getInt("id");
            threadType = bundle.getInt("THREAD_IS_GROUP");
            selectedMessage = (ChatMessage2) bundle.getSerializable("reeng_message");
            forwardMessages = (MessageList) bundle.getSerializable("array_message");
            chatOption = bundle.getInt("src_screen_id");
        }
        // On a new fragment thread is still null here, so contactNumber is filled later, once the
        // thread is loaded.
        refreshThreadNumber();
        gaCategory = R.string.ga_category_chat_screen;
        chatActivity.setFilePickerListener(this);

        // Rooms never run the first-launch voice sticker check.
        isFirstLoad = dataManager.isFirstLaunch();
        if (threadType == 3) {
            isFirstLoad = false;
        }
        audioRecorder = new VoicemailPlayer(app);
    }

    /**
     * Saved state replaces the argument values. This runs after onCreateView in the fragment
     * lifecycle, so it affects later steps such as onResume, not the first view setup.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            threadId = savedInstanceState.getInt("id");
            threadType = savedInstanceState.getInt("THREAD_IS_GROUP");
            selectedMessage = (ChatMessage2) savedInstanceState.getSerializable("reeng_message");
            forwardMessages = (MessageList) savedInstanceState.getSerializable("array_message");
            abStatus = savedInstanceState.getString("ab_status");
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the screen in a fixed order and logs how long each step takes. initViews adds the
     * list header and footer before initAdapter sets the adapter, and the keyboard controller
     * exists before the thread data is drawn.
     */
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
        // Thread data is loaded only when the app's data is ready; otherwise onSyncRequested does
        // this work later.
        if (app.isDataReady()) {
            // get thread
            thread = messageManager.findThreadById2(threadId);
            // A sync state of -1 makes the manager process the thread in the background.
            if (thread != null && thread.getSyncState() == -1) {
                messageManager.processThreadAsync(thread);
            }
            adapter = new UserMentionAdapter(app, getRecipients(), inputEditText);
            inputEditText.setAdapter(adapter);
            // Threshold 0 lets the mention list open before any character is typed.
            inputEditText.setThreshold(0);
            adapter.setTokenChangeListener(new TokenCompletionCore.TokenChangeListener() {
                @Override
                public void onChangeItem(int count) {
                    Logger.debug(TAG, "onChangeItem: " + count);
                    // More than two suggestions cap the drop-down at max_height_drop_down_tag;
                    // fewer let it wrap its content.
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

            // loadThreadSettings has just set isOnline2, so the input is enabled only for threads
            // that accept messages.
            bottomBar.setInputEnabled(isOnline2);
            // A forwarded text message takes the input instead of the stored draft.
            if (!isTextMessageSelected()) {
                restoreDraft();
            }

            refreshBackground();

            // Rooms load the room account model that decides how leaving works; one-to-one chats
            // may show the free SMS popup.
            if (threadType == 3) {
                contactModel = mediaPlayer.getAvatarModel(thread.getDraftText());
            } else if (threadType == 0) {
                InAppSmsHelper inAppSmsHelper = InAppSmsHelper.getInstance(app);
                inAppSmsHelper.checkAndShowFreeSmsPopup(getFragmentManager(), chatActivity, contactNumber);
            }
            updateThreadHeader();
            // One-to-one threads check the friend's number format, and groups check their members'
            // numbers.
            if (threadType == 0) {
                requestRoomInfo();
            } else if (threadType == 1) {
                syncContactInfo();
            }
            ActionManager.getInstance(app).loadActionGroup(thread);
        }
        if (threadType == 3) {
            TextHelper.getInstance().attachApplication(app);
        }
        // Listeners added here are removed in onDestroyView, not in onPause.
        MusicPlayer.addListener(this);
        ListenerHub.getInstance().addPresenceListener(this);
        ListenerHub.getInstance().addStickyBannerListener(this);
        ListenerHub.getInstance().addPrefixListener(this);
        NetworkUtils.setInstance(this);
        checkConnectionAndRefresh();
        // The SMS suggestion bar is evaluated again after 2 seconds; onDestroyView removes this
        // callback.
        noInternetView.postDelayed(refreshRunnable, 2000);

        long finalStamp = System.currentTimeMillis();
        Logger.info(TAG, "--------------------------[perform] - finish onCreateView " + (finalStamp - startDraw) + "ms");

        LogUploader drawLogUploader = LogUploader.getInstance(app);
        // Records the total draw time as a log entry with a success code.
        drawLogUploader.addLog("CHAT_DRAW_VIEW", String.valueOf(finalStamp - startDraw), String.valueOf(startDraw), ResultCode.SUCCESS.getValue());

        // After 50 ms the lixi banner is inserted into the message list. Any failure is swallowed,
        // so the screen still opens.
        inputEditText.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    app.getThreadManager().insertLixiBanner(messages, thread);
                    notifyDataChanged();
                } catch (Exception e) {

                }
            }
        }, 50);

        return rootLayout;
    }

    /**
     * A background change flagged on the thread while the chat was hidden is applied once, and the
     * flag is cleared.
     */
    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart");
        super.onStart();
        if (thread != null) {
            if (thread.isNeedRefreshBackground()) {
                refreshBackground();
                thread.setNeedRefreshBackground(false);
            }
        }
        chatActivity.setFilePickerListener(this);
    }

    /**
     * Registers the listeners that onPause removes, and draws the thread when data is ready.
     */
    @Override
    public void onResume() {
        Logger.info(TAG, "onResume");
        super.onResume();
        isVisible = true;
        isSettingLocked = false;
        // Recreated here because onDestroyView sets it to null.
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
            // A thread that was not available in onCreateView is fetched now.
            if (thread == null) {
                thread = messageManager.findThreadById2(threadId);
                refreshThreadNumber();
            }
            // While the screen is locked, drawing is left to onDismissRequested, which runs when
            // the keyguard receiver reports the user present.
            if (!messageLoader.isScreenLocked()) {
                refreshLoadingState();
            }
            // A selected message that canForward is forwarded; forwardMessage clears its
            // forwarding flag first.
            if (selectedMessage != null && selectedMessage.canForward()) {
                forwardMessage(selectedMessage);
            }
            loadDraft();
            if (forwardMessages != null) {
                restoreForwardMessages();
            }
        }
        // Resets the sticker preview indexes to -2.
        resetScrollPosition();
        bottomBar.onResume();
        // Rooms do not poll for stale pending messages.
        if (threadType != 3) {
            startPolling();
        }
        app.updateBadgeCount();
        // Shows the thread's stored pin; restoreRoomState may then show an active notification in
        // the same bar.
        showPinnedMessage(null, false);
        restoreRoomState();
    }

    /**
     * Undoes the registrations made in onResume. It stops sounds, timers and the page loader, and
     * keeps the typed text on the thread in memory.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
        UiUtils.hideKeyboardFor(inputEditText, chatActivity);
        XmppManager.removeListener(this);
        ListenerHub.getInstance().removeLoadListener(this);
        messageManager.removeListener(this);
        messageManager.removeThreadListener(this);
        MusicRoomManager.removeMessageObserver(this);
        unregisterKeyguardReceiver();
        InAppSmsHelper.getInstance(app).cancelFreeSmsCheck();
        audioRecorder.stopPlayback(false);
        locationListener = null;
        // The current thread id is reset to -1 while the chat is not in front.
        NotificationHelper.setCurrentThreadId(-1);
        cancelTypingTimer();
        if (receiveTypingTimer != null) {
            receiveTypingTimer.cancel();
            receiveTypingTimer = null;
        }
        if (keyboardHelper != null) {
            if (keyboardHelper.isPlaying())
                keyboardHelper.stop();
        }
        dismissPopupWindow();
        if (audioHelper != null) {
            audioHelper.initialize();
        }
        if (fetchMediaTask != null) {
            fetchMediaTask.cancel(true);
        }
        if (bottomBar != null) {
            bottomBar.onPause();
        }

        // Ends the pending-message poll started by startPolling.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        messageManager.clearPendingMessages2();
        // Keeps the draft in memory only; onStop decides whether it is saved.
        if (thread != null) {
            String newDraft = EmoticonReplacer.getPlainText(inputEditText.getText()).trim();
            thread.setDraftMessage(newDraft);
        }
        // A playing video is paused and its position kept. hasMusic true keeps onPrepared from
        // restarting it by itself.
        if (videoView != null && videoView.isPlaying()) {
            Logger.debug(TAG, "pause video");
            videoSeekPosition = videoView.getCurrentPosition();
            hasMusic = true;
            videoView.pause();
            updateMusicPlayIcon(false);
        }
    }

    /**
     * Dismisses the popups, saves a changed draft and the video position on the thread, and clears
     * the adapter's selection.
     */
    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        super.onStop();
        PopupManager.getInstance().dismissChatPopup();
        PopupManager.getInstance().dismissCardPopup();
        hideFooterView();
        // The draft is saved only when it differs from the last loaded one. Example: loaded "hi"
        // and input "hi" skip the save, loaded "hi" and an empty input save an empty draft, and
        // neither set skips.
        String currentDraft = EmoticonReplacer.getPlainText(inputEditText.getText()).trim();
        if (!TextUtils.isEmpty(draftMessage) || !TextUtils.isEmpty(currentDraft)) {
            if (TextUtils.isEmpty(draftMessage) || !draftMessage.equals(currentDraft)) {
                Logger.debug(TAG, "save draft: " + currentDraft);
                thread.setDraftMessage(currentDraft);
                thread.setSeenTime(System.currentTimeMillis());
                messageManager.saveThreadAsync2(thread);
            }
        }
        // DraftManager receives the thread on every stop, changed or not.
        DraftManager.getInstance(app).saveDraft(thread);
        bottomBar.hideKeyboard();
        // The video position becomes the thread's sort index, where updateMusicPanel finds it when
        // the chat reopens.
        if (thread != null) {
            Logger.debug(TAG, "percent: " + videoSeekPosition);
            thread.setSortIndex(videoSeekPosition);
        }

        if (messageAdapter2 != null) {
            messageAdapter2.deselectAll();
        }
    }

    /**
     * Keeps the thread id, type, messages to forward and the visible status text. isSettingLocked
     * stays true until the next onResume.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("id", threadId);
        outState.putInt("THREAD_IS_GROUP", threadType);
        outState.putSerializable("reeng_message", selectedMessage);
        outState.putSerializable("array_message", forwardMessages);
        if (actionBarStatusText != null && actionBarStatusText.getVisibility() == View.VISIBLE) {
            outState.putString("ab_status", actionBarStatusText.getText().toString());
        } else {
            outState.putString("ab_status", "");
        }
        isSettingLocked = true;
        super.onSaveInstanceState(outState);
    }

    /**
     * Releases helpers and listeners bound to the view. handler is set to null last, so later
     * callbacks that check it do nothing.
     */
    @TargetApi(16)
    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView");
        NetworkUtils.setInstance(null);
        if (dialogHelper != null) {
            dialogHelper.close();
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

        // Clears the bitmaps held by the preview and background image views.
        backgroundView.setImageBitmap(null);
        avatarView.setImageBitmap(null);
        MessageCountDownManager.getInstance(app).clearHolders();
        ViewRegistry.clearAll();
        MusicPlayer.removeListener(this);
        ListenerHub.getInstance().removePresenceListener(this);
        ListenerHub.getInstance().removeStickyBannerListener(this);
        chatActivity.dismissLoadingDialog();
        handler = null;

        super.onDestroyView();
    }

    /**
     * Cancels timers that can outlive the view, and clears the network listener again.
     */
    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        if (fadeTimer != null) {
            fadeTimer.cancel();
            fadeTimer = null;
        }

        if (blockTimer != null) {
            blockTimer.cancel();
            blockTimer = null;
        }
        NetworkUtils.setInstance(null);
        super.onDestroy();
    }

    /**
     * Recycles the preview GIFs.
     */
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

    /**
     * Full screen follows rotation. Portrait while full screen exits it, and landscape while a
     * video shows in the normal layout enters it. Open popups are dismissed before the layout
     * changes.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Logger.debug(TAG, "onConfigurationChanged ");
        super.onConfigurationChanged(configuration);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        PopupManager.getInstance().dismissChatPopup();
        PopupManager.getInstance().dismissCardPopup();
        bottomBar.onScreenOrientationChanged(configuration, handler);
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (videoView != null && videoLayout.getVisibility() == View.VISIBLE && isBindDone) {
                exitFullScreen();
            }
        } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoView != null && videoLayout.getVisibility() == View.VISIBLE && !isBindDone) {
                enterFullScreen();
            }
        }
    }

    /**
     * Fills the action bar for the thread type. A non-empty status replaces the computed status
     * text of a one-to-one chat.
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
        // Local online flag for the call buttons, separate from the field of the same name.
        boolean isOnline = false;
        if (threadType == 0) {
            addFriendButton.setVisibility(View.GONE);
            attachImageView2.setVisibility(View.GONE);
            chatActivity.setDrawersEnabled(true);
            String phoneNumber = contactNumber;
            String displayName = getThreadTitle();
            if (displayName != null) {
                nameView2.setText(displayName);
            } else {
                nameView2.setText(phoneNumber);
            }
            // A saved contact gives its last-seen text and presence. A number without contact
            // counts as online when its stranger details are valid.
            Contact contact = contactDao.getContactByNumber(phoneNumber);
            if (contact != null) {
                if (!TextUtils.isEmpty(status)) {
                    abStatus = status;
                } else {
                    abStatus = contactDao.getLastSeenText(contact);
                    Logger.debug(TAG, "----------PREFIX----------getLastSeenFromPhoneNumber: " + abStatus);
                }
                isOnline = contact.isOnline();
            } else {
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
                    // && binds before ||, so the voice call button shows when calls are on and the
                    // peer is online, or whenever call-out is on. Example: with call-out on and
                    // the peer offline, the voice button shows and the video button is hidden.
                    if (app.getAccountBusinessSafe().isCallEnabled() && isOnline || app.getAccountBusinessSafe().isCallOutEnabled()) {
                        callButton.setImageResource(R.drawable.ic_ab_call);
                        callButton.setVisibility(View.VISIBLE);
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
            chatActivity.setDrawersEnabled(false);
            nameView2.setText(thread.getThreadName());
            attachImageView2.setVisibility(View.VISIBLE);
            attachImageView2.setImageResource(R.drawable.ic_room_star);
            callButton.setVisibility(View.GONE);
            videoCallButton.setVisibility(View.GONE);
        } else if (threadType == 2) {
            chatActivity.setDrawersEnabled(false);
            nameView2.setText(messageManager.getThreadDisplayName(thread));
            attachImageView2.setVisibility(View.VISIBLE);
            attachImageView2.setImageResource(R.drawable.ic_ab_thread_official);
            callButton.setVisibility(View.GONE);
            videoCallButton.setVisibility(View.GONE);
        } else {
            addFriendButton.setVisibility(View.GONE);
            attachImageView2.setVisibility(View.GONE);
            chatActivity.setDrawersEnabled(false);
            nameView2.setText(messageManager.getThreadDisplayName(thread));
            nameView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ab_broadcast, 0);
            callButton.setVisibility(View.GONE);
            videoCallButton.setVisibility(View.GONE);
        }
        drawStatus();
    }

    /**
     * Starts the inline video for media from position index. Other video and floating music
     * players stop first, the thread remembers the media and position, and the player shows
     * placeholders until the stream loads.
     */
    private void playMedia(MediaModel media, int index) {
        if (app != null) {
            VideoService.stop(app);
            MusicFloatingView.stopFloatingService(app);
        }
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
        videoSeekPosition = index;
        musicCover.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        videoLoading.setVisibility(View.VISIBLE);
        Glide.with(app).load(media.getImage()).into(musicCover);
        bottomBar.updateListMessageHeight();

        // check xem co phong nao khong
        if (mediaDialog.isSoloRoom()) {
            // With a one-to-one listening room open the video is not loaded: the play button
            // stays, and isCancelled blocks auto-play.
            Logger.error(TAG, "chua thoat cung nghe 1-1");
            videoLoading.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            isCancelled = true;
            return;
        } else {
            isCancelled = false;
        }
        errorCount = 0;
        // A null URI leaves the layout shown with the loading indicator.
        Uri uri = DomainManager.getInstance(app).buildVideoUri(app, media.getMedia_url());
        if (uri == null) {
            return;
        }
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        // Each error reloads the video details, sets the new URI and seeks to the saved position.
        // Example: the first two errors reload and the third shows the error dialog and stops
        // retrying.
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
                mediaDialog.getDetailVideo(new MusicRoomManager.VideoDetailListener() {
                    @Override
                    public void onSuccess(MediaModel mediaModel) {
                        Uri uri = DomainManager.getInstance(app).buildVideoUri(app, mediaModel.getMedia_url());
                        if (uri == null) {
                            return;
                        }
                        videoView.setVideoURI(uri);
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
        // An active call is ended before the video plays.
        if (app.getMusicPlayer().isCallActive()) {
            // end call
            app.getMusicPlayer().endCall();
        }
        // Seeks to the stored position; onPrepared starts playback once the player is ready.
        videoView.seekTo(videoSeekPosition);
    }

    /**
     * Shows a player error, and OK closes the whole chat activity.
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
     * The block bar shows only for a one-to-one stranger thread whose isEnabled is false, with its
     * label taken from the local blocked list.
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
     * Checks a group's members and added members for numbers in the old form. Saved contacts among
     * them are offered to the user, and changes that involve only unsaved numbers are applied
     * without asking.
     */
    private void syncContactInfo() {
        if (app.getSettingBusiness().isDisabled()) return;
        // Skipped when shouldShowThreadDialog is true for this thread.
        if (ContactPrefixHelper.getInstance(app).shouldShowThreadDialog(threadId)) return;

        HashMap<String, String> localMap = new HashMap<>();
        HashMap<String, Contact> contactMap = new HashMap<>();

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
        // Any other case, including both maps empty, goes through promptUpdateGroupContacts.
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
     * Redraws the status line on the UI thread. A running received-typing timer is cancelled
     * first, since the status it would restore is being drawn now.
     */
    private void drawStatus() {
        Logger.debug(TAG, "drawStatus");
        chatActivity.runOnUiThread(new Runnable() {
            public void run() {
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
                    actionBarStatusText.setVisibility(View.VISIBLE);
                    actionBarStatusText.setText(String.format(resources.getString(R.string.status_star_follow), thread.getUnreadMark()));
                } else {
                    actionBarStatusText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs ResolveFriendNumberTask for a one-to-one thread unless prefix checks are disabled or
     * shouldShowThreadDialog is true.
     */
    private void requestRoomInfo() {
        if (app.getSettingBusiness().isDisabled()) return;
        if (ContactPrefixHelper.getInstance(app).shouldShowThreadDialog(threadId)) {
            return;
        }
        new ResolveFriendNumberTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same dialog as showVideoError, but OK only stops the video and the chat stays open.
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
     * Redraws the thread without the led subscription.
     */
    private void refreshLoadingState() {
        drawThreadDetail(false);
    }

    /**
     * Keeps, per poll packet id, the highest vote count seen. Example: stored 3 and an incoming 2
     * keep 3, and an incoming 5 replaces it.
     */
    private void cachePollVote(ChatMessage2 message) {
        if (message.getMessageType() == MessageConstants.MessageType.poll_create ||
                message.getMessageType() == MessageConstants.MessageType.poll_action) {
            HashMap<String, Integer> votes = thread.getMentionCounts();
            if (votes.containsKey(message.getPacketId())) {
                int voteReceived = votes.get(message.getPacketId());
                if (voteReceived < message.getVoteCount()) votes.put(message.getPacketId(), message.getVoteCount());
            } else {
                votes.put(message.getPacketId(), message.getVoteCount());
            }
        }
    }

    /**
     * Shows the reply bar for a message. Only image messages pass file and thumbnail paths, and
     * tags in the content are replaced by names.
     */
    private void updateCallerInfo(ChatMessage2 messageToReply) {
        currentMedia = messageToReply;
        String filePath = "";
        String senderName;
        String content = "";
        String thumbPath = "";
        senderName = messageToReply.getSenderName();
        if (messageToReply.getMessageType() == MessageConstants.MessageType.image) {
            filePath = messageToReply.getFilePath();
            thumbPath = messageToReply.getThumbnailPath();
        }
        content = TagHelper.replaceTagsWithNames(messageToReply.getContent(), messageToReply.getTags(), app);
        bottomBar.showReplyLayout(senderName, content, filePath, thumbPath);
    }

    /**
     * Draws the whole thread and refreshes everything around it. led true subscribes to presence
     * by the thread's display name; otherwise a one-to-one chat subscribes by contactNumber, and a
     * room follows itself in both cases.
     */
    private void drawThreadDetail(final boolean led) {
        Logger.debug(TAG, "drawThreadDetail: ");
        if (threadType == 3) {
            RoomChatManager.getInstance(app).followRoom(thread.getDraftText(), thread.getThreadName(), null, 1, followRoomCallback);
        } else {
            if (led) {
                app.getXmppManager().sendSubscribe(thread.getDisplayName(), true);
            } else if (threadType == 0) {
                app.getXmppManager().sendSubscribe(contactNumber, true);
            }
        }
        // markNotified returning true shows the stranger warning.
        if (messageManager.markNotified(thread)) {
            chatActivity.showErrorRes(R.string.alert_stranger_chat);
        }
        bottomBar.setFooterLocked(thread != null && thread.isStranger());
        // setDataAndDraw reloads thread and messages, so it must come before the steps that read
        // them. Its flag shows the jump-to-latest bar when a pinned thread has unread messages and
        // the list is not at the bottom.
        setDataAndDraw((thread != null) && thread.isPinnedState() && (thread.getUnreadCount() > 0));

        if (inputHelper == null) inputHelper = new TypingManager(app);
        inputHelper.bind(chatActivity, thread, emptyView2, inputEditText, this);
        updateGroupIntro(thread);
        refreshBottomState();
        updateAcceptStrangerFooter();
        drawActionBar(null);
        updateBlockButton();
        NotificationHelper.setCurrentThreadId(threadId);
        // locationListener points here until onPause.
        locationListener = this;
        checkUnreadMessage();
        loadMoreMessages(false);
        updateMusicPanel();
        updateScreenSecureFlag();
    }

    /**
     * Replaces a music message. The old row is removed from memory and the database, then the song
     * is shared anew unless sending is blocked.
     */
    private void resendMessage(ChatMessage2 message, MediaModel mediaModel) {
        messages.remove(message);
        messageManager.deleteMessage(thread, message);
        notifyDataChanged();
        if (thread == null) {
            thread = messageManager.findThreadById2(threadId);
        }
        if (messageManager.isSendBlocked(chatActivity, thread)) return;
        // threadType is refreshed from the thread before sharing.
        threadType = thread.getThreadType();
        messageManager.shareMusic(thread, mediaModel, chatActivity);
    }

    /**
     * Stores the flag and switches the adapter's selection mode to it.
     */
    private void showInfoMessage(boolean show) {
        Logger.info(TAG, "ThreadDetailAdapter show info msg");
        infoMessageShown = show;
        messageAdapter2.setSelectionMode(show);
        notifyDataChanged();
    }

    /**
     * Finds every view once. Header views come from header_add_contact inside the list header, the
     * action bar views come from ab_message_detail set as the toolbar's custom view, and the
     * player and pin bar views sit in the root layout.
     */
    private void initViews(View rootView, LayoutInflater inflater, ViewGroup container) {
        long originTime = System.currentTimeMillis();
        initMediaHeight(rootView);
        bottomView = rootView;
        overlayView = inflater.inflate(R.layout.header_add_contact, null);
        toolbarView = overlayView.findViewById(R.id.sticker_suggest_rl);
        cameraIcon = (ImageView) toolbarView.findViewById(R.id.sticker_1);
        galleryButton = (ImageView) toolbarView.findViewById(R.id.sticker_2);
        cameraButton = (ImageView) toolbarView.findViewById(R.id.sticker_3);
        bottomBar2 = (LinearLayout) overlayView.findViewById(R.id.add_contact_layout);
        addContactTitle = (TextView) overlayView.findViewById(R.id.add_contact_title);
        actionButton = (Button) overlayView.findViewById(R.id.add_contact_button);
        loadMoreButton = overlayView.findViewById(R.id.load_more_button);
        acceptStrangerView = overlayView.findViewById(R.id.layout_notify_share_music);
        inviteFriendHeader = overlayView.findViewById(R.id.layout_header_invite_friend);

        footerView = inflater.inflate(R.layout.footer_state_seen, null);

        Logger.debug(TAG, "[perform] - footer and header take " + (System.currentTimeMillis() - originTime) + "ms");
        long mils = System.currentTimeMillis();
        emptyView2 = rootView.findViewById(R.id.chat_detail_typing_manager);
        blockContainer = rootView.findViewById(R.id.chat_detail_alert_stranger);

        forwardPanel = (LinearLayout) blockContainer.findViewById(R.id.chat_bar_alert_stranger_chat);
        blockLayout = (LinearLayout) blockContainer.findViewById(R.id.chat_bar_alert_stranger_block);
        blockLabel = (TextView) blockContainer.findViewById(R.id.chat_bar_alert_stranger_block_label);

        acceptStrangerFooter = footerView.findViewById(R.id.footer_accept_stranger);
        acceptStrangerButton = (Button) footerView.findViewById(R.id.btn_footer_accept_stranger);
        messageListView = (ListView) rootView.findViewById(R.id.person_chat_detail_content);
        inputEditText = (MultiLineEdittextTag) rootView.findViewById(R.id.person_chat_detail_input_text);
        inputEditText.setUseJid(true);

        // The custom view is set before its children are looked up in the toolbar.
        actionBarView = chatActivity.getToolbar();
        chatActivity.setCustomViewToolBar(inflater.inflate(R.layout.ab_message_detail, null));
        nameView2 = (EllipsisTextView) actionBarView.findViewById(R.id.ab_title);
        actionBarStatusText = (TextView) actionBarView.findViewById(R.id.ab_status_text);
        attachImageView2 = (ImageView) actionBarView.findViewById(R.id.img_room_star);
        attachButton2 = (ImageButton) actionBarView.findViewById(R.id.message_menu_attach);
        callButton = (ImageButton) actionBarView.findViewById(R.id.message_menu_call);
        videoCallButton = (ImageButton) actionBarView.findViewById(R.id.message_menu_video_call);
        addFriendButton = (ImageButton) actionBarView.findViewById(R.id.message_menu_add_friend);
        connectivityLayout = rootView.findViewById(R.id.connectivity_status_layout);
        backLayout = actionBarView.findViewById(R.id.ab_back_layout);
        profileChatLayout = actionBarView.findViewById(R.id.ab_profile_chat_layout);
        blockPanel = (LinearLayout) overlayView.findViewById(R.id.layout_header_profile);
        avatarTertiary = (CircleImageView) overlayView.findViewById(R.id.img_profile_avatar);
        infoLabel = (TextView) overlayView.findViewById(R.id.tvw_avatar_profile);
        countView = (TextView) overlayView.findViewById(R.id.tvw_profile_name);
        nameView = (EllipsisTextView) overlayView.findViewById(R.id.tvw_profile_status);
        statusDivider = overlayView.findViewById(R.id.divider_profile_status);
        // group intro header
        firstIntroImage = (ImageView) overlayView.findViewById(R.id.img_first_intro);
        moreIcon = (ImageView) overlayView.findViewById(R.id.img_second_intro);
        roomIcon = (ImageView) overlayView.findViewById(R.id.img_third_intro);

        avatar = (CircleImageView) overlayView.findViewById(R.id.img_bg_first_intro);
        avatarSecondary = (CircleImageView) overlayView.findViewById(R.id.img_bg_second_intro);
        avatarThird = (CircleImageView) overlayView.findViewById(R.id.img_bg_third_intro);

        firstIntroText = (TextView) overlayView.findViewById(R.id.tvw_first_intro);
        // Group intro lines are HTML strings; updateGroupIntro swaps them for plain texts in
        // private groups.
        firstIntroText.setText(TextHelper.fromHtml(resources.getString(R.string.intro_group_click_headphone)));
        nameTextView = (TextView) overlayView.findViewById(R.id.tvw_second_intro);
        nameTextView.setText(TextHelper.fromHtml(resources.getString(R.string.intro_group_reply)));
        detailText = (TextView) overlayView.findViewById(R.id.tvw_third_intro);
        detailText.setText(TextHelper.fromHtml(resources.getString(R.string.intro_group_create_vote)));

        bottomPanel = overlayView.findViewById(R.id.layout_first_intro);
        emptyView = overlayView.findViewById(R.id.layout_second_intro);
        blockView = overlayView.findViewById(R.id.layout_third_intro);
        introGroupLayout = overlayView.findViewById(R.id.layout_intro_group);

        avatarView = (ImageView) rootView.findViewById(R.id.layout_background);
        moreUnreadLayout = rootView.findViewById(R.id.layout_more_msg_unread);
        blockPanel.setVisibility(View.GONE);
        introGroupLayout.setVisibility(View.GONE);
        moreUnreadLayout.setVisibility(View.GONE);

        Logger.debug(TAG, "[perform] - findView take " + (System.currentTimeMillis() - mils) + "ms");

        // On older platform versions a ListView accepts header and footer rows only before an
        // adapter is set.
        // A list lays out a hidden header row at its full height, so the header goes in a frame
        // that takes no room while showStickerThumbnails hides the header.
        FrameLayout headerFrame = new FrameLayout(chatActivity);
        headerFrame.addView(overlayView);
        messageListView.addHeaderView(headerFrame, null, false);

        acceptStrangerFooter.setVisibility(View.GONE);
        messageListView.addFooterView(footerView, null, false);

        // Mini music player wrapped around the media_player view.
        presenter = new MiniPlayerView(rootView.findViewById(R.id.media_player), app);

        //customize input view
        if (DeviceHelper.isTablet(chatActivity)) {
            //set edittext not full screen
            inputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        } else {
            //set action for edittext
            if (AppSettings.getInstance(chatActivity).isEnterToSend()) {
                //send with enter enabled
                inputEditText.setEditerAction(true, EditorInfo.IME_ACTION_SEND);
            } else {
                inputEditText.setEditerAction(false, EditorInfo.IME_ACTION_NONE);
            }
        }

        //calculate video layout: full width, 16:9
        videoLayout = rootView.findViewById(R.id.layout_video);
        RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        Logger.info(TAG, "video width: " + videoLayoutParams.width + " video height: " + videoLayoutParams.height);
        videoLayoutParams.width = app.getScreenShortSide();
        // Integer division runs before the multiply. Example: a 1080-pixel short side gives 1080 /
        // 16 = 67, times 9 = 603 pixels, and currentIndex keeps that height.
        videoLayoutParams.height = (videoLayoutParams.width / 16) * 9;
        currentIndex = videoLayoutParams.height;
        Logger.info(TAG, "AFTER SET video width: " + videoLayoutParams.width + " video height: " + videoLayoutParams.height);
        videoLayout.requestLayout();

        contentPanel = rootView.findViewById(R.id.layout_media_control);
        videoView = (VideoView) rootView.findViewById(R.id.video);
        playButton = (ImageView) rootView.findViewById(R.id.img_control_play);
        currentTimeText = (TextView) rootView.findViewById(R.id.tvw_video_time);
        durationText = (TextView) rootView.findViewById(R.id.tvw_full_time_video);
        playProgress = (ProgressBar) rootView.findViewById(R.id.progress_video);
        videoLoading = (ProgressLoading) rootView.findViewById(R.id.video_progress);
        songTitle = (TextView) rootView.findViewById(R.id.tvw_title_video);
        attachButton = (ImageView) rootView.findViewById(R.id.img_close_video);
        musicCover = (ImageView) rootView.findViewById(R.id.img_thumb_video);
        fullscreenButton = (ImageView) rootView.findViewById(R.id.img_toggle_screen);

        pinContainer = rootView.findViewById(R.id.view_pin_message);
        pinContainer.setVisibility(View.GONE);

        nameLabel = (TextView) rootView.findViewById(R.id.tvw_title_pin);
        contentText = (EllipsisTextView) rootView.findViewById(R.id.tvw_content_pin);
        bgImage = (ImageView) rootView.findViewById(R.id.img_pin_msg);
        avatarImageView = (ImageView) rootView.findViewById(R.id.img_thumb_pin);
        attachImageView = (ImageView) rootView.findViewById(R.id.img_close_pin);

        noInternetView = rootView.findViewById(R.id.rlSuggestSendMsgNoInternet);
        closeSuggestButton = (ImageView) rootView.findViewById(R.id.ivClose);
        counterText = (TextView) rootView.findViewById(R.id.tvTryNow);
        // Underlines the whole see-more text.
        SpannableString spannableString = new SpannableString(resources.getString(R.string.see_more));
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        counterText.setText(spannableString);
    }

    /**
     * -2 marks both indexes unset; this runs on resume and when the sticker preview closes.
     */
    private void resetScrollPosition() {
        playlistIndex = -2;
        lastVisibleIndex = -2;
    }

    /**
     * The load-more button shows outside rooms while the thread has not reached its start and at
     * least 10 messages are loaded. Example: 9 loaded messages hide it and show the shared music
     * header instead.
     */
    private void updateLoadMoreVisibility(int size) {
        boolean moreAvailable = threadType != 3 && !thread.isLoadingState() && size >= 10;
        loadMoreButton.setVisibility(moreAvailable ? View.VISIBLE : View.GONE);
        if (!moreAvailable) {
            updateMusicPanelVisibility();
        }
    }

    /**
     * Sends an existing image again, reusing its file id, path and URL, through sendXmppMessage
     * rather than the upload path. A group's receiver comes from thread.getDraftText(), and any
     * other's from contactNumber.
     */
    private void forwardImage(ChatMessage2 message) {
        ChatMessage2 chatMessage;
        if (threadType == 1) {
            chatMessage = new ImageMessage(thread, myNumber, thread.getDraftText(), message.getContent());
        } else {
            chatMessage = new ImageMessage(thread, myNumber, contactNumber, message.getContent());
        }
        chatMessage.setStatus(1);
        // fall back to the numeric id when no file id is set
        if (TextUtils.isEmpty(message.getFileId()) && message.getMediaId() != -1L) {
            chatMessage.setFileId(String.valueOf(message.getMediaId()));
        } else {
            chatMessage.setFileId(message.getFileId());
        }
        chatMessage.setFilePath(message.getFilePath());
        chatMessage.setImageUrl(message.getImageUrl());
        // handleSendMessage must accept the message before it is stamped with lastReplyIndex and
        // sent.
        if (messageManager.handleSendMessage(thread, threadType, chatMessage)) {
            chatMessage.setReplyIndex(lastReplyIndex);
            messageManager.sendXmppMessage(chatMessage, thread);
            notifyMessageSent();
        }
    }

    /**
     * Refreshes the input from the thread's draft when it changed, unless a text message is being
     * forwarded. Example: an empty draft with "abc" typed clears the input, draft "hi" equal to
     * draftMessage does nothing, and a new "hey" is loaded in the background.
     */
    private void loadDraft() {
        if (inputEditText == null || thread == null) {
            return;
        }
        if (selectedMessage == null || selectedMessage.getMessageType() != MessageConstants.MessageType.text) {
            String currentText = inputEditText.getText().toString();
            String newDraft = thread.getDraftMessage();
            if ((TextUtils.isEmpty(newDraft) && !TextUtils.isEmpty(currentText)) || (!TextUtils.isEmpty(newDraft) && !newDraft.equals(draftMessage))) {
                draftMessage = newDraft;
                if (TextUtils.isEmpty(draftMessage)) {
                    inputEditText.setText(draftMessage);
                } else {
                    new DraftLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, draftMessage);
                }
            }
        }
    }

    /**
     * Same as forwardImage for a video: duration, size, thumbnail URL, file id and path are copied
     * into a new share message.
     */
    private void forwardVideo(ChatMessage2 message) {
        ChatMessage2 chatMessage;
        if (threadType == 1) {
            chatMessage = new ShareVideoMessage(thread, myNumber, thread.getDraftText(), String.valueOf(message.getDuration()), (int) message.getFileSize(), message.getImageUrl(), 0, message.getFileId(), message.getFilePath());
        } else {
            chatMessage = new ShareVideoMessage(thread, myNumber, contactNumber, String.valueOf(message.getDuration()), (int) message.getFileSize(), message.getImageUrl(), 0, message.getFileId(), message.getFilePath());
        }
        chatMessage.setStatus(1);
        if (TextUtils.isEmpty(message.getFileId()) && message.getMediaId() != -1L) {
            chatMessage.setFileId(String.valueOf(message.getMediaId()));
        } else {
            chatMessage.setFileId(message.getFileId());
        }
        chatMessage.setFilePath(message.getFilePath());
        if (messageManager.handleSendMessage(thread, threadType, chatMessage)) {
            chatMessage.setReplyIndex(lastReplyIndex);
            messageManager.sendXmppMessage(chatMessage, thread);
            notifyMessageSent();
        }
    }

    /**
     * Collapsed pin text of two lines without scrolling; handleMessageAction toggles between this
     * and a ten-line scrolling view.
     */
    private void setupPinContent() {
        contentText.setMaxLines(2);
        contentText.setVerticalScrollBarEnabled(false);
        contentText.setMovementMethod(null);
    }

    /**
     * Two-slide intro about sending without a connection; its button opens the keyboard.
     */
    private void showNoInternetSuggestPopup() {
        IntroScreen introScreen = new IntroScreen();
        introScreen.setTitle(resources.getString(R.string.suggest_send_msg_no_internet));
        introScreen.setLabelBtn(resources.getString(R.string.try_now));

        IntroSlide introSlide = new IntroSlide();
        introSlide.setDescription(resources.getString(R.string.content_send_msg_no_internet_1));
        introSlide.setIndex(R.drawable.ic_no_internet_1);
        IntroSlide introSlide1 = new IntroSlide();

        introSlide1.setDescription(resources.getString(R.string.content_send_msg_no_internet_2));
        introSlide1.setIndex(R.drawable.ic_no_internet_2);
        ArrayList<IntroSlide> listSlides = new ArrayList<>();
        listSlides.add(introSlide);
        listSlides.add(introSlide1);

        introScreen.setIntro(listSlides);

        PopupIntro popupIntro = new PopupIntro(chatActivity, introScreen);
        popupIntro.setIntroListener(new PopupIntro.IntroListener() {
            @Override
            public void onClickButton() {
                UiUtils.showKeyboardFor(chatActivity, inputEditText);
            }

            @Override
            public void onDismiss() {
            }
        });

        // Shown only while the activity is not finishing, and the time shown is stored in
        // preferences.
        if (!chatActivity.isFinishing()) {
            popupIntro.show();

            preferences.edit().putLong("PREF_LAST_SHOW_DIALOG_SUGGEST_SEND_SMS_WITHOUT_INTERNET",
                    System.currentTimeMillis()).apply();
        } else {
            Logger.error(TAG, "mChatActivity.isFinishing()");
        }
    }

    /**
     * Shows a pin in the bar above the list. A non-null pinMessage uses that message's pin and
     * null uses the pin stored on the thread. hide true, or a visible mini player or video, hides
     * the bar.
     */
    private void showPinnedMessage(ChatMessage2 pinMessage, boolean hide) {
        if (hide) {
            setLoadingVisible(false);
        } else if (presenter.getVisibility() != 0 && videoLayout.getVisibility() != View.VISIBLE) {
            if (pinMessage != null && pinMessage.getActionType() == PushNotification.PinAction.ACTION_UNPIN.VALUE) {
                setLoadingVisible(false);
            } else {
                long type;
                String link;
                String name;
                String filePath;
                String description;
                // pin carried by a message
                if (pinMessage != null) {
                    // A message carries its pin text in content, its image in mediaUrl and its
                    // action data in filePath.
                    type = pinMessage.getPinType();
                    link = pinMessage.getContent();
                    name = pinMessage.getTitle();
                    filePath = pinMessage.getMediaUrl();
                    description = pinMessage.getFilePath();
                } else { // pin stored on the thread
                    if (thread == null) {
                        setLoadingVisible(false);
                        return;
                    }
                    PushNotification pinMessage2 = thread.getDraft();
                    if (pinMessage2 == null) {
                        hasPinnedMessage = false;
                        return;
                    }
                    // The thread's stored pin keeps its image in getImage and its action data in
                    // getTarget.
                    type = pinMessage2.getType();
                    link = pinMessage2.getContent();
                    name = pinMessage2.getTitle();
                    filePath = pinMessage2.getImage();
                    description = pinMessage2.getTarget();
                }

                // A pin without text counts as no pin.
                if (TextUtils.isEmpty(link)) {
                    pinContainer.setVisibility(View.GONE);
                    hasPinnedMessage = false;
                    return;
                }

                hasPinnedMessage = true;

                setupPinContent();

                final String pinText = link;
                chatActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pinContainer.setVisibility(View.VISIBLE);
                        contentText.setEmoticon(app, pinText, pinText.hashCode(), pinText);
                    }
                });

                // Both the text and the whole bar run the same action with the pin's data and
                // type.
                final String finalDescription = description;
                final long finalType = type;
                contentText.setOnClickListener((new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleMessageAction(finalDescription, finalType);
                    }
                }));

                pinContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleMessageAction(finalDescription, finalType);
                    }
                });

                // Deeplink pins show their image. Message and vote pins show an icon and the
                // author's name: the own number becomes "you", and other names are resolved
                // through contacts, then strangers, then left as they are.
                if (type == PushNotification.NotificationType.TYPE_DEEPLINK.VALUE) {
                    nameLabel.setText(name);
                    bgImage.setVisibility(View.VISIBLE);
                    avatarImageView.setVisibility(View.GONE);
                    ImageLoader.getInstance(app).displayGifSticker(bgImage, filePath);
                } else if (type == PushNotification.NotificationType.TYPE_MESSAGE.VALUE) {
                    bgImage.setVisibility(View.GONE);
                    avatarImageView.setVisibility(View.VISIBLE);
                    avatarImageView.setImageResource(R.drawable.ic_pin_message);

                    if (chatManager.getUserJid().equals(name)) {
                        nameLabel.setText(resources.getString(R.string.you));
                    } else {
                        Contact contact = app.getContactBusiness().findContact(name);
                        if (contact != null) {
                            name = contact.getName();
                        } else {
                            StrangerInfo strangerInfo = app.getContactBusiness().findStranger(name);
                            if (strangerInfo != null && !TextUtils.isEmpty(strangerInfo.getName())) {
                                name = strangerInfo.getName();
                            }
                        }
                        nameLabel.setText(name);
                    }
                } else if (type == PushNotification.NotificationType.TYPE_VOTE.VALUE) {
                    bgImage.setVisibility(View.GONE);
                    avatarImageView.setVisibility(View.VISIBLE);
                    avatarImageView.setImageResource(R.drawable.ic_notify_msg_vote);

                    if (name.equals(app.getAccountBusinessSafe().getUserJid())) {
                        name = resources.getString(R.string.you);
                    } else {
                        Contact contact = app.getContactBusiness().findContact(name);
                        if (contact != null) {
                            name = contact.getName();
                        } else {
                            StrangerInfo strangerInfo = app.getContactBusiness().findStranger(name);
                            if (strangerInfo != null && !TextUtils.isEmpty(strangerInfo.getName())) {
                                name = strangerInfo.getName();
                            }
                        }
                    }
                    nameLabel.setText(name);
                } else {
                    Logger.warn(TAG, "wtf type pinMessage: " + type);
                }
            }
        } else {
            setLoadingVisible(false);
        }
    }

    /**
     * Sends a location. The list is redrawn before the send call, and a send event is tracked
     * after it.
     */
    private void sendLocationMessage(String latitude, String longitude, String address) {
        if (thread == null) {
            thread = messageManager.findThreadById(threadId);
        }
        if (messageManager.isSendBlocked(chatActivity, thread)) {
            return;
        }
        // room chats do not send this message type
        if ((threadType = thread.getThreadType()) == 3) {
            return;
        }
        // An empty destination stops the send.
        String destination = messageManager.getDestination(thread, chatActivity);
        if (TextUtils.isEmpty(destination)) {
            return;
        }
        ChatMessage2 message = new LocationMessage(thread, myNumber, destination, latitude, longitude, address);
        message.setChatMode(1);
        if (messageManager.handleSendMessage(thread, threadType, message)) {
            message.setReplyIndex(lastReplyIndex);
            notifyMessageSent();
            messageManager.sendMessage(message, thread);
            chatActivity.trackGaEvent(gaCategory, R.string.ga_action_send_message, R.string.send_share_location);
        }
    }

    /**
     * Sends a typing state for one-to-one chats to contactNumber, or for groups to the server id,
     * then starts a REQUEST_DELAY period. When the period ends hideTimer becomes null, so the next
     * keystroke sends a new state. Example: typing without a pause for 12 seconds sends at about
     * 0, 5 and 10 seconds.
     */
    private void startTypingCountdown() {
        int type = threadType;
        if (type == 0) {
            messageManager.notifyChatState(contactNumber, type);
        } else if (type == 1) {
            messageManager.notifyChatState(thread.getServerId(), threadType);
        }

        hideTimer = new CountDownTimer(REQUEST_DELAY, REQUEST_DELAY) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {
                    hideTimer = null;
                    // Keeps the input as it stood when the period ended.
                    contactName = inputEditText.getText().toString().trim();
                    Logger.debug(TAG, "finish typing countDownTimerTyping=null");
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                }
            }
        };

        hideTimer.start();
    }

    /**
     * Submits an action on the message to the helper with the thread's member count, 0 when
     * members are null. The loading dialog stays until the callback answers.
     */
    private void submitMessageAction(ChatMessage2 message) {
        MessageActionHelper.ActionCallback callback = new MessageActionHelper.ActionCallback() {
            @Override
            public void onSuccess() {
                chatActivity.hideLoadingDialog();
                setDataAndDraw(false);
            }

            @Override
            public void onError(String error) {
                chatActivity.hideLoadingDialog();
                chatActivity.showToast(error, 1);
            }
        };
        int memberCount = thread.getMembers() != null ? thread.getMembers().size() : 0;
        chatActivity.showLoadingDialog(null, resources.getString(R.string.waiting));
        messageManager.getMessageActionHelper().submitAction(message, threadType, memberCount, callback);
    }

    /**
     * Sends typed text. Blocked threads and threads without a destination send nothing, and a
     * keyword that ActionManager handles is consumed there instead of being sent.
     */
    private void sendTextMessage(String content, ReplyMessage reply, ArrayList<TagMocha> tags) {
        if (messageManager.isSendBlocked(chatActivity, thread)) {
            return;
        }
        threadType = thread.getThreadType();
        String destination = messageManager.getDestination(thread, chatActivity);
        if (TextUtils.isEmpty(destination)) {
            return;
        }
        if (ActionManager.getInstance(app).handleKeywordInput(thread, content)) {
            notifyMessageSent();
            return;
        }
        ChatMessage2 message = new TextMessage(thread, myNumber, destination, content);
        message.setReplyMessage(reply);
        // Tags are stored both as JSON text and as a list.
        if (tags != null && !tags.isEmpty()) {
            String textTag = TagHelper.toJson(tags);
            Logger.debug(TAG, "textTag: " + textTag);
            message.setTextTag(textTag);
            message.setTagList(tags);
        }
        // A one-to-one chat with isSmsOut set sends in chat mode 2, and every other chat in mode
        // 1.
        if (threadType == 0 && isSmsOut) {
            message.setChatMode(2);
        } else {
            message.setChatMode(1);
        }
        if (messageManager.handleSendMessage(thread, threadType, message)) {
            message.setReplyIndex(lastReplyIndex);
            notifyMessageSent();
            boolean sent = messageManager.sendMessage(message, thread);
            clearReplyMessage();
            // Only chats opened from source screen 1 log chat_success, with SMS_OUT for mode 2 and
            // SMS otherwise.
            if (sent && chatOption == 1) {
                Map<String, Object> map = new HashMap<>();
                if (message.getChatMode() == 2) {
                    map.put("chat_option", AnalyticsTracker.ChatOption.SMS_OUT.VALUE);
                } else {
                    map.put("chat_option", AnalyticsTracker.ChatOption.SMS.VALUE);
                }
                AnalyticsTracker.trackEvent(app, "chat_success", map);
            }
        }
    }

    /**
     * Redraws the normal status LONG_DELAY after the last typing event.
     */
    private void startReceiveTypingCountdown() {
        Logger.debug(TAG, "startCountdownTimerReceiveTyping");

        receiveTypingTimer = new CountDownTimer(LONG_DELAY, LONG_DELAY) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Logger.info(TAG, "End Typing");
                drawStatus();
            }
        };
        receiveTypingTimer.start();
    }

    /**
     * Opens the add-contact screen with the message's media URL value.
     */
    private void openMessageContact(ChatMessage2 message) {
        app.getContactBusiness().openAddContact(chatActivity, message.getMediaUrl(), "");
    }

    /**
     * Builds a video share with a thumbnail taken from the file and starts its upload. Rooms (3)
     * and type 2 threads get a not-supported toast instead. The media listener learns the thread
     * id and type before the upload.
     */
    private void sendShareVideoMessage(String filePath, String fileName, int duration, int fileSize, MediaListener listener) {
        if (thread == null) {
            thread = messageManager.findThreadById(threadId);
        }
        if (messageManager.isSendBlocked(this.chatActivity, thread)) {
            return;
        }
        int type = thread.getThreadType();
        threadType = type;
        if (type != 3 && type != 2) {
            if (TextUtils.isEmpty(messageManager.getDestination(thread, this.chatActivity))) {
                return;
            }
            String thumbnail = FileProviderHelper.getVideoThumbnail(app, filePath);
            (callInfo = new ShareVideoMessage(thread, myNumber, contactNumber, String.valueOf(duration), fileSize, thumbnail,
                    0, "", filePath)).setChatMode(1);
            listener.setThreadId(threadId);
            listener.setThreadType(threadType);
            if (messageManager.handleSendMessage(thread, threadType, callInfo)) {
                callInfo.setMediaListener(listener);
                app.getMediaTransferManager().uploadChatFile(callInfo);
                notifyMessageSent();
            }
            return;
        }
        ChatActivity activity = this.chatActivity;
        activity.showToast(activity.getString(R.string.not_support), 0);
    }

    /**
     * Shows the player controls and restarts the 3-second hide timer; the first call creates the
     * timer.
     */
    private void showHideBarTemporarily() {
        contentPanel.setVisibility(View.VISIBLE);
        if (hideBarTimer == null) {
            initHideBarTimer();
        } else if (isHideBarShown) {
            hideBarTimer.cancel();
            Logger.debug(TAG, "cdHide.cancel");
        }

        hideBarTimer.start();
        isHideBarShown = true;
        Logger.debug(TAG, "cdHide.start");
    }

    /**
     * Applies one message's media URL through the same path as a sync response.
     */
    private void handleSyncChat(ChatMessage2 message) {
        Logger.debug(TAG, "handleSyncChat nothing");
        HashMap<String, String> map = new HashMap<>();
        map.put(message.getPacketId(), message.getMediaUrl());
        onSyncChatResponse(true, map, null);
    }

    /**
     * Sends a recorded voicemail by handing it to the upload manager, not to sendMessage.
     */
    private void sendVoicemailMessage(String filePath, String fileName, int duration) {
        if (thread == null) {
            thread = messageManager.findThreadById(threadId);
        }
        if (messageManager.isSendBlocked(chatActivity, thread)) {
            return;
        }
        // room chats do not send this message type
        if ((threadType = thread.getThreadType()) == 3) {
            return;
        }
        String destination = messageManager.getDestination(thread, chatActivity);
        if (TextUtils.isEmpty(destination)) {
            return;
        }
        ChatMessage2 message = new VoicemailMessage(thread, myNumber, destination, filePath, duration, fileName);
        message.setChatMode(1);
        if (messageManager.handleSendMessage(thread, threadType, message)) {
            app.getMediaTransferManager().uploadChatFile(message);
            notifyMessageSent();
            chatActivity.trackGaEvent(gaCategory, R.string.ga_action_send_message, R.string.send_voicemail);
        }
    }

    /**
     * Stops a running typing period, so the next keystroke starts a new one.
     */
    private void cancelTypingTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
            contactName = "";
        }
    }

    /**
     * Hides the connectivity bar if it shows and lets the keyboard controller resize the list.
     */
    private void hideStickerPanel() {
        if (connectivityLayout != null && connectivityLayout.getVisibility() == View.VISIBLE) {
            connectivityLayout.setVisibility(View.GONE);
            bottomBar.onMessageListResized(true);
        }
    }

    /**
     * Sends a voice sticker. When recordRecentSticker reports a change, the recent row of the
     * keyboard is refreshed.
     */
    private void sendStickerMessage(int collectionId, int stickerId) {
        if (thread == null) {
            thread = messageManager.findThreadById(threadId);
        }
        if (messageManager.isSendBlocked(chatActivity, thread)) {
            return;
        }
        threadType = thread.getThreadType();
        String destination = messageManager.getDestination(thread, chatActivity);
        if (TextUtils.isEmpty(destination)) {
            return;
        }
        VoiceStickerMessage message = new VoiceStickerMessage(thread, myNumber, destination, collectionId, stickerId);
        if (messageManager.handleSendMessage(thread, threadType, message)) {
            message.setReplyIndex(lastReplyIndex);
            notifyMessageSent();
            messageManager.sendMessage(message, thread);
            trackVoiceSticker(message);
            if (stickerManager.recordRecentSticker(stickerId, collectionId)) {
                ChatKeyboardController controller = bottomBar;
                if (controller != null) {
                    controller.updateStickers(stickerManager.getRecentStickers());
                }
            }
        }
    }

    // Sends the typed text as an SMS through the service short code.
    private void sendMochaSms() {
        String number = contactNumber;
        String content = TextHelper.formatSmsText(inputEditText.getText().toString().trim());
        // The SMS body is a fixed prefix, the contact number and the formatted text, separated by
        // spaces.
        NavigationHelper.sendSms(chatActivity, "5005", "MOCHA SMS " + number + " " + content);
    }

    /**
     * The collection id is parsed from its text, so non-numeric text throws
     * NumberFormatException. The sticker id is the item id narrowed to int.
     */
    private void trackVoiceSticker(VoiceStickerMessage message) {
        int collectionId = Integer.valueOf(message.getStickerCollectionId());
        int stickerId = (int) message.getStickerItemId();
        // Collection -1 is tracked under the default action; another collection is tracked only
        // when it is known, under its name.
        if (collectionId == -1) {
            chatActivity.trackGaEventWithLabel(R.string.ga_category_voice_sticker,
                    resources.getString(R.string.ga_action_voice_sticker_defaule),
                    String.format(resources.getString(R.string.ga_label_voice_sticker_item),
                    Integer.valueOf(stickerId)));
        } else {
            StickerCollection collection = stickerManager.getStickerCollectionById(collectionId);
            if (collection != null) {
                String collectionName = collection.getCollectionName();
                chatActivity.trackGaEventWithLabel(R.string.ga_category_voice_sticker, collectionName,
                        String.format(resources.getString(R.string.ga_label_voice_sticker_item),
                        Integer.valueOf(stickerId)));
            }
        }
        chatActivity.trackGaEvent(gaCategory, R.string.ga_action_send_message, R.string.send_sticker);
    }

    /**
     * Forgets the message being replied to and hides its bar.
     */
    private void clearReplyMessage() {
        replyMessage = null;
        bottomBar.hideReplyLayout();
    }

    /**
     * Reads, checks and sends the typed text. Groups send the tagged text, other chats send the
     * raw text with emoticon codes, and rooms normalise and filter it first.
     */
    private void sendInputText() {
        if (inputEditText.getText().toString().trim().length() > 0) {
            Editable text = inputEditText.getText();
            TextHelper.getInstance().trimSpans(text);
            String textTag;
            if (threadType == 1) {
                textTag = inputEditText.getTextTag();
                Logger.debug(TAG, "messageContent: " + textTag);
            } else {
                textTag = EmoticonReplacer.getRawText(text);
            }
            if (threadType == 3) {
                String normalized = TextHelper.getInstance().normalizeRoomText(textTag);
                textTag = TextHelper.getInstance().filterRoomText(normalized);
            }
            int length = textTag.length();
            int maxLength;
            // VIP accounts may send up to 6000 characters and others 3000.
            if (chatManager.isVip()) {
                maxLength = 6000;
            } else {
                maxLength = 3000;
            }
            int type = threadType;
            int roomMaxLength = 250;
            // room chats allow 250 characters, other chats 960 in SMS mode or the account limit otherwise
            if (type == 3 && length > 250 || type != 3 && isSmsMode && length > 960
                    || type != 3 && !isSmsMode && length > maxLength) {
                // Example: a non-VIP group message of 3100 characters shows the alert with 3000, a
                // room message of 251 shows 250, and in both cases the text stays in the input.
                int limit = type != 3 ? isSmsMode ? 960 : maxLength : roomMaxLength;
                String alert = String.format(getResources().getString(R.string.alert_max_length_msg),
                        Integer.valueOf(limit));
                chatActivity.showToast(alert, 1);
            } else {
                // Only text that passed the limit clears the input.
                inputEditText.setText("");
                ReplyMessage reply = null;
                // A reply is attached only while the reply bar shows; its subtype is image when
                // the replied message has an image URL.
                if (replyMessage != null && bottomBar.isReplyLayoutVisible()) {
                    reply = new ReplyMessage();
                    reply.setSubtype(TextUtils.isEmpty(replyMessage.getImageUrl()) ? org.jivesoftware.smack.packet.Message.SubType.text
                            : org.jivesoftware.smack.packet.Message.SubType.image);
                    reply.setBody(TagHelper.replaceTagsWithNames(replyMessage.getContent(), replyMessage.getTagList(), app));
                    reply.setMsgId(replyMessage.getPacketId());
                    reply.setLink(replyMessage.getImageUrl());
                    reply.setFilePath(replyMessage.getFilePath());
                    reply.setMember(replyMessage.getSender());
                }
                // Mentions are read before the input's user info is cleared.
                ArrayList<TagMocha> tags = TagHelper.convertToTags(inputEditText.getUserInfo(), true);
                inputEditText.clearUserInfo();
                sendTextMessage(textTag.trim(), reply, tags);
            }
        }
    }

    /**
     * Slides the panel off the right edge in 300 ms, then hides it.
     */
    private void hideSlidePanel() {
        View panel = slidePanel;
        if (panel != null) {
            panel.animate().translationX(ScreenUtils.getScreenWidth(chatActivity)).setDuration(300L)
                    .setInterpolator(new OvershootInterpolator(1.25F))
                    .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (slidePanel != null) {
                        slidePanel.setVisibility(View.GONE);
                    }
                }
            }).start();
        }
    }

    /**
     * A thread without its own background takes the default one when apply-to-all is on, except in
     * rooms. The choice is stored on the thread and drawn 100 ms later.
     */
    private void refreshBackground() {
        if (thread == null) {
            return;
        }
        String path = thread.getBackground();

        if (TextUtils.isEmpty(path) && thread.getThreadType() != 3
                && preferences.getBoolean("PREF_APPLY_BACKGROUND_ALL", false)) {
            path = preferences.getString("PREF_DEFAULT_BG_PATH", null);
            thread.setBackground(path);
        }

        Logger.info(TAG, "displayBackgroundOfThreadDetail: updateBackground");
        loadAvatarDelayed(path);
    }

    /**
     * Single 3-second countdown; at its end the controls hide only if the video is still playing.
     */
    private void initHideBarTimer() {
        final long interval = 3000L;
        Logger.debug(TAG, "initCountDownHideBar");
        hideBarTimer = new CountDownTimer(interval, interval) {
            @Override
            public void onTick(long millisFill) {
            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "onFinish");
                if (videoView != null && videoView.isPlaying()) {
                    isHideBarShown = false;
                    contentPanel.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Sends a block or unblock for contactNumber. On a 200 code the local list changes, a notice
     * message is added to the thread and the block bar redraws. Any other code, a parse failure or
     * a request error shows an error, with a connection message for error -2.
     */
    private void setNumberBlocked(final boolean block, String label) {
        chatActivity.showLoadingDialog("", resources.getString(R.string.processing), true);
        ArrayList<BlockItem> list = new ArrayList<>();
        list.add(new BlockItem(contactNumber, block ? 1 : 0));
        SocialApi.getInstance(app).setBlockList(list, new SocialApi.SetBlockCallback() {
            @Override
            public void onError(int errorCode) {
                chatActivity.hideLoadingDialog();
                String error = errorCode == -2 ? resources.getString(R.string.error_internet_disconnect)
                        : resources.getString(R.string.e601_error_but_undefined);
                chatActivity.showError(error, null);
            }

            @Override
            public void onResponse(String response) {
                chatActivity.hideLoadingDialog();
                try {
                    if (new JSONObject(response).optInt("code") == 200) {
                        String notice;
                        if (block) {
                            notice = String.format(resources.getString(R.string.msg_block_success),
                                    nameView2.getText().toString().trim());
                            blockManager.add(contactNumber);
                        } else {
                            notice = String.format(resources.getString(R.string.msg_unblock_success),
                                    nameView2.getText().toString().trim());
                            blockManager.removeNumber(contactNumber);
                        }
                        ChatMessage2 message = messageManager.createNotifyMessage(notice, contactNumber,
                                app.getAccountBusinessSafe().getUserJid(), thread, 1, TimeUtils.getCurrentTime());
                        messageManager.addNotifyMessage(message, thread);
                        updateBlockButton();
                    } else {
                        String error = chatActivity.getResources().getString(R.string.e601_error_but_undefined);
                        chatActivity.showError(error, null);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception", e);
                    String error = chatActivity.getResources().getString(R.string.e601_error_but_undefined);
                    chatActivity.showError(error, null);
                }
            }
        });
    }

    /**
     * Clears pending messages, then every REFRESH_DELAY removes pending ones older than
     * MEDIUM_DELAY. The runnable posts itself again each time until onPause clears mainHandler.
     */
    private void startPolling() {
        messageManager.clearPendingMessages();
        mainHandler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                removeExpiredMessages(messageManager.getMessages());
                mainHandler.postDelayed(this, REFRESH_DELAY);
            }
        };
        mainHandler.postDelayed(runnable, REFRESH_DELAY);
    }

    /**
     * A large negative top offset on the last position pins the end of the list to its bottom
     * edge.
     */
    private void initAdapter() {
        messageAdapter2 = new MessageAdapter2(chatActivity, threadType, chatListener, this, this);
        messageListView.setAdapter(messageAdapter2);
        messageListView.setSelectionFromTop(messageListView.getCount()-1, -300000);
    }

    /**
     * The controller receives the drawer widget, this fragment as several kinds of listener, the
     * thread type and id, and whether input is allowed.
     */
    private void setupKeyboard(CusRelativeLayout layout) {
        bottomBar = new ChatKeyboardController(app,chatActivity);
        bottomBar.initKeyboardController(chatActivity,layout, (CusKeyboardWidget)layout.findViewById(R.id.drawer), this, this, isKeyboardShown,this, pageListener, this, threadType,threadId,isOnline2);
        bottomBar.setCallback(this);
        bottomBar.setFooterCallback(this);
        bottomBar.setKeyboardCallback(this);

    }

    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    private void updateMusicPlayIcon(boolean isPlaying) {
        if(isPlaying) {
            playButton.setImageResource(R.drawable.ic_video_chat_pause);

        } else {
            playButton.setImageResource(R.drawable.ic_video_chat_play);
        }

    }

    /**
     * Listens for ACTION_USER_PRESENT, so the chat redraws when the user unlocks; onPause
     * unregisters it.
     */
    private void registerKeyguardReceiver() {
        if(keyguardReceiver == null) {
            keyguardReceiver = new KeyguardGoneReceiver();
            keyguardReceiver.setListener(this);
        }

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        chatActivity.registerReceiver(keyguardReceiver, ifilter);
    }

    /**
     * Runs the action of a tapped pin or notification by its type.
     */
    private void handleMessageAction(String data, long type){
        // Deeplink pins go through onStatusChanged with item type 4, so its double-call filter
        // applies.
        if(type == PushNotification.NotificationType.TYPE_DEEPLINK.VALUE){
            // deeplink
            onStatusChanged(data, 4);
        }else if(type == PushNotification.NotificationType.TYPE_MESSAGE.VALUE){
            // expand content
            Logger.debug(TAG, "display full content");
            // Message pins toggle between two lines and ten scrolling lines.
            if(contentText.getMaxLines() == 2){
                contentText.setMaxLines(10);
                contentText.setVerticalScrollBarEnabled(true);
                contentText.setMovementMethod(new ScrollingMovementMethod());
            }else{
                setupPinContent();
            }
        }else if(type == PushNotification.NotificationType.TYPE_VOTE.VALUE){
            // Vote pins ask the host to open the vote with the pin's data.
            actionListener.onMediaSent(thread, null, data, 2, false);
        }
    }

    /**
     * Builds the preview popup once; closing it resets the indexes and stops the sticker sound.
     */
    private void initStickerPreview() {
        keyboardHelper = new StickerHelper(app);
        LayoutInflater layoutInflater = LayoutInflater.from(chatActivity);
        nextView = layoutInflater.inflate(R.layout.popup_preview_sticker, null);
        popupWindow = new PopupWindow(nextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backgroundView = (ImageView) nextView.findViewById(R.id.img_sticker_preview);
        headerLayout = (RelativeLayout) nextView.findViewById(R.id.layout_sticker_preview);
        loadingProgress = (ProgressLoading) nextView.findViewById(R.id.progress_loading_sticker);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetScrollPosition();
                keyboardHelper.stop();
                isPaused = false;
            }
        });
        audioHelper = new ActivityHeaderBinder(chatActivity, messageListView);
    }

    /**
     * Loads the stored draft without the change check that loadDraft uses.
     */
    private void restoreDraft() {
        if(thread == null) return;
        draftMessage = thread.getDraftMessage();
        String tag = TAG;
        Logger.debug(tag, "set draft: draftMessage: " + draftMessage);
        if(draftMessage != null && draftMessage.length() > 0) {
            if(inputEditText == null) return;
            tag = TAG;
            Logger.debug(tag, "------------- start draft");
            new DraftLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, draftMessage);
        }
    }

    /**
     * Offers three default stickers in the header while the thread cannot send messages, the
     * account passes isVnAccount and the default collection is downloaded. Indexes 2, 7 and 8 are
     * clamped to the last item. Example: 5 stickers give items 2, 4 and 4, and one sticker gives
     * item 0 three times.
     */
    private void showStickerThumbnails() {
        StickerCollection defaultCollection = stickerManager.getDefaultCollection();
        boolean sendSticker = (app.getAccountBusinessSafe().isVnAccount()) ? true : false;
        if (sendSticker && !thread.canSendMessage() && (defaultCollection != null) && defaultCollection.isDownloaded()) {
            int collectionId = defaultCollection.getServerId();
            ArrayList<StickerItem> collections = stickerManager.getStickersByCollection(collectionId);
            if (collections != null && !collections.isEmpty()) {
                overlayView.setVisibility(View.VISIBLE);
                int size = collections.size();
                pendingList = new ArrayList<>();
                pendingList.add(collections.get(size > 2 ? 2 : size - 1));
                pendingList.add(collections.get(size > 7 ? 7 : size - 1));
                pendingList.add(collections.get(size > 8 ? 8 : size - 1));
                ImageLoader.getInstance(app).displayStickerImage(cameraIcon, collectionId, pendingList.get(0).getStickerId());
                ImageLoader.getInstance(app).displayStickerImage(galleryButton, collectionId, pendingList.get(1).getStickerId());
                ImageLoader.getInstance(app).displayStickerImage(cameraButton, collectionId, pendingList.get(2).getStickerId());
            } else {
                overlayView.setVisibility(View.GONE);
            }
        } else {
            overlayView.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is cancelable only while the dark theme flag is on.
     */
    private void initProgressDialog() {
        boolean isDarkLayer = dataManager.isDarkTheme();
        DialogUtils.DialogConfig.Builder builder = new DialogUtils.DialogConfig.Builder(chatActivity);
        builder.setTheme(0);
        builder.setCancelable(isDarkLayer);
        mediaPicker = builder.build();
    }

    /**
     * Updates the call state and friend status requests per type, then the load-more button.
     */
    private void refreshBottomState() {
        if(thread == null || messages == null) return;
        if (threadType == 0) {
            if(messageManager.isNewContact(thread))
            {
                contactDao.ensureContact(contactNumber);
                isCallActive = !thread.isStranger();
            } else {
                isCallActive = false;
            }
        }else if (threadType == 1) {
            // A group asks for its members' friend status once, and the callback marks the thread
            // notified.
            if(!thread.isNotifyState()) {
                contactDao.requestFriendStatus(contactDao.getContactsByNumbers(thread.getMembers()), new SocialApi.ActionCallback() {
                    @Override
                    public void onComplete() {
                        thread.setIsNotify(true);
                    }
                });
            }
            isCallActive = false;
        } else if (threadType == 4) {
            contactDao.requestFriendStatus(contactDao.getContactsByNumbers(thread.getMembers()), null);
            isCallActive = false;
        } else {
            isCallActive = false;
        }
        updateLoadMoreVisibility(messages.size());
    }

    /**
     * Only under isEmulatorCam does the Enter key send.
     */
    private void setupEnterKeyListener() {
        if(chatManager.isEmulatorCam()) {
            inputEditText.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // If the event is a key-down event on the "enter" button
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        // Perform action on key press
                        sendInputText();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * True only for a sendable text message passed in the arguments.
     */
    private boolean isTextMessageSelected(){
        if(selectedMessage == null) {
            return false;
        }
        if(selectedMessage.isSendable() && (selectedMessage.getMessageType() == MessageConstants.MessageType.text)){
            return true;
        }
        return false;
    }

    /**
     * Opens the sticker store for the collection with request 1011.
     */
    private void openStickerCollection(int stickerCollectionId) {
        Intent intent = new Intent(chatActivity, StickerActivity.class);
        intent.putExtra("sticker_collection_id", stickerCollectionId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chatActivity.startActivityForResult(intent, 1011);
    }

    /**
     * Same as openStickerCollection, asking the store to update the collection.
     */
    private void openStickerCollectionUpdate(int stickerCollectionId) {
        Intent intent = new Intent(chatActivity, StickerActivity.class);
        intent.putExtra("sticker_collection_id", stickerCollectionId);
        intent.putExtra("update_sticker", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chatActivity.startActivityForResult(intent, 1011);
    }

    /**
     * True when the last message row is visible and its bottom edge lies inside the list. Example:
     * with 1 header and 20 messages the last visible position must be 20. Any exception counts as
     * not at the bottom.
     */
    private boolean isListAtBottom() {
        boolean result = false;
        try {
            if(messageListView != null && messages != null){
                if (messageListView.getLastVisiblePosition() == messages.size()-1+messageListView.getHeaderViewsCount()) {
                    ListView listView = messageListView;
                    if (listView.getChildAt(listView.getChildCount() - 1).getBottom() <= messageListView.getHeight()) {
                        //scroll view is at bottom
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
        return result;
    }

    /**
     * After 600 ms looks for a visible video message to play. It is skipped without a handler,
     * list or thread.
     */
    private void scheduleDetailRefresh() {
        if(handler != null && messageListView != null && thread != null)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LoadMessageAtPositionTask(thread.getMessages(),messageListView.getFirstVisiblePosition()-1, messageListView.getLastVisiblePosition() -1)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                }
            }, 600);
    }

    /**
     * Stamps the message with lastReplyIndex, redraws and scrolls to the newest row.
     */
    private void refreshMessageItem(FileMessage message) {
        message.setReplyIndex(lastReplyIndex);
        messageAdapter2.notifyDataSetChanged();
        scrollToLatestMessage();
    }

    /**
     * Hides the unread bar once the last row is visible, and loads an older page when the list
     * rests at the very top.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupScrollListener() {
        AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    hideFooterView();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listPosition = scrollState;
                // Example: first visible position 0, its top at 0 or lower and scroll state 0
                // (idle) call loadMoreMessages(true).
                if (messageListView.getFirstVisiblePosition() == 0
                    && messageListView.getChildAt(0).getTop() >= 0
                    && (listPosition == 0)) {
                    loadMoreMessages(true);
                }

            }
        };
        // The app wraps the listener before it is set.
        messageListView.setOnScrollListener(app.createListScrollHelper(listener));
    }

    /**
     * Restores the video stored on the thread. A positive sort index shows the player paused at
     * that position, a negative one plays it at once, and 0 or no media shows nothing.
     */
    private void updateMusicPanel() {
        if(thread.getSortIndex() == 0 || thread.getLastMedia() == null) return;
        if(thread.getSortIndex() > 0) {
            hasMusic = true;
        }
        if (hasMusic){

            if(thread.getLastMedia() != null) {
                musicCover.setVisibility(View.VISIBLE);
                Glide.with(app).load(thread.getLastMedia().getImage()).into(musicCover);

            }
            videoSeekPosition = thread.getSortIndex();
            String title = (TextUtils.isEmpty(thread.getLastMedia().getSinger()) ? thread.getLastMedia().getName() :
                thread.getLastMedia().getName() + " - "+thread.getLastMedia().getSinger());
            songTitle.setText(title);
            videoLayout.setVisibility(View.VISIBLE);
            videoLoading.setVisibility(View.GONE);
            videoView.requestFocus();
            contentPanel.setVisibility(View.VISIBLE);
        }else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playMedia(thread.getLastMedia(), thread.getSortIndex());
                }
            });

        }
    }

    /**
     * Wires the mini player's buttons. Play stops a voicemail when music is about to start, close
     * ends the session, and next skips in a playlist or opens song selection.
     */
    private void setupMusicPanel() {
        presenter.setListener(this);
        presenter.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.media_play) {
                    if(!app.getMusicPlayer().isPlaying()) {
                        audioRecorder.stopPlayback(false);
                        audioRecorder.detachActivity(messageAdapter2, chatActivity);
                    }else{
                        audioRecorder.setMuted(false);
                    }
                    app.getMusicPlayer().toggleMusic2();
                    app.getMusicPlayer().setPauseOnChange(false);

                } else if (v.getId() == R.id.media_close) {
                    app.getMusicPlayer().closeMusic();
                    presenter.setVisible(false);
                    mediaDialog.onCloseMusicClick();
                    chatActivity.updatePlaybackState(R.string.ga_category_invite_music, R.string.ga_cancel_listening_music, R.string.ga_cancel_listening_music);

                } else if (v.getId() == R.id.media_next) {
                    if(app.getMusicRoomManager().isPlayingPlaylist()) {
                        app.getMusicPlayer().playNextMusic();
                    } else {
                        checkSongSelection(false);
                    }
                }
            }
        });
        MediaModel model = app.getMusicPlayer().getCurrentMedia();
        presenter.setMediaInfo(model, app.getMusicPlayer().getPlayState(), thread);

    }

    /**
     * Chooses between scrolling and loading a page. isHuman true means the user reached the top of
     * the list.
     */
    private void loadMoreMessages(boolean isHuman) {
        isLoadingDetail = false;
        if(thread == null) return;
        Logger.debug(TAG, "[check_unread] checkLoadMoreOrLoadDetail: isHuman " + isHuman + " isLoadDetail: " + thread.isPinnedState());
        int currentUnread = thread.getUnreadCount();
        // A pinned thread loaded automatically (not by the user) marks its messages read when it
        // has unread ones and schedules a detail refresh. It jumps to the unread position only when
        // online.
        if (!isHuman && thread.isPinnedState()) {
            isLoadingDetail = true;
            if (currentUnread > 0) {
                messageManager.removeMessages(thread, thread.getMessages());
                scheduleDetailRefresh();
                if (isOnline) {
                    scrollListViewTo(currentUnread);
                }
            } else {
                if (isOnline) {
                    scrollToLatestMessage();
                }
            }

            updateBlockButton();

            return;
        }

        if(threadType == 3) {
            if (thread.isPinnedState()) {
                scheduleDetailRefresh();
                scrollToLatestMessage();
                return;
            }
        }

        // A pinned thread without the load-more button only scrolls.
        if(thread.isPinnedState() && loadMoreButton.getVisibility() != View.VISIBLE) {
            if (isOnline) {
                if (currentUnread > 0 && thread.isPinnedState()) {
                    scrollListViewTo(currentUnread);
                } else {
                    scrollToLatestMessage();
                }
            }
            return;
        }
        if (isOnline) {
            scrollToLatestMessage();
        }
        fetchMediaTask = new GetMoreMessageTask();
        if (!thread.isPinnedState()) {
            // Loads enough messages to cover the unread ones, at least 20. Example: 35 unread with
            // 5 loaded ask for 30, 3 unread with 8 loaded ask for 12, and 25 loaded ask for 0.
            int minMessages = (currentUnread > 20) ? currentUnread : 20;
            int increSize = minMessages - thread.getMessages().size();
            increSize = (increSize < 0) ? 0 : increSize;
            fetchMediaTask.setIncreSize(increSize);
        } else {
            fetchMediaTask.setIncreSize(10);
        }
        fetchMediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * The item is redrawn only when handleSendMessage accepts the message.
     */
    private void handleMessageUpdate(FileMessage message) {
        boolean refresh = messageManager.handleSendMessage(thread, threadType, message);
        if (refresh)
            handler.post(() -> refreshMessageItem(message));

    }

    /**
     * Tells a tap on the list from a drag. A tap toggles the selection mode and hides the
     * keyboard, and returning false leaves scrolling to the list.
     */
    private void setupTouchListener() {
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                audioHelper.initialize();
                dismissPopupWindow();
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    chatActivity.setDrawersEnabled(true);
                    density = event.getX();
                    startY = event.getY();
                    isReady = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    chatActivity.setDrawersEnabled(true);
                    if(!isReady) break;
                    float currentX = event.getX();
                    float currentY = event.getY();
                    if (Math.abs(density - currentX) > 10 ||
                        Math.abs(startY - currentY)>10) {
                        isReady = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(isReady){
                        showInfoMessage(!infoMessageShown);
                        bottomBar.hideKeyboardController();
                    }
                    break;
                }
                return false;
            }

        });

    }

    /**
     * Drops pending messages older than MEDIUM_DELAY and clears their sending flag. The list is
     * redrawn only if one of them belonged to this thread, and the snapshot iterator allows
     * removing inside the loop.
     */
    private void removeExpiredMessages(CopyOnWriteArrayList<ChatMessage2> messages){
        if(messages != null && !messages.isEmpty()){
            long now = System.currentTimeMillis();
            boolean needUpdate = false;
            for(ChatMessage2 child : messages){
                if(now - child.getTime() >= MEDIUM_DELAY){
                    child.setSending(false);
                    messages.remove(child);
                    if(child.getThreadId() == threadId){
                        needUpdate = true;
                    }
                }
            }
            if(needUpdate){
                Logger.debug(TAG, "ThreadDetailAdapter check message in progress");
                notifyDataChanged();
            }
        }
    }

    /**
     * Sends the pin, then shows it at once with a local ChatMessage2 that carries the pin action,
     * the message type, the sender and the packet id.
     */
    private void pinMessage(ChatMessage2 message){
        messageManager.sendPinMessage(thread, message,chatActivity, false);
        ChatMessage2 msg = new ChatMessage2();
        msg.setActionType(PushNotification.PinAction.ACTION_PIN.VALUE);
        msg.setNotificationType(PushNotification.NotificationType.TYPE_MESSAGE.VALUE);
        msg.setText("");
        msg.setSender(message.getSender());
        msg.setSenderName("");
        msg.setPacketId(message.getPacketId());
        showPinnedMessage(msg, false);

    }

    /**
     * After confirmation closes the music session and replays the last video from the saved
     * position.
     */
    private void showStopMusicDialog() {
        mediaDialog.confirmBeforeAction(chatActivity, new ValueCallback3<Object>() {
            @Override
            public void onValue(Object bundle) {
                mediaDialog.onCloseMusicClick();
                app.getMusicPlayer().pauseMusic();
                playMedia(thread.getLastMedia(), videoSeekPosition);
            }
        }, null);
    }

    /**
     * Group only. It asks the music manager whether the room can be joined. Without a message,
     * allowed opens the song picker with request 1033 and denied with 1034. With a message,
     * allowed resends it, and denied deletes it and shares its song with the flag false.
     */
    private void startMusicSession(final String roomId, final ChatMessage2 message,
                                   final boolean fromSelf) {
        if (threadType != 1) {
            return;
        }
        pendingMedia = message;
        mediaDialog = app.getMusicRoomManager();
        mediaDialog.checkJoinRoom(
                chatActivity,
                threadType,
                thread.getDraftText(),
                thread.getThreadName(),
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
                            MediaModel media = pendingMedia.toMediaModel(app.getMusicRoomManager());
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
                            MediaModel media = pendingMedia.toMediaModel(app.getMusicRoomManager());
                            messages.remove(pendingMedia);
                            messageManager.deleteMessage(thread, pendingMedia);
                            notifyDataChanged();
                            messageManager.shareMusicWithFlag(thread, media, chatActivity, false);
                        }
                    }
                });
    }

    /**
     * Hides the jump-to-latest bar.
     */
    private void hideFooterView() {
        moreUnreadLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the thread's pinned notification, or deletes it once it has expired.
     */
    private void restoreRoomState() {
        if (isStopped) {
            return;
        }

        // Notifications show only while neither the mini player nor the video is visible; an
        // expired one is deleted instead.
        if (presenter.getVisibility() != 0 && videoLayout.getVisibility() != View.VISIBLE) {
            pinnedMessageInfo = app.getSettingBusiness().findActiveNotification(thread);
            if (pinnedMessageInfo == null) {
                return;
            }

            if (System.currentTimeMillis() > pinnedMessageInfo.getExpired()) {
                app.getSettingBusiness().deleteNotification(pinnedMessageInfo);
            } else {
                showLinkPreview(pinnedMessageInfo);
            }
            return;
        }
        setLoadingVisible(false);
    }

    /**
     * One-to-one form of startMusicSession, using the solo number and contact name. pendingMedia
     * is set even when the checks return early.
     */
    private void startSharedMusic(String roomId, final ChatMessage2 message, final boolean fromSelf) {
        pendingMedia = message;

        String soloNumber = thread.getSoloNumber();
        if (threadType != 0 || TextUtils.isEmpty(soloNumber)) {
            return;
        }

        mediaDialog = app.getMusicRoomManager();
        String threadDisplayName = messageManager.getContactName(soloNumber);
        mediaDialog.checkJoinRoom(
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
                            MediaModel media = pendingMedia.toMediaModel(app.getMusicRoomManager());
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
                            MediaModel media = pendingMedia.toMediaModel(app.getMusicRoomManager());
                            messages.remove(pendingMedia);
                            messageManager.deleteMessage(thread, pendingMedia);
                            notifyDataChanged();
                            messageManager.shareMusicWithFlag(thread, media, chatActivity, false);
                        }
                    }
                });
    }

    /**
     * Closes the sticker preview if it shows.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Callers pass a sticker collection id and item id, and showSticker plays it. RESULT_OK is -1,
     * so the dialog branch runs 200 ms later for collection -1 when the item id equals the fourth
     * sticker group's code.
     */
    private void handleActivityResult(int requestCode, int resultCode) {
        try {
            keyboardHelper.showSticker(requestCode, resultCode);
            if (requestCode == Activity.RESULT_OK && resultCode == EmoticonReplacer.getStickerGroups()[3].getCode()) {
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

    /**
     * Label only, without the visibility rules of updateBlockButton.
     */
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
                        int mediaFileType = Integer.valueOf(unread.getFileId());
                        int mediaId = unread.getMediaId();
                        handleActivityResult(mediaFileType, mediaId);
                    }
                }, 300L);
            }
        }
    }

    /**
     * Shows the connectivity bar once, shrinks the list and hides the one-to-one status line.
     */
    private void showNoConnectivity() {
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

    /**
     * State 3 scrolls to the latest message. States 1 and 2 reopen the mention drop-down under a
     * chosen anchor when the state changed.
     */
    @Override
    public void switchTab(int i) {
        Logger.info(TAG, "state: " + i);
        if (i == 3) {
            scrollToLatestMessage();
        } else if (i != mediaType) {
            if (i == 1) {
                inputEditText.dismissDropDown();
                // With a selected message the drop-down anchors to the input, otherwise to
                // view_anchor_popup.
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

    /**
     * Opens the link in content with the message's file path as id; empty content shows an error.
     */
    @Override
    public void onCommentEdited(ChatMessage2 message, String content) {
        String threadMessageId = message.getFilePath();

        if (TextUtils.isEmpty(content)) {
            chatActivity.showToast(R.string.e601_error_but_undefined);
        } else {
            DeeplinkHandler.getInstance().openMochaLink(chatActivity, content, threadMessageId, message);
        }
    }

    /**
     * Shows the pin carried by the message.
     */
    @Override
    public void onMessageForwarded(ChatMessage2 msg, ThreadModel previousThread) {
        Logger.info(TAG, "onBannerDeepLinkUPdate");
        showPinnedMessage(msg, false);
    }

    /**
     * Redraws bottom state, action bar, header and list on the UI thread; ResolveFriendNumberTask
     * code 3 also ends here.
     */
    @Override
    public void onLoadStarted() {
        chatActivity.runOnUiThread(() -> {
            Logger.debug(TAG, "----------PREFIX----------onContactChange");
            refreshBottomState();
            drawActionBar(null);
            updateThreadHeader();
            notifyDataChanged();
        });
    }

    /**
     * Opens the reaction list only when the message has reactions.
     */
    @Override
    public void onAvatarClicked(ChatMessage2 item, View root) {
        if (item != null && item.getReactions() != null && !item.getReactions().isEmpty()) {
            ReactionListDialog reactionListDialog = ReactionListDialog.newInstance(item);
            reactionListDialog.setReactionListener(this);
            reactionListDialog.show(getChildFragmentManager(), ReactionListDialog.TAG);
        }
    }

    /**
     * Passes the liked entry and its sender to the host with the new state.
     */
    @Override
    public void onLikeChanged(ChatMessage2 entry, boolean newState) {
        actionListener.onMediaSent(thread,
                entry,
                entry.getSender(),
                2,
                newState);
    }

    /**
     * Cancels a music invite: state 2, a cancelled-by-you text, and leaving the room when it
     * belongs to this contact.
     */
    @Override
    public void onItemDeleted(ChatMessage2 message) {
        message.setMusicState(2);
        String content = String.format(app.getString(R.string.invite_share_music_canceled),
                app.getString(R.string.you));
        message.setContent(content);
        message.setDisplayContent(content);
        notifyMessageSent();
        messageManager.updateMessage(message);

        if (contactNumber.equals(mediaDialog.getRoomUsername())) {
            mediaDialog.leaveRoom(false);
            chatActivity.updatePlaybackState(R.string.ga_category_invite_music,
                    R.string.ga_cancel_invite_music, R.string.ga_cancel_invite_music);
        }
    }

    /**
     * Plays a voicemail if it was sent, or if it was received with status 4 and a local file.
     */
    @Override
    public void onItemReported(ChatMessage2 item) {
        String tag = TAG;
        Logger.debug(tag, "voicemail clicked");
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

    /**
     * Flips the selection mode.
     */
    @Override
    public void onListRefreshed() {
        showInfoMessage(!infoMessageShown);
    }

    /**
     * Asks to report the sender; a sender without number is ignored.
     */
    @Override
    public void onItemHidden(ChatMessage2 entry) {
        String msisdn = entry.getSender();
        if (TextUtils.isEmpty(msisdn)) {
            return;
        }
        String contactName = entry.getSenderName();
        ReportHelper.showConfirmFakemo(app, chatActivity, contactName, msisdn, "unknown");
    }

    /**
     * Retries a failed message. Content messages are resent, with a new packet id when their
     * resend state is 2. Received media downloads again with status 5, and sent media uploads
     * again with status 7, a video with a rebuilt media listener.
     */
    @Override
    public void onItemSaved(ChatMessage2 v2) {
        if (!NetworkUtils.isConnected(chatActivity)) {
            chatActivity.showToast(R.string.no_connectivity);
            return;
        }

        MessageType messageType = v2.getMessageType();
        MessageDirection direction = v2.getDirection();
        if (MessageType.isContentMessage(messageType)) {
            if (v2.getResendState() == 2) {
                String packetId = MessageIdGenerator.getInstance().generate(threadType, messageType.toString());
                v2.setPacketId(packetId);
            }
            v2.setResendState(1);
            messageManager.resendMessage(v2, thread);
        } else if (MessageType.isMediaMessage(messageType)) {
            if (direction == MessageDirection.received) {
                v2.setStatus(5);
                stickerManager.downloadMessageMedia(v2);
            } else if (direction == MessageDirection.send) {
                v2.setStatus(7);
                if (messageType == MessageType.shareVideo) {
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
                    app.getMediaTransferManager().uploadChatFile(v2);
                    // resend shareVideo
                    Logger.debug(TAG, "ResendVideo");
                } else {
                    app.getMediaTransferManager().uploadChatFile(v2);
                }
            }
            notifyDataChanged();
        } else {
            chatActivity.showToast(R.string.e601_error_but_undefined);
        }
    }

    /**
     * Opens a contact chat with the message's file id as channel, its tag and its file path.
     */
    @Override
    public void onItemPinned(ChatMessage2 item) {
        Logger.info(TAG, "onfllowroom");
        String url = item.getFilePath();
        String channelId = item.getFileId();
        String hashTag = item.getTag();
        DeeplinkHandler.getInstance().openContactChat(app, chatActivity, channelId, hashTag, url);
    }

    /**
     * Closes the preview and the unread bar when the custom keyboard opens.
     */
    @Override
    public void onOpen() {
        Logger.info(TAG, "onClickCusKeyboard");
        dismissPopupWindow();
        hideFooterView();
        chatActivity.setDrawersEnabled(true);
    }

    /**
     * Hides the keyboard controller's footer view.
     */
    public void dismissMenu() {
        if (bottomBar != null) {
            bottomBar.hideFooterView();
        }
    }

    /**
     * After a second call the stored time resets, so calls alternate between checked and accepted.
     * Example: calls at 0, 150 and 400 ms run the first, skip the second and run the third. Item
     * type 4 opens a deeplink, 3 a smart link, and any other type the phone menu.
     */
    @Override
    public void onStatusChanged(String uriString, int itemType) {
        // a second tap within 200 ms of the first is ignored
        if (lastActionTime == 0L) {
            lastActionTime = System.currentTimeMillis();
        } else {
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
            PopupManager.getInstance().showPhoneMenu(chatActivity, fm, uriString, uriString, itemType, locationListener);
        }
    }

    @Override
    public void onItemMuted(ChatMessage2 message) {
        MessageDirection direction = message.getDirection();
        int curType = message.getStatus();
        if (message.getMessageType() == MessageType.image_link) {
            String link = message.getImageLink();
            if (!TextUtils.isEmpty(link)) {
                if (link.startsWith("mocha://")
                        || link.startsWith("mcinsider://")) {
                    DeeplinkHandler.getInstance().openUrl(chatActivity, link);
                } else {
                    DomainManager.openUrl(chatActivity, link);
                }
            }
        } else if (direction == MessageDirection.send
                || direction == MessageDirection.received
                && (curType == 4
                || curType == 8)) {
            // isVisible alternates: a call that opens the preview sets it false, and the next one
            // only sets it back to true.
            if (isVisible) {
                isVisible = false;
                // Opening an image in an unjoined stranger thread updates the thread flag and the
                // block bar.
                if (thread != null && threadType == 0 &&
                        thread.isStranger() &&
                        !thread.isJoined()) {
                    messageManager.updateThreadFlag(thread);
                    updateBlockButton();
                }
                Intent intent = new Intent(app, PreviewImageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("thread_message_id", message.getId());
                if (!TextUtils.isEmpty(message.getImageLink())) {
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

    /**
     * Shares a contact with filePath as the name and newName as the number.
     */
    @Override
    public void onFileRenamed(String filePath, String newName) {
        sendShareContact(filePath, newName);
    }

    /**
     * The report menu shows only with a connection and once the room spam lock has no time left.
     */
    @Override
    public void onItemBlocked(ChatMessage2 item) {
        if (!NetworkUtils.isConnected(app)) {
            chatActivity.showToast(R.string.error_internet_disconnect);
            return;
        }
        long globalTimer = SpamRoomChatLocker.getInstance(app).getRemainingLockTime();
        if (globalTimer <= 0L) {
            ArrayList<MenuItem> listMenu = MessageHelper.buildReportMenu(chatActivity, item);
            PopupManager.getInstance().showMenuDialog(chatActivity, null, listMenu, this);
        }
    }

    /**
     * Sends a reaction to the message.
     */
    @Override
    public void onMessageAction(ChatMessage2 entry, MessageConstants.Reaction action) {
        messageManager.reactMessage(chatActivity, entry, action, thread);
    }

    @Override
    public void onReactionSelected(ChatMessage2 entry, MessageConstants.Reaction action) {
        onMessageAction(entry, action);
    }

    @Override
    public void onChatOpened() {
        chatActivity.showThreadSettings();
    }

    @Override
    public void onFollowChanged(ChatMessage2 message, boolean newState) {
        Logger.debug(TAG, "file clicked");
        MessageHelper.downloadOrOpenFile(app, chatActivity, message);
    }

    /**
     * A config change for this room redraws its background, while isRestore true leaves the chat.
     */
    @Override
    public void onTagChanged(String name, boolean isRestore) {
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

    /**
     * Previews a sticker. If its voice or image is missing, the popup opens at once and the
     * sticker downloads in the background.
     */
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

            if (stickerFile != null && stickerFile.exists() && sticker.isDownloaded()) {
                showStickerPreview(sticker);
            } else {
                Logger.info(TAG_LOCK_BUG, "download voice va img");
                if (popupWindow != null && !popupWindow.isShowing()) {
                    popupWindow.showAtLocation(inputEditText, Gravity.CENTER, 0, 0);
                }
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
                // Set so the finished download shows the preview only once.
                waitingStickerPreview = true;
                new DownloadStickerTask(app, sticker) {
                    @Override
                    protected void onPostExecute(StickerItem res) {
                        super.onPostExecute(res);
                        if (res != null) {
                            headerLayout.setVisibility(View.VISIBLE);
                            loadingProgress.setVisibility(View.GONE);
                            stickerManager.updateSticker(res);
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
    public void onMessageChanged(org.jivesoftware.smack.packet.MusicRoomMessage item) {
        Logger.debug(TAG, "onActionResponse: " + item.toXML());
    }

    /**
     * The confirmed value is the item passed in, played from position 0.
     */
    @Override
    public void playVideo(MediaModel item) {
        mediaDialog.confirmBeforeAction(chatActivity, new ValueCallback3<Object>() {
            @Override
            public void onValue(Object result) {
                mediaDialog.onCloseMusicClick();
                app.getMusicPlayer().pauseMusic();
                playMedia((MediaModel) result, 0);
            }
        }, item);
    }

    /**
     * The large negative offset puts the last row at the bottom of the list.
     */
    public void scrollToLatestMessage() {
        scrolledUp = false;
        Activity activity = this.chatActivity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "[check_unread] running setSelectionFromTop");
                    messageListView.setSelectionFromTop(messageListView.getCount() - 1, -300000);
                }
            });
        }
    }

    /**
     * Renews presence for a one-to-one chat and the follow of a room, and hides the connectivity
     * bar.
     */
    @Override
    public void onPause2() {
        if (threadType == 0) {
            app.getXmppManager().sendSubscribe(contactNumber, true);
        }
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideStickerPanel();
            }
        });

        // Type 3 threads follow the room with followRoomCallback, so a failure exits the chat.
        if (threadType == 3) {
            RoomChatManager.getInstance(app).followRoom(thread.getDraftText(), thread.getThreadName(), null, 1, followRoomCallback);
        }
    }

    /**
     * Only one-to-one threads have a single number to take.
     */
    public void refreshThreadNumber() {
        if (threadType == 0) {
            ThreadModel current = thread;
            if (current != null) {
                contactNumber = current.getSoloNumber();
            }
        }
    }

    /**
     * data is the file path and path the file name, as sendVoicemailMessage expects.
     */
    @Override
    public void onMessageSent(final String data, int duration, String path) {
        sendVoicemailMessage(data, path, duration);
    }

    /**
     * Shows a typing indicator. The thread parameter hides the field: a null thread means a
     * one-to-one event for contactNumber, and a non-null one a group event naming the member.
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
                    actionBarStatusText.setText(typed.trim());
                } else {
                    return;
                }
                // Restarts the timer, so the indicator clears LONG_DELAY after the last event.
                if (receiveTypingTimer != null) {
                    receiveTypingTimer.cancel();
                    receiveTypingTimer = null;
                }
                startReceiveTypingCountdown();
            }
        });
    }

    /**
     * Passes the list height and offset to the mini player on the UI thread.
     */
    @Override
    public void onProgressUpdate(final int listHeight, final int offset) {
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(ThreadDetailFragment.this.presenter != null) {
                    presenter.updateProgress(listHeight, offset);
                }
            }
        });
    }

    /**
     * The mini player takes topPadding from the reported height; without it, a shown third intro
     * view takes blockViewHeight.
     */
    @Override
    public void onProgressChanged(final int listHeight) {
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ThreadDetailFragment.this.chatListHeight = listHeight;
                Logger.debug(TAG, "onChangeListMessageSize: " + chatListHeight);
                ViewGroup.LayoutParams layoutParams = messageListView.getLayoutParams();
                if (presenter.getVisibility() != View.GONE) {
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
     * Updates the SMS suggestion bar at once and through the handler, then checks connectivity 10
     * seconds later.
     */
    @Override
    public void onNetworkChanged(boolean isChat) {
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateFooterVisibility();
            }
        });
        if (handler == null)
            handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateFooterVisibility();
            }
        });
        handler.removeCallbacks(refreshRunnable2);
        handler.postDelayed(refreshRunnable2, 10000L);
    }

    /**
     * Routes a tapped member: contact profile, known stranger, a chat request in groups, or an
     * add-friend entry when number and name are both known.
     */
    @Override
    public void onLinkClicked(final String numberJid, final String friendName) {
        Logger.debug(TAG, "onFriendAvatarClick:" + "---numberJid-> " + numberJid + " friendName: " + friendName);
        Contact contact = contactDao.getContact(numberJid);
        if (contact != null) {
            actionListener.onContactProfile(contact.getContactId());
        } else {
            ContactEntity friend = app.getStrangerManager().findStranger(numberJid);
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
     * Handles a new incoming message; messages of other threads are only logged.
     */
    @Override
    public void onMessageReplied(final ChatMessage2 message, final ThreadModel thread) {
        app.logNotifyEvent("notifyNewIncomingMessage: " + message.getContent() + " | threadName: " + thread.getThreadName()
                + " | threadID: " + thread.getId() + " current thread: " + threadId);
        // insert to memory neu trung voi thread hien tai
        if (threadId == message.getThreadId()) {
            // While messageLoader is not active, an unread message gets read state 1.
            if (!messageLoader.isActive() && message.getReadState() == 0)
                message.setReadState(1);
            if (thread.isMarked()) {
                message.setMarked(true);
            }
            this.thread.setState(0);

            cachePollVote(message);

            // UI work is posted to the handler, while the database updates below run on the
            // calling thread at once.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setDataAndDraw(true);
                    app.logNotifyEvent("insert to memory & notify adapter");
                    Logger.verbose(TAG, "insert to memory & notify adapter");
                    messageAdapter.cancelNotification(chatActivity.getApplicationContext(), threadId);
                    // Voice stickers play only while isVisible, watch-video invites start when
                    // active, pin messages update the pin bar, and e2e or text with extra content
                    // refresh the secure flag.
                    if (message.getMessageType() == MessageConstants.MessageType.voiceSticker) {
                        int state = Integer.valueOf(message.getStickerCollectionId());
                        int currentPosition = (int) message.getStickerItemId();
                        if (isVisible) handleActivityResult(state, currentPosition);
                    } else if (message.getMessageType() == MessageConstants.MessageType.watch_video) {
                        if (messageManager.isWatchVideoActive(message)) {
                            onSelectionChanged(message, false);
                        }
                    } else if (message.getMessageType() == MessageConstants.MessageType.pin_message) {
                        if (message.getPinAction() == PushNotification.PinAction.ACTION_UNPIN.VALUE) {
                            pinContainer.setVisibility(View.GONE);
                        } else {
                            showPinnedMessage(message, false);
                        }
                    } else if (message.getMessageType() == MessageConstants.MessageType.enable_e2e) {
                        updateScreenSecureFlag();
                    } else if (message.getMessageType() == MessageConstants.MessageType.text
                            && !TextUtils.isEmpty(message.getExtraContent())) {
                        updateScreenSecureFlag();
                    }
                }
            });
            messageManager.updateThread(this.thread);
            messageManager.updateMessage(message);
            app.logNotifyEvent("database updateThreadMessage updateAllFieldsOfMessage");
            Logger.verbose(TAG, "database updateThreadMessage updateAllFieldsOfMessage");
        } else {
            app.logNotifyEvent("# thread, insert to memory");
            Logger.verbose(TAG, "# thread, insert to memory");
        }
    }

    /**
     * Sends the given URL as an image.
     */
    @Override
    public void onFileDeleted(String url) {
        ArrayList<String> filePaths = new ArrayList<>();
        filePaths.add(url);
        sendImages(filePaths);
    }

    /**
     * Both answers of the join check accept the invite.
     */
    @Override
    public void onItemLongPressed(final ChatMessage2 message) {
        mediaDialog.checkJoinRoom(chatActivity, threadType, message.getSender(), getThreadTitle(),
                new MusicRoomManager.InviteResponseListener() {
                    @Override
                    public void onAllowed() {
                        acceptMusicInvite(message);
                    }

                    @Override
                    public void onDenied() {
                        acceptMusicInvite(message);
                    }
                });
    }

    /**
     * Sends a lixi message to the group server id or to contactNumber, with lastReplyIndex as
     * receiver state.
     */
    public void sendComposedMessage(GroupNotice groupNotice) {
        ChatMessage2 chatMessage;
        if (threadType == 1)
            chatMessage = new LixiMessage(thread, myNumber, thread.getServerId(), groupNotice);
        else
            chatMessage = new LixiMessage(thread, myNumber, contactNumber, groupNotice);
        chatMessage.setDirection(MessageConstants.MessageDirection.send);
        boolean sent = messageManager.handleSendMessage(thread, threadType, chatMessage);

        if (sent) {
            chatMessage.setReceiverState(lastReplyIndex);
            messageManager.sendMessage(chatMessage, thread);
            notifyMessageSent();
        }
    }

    /**
     * Answers a group music invite. It changes the song when already in the room, reports a room
     * in state 7 as gone, joins through startMusicSession when another normal room is active, or
     * accepts directly.
     */
    @Override
    public void onItemExpanded(final ChatMessage2 message) {
        Logger.debug(TAG, "onAcceptMusicGroupClick");
        mediaDialog = app.getMusicRoomManager();
        if (messageManager.isSendBlocked(chatActivity, thread)) return;
        if (mediaDialog.isInRoom(thread.getServerId())) {
            changeSong(message, false);
        } else if (message.getMusicState() == 7) {
            chatActivity.showToast(R.string.music_group_no_longer_exist);
        } else {
            if (mediaDialog.isRoomActive() && !mediaDialog.isTalkingStranger() && !mediaDialog.isStrangerRoom()) {
                startMusicSession(mediaDialog.getRoomUsername(), message, false);
            } else {
                acceptMusicInvite(message);
            }
        }
    }

    /**
     * Every second call is ignored through isClickEnabled, and the own number opens the own
     * profile.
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
                    ContactEntity friend = app.getStrangerManager().findStranger(numberJid);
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
     * Opens the location step only after GL ES 2, a location provider and both permissions are
     * confirmed; the permission request uses code 2.
     */
    @Override
    public void onItemCollapsed(ChatMessage2 message) {
        if (actionListener != null) {
            if (!LocationHelper.getInstance(app).isGlEsVersionV2Supported()) {
                chatActivity.showToast(
                        resources.getString(R.string.not_support_gle_v2),
                        Toast.LENGTH_LONG);
            } else {
                if (LocationHelper.getInstance(app).isAnyProviderEnabled()) {
                    if (PermissionHelper.hasPermission(chatActivity,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            && PermissionHelper
                            .hasPermission(chatActivity,
                                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                        actionListener.onMessageSelected(message);
                    } else {
                        PermissionHelper.requestPermission(chatActivity,
                                Manifest.permission.ACCESS_COARSE_LOCATION, 2);
                    }
                } else {
                    LocationHelper.getInstance(app)
                            .showTurnOnLocationDialog(chatActivity, locationListener);
                }
            }
        }
    }

    /**
     * A shown mini player hides the pin bar.
     */
    @Override
    public void onVisibilityChanged(boolean show) {
        bottomBar.hideKeyboardController();
        if (show) pinContainer.setVisibility(View.GONE);
    }

    @Override
    public void onStop2() {
        Logger.debug(TAG, "onXmppConnecting");
    }

    /**
     * Redraws the list for changes in this thread only.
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

    /**
     * Resets the mini player to state 0.
     */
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
     * Marks the message saved once the file is stored.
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

    /**
     * Sync-chat requests apply media URLs, and save-contact requests open the add-contact screen.
     */
    @Override
    public void onMediaRequested(ChatMessage2 chatMessage, MessageConstants.ChatSyncAction type) {
        switch (type) {
            case syncChat:
                handleSyncChat(chatMessage);
                break;
            case saveContact:
                openMessageContact(chatMessage);
                break;
            default:
                break;
        }
    }

    /**
     * A one-to-one chat with a contact sends by SMS when offline sending and SMS are enabled and
     * there is no network; otherwise the text goes out normally.
     */
    @Override
    public void onChatClosed() {
        if (threadType == 0 && !thread.isStranger() && app.getSettingBusiness().isOfflineSendEnabled()
                && chatManager.isSmsEnabled() && !NetworkUtils.isConnected(app)) {
            sendMochaSms();
        } else {
            sendInputText();
            clearReplyMessage();
            cancelTypingTimer();
        }
    }

    /**
     * Toggles full screen from isBindDone.
     */
    public void updateBottomPanel(boolean currentPosition) {
        if (!isBindDone) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
    }

    /**
     * A song without model shows an error; otherwise a ringback gift is offered to the sender.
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
     * Shows the server's description for the reaction result.
     */
    @Override
    public void onMessageReacted(ChatMessage2 chatMessage, ApiResponse reactResult) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                chatActivity.showInfoDialog(reactResult.getDescription(), null);
            }
        });
    }

    @Override
    public void onHeaderClick() {
        checkSongSelection(true);
        inputEditText.setText("");
    }

    /**
     * Failure of leaving the room still exits the chat.
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
        chatActivity.hideLoadingDialog();
        chatActivity.showToast(R.string.e601_error_but_undefined);
        chatActivity.exitChat();
        Logger.info(TAG, "onErrorLeave");
    }

    /**
     * Resets the keyboard panel and the list height.
     */
    public void resetInputState() {
        bottomBar.resetPanel();
        bottomBar.updateListMessageHeight();
    }

    @Override
    public void onFilesSelected(ArrayList<String> paths) {
        sendImages(paths);
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered, so errors are logged and
     * the field is kept.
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

    /**
     * Presence updates. For the peer of a one-to-one chat, the operator, state, last seen and
     * status are refreshed, the action bar redraws and input rights are reloaded.
     */
    @Override
    public void onPageLoaded(final ArrayList<Contact> contacts) {
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Contact contact : contacts) {
                    if (threadType == 0 && contactNumber.equals(contact.getJidNumber())) {
                        if (!TextUtils.isEmpty(contact.getOperator())) {
                            Logger.verbose(TAG, "old operator: " + lastInput + " new operator: " + contact.getOperator());
                            lastInput = contact.getOperator();
                        }
                        if (contact.getState() != -1) {
                            lastReplyIndex = contact.getState();
                        }
                        if (contact.getLastSeenState() != -1) {
                            lastSeenState = contact.getLastSeenState();
                        }
                        String abStatus = contactDao.getLastSeenText(contact);
                        // A new empty last-seen text replaces only an empty status, so a known
                        // status is not wiped.
                        if (!TextUtils.isEmpty(abStatus) || TextUtils.isEmpty(ThreadDetailFragment.this.abStatus)) {
                            ThreadDetailFragment.this.abStatus = abStatus;
                        }
                        app.logNotifyEvent("onPresenceChange lastseen " + contact.getJidNumber() + ": " + ThreadDetailFragment.this.abStatus);
                        Logger.debug(TAG, "----------PREFIX-------------onPresenceChange: " + contact.toString());

                        ThreadDetailFragment.this.drawActionBar(ThreadDetailFragment.this.abStatus);
                        // An online peer sets the flags passed to setGsmMode and refreshes the
                        // bottom state.
                        if (contact.isOnline()) {
                            hasMoreUp = true;
                            isKeyboardShown = false;
                            refreshBottomState();
                            setGsmMode(isKeyboardShown, hasMoreUp);
                        } else {
                            hasMoreUp = false;
                        }
                        loadThreadSettings();
                        bottomBar.setInputEnabled(isOnline2);
                        dismissPopupWindow();
                    } else if (threadType == 1) {
                        Logger.info(TAG, "ThreadDetailAdapter on presence change");
                    }
                }
                notifyDataChanged();
            }
        });
    }

    /**
     * Closes playing music, then plays and shares the media.
     */
    public void playMediaModel(MediaModel mediaModel) {
        if (app.getMusicPlayer().isPlaying()) {
            app.getMusicPlayer().closeMusic();
        }
        playMedia(mediaModel, 0);
        messageManager.shareMusic(thread, mediaModel, chatActivity);
    }

    /**
     * Opens the send-to-chat payment when bank payments are enabled.
     */
    @Override
    public void onItemOpened(ChatMessage2 chatMessage) {
        if (app.getSettingBusiness().isBankPlusEnabled()) {
            onUnreadChanged(108);
        } else {
            chatActivity.showToast(R.string.e666_not_support_function);
        }
    }

    /**
     * Stops the video when blockView is not gone and refreshes the mini player.
     */
    @Override
    public void onPreparing(MediaModel mediaModel) {
        Logger.info(TAG, "onChangeStatePreparing ");
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (blockView.getVisibility() != View.GONE) stopVideoPlayback();

                if (presenter != null) {
                    presenter.setPlayState(app.getMusicPlayer().getPlayState());
                    updateMusicShareButton();
                }
            }
        });
    }

    /**
     * Transfers the lixi amount parsed from the message, 0 when it does not parse.
     */
    @Override
    public void onItemTranslated(ChatMessage2 chatMessage) {
        if (app.getSettingBusiness().isLixiEnabled()) {
            long lixiQuantity = TextHelper.parseLong(chatMessage.getAmount(), 0L);
            BplusPaymentHelper.getInstance(app).checkAndTransferMoney(chatActivity, contactNumber, getThreadTitle(), lixiQuantity,
                    chatMessage.getPacketId(), String.valueOf(chatMessage.getId()));
        } else {
            chatActivity.showToast(R.string.e666_not_support_function);
        }
    }

    @Override
    public void onTypingStarted() {
        Logger.debug(TAG, "onClearReplyClick ->>");
    }

    /**
     * Sends the typed text, hides the reply bar and stops the typing period.
     */
    @Override
    public void onTypingStopped() {
        Logger.debug(TAG, "onSendReengKeyboardClick----");
        sendInputText();
        clearReplyMessage();
        cancelTypingTimer();
    }

    /**
     * Draws the thread background into avatarView 100 ms later.
     */
    public void loadAvatarDelayed(final String path) {
        if (handler == null)
            handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance(chatActivity).displayThreadBackgroundImage(path, avatarView);
            }
        }, 100);
    }

    /**
     * Resolves and sends the picked file on a worker thread.
     */
    @Override
    public void onUriPicked(Uri uri) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> sendFileFromUri(uri));
        // The worker thread ends once the queued task has finished.
        executor.shutdown();
    }

    /**
     * Removes any pending tick first, so only one progress loop runs.
     */
    public void restartVideoProgress() {
        handler.removeCallbacks(progressRunnable);
        if (videoView != null) {
            handler.postDelayed(progressRunnable, 200);
        }
    }

    /**
     * Event 200 renames the title, 201 redraws members, name, intro and mentions, and 202 the
     * intro only. Events of other threads are ignored.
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
                    actionBarStatusText.setText(contactDao.getMemberNames(thread.getPhoneNumbers()));
                    updateGroupIntro(thread);
                    nameView2.setText(thread.getThreadName());
                    updateMentionList();
                } else if (eventType == 202) {
                    updateGroupIntro(thread);
                }
            }
        });
    }

    /**
     * Redraws once if any changed thread is this one.
     */
    @Override
    public void onMembersChanged(HashSet<ThreadModel> threads) {
        for (ThreadModel changed : threads) {
            if (changed.getId() == threadId) {
                messageAdapter2.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * One-to-one chats redraw the action bar and others the list.
     */
    @Override
    public void onLoadFailed() {
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (threadType == 0) {
                    Logger.d(TAG, "onRosterChange");
                    drawActionBar(null);
                } else {
                    Logger.i(TAG, "ThreadDetailAdapter on roster change");
                    notifyDataChanged();
                }
            }
        });
    }

    /**
     * Opens a replied image in the preview with id -2. The title is the own name, a contact name,
     * the thread manager's name in one-to-one chats, or else the stranger name or the number.
     */
    @Override
    public void onMenuItemSelected(ReplyMessage replyMessage) {
        Intent i = new Intent(app, PreviewImageActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("thread_message_id", -2);
        String number = app.getAccountBusinessSafe().getUserJid();
        String name;
        if (replyMessage.getMember().equals(number)) {
            name = app.getAccountBusinessSafe().getUserName();
        } else {
            Contact contact = app.getContactBusiness().getContact(replyMessage.getMember());
            if (contact != null) {
                name = contact.getName();
            } else {
                if (threadType == 0) {
                    name = app.getThreadManager().getContactName(replyMessage.getMember());
                } else {
                    StrangerInfo strangerInfo = app.getContactBusiness().getStrangerInfo(replyMessage.getMember());
                    if (strangerInfo != null && !TextUtils.isEmpty(strangerInfo.getName())) {
                        name = strangerInfo.getName();
                    } else {
                        name = replyMessage.getMember();
                    }
                }
            }
        }
        i.putExtra("title", name);
        i.putExtra("current_image", replyMessage.getFilePath());
        i.putExtra("link_image", replyMessage.getLink());
        i.putExtra("private", thread.isSyncPending());
        app.startActivity(i);
    }

    /**
     * Shares the song's link; a message without model shows an error.
     */
    @Override
    public void onItemRetry(final ChatMessage2 message) {
        final MediaModel mediaModel = message.getMediaModel(app.getMusicRoomManager());
        if (mediaModel == null) {
            chatActivity.showErrorRes(R.string.e601_error_but_undefined);
        } else {
            facebookHelper.shareLinkWithHashtag(chatActivity, chatActivity.getCallbackManager(), mediaModel.getUrl(), null, null, null, null);
        }
    }

    @Override
    public void onMusicClosed() {
        Logger.i(TAG, "CLose music");
    }

    /**
     * Redraws the accept-stranger footer while the view exists.
     */
    @Override
    public void onTitleChanged(String title) {

        if (handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateAcceptStrangerFooter();
                }
            });
    }

    /**
     * Reloads the thread and points the adapter at its messages. A missing thread or list is
     * logged and finishes the activity.
     */
    public void setDataAndDraw(boolean refresh) {
        thread = messageManager.findThreadById2(threadId);
        if (thread == null || messageListView == null) {
            String error = "mThreadMessage = null mThreadId = " + threadId +
                    " userNumber = " + myNumber;
            Logger.d(TAG, error);
            app.logNotifyEvent("setDataAndDraw: " + error);
            app.logException(error, false);
            chatActivity.finish();
        } else {
            messages = thread.getMessages();
            if (threadType == 0) {
                // In one-to-one chats contactNumber takes the thread's display name.
                contactNumber = thread.getDisplayName();
                if (presenter != null)
                    updateMusicShareButton();
            } else if (threadType == 1 || threadType == 3) {
                if (presenter != null)
                    updateMusicShareButton();
            }
            messageAdapter2.setMessages(messages);
            messageAdapter2.setRoom(thread);
            showStickerThumbnails();
            notifyDataChanged();
            Logger.i(TAG, "ThreadDetailAdapter setDataAndDraw");
            // refresh true shows the jump-to-latest bar unless the list is already at the bottom.
            if (refresh && !isListAtBottom()) {
                showLoading();
            }
            updateFooterVisibility();
        }
    }

    /**
     * Opens the context menu sheet for a long-pressed message with items from buildMessageMenu.
     */
    @Override
    public void onItemPreviewed(ChatMessage2 previewedItem) {
        chatActivity.setDrawersEnabled(true);
        showInfoMessage(false);
        bottomBar.hideKeyboardController();
        ArrayList<MenuItem> items = MessageHelper.buildMessageMenu(app, previewedItem, thread, lastRoomName, false, true);
        messageManager.getMessagePreview(previewedItem, resources, app);
        UiUtils.hideKeyboard(chatActivity);
        dialogHelper = MessageContextMenuSheet.create(chatActivity,
                thread, previewedItem, items, this, this);
    }

    // Handles menu and item actions, keyed by action id
    @Override
    public void onViewItemSelected(View viewClick, final Object previewedItem, int item) {
        // previewedItem's type depends on the action: a String for copy, email, link and number
        // actions, a Contact for 106, and a ChatMessage2 for message actions.
        switch (item) {
            case 102:
                TextHelper.copyText(chatActivity, (String) previewedItem);
                break;
            case 104:
                actionListener.sendEmail((String) previewedItem);
                break;
            case 105:
                ListUtils.openLink(app, chatActivity, (String) previewedItem);
                break;
            case 106: {
                Contact contact = (Contact) previewedItem;
                actionListener.onNumberCopied(contact.getJidNumber());
                break;
            }
            case 107:
                actionListener.showAddFriend((String) previewedItem, null);
                break;
            case 109: {
                ThreadModel model = messageManager.findOrCreateThread((String) previewedItem);
                actionListener.onThreadUpdated(model);
                break;
            }
            case 114: {
                ChatMessage2 message = (ChatMessage2) previewedItem;
                ArrayList<TagMocha> tags = message.getTags();
                TextHelper.copyText(chatActivity, TagHelper.replaceTagsWithNames(message.getChatContent(), tags, app));
                break;
            }
            case 115: {
                Logger.d(TAG, "Delete Message");
                ChatMessage2 message = (ChatMessage2) previewedItem;
                // Side effects are undone before the row is removed. A voicemail stops playback, a
                // music invite in state 4 is cancelled, and a shared video stops its upload
                // (as SearchMessageDetailFragment does). A poll action may drop its vote entry.
                if (message.getMessageType() == MessageConstants.MessageType.voicemail) {
                    audioRecorder.stopPlayback(true);
                }
                if (message.getMessageType() == MessageConstants.MessageType.inviteShareMusic && message.getMusicState() == 4) {
                    app.getMusicRoomManager().cancelSendMusic(thread);
                }
                if (message.getMessageType() == MessageConstants.MessageType.shareVideo) {
                    app.getMediaTransferManager().cancelChatUpload(message);
                }
                if (message.getMessageType() == MessageConstants.MessageType.poll_action) {
                    HashMap<String, Integer> pollVotes = thread.getMentionCounts();
                    // The cached vote count for this message's packet id is dropped with it.
                    if (pollVotes.containsKey(message.getPacketId())) {
                        pollVotes.remove(message.getPacketId());
                    }
                }
                messages.remove(message);
                messageManager.deleteMessage(thread, message);
                notifyDataChanged();
                break;
            }
            case 117:
                if (actionListener != null) {
                    String text = blockLabel != null && blockLabel.getVisibility() == View.VISIBLE
                            ? blockLabel.getText().toString() : "";
                    actionListener.onCountUpdated(threadId, ((ChatMessage2) previewedItem).getId(), text);
                }
                break;
            case 127:
                contactHelper.openOnMedia((String) previewedItem, R.string.ga_category_onmedia,
                        R.string.ga_onmedia_action_thread_chat, FeedModelOnMedia.ActionFrom.onmedia);
                break;
            case 129: {
                ChatMessage2 message = (ChatMessage2) previewedItem;
                // Action 129 resends over XMPP with status 2.
                message.setStatus(2);
                message.setReplyIndex(lastReplyIndex);
                messageManager.sendXmppMessage(message, thread);
                break;
            }
            case 134: {
                ArrayList<String> members = thread.getMembers();
                chatActivity.closeRightDrawer();
                actionListener.openCreateGroup(members, thread);
                break;
            }
            case 138:
                actionListener.onChatRequested(thread.getDisplayName());
                break;
            // A settings message carries a key and value. The value is applied, the user is told,
            // and needRefresh is set.
            case 139: {
                ChatMessage2 message = (ChatMessage2) previewedItem;
                changeSetting(Integer.valueOf(message.getSettingKey()), message.getSettingValue());
                chatActivity.showErrorRes(R.string.can_change_in_setting);
                isSettingChanged = true;
                needRefresh = true;
                break;
            }
            case 140: {
                // Marks the message forwardable and opens the forward dialog.
                ChatMessage2 forwardMessage = (ChatMessage2) previewedItem;
                forwardMessage.setForwardEnabled(true);
                ShareContentBusiness business = new ShareContentBusiness(chatActivity, forwardMessage);
                business.setSourceType(2);
                business.showForwardMessageDialog();
                break;
            }
            case 142:
                NavigationHelper.openAppStore(chatActivity, "com.google.android.gms");
                break;
            case 145:
                chatActivity.showLoadingDialog(null, resources.getString(R.string.waiting));
                ReportHelper.requestShareLinkSieuHai(app, (String) previewedItem, new ReportHelper.ShareLinkCallback() {
                    @Override
                    public void onError(String msg) {
                        chatActivity.dismissLoadingDialog();
                        chatActivity.showMessageOnUi(msg, 1);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        chatActivity.dismissLoadingDialog();
                        chatActivity.showMessageOnUi(msg, 1);
                    }
                });
                break;
            case 147:
                onItemUnfollowed((ChatMessage2) previewedItem);
                break;
            case 148:
                messageManager.translateMessage((ChatMessage2) previewedItem, lastRoomName, threadType);
                break;
            case 154:
                actionListener.openCreateGroup(thread.getMembers(), thread);
                break;
            case 166:
                // 166 blocks contactNumber and 171 unblocks it.
                setNumberBlocked(true, "0");
                break;
            case 167:
                chatActivity.showSettingsDrawer();
                break;
            case 168:
            case 169:
                chatActivity.showThreadSettings();
                break;
            case 170:
                submitMessageAction((ChatMessage2) previewedItem);
                break;
            case 171:
                setNumberBlocked(false, "0");
                break;
            case 195:
                chatActivity.showSettingsDrawer();
                break;
            case 210:
                // Actions 210, 211 and 212 report the room with reasons 1, 2 and 3. Success is
                // shown without waiting for the server.
                RoomChatManager.getInstance(app).reportRoom((ChatMessage2) previewedItem, 1, reportRoomListener);
                chatActivity.showErrorRes(R.string.report_room_success);
                break;
            case 211:
                RoomChatManager.getInstance(app).reportRoom((ChatMessage2) previewedItem, 2, reportRoomListener);
                chatActivity.showErrorRes(R.string.report_room_success);
                break;
            case 212:
                RoomChatManager.getInstance(app).reportRoom((ChatMessage2) previewedItem, 3, reportRoomListener);
                chatActivity.showErrorRes(R.string.report_room_success);
                break;
            case 228:
                actionListener.onChatRequested((String) previewedItem);
                break;
            case 230:
                actionListener.onMediaSent(thread, null, null, 1, false);
                break;
            case 237: {
                // 237 calls by voice and 238 by video.
                app.getCallManager().callPhoneNumber(chatActivity, (String) previewedItem, true, false);
                break;
            }
            case 238: {
                app.getCallManager().callPhoneNumber(chatActivity, (String) previewedItem, true, true);
                break;
            }
            case 243: {
                // In a group with an active state only admins may pin.
                if (thread.hasActiveState() && !thread.isAdmin()) {
                    chatActivity.showErrorRes(R.string.toast_pin_message_only_admin);
                    return;
                }
                final PushNotification pinned = thread.getPinMessage();
                // An existing pin with content needs confirmation before it is replaced. A vote
                // pin goes through sendPollVote, any other pin is replaced by pinning
                // directly. With no current pin the message is pinned at once.
                if (pinned != null && !TextUtils.isEmpty(pinned.getContent())) {
                    ConfirmDialog dialog = new ConfirmDialog(chatActivity, true);
                    dialog.setMessage(resources.getString(R.string.message_confirm_pin_another_message));
                    dialog.setPositiveText(resources.getString(R.string.ok));
                    dialog.setNegativeText(resources.getString(R.string.cancel));
                    dialog.setPositiveCallback(new ValueCallback3<Object>() {
                        @Override
                        public void onValue(Object result) {
                            if (pinned.getType() == PushNotification.NotificationType.TYPE_VOTE.VALUE) {
                                sendPollVote(0, pinned.getTarget(), (ChatMessage2) previewedItem);
                            } else {
                                pinMessage((ChatMessage2) previewedItem);
                            }
                        }
                    });
                    dialog.show();
                } else {
                    pinMessage((ChatMessage2) previewedItem);
                }
                break;
            }
            case 244:
                // Shares text, or an image saved on the device, with other apps; failures are
                // logged.
                try {
                    ChatMessage2 message = (ChatMessage2) previewedItem;
                    if (message.getMessageType() == MessageConstants.MessageType.text) {
                        ArrayList<TagMocha> tags = message.getTags();
                        String content = TagHelper.replaceTagsWithNames(message.getChatContent(), tags, app);
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.TEXT", content);
                        intent.setType("text/plain");
                        startActivity(intent);
                    } else if (message.getMessageType() == MessageConstants.MessageType.image) {
                        File file = new File(message.getFilePath());
                        if (!TextUtils.isEmpty(message.getFilePath()) && file.exists()) {
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setType("image/jpeg");
                            intent.putExtra("android.intent.extra.STREAM",
                                    FileProviderHelper.getUriForFile(app, file));
                            startActivity(Intent.createChooser(intent, resources.getString(R.string.share)));
                        } else {
                            chatActivity.showErrorRes(R.string.e601_error_but_undefined);
                        }
                    }
                } catch (Exception ex) {
                    Logger.e(TAG, ex);
                }
                break;
            case 250:
                chatActivity.showErrorRes(R.string.msg_block_forward_message);
                break;
            case 616:
                // Groups with an active state cannot save messages.
                if (threadType == 1 && thread.hasActiveState()) {
                    chatActivity.showErrorMessage(getString(R.string.save_message_not_support));
                } else {
                    SavedMessageHelper.getInstance(app).saveMessage(getContext(), (ChatMessage2) previewedItem, thread, contactDao, friendManager, threadType, contactNumber, myNumber, null);
                    chatActivity.showErrorMessage(getString(R.string.setting_note_message_success));
                }
                break;
            case 643:
                ReportHelper.reportDhVtt(app, chatActivity, thread, (ChatMessage2) previewedItem);
                break;
            case 1021:
                messageManager.getChatHelper().showMessageMenu(
                        (ChatMessage2) previewedItem, chatActivity, thread, lastInput);
                break;
            default:
                break;
        }
    }

    /**
     * Strangers get no change-song timeout dialog.
     */
    @Override
    public void onMessageUpdated(org.jivesoftware.smack.packet.MusicRoomMessage response) {
        Logger.d(TAG, "onTimeOutRequest: " + response.toXML());
        if (thread != null && thread.isStranger()) return;
        app.getMusicRoomManager().showTimeoutChangeSong(response, chatActivity, getFragmentManager());
    }

    /**
     * Appends the emoticon scaled to the input's text size.
     */
    @Override
    public void onEmoticonPicked(String name, String code, int itemType) {
        Spanned span = EmoticonReplacer.replaceEmoticons(chatActivity.getApplicationContext(), code, inputEditText.getTextSize());
        inputEditText.getText().append(span);
        dismissPopupWindow();
        bottomBar.clearCustomKeyboardOpen();
    }

    /**
     * Toggles a received text message's expanded state when translation is available, in
     * one-to-one and group chats.
     */
    @Override
    public void onItemSwiped(ChatMessage2 previewedItem) {
        Logger.i(TAG, "textContentClickCallBack");
        if (chatManager.isTranslatable() && previewedItem.getMessageType() == MessageConstants.MessageType.text
                && previewedItem.getDirection() == MessageConstants.MessageDirection.received) {
            if (threadType == 0 || threadType == 1) {
                previewedItem.setExpanded(!previewedItem.isExpanded());
                notifyDataChanged();
            }
        }

    }

    /**
     * False before the keyboard controller exists.
     */
    public boolean isMenuShowing() {
        if (bottomBar != null) {
            return bottomBar.isCustomKeyboardShowing();
        }
        return false;
    }

    @Override
    public void onItemDismissed(ChatMessage2 previewedItem) {
        // Only a gift message opens the card popup. The keyboard is hidden first so the popup
        // stays in view.
        if (previewedItem.getContentType() == MessageConstants.MessageType.gift) {
            UiUtils.hideKeyboardFor(inputEditText, chatActivity);
            PopupManager.getInstance().showCardPopup(bottomView, previewedItem.getSenderNumber());
        }

    }

    /**
     * Returns the full-screen flag.
     */
    public boolean isSelectMode() {
        return isBindDone;
    }

    @Override
    public void onFileSaved(String path, String name, String cloudId) {
        Logger.i(TAG, "transferPickedFile: " + path + " -- " + cloudId);
        sendFile(path, name, cloudId);
    }

    /**
     * Refreshes mentions for groups only.
     */
    public void updateMentionList() {
        if (thread != null && thread.getThreadType() == 1) {
            adapter.setItems(getRecipients());
            adapter.notifyDataSetChanged();
            inputEditText.setDropDownAnchor(R.id.person_chat_detail_input_text);
        }
    }

    @Override
    public void onIconClicked(ChatMessage2 previewedItem, View viewIconClick) {
        Logger.d(TAG, "videoContentClickCallBack" + previewedItem.getContentType());
        MessageHelper.openVideoMessage(app, chatActivity, previewedItem);
    }

    @Override
    public void onItemTagged(ChatMessage2 previewedItem) {
        // Talk-stranger messages are ignored. A call message with status 3 calls back with video,
        // any other status with voice.
        if (previewedItem.getMessageType() != MessageConstants.MessageType.talk_stranger) {
            if (previewedItem.getStatus() == 3) {
                app.getCallManager().callPhoneNumber(chatActivity, PhoneNumberHelper.getInstance().fromNumberJid(contactNumber), true, true);
            } else {
                app.getCallManager().callPhoneNumber(chatActivity, PhoneNumberHelper.getInstance().fromNumberJid(contactNumber), true, false);
            }
        }
    }

    /**
     * Replays a music message. A shown video stops first. With no active room the message is
     * resent, with a partner or stranger session the session resets first, and otherwise the
     * shared-room flow asks.
     */
    @Override
    public void onItemUnfollowed(ChatMessage2 previewedItem) {
        if (videoLayout.getVisibility() != View.GONE)
            stopVideoPlayback();

        if (!mediaDialog.isRoomActive()) {
            resendMessage(previewedItem, previewedItem.getMediaModel(app.getMusicRoomManager()));
        } else if (mediaDialog.hasConfidePartner() || mediaDialog.isTalkingStranger()) {
            mediaDialog.resetSession();
            resendMessage(previewedItem, previewedItem.getMediaModel(app.getMusicRoomManager()));
        } else {
            startSharedMusic(mediaDialog.getRoomUsername(), previewedItem, false);
        }
    }

    @Override
    public void onKeyboardShown() {
        Logger.d(TAG, "onUpdateStateRoom");
    }

    /**
     * A non-empty msg shows as a dialog when isSilent and through showMessageOnUi otherwise; an
     * empty msg shows not-supported.
     */
    @Override
    public void onMessageDeleted(int id, ChatMessage2 chatMessage2, boolean isSilent, String msg) {
        if (threadId != id) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isSilent) {
                        chatActivity.showInfoDialog(msg, null);
                    } else {
                        chatActivity.showMessageOnUi(msg, 1);
                    }
                    Logger.info(TAG, "ThreadDetailAdapter non contact response");
                    notifyDataChanged();
                }
            });
        } else {
            chatActivity.showInfoDialog(resources.getString(R.string.e666_not_support_function), resources.getString(R.string.message));
        }
    }

    @Override
    public void onPlaybackStartedWithModel(MediaModel mediaModel) {
        Logger.info(TAG, "onChangeStatePlaying ");
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    updateMusicShareButton();
                }
            }
        });
    }

    @Override
    public void onTextChanged2(ChatMessage2 message, String content) {
        ListUtils.openLink(app, chatActivity, content);
    }

    /**
     * Dispatches the 105 fortune, 106 money transfer and 108 send-to-chat actions.
     */
    @Override
    public void onUnreadChanged(int messageId) {
        if (messageId == 105) {
            if (!NetworkUtils.isNetworkAvailable(app)) {
                chatActivity.showErrorRes(R.string.error_internet_disconnect);
                return;
            }
            chatActivity.showLoadingDialogRes(null, R.string.waiting);
            SocialApi.getInstance(app).getFortune(contactNumber, contactDao.getDisplayName(contactNumber), new SocialApi.FortuneCallback() {
                @Override
                public void onError(int errorCode) {
                    chatActivity.dismissLoadingDialog();
                    chatActivity.showErrorRes(R.string.e601_error_but_undefined);
                }

                @Override
                public void onSuccess(String title, String content) {
                    chatActivity.dismissLoadingDialog();
                    showShareDialog(title, content);
                }
            });
        } else if (messageId == 106) {
            BplusPaymentHelper.getInstance(app).transferMoney(chatActivity, contactNumber, getThreadTitle());
        } else if (messageId == 108) {
            // Action 108 collects receivers: the peer in a one-to-one chat whatever its contact
            // state, and every other member in a group. Other types, or an empty list, show an
            // error.
            ArrayList<String> numbers = new ArrayList<>();
            switch (threadType) {
                case 0:
                    if (contactDao.getContactByNumber(contactNumber) != null) {
                        numbers.add(contactNumber);
                    } else {
                        if (contactDao.getStrangerInfo(contactNumber) != null) {
                            numbers.add(contactNumber);
                        } else {
                            numbers.add(contactNumber);
                        }
                    }
                    break;
                case 1:
                    ArrayList<String> members = thread.buildRecipients(app);
                    if (members != null && !members.isEmpty()) {
                        for (String number : members) {
                            if (!number.equals(app.getAccountBusinessSafe().getUserJid())) {
                                numbers.add(number);
                            }
                        }
                    }
                    break;
                default:
                    chatActivity.showErrorRes(R.string.e601_error_but_undefined);
                    return;
            }

            if (numbers.isEmpty()) {
                chatActivity.showErrorRes(R.string.e601_error_but_undefined);
            } else {
                BplusPaymentHelper.getInstance(app).checkAndSendToChat(chatActivity, numbers, threadId);
            }
        }
    }

    /**
     * Accepts a ringback song and redraws on success.
     */
    @Override
    public void onMediaLoaded(ChatMessage2 chatMessage, MediaModel mediaModel) {
        chatActivity.showLoadingDialogRes(null, R.string.waiting);
        CrbtHelper.getInstance(app).acceptCrbt(thread, chatMessage, chatMessage.getMusicId(), chatMessage.getMusicName(),
                        mediaModel, new CrbtHelper.AcceptCallback() {
            @Override
            public void onAccepted() {
                chatActivity.dismissLoadingDialog();
                chatActivity.showErrorRes(R.string.request_success);
                notifyDataChanged();
            }

            @Override
            public void onError(String errorCode) {
                chatActivity.dismissLoadingDialog();
                chatActivity.showMessageOnUi(errorCode, 1);
            }
        });
    }

    /**
     * type and suggest carry the duration and the file size.
     */
    @Override
    public void onFileUploaded(String filePath, String fileName, int type, int suggest, MediaListener mediaListener) {
        sendShareVideoMessage(filePath, fileName, type, suggest, mediaListener);
    }

    /**
     * Opens the own profile, a contact profile, or an add-friend entry for the sender.
     */
    @Override
    public void onItemRestored(ChatMessage2 message) {
        String messageSenderId = message.getSenderJid();
        String messageSenderName = message.getSenderName();
        String myNumberJid = chatManager.getUserJid();
        if (myNumberJid != null && myNumberJid.equals(messageSenderId)) {
            NavigationHelper.openMyProfile(chatActivity);
        } else {
            Contact contact = contactDao.getContactByNumber(messageSenderId);
            if (contact == null) {
                actionListener.showAddFriend(messageSenderId, messageSenderName);
            } else {
                actionListener.onContactProfile(contact.getJid());
            }
        }
    }

    /**
     * Handles every view set up in setupClickListeners; an open mention drop-down closes first.
     */
    @Override
    public void onClick(View v) {
        if (inputEditText != null) {
            inputEditText.dismissDropDown();
        }

        int id = v.getId();
        switch (id) {
            case R.id.ab_back_layout:
                // Back leaves the chat unless a room asks for confirmation.
                if (!confirmExitStarRoom()) {
                    chatActivity.exitChat();
                }
                break;
            case R.id.img_close_video:
                stopVideoPlayback();
                break;
            case R.id.tvTryNow:
                hidePinnedBarAnimated();
                showNoInternetSuggestPopup();
                break;
            case R.id.message_menu_video_call:
                app.getCallManager().callPhoneNumber(chatActivity, PhoneNumberHelper.getInstance().fromNumberJid(contactNumber), true, true);
                break;
            case R.id.layout_header_invite_friend:
                ArrayList<String> numbers = new ArrayList<>();
                numbers.add(contactNumber);
                InviteFriendHelper.getInstance().inviteBySms(app, chatActivity, numbers, false);
                break;
            case R.id.layout_notify_share_music:
                checkSongSelection(false);
                break;
            case R.id.img_close_pin:
                // Closing a pin clears a deeplink pin at once. Message and vote pins need admin
                // rights in active groups and a confirmation, and a vote is unpinned on the poll
                // server. Without a pin, the shown notification is unpinned.
                if (hasPinnedMessage) {
                    if (thread.getDraft() != null && !TextUtils.isEmpty(thread.getDraft().getContent())) {
                        if (thread.getDraft().getType() == PushNotification.NotificationType.TYPE_DEEPLINK.VALUE) {
                            thread.setDraftContent("");
                            messageManager.saveThreadAsync2(thread);
                            pinContainer.setVisibility(View.GONE);
                        } else if (thread.getDraft().getType() == PushNotification.NotificationType.TYPE_MESSAGE.VALUE ||
                                        thread.getDraft().getType() == PushNotification.NotificationType.TYPE_VOTE.VALUE) {
                            if (thread.hasActiveState() && !thread.isAdmin()) {
                                chatActivity.showErrorRes(R.string.toast_pin_message_only_admin);
                            } else {
                                ConfirmDialog pinMsgDialog = new ConfirmDialog(chatActivity, true);
                                pinMsgDialog.setMessage(resources.getString(R.string.message_confirm_delete_pin_message));
                                pinMsgDialog.setPositiveText(resources.getString(R.string.ok));
                                pinMsgDialog.setNegativeText(resources.getString(R.string.cancel));
                                pinMsgDialog.setPositiveCallback(new ValueCallback3<Object>() {
                                    @Override
                                    public void onValue(Object o) {
                                        if (thread.getDraft().getType() == PushNotification.NotificationType.TYPE_VOTE.VALUE) {
                                            sendPollVote(0, thread.getDraft().getTarget(), null);
                                        } else {
                                            messageManager.sendPinMessage(thread, null,
                                                            chatActivity, true);
                                            thread.setDraftContent("");
                                            pinContainer.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                pinMsgDialog.show();
                            }
                        }
                    }
                } else {
                    if (pinnedMessageInfo != null) {
                        setLoadingVisible(false);
                        app.getSettingBusiness().unpinMessage(pinnedMessageInfo);
                    }
                }
                break;
            case R.id.layout_more_msg_unread:
                hideFooterView();
                scrollToLatestMessage();
                break;
            case R.id.ab_profile_chat_layout:
                switch (threadType) {
                    case 0:
                        // The profile tap does nothing under isRemoteRevisionReview.
                        if (!app.isRemoteRevisionReview()) {
                            String number = contactNumber;
                            Contact contact = contactDao.getContactByNumber(number);

                            if (contact != null) {
                                actionListener.onContactProfile(contact.getJid());
                            } else if (thread != null && thread.isStranger() && thread.getExtraInfo() != null) {
                                actionListener.onStickerSent(thread.getExtraInfo(), null, null);
                            } else {
                                actionListener.onNumberCopied(number);
                            }
                        }
                        break;
                    case 1:
                        chatActivity.showThreadSettings();
                        break;
                    case 4:
                        chatActivity.showThreadSettings();
                        break;
                    case 2:
                        break;
                }
                break;
            case R.id.chat_bar_alert_stranger_block:
                // The stranger bar's button toggles the block state from the local list.
                if (!blockManager.contains(contactNumber)) {
                    setNumberBlocked(true, "1");
                } else {
                    setNumberBlocked(false, "1");
                }
                break;
            case R.id.chat_bar_alert_stranger_chat:
                messageManager.updateThreadFlag(thread);
                updateBlockButton();
                notifyDataChanged();
                break;
            case R.id.btn_footer_accept_stranger:
                // Accepting a stranger from another app shows a wait dialog and redraws the footer
                // on success.
                if (thread.getThreadType() == 0 && thread.isStranger()) {
                    ContactEntity stranger = thread.getExtraInfo();
                    if (stranger != null && stranger.getStrangerType() == ContactEntity.StrangerType.other_app_stranger
                                    && stranger.getAcceptState() == ContactEntity.AcceptState.not_accept) {
                        chatActivity.showLoadingDialog(null, resources.getString(R.string.waiting));
                        StrangerManager.AcceptStrangerCallback acceptStrangerCallback = new StrangerManager.AcceptStrangerCallback() {
                            @Override
                            public void onSuccess() {
                                chatActivity.dismissLoadingDialog();
                                updateAcceptStrangerFooter();
                            }

                            @Override
                            public void onFailed(int code) {
                                chatActivity.dismissLoadingDialog();
                                chatActivity.showMessageOnUi(resources.getString(R.string.e601_error_but_undefined), 1);
                            }
                        };
                        app.getStrangerManager().acceptStranger(stranger.getNumber(), stranger.getSource(), acceptStrangerCallback);
                    }
                }
                break;
            case R.id.message_menu_attach:
                chatActivity.showSettingsDrawer();
                break;
            case R.id.message_menu_call:
                if (thread.isStranger()) {
                    chatActivity.showMessageOnUi("tâm sự", 1);
                } else {
                    app.getCallManager().callPhoneNumber(chatActivity, PhoneNumberHelper.getInstance().fromNumberJid(contactNumber), true, false);
                }
                break;
            case R.id.message_menu_add_friend:
                if (actionListener != null) {
                    ArrayList<String> members = thread.getMembers();
                    actionListener.openCreateGroup(members, thread);
                }
                break;
            case R.id.add_contact_button:
                if (actionListener != null) {
                    actionListener.showAddFriend(contactNumber, null);
                }
                break;
            case R.id.sticker_1:
                // Suggested stickers are previewed only when pendingList holds that many.
                if (pendingList.size() < 1) {
                    chatActivity.showErrorRes(R.string.e601_error_but_undefined);
                } else {
                    showStickerPreview(pendingList.get(0));
                }
                chatActivity.trackGaEvent(gaCategory, R.string.ga_action_suggest_stranger_sticker, "sticker1");
                break;
            case R.id.sticker_2:
                if (pendingList.size() < 2) {
                    chatActivity.showErrorRes(R.string.e601_error_but_undefined);
                } else {
                    showStickerPreview(pendingList.get(1));
                }
                chatActivity.trackGaEvent(gaCategory, R.string.ga_action_suggest_stranger_sticker, "sticker2");
                break;
            case R.id.sticker_3:
                if (pendingList.size() < 3) {
                    chatActivity.showErrorRes(R.string.e601_error_but_undefined);
                } else {
                    showStickerPreview(pendingList.get(2));
                }
                chatActivity.trackGaEvent(gaCategory, R.string.ga_action_suggest_stranger_sticker, "sticker3");
                break;
            case R.id.img_profile_avatar:
                // Avatar viewer: a stranger's avatar or image URL is chosen by stranger type and
                // flag, or a stranger contact's avatar is used; nothing opens without a URL.
                Contact contact = contactDao.getContactByNumber(contactNumber);
                StrangerInfo strangerInfo = contactDao.getStrangerInfo(contactNumber);
                String url = null;
                String url2 = null;
                ContactEntity stranger = thread.getExtraInfo();
                if (thread.isStranger()) {
                    if (stranger != null) {
                        if (stranger.getStrangerType() == ContactEntity.StrangerType.other_app_stranger) {
                            url2 = stranger.getAvatarUrl();
                        } else if (strangerInfo != null && strangerInfo.getFlag() == 1) {
                            url = strangerInfo.getImageUrl();
                        } else {
                            url = stranger.getAvatarUrl();
                        }
                    } else {
                        if (strangerInfo != null && strangerInfo.getFlag() == 1) {
                            url = strangerInfo.getImageUrl();
                        }
                    }
                } else {
                    if (contact != null && contact.isStrangerContact()) {
                        url = contact.getAvatarUrl();
                    } else {
                        if (contact == null && strangerInfo != null && strangerInfo.getFlag() == 1) {
                            url = strangerInfo.getImageUrl();
                        }
                    }
                }
                if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(url2)) {
                    app.getCacheManager().showAvatarViewer(contactNumber, url, getThreadTitle(), url2, threadName);
                }
                break;
            case R.id.ivClose:
                hidePinnedBarAnimated();
                break;
            default:
                break;
        }
    }

    /**
     * A finished video resets the stored position to 0 and keeps the controls shown.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        updateMusicPlayIcon(false);
        thread.setSortIndex(0);
        videoSeekPosition = 0;
        contentPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the song's media URL, or shows an error without a model.
     */
    @Override
    public void onItemDownloaded(ChatMessage2 message) {
        MediaModel mediaModel = message.getSongModel(app.getMusicBusiness());
        if (mediaModel == null) {
            chatActivity.showToast(resources.getString(R.string.e601_error_but_undefined), 1);
        } else {
            IntentHelper.openMediaUrl(chatActivity, mediaModel, app, false);
        }
    }

    /**
     * Leaving the room succeeded: the thread and its deferred ids are deleted and the chat closes.
     */
    @Override
    public void onSuccess() {
        Logger.info(TAG, "onResponseLeaveRoomChat");
        chatActivity.dismissLoadingDialog();
        messageManager.clearDeferredIds(thread);
        messageManager.deleteThread2(thread);
        chatActivity.exitChat();
    }

    /**
     * Scrolls down, closes the drawers and fades out the SMS suggestion bar.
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
     * Sends the document's content as text.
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
    public void onActionTriggered() {
        restoreRoomState();
    }

    /**
     * Called when data becomes ready after the view was built. It adds the listeners and does the
     * loading that onCreateView skipped, and does nothing once the view is gone.
     */
    @Override
    public void onSyncRequested() {
        Logger.debug(TAG, "[perform] -  onDataReady");
        if (handler == null) return;
        messageManager.addMessageListener(this);
        messageManager.addListener(this);
        ListenerHub.getInstance().addPresenceListener(this);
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
                refreshBottomState();
                ActionManager.getInstance(app).loadActionGroup(thread);
            }
        });
        // Uses isForwardPending here, where onResume uses canForward.
        if (selectedMessage != null && selectedMessage.isForwardPending()) {
            forwardMessage(selectedMessage);
        }
        if (forwardMessages != null) {
            restoreForwardMessages();
        }
    }

    /**
     * position is a thread id; a sent message of this thread redraws the list and clears
     * notifications.
     */
    @Override
    public void onPositionChanged(int position) {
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

    /**
     * Only one-to-one threads change the window's secure flag.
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
     * Opens the options popup at the pressed view.
     */
    @Override
    public void onViewAttached(View v, ChatMessage2 y4) {
        if (v != null) {
            dialogHelper = MessageOptionsPopup.show(chatActivity, v, y4, this);
        }
    }

    /**
     * Plays a video message. It is allowed when video share is enabled, or for VIP accounts in
     * rooms.
     */
    @Override
    public void onSelectionChanged(final ChatMessage2 message, boolean autoPlay) {
        if (!app.getSettingBusiness().isVideoShareEnabled() && (!app.getAccountBusinessSafe().isVip() || threadType != 3)) {
            chatActivity.showErrorRes(R.string.e666_not_support_function);
            return;
        }
        MediaModel mediaModel = new Gson().fromJson(message.getMediaJson(), MediaModel.class);
        if (mediaModel == null) {
            chatActivity.showErrorRes(R.string.e666_not_support_function);
            return;
        }
        mediaDialog.confirmBeforeAction(chatActivity, new ValueCallback3<Object>() {
            @Override
            public void onValue(Object obj) {
                mediaDialog.resetSession();
                if (app.getMusicPlayer().isPlaying()) {
                    app.getMusicPlayer().pauseMusic();
                }
                MediaModel mediaModel1 = (MediaModel) obj;
                // The video already shown resumes only for auto-play, when not cancelled, prepared
                // and paused; otherwise the user is told it is playing. A different video starts
                // from 0.
                if (videoLayout.getVisibility() == View.VISIBLE && mediaModel1.getId().equals((thread.getLastMedia()).getId())) {
                    if (autoPlay && !isCancelled && videoView != null && isBlocked && !videoView.isPlaying()) {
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

    /**
     * 0 opens the settings drawer and 2 asks the host with nulls and 1.
     */
    @Override
    public void onActionClicked(int id) {
        switch (id) {
            case 0:
                chatActivity.showSettingsDrawer();
                break;
            case 1:
                Logger.info(TAG, "click 1");
                break;
            case 2:
                if (actionListener != null) {
                    actionListener.onMediaSent(thread, null, null, 1, false);
                }
            default:
                break;
        }
    }

    /**
     * Shows a heart effect and sends the love reaction.
     */
    @Override
    public void onItemViewClicked(ChatMessage2 chatMessage, View view) {
        MessageHelper.showParticleEffect(chatActivity, view, R.drawable.ic_reaction_love);
        messageManager.reactMessage(chatActivity, chatMessage, MessageConstants.Reaction.LOVE, thread);
    }

    @Override
    public void onItemUpdated(ChatMessage2 change) {
        updateCallerInfo(change);
    }

    /**
     * Opens a lixi. Status 0 checks the payment account, opens the lixi, stores its amount with
     * status 1 and shows the gift dialog, and an unregistered account is offered registration. Any
     * other status shows the dialog directly.
     */
    @Override
    public void onItemMoved(ChatMessage2 chatMessage) {
        boolean isAllowB = app.getSettingBusiness().isLixiEnabled();

        if (!isAllowB) {
            chatActivity.showErrorRes(com.lumitel.superapp.R.string.e666_not_support_function);
            return;
        }

        int status = chatMessage.getLixiStatus();

        if (status == 0) {
            chatActivity.showLoadingDialogRes("", com.lumitel.superapp.R.string.loadding_data);

            BplusPaymentHelper.AccountCheckCallback callback = new BplusPaymentHelper.AccountCheckCallback() {
                @Override
                public void onCheckResult(boolean isRegistered) {
                    if (isRegistered) {
                        BplusPaymentHelper.getInstance(app).openLixi(chatMessage.getLixiId(), new BplusPaymentHelper.LixiOpenCallback() {
                            @Override
                            public void onOpenSuccess(long amount) {
                                chatActivity.dismissLoadingDialog();

                                chatMessage.setLixiAmount(String.valueOf(amount));
                                chatMessage.setLixiStatus(1); // Cập nhật trạng thái đã mở
                                messageManager.updateMessage(chatMessage);
                                notifyDataChanged();

                                BplusPaymentHelper.getInstance(app).showMessageDialog(chatActivity, thread, chatMessage, new GiftLixiDialog.OnGiftOpenListener() {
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
                        dialog.setTitleText(null);
                        dialog.setMessage(resources.getString(com.lumitel.superapp.R.string.bplus_msg_register_open));
                        dialog.setNegativeText(resources.getString(com.lumitel.superapp.R.string.non_skip));
                        dialog.setPositiveText(resources.getString(com.lumitel.superapp.R.string.non_register));
                        dialog.setPositiveCallback(new ValueCallback3<Object>() {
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
            BplusPaymentHelper.getInstance(app).showMessageDialog(chatActivity, thread, chatMessage, new GiftLixiDialog.OnGiftOpenListener() {
                @Override
                public void onShare(Bitmap bitmap) {
                    chatActivity.shareToFacebook(bitmap, resources.getString(com.lumitel.superapp.R.string.ga_facebook_label_share_lixi));
                    resetInputState();
                }
            });
        }
    }

    /**
     * The parameters carry latitude, longitude and address.
     */
    @Override
    public void onFileShared(String path, String encoded, String localMime) {
        sendLocationMessage(path, encoded, localMime);
    }

    /**
     * Returns true when a confirmation dialog takes over the exit, which happens only online in a
     * room whose account model has state 1. Yes marks the model state 2 and exits, and No leaves
     * the room on the server.
     */
    public boolean confirmExitStarRoom() {
        if (!NetworkUtils.isConnected(app)) {
            return false;
        }
        if (threadType == 3) {
            AvatarModel officer = contactModel;
            if (officer != null && officer.getState() == 1) {
                ConfirmDialog dialog = new ConfirmDialog(chatActivity, true);
                dialog.setTitleText(resources.getString(R.string.exit));
                dialog.setMessage(resources.getString(R.string.msg_exit_room_star));
                dialog.setNegativeText(resources.getString(R.string.no));
                dialog.setPositiveText(resources.getString(R.string.yes));
                // The negative button leaves the room through the server. The outcome arrives in
                // onSuccess, which dismisses the loading dialog shown here.
                dialog.setNegativeCallback(new ValueCallback2<Object>() {
                    @Override
                    public void onValue(Object value) {
                        if (contactModel != null) {
                            chatActivity.showLoadingDialog(resources.getString(R.string.loading), "");
                            RoomChatManager.getInstance(app).leaveRoom(contactModel.getJid(), ThreadDetailFragment.this);
                        } else {
                            chatActivity.exitChat();
                        }
                    }
                });
                dialog.setPositiveCallback(new ValueCallback3<Object>() {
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

    /**
     * Sends the path as an image.
     */
    @Override
    public void onChatRenamed(String path) {
        ArrayList<String> images = new ArrayList<>();
        images.add(path);
        sendImages(images);
    }

    /**
     * Resends a tapped sticker, opening the store when its collection is missing or needs an
     * update. A collection id that does not parse leaves collection -1 and sticker 0.
     */
    @Override
    public void onItemImageClicked(ChatMessage2 message, View view) {
        int collectionId = -1;
        int stickerId;
        try {
            collectionId = Integer.valueOf(message.getStickerCollectionId());
            stickerId = (int) message.getStickerId();
        } catch (NumberFormatException e) {
            Logger.error(TAG, "Exception", e);
            stickerId = 0;
        }
        if (collectionId == -1) {
            sendStickerMessage(collectionId, stickerId);
        } else {
            StickerItem stickerItem = stickerManager.getStickerItem(collectionId, stickerId);
            StickerCollection collection = stickerManager.getStickerCollectionById(collectionId);
            // In collection state 0, default collections send if the item exists, downloaded ones
            // send or open the update, and others open the store.
            if (collection != null && collection.getCollectionState() == 0) {
                if (collection.isDefault() == 1) {
                    if (stickerItem != null) {
                        sendStickerMessage(collectionId, stickerId);
                    }
                } else if (collection.isDownloaded()) {
                    if (stickerItem != null) {
                        sendStickerMessage(collectionId, stickerId);
                    } else if (collection.isUpdateCollection()) {
                        openStickerCollectionUpdate(collectionId);
                    }
                } else {
                    openStickerCollection(collectionId);
                }
            } else if (stickerItem != null) {
                sendStickerMessage(collectionId, stickerId);
            }
        }
    }

    /**
     * Passes the flags to the keyboard controller when it exists.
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

    /**
     * Redraws once the keyguard is gone, if data is ready.
     */
    @Override
    public void onDismissRequested() {
        Logger.info(TAG, "onKeyguardGone");
        if (app.isDataReady()) refreshLoadingState();

    }

    @Override
    public void onGetData() {
        Logger.info(TAG, "onChangeStateGetData ");
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.setPlayState(app.getMusicPlayer().getPlayState());
                }
            }
        });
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

    /**
     * Returning true marks the error handled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (what == flingOffset && extra == 0) {
            showVideoLoadFailDialog();
        } else {
            Logger.debug(TAG, "onError" + what + "/" + extra);
            showVideoError();
        }
        return true;
    }

    /**
     * isBlocked marks the video prepared. With hasMusic set the video stays paused. Otherwise it
     * starts, and a stored position is sought after removing the pending tick.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug(TAG, "onPrepared");
        isBlocked = true;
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

        if (videoSeekPosition == 0) {
            thread.setSortIndex(0);
        } else {
            handler.removeCallbacks(progressRunnable);
            videoView.seekTo(videoSeekPosition);
        }
        restartVideoProgress();
        showHideBarTemporarily();
    }

    /**
     * Rewrites changed member numbers on a worker thread, then updates prefix numbers. If the
     * result names this thread it redraws one second later, and a success message shows when old
     * numbers were given.
     */
    @Override
    public void onContactsUpdated(final boolean isUpdated, final HashMap<String, String> oldNumbers, final HashMap<String, String> newNumbers) {
        if (thread == null) return;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ContactPrefixHelper.getInstance(app).processEditMember(oldNumbers, newNumbers, thread);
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
     * Draws the profile header of a one-to-one chat or the intro of a group.
     */
    public void updateThreadHeader() {
        if (thread == null) {
            return;
        }
        int type = threadType;
        if (type == 0) {
            int avatarSize = (int) resources.getDimension(R.dimen.avatar_small_size);
            introGroupLayout.setVisibility(View.GONE);
            Contact phoneContact = contactDao.getContactByNumber(contactNumber);
            StrangerInfo nonContact = contactDao.getStrangerInfo(contactNumber);
            ContactEntity stranger = thread.getExtraInfo();
            // The reply index is the contact's presence state. The other thread types reset it to
            // -1.
            lastReplyIndex = contactDao.getContactState(phoneContact, nonContact);
            // Saved contacts show their avatar and status, and registered app users also show the
            // header.
            if (phoneContact != null) {
                avatarUrl = friendManager.buildAvatarUrl(phoneContact.getAvatarVersion(), phoneContact.getNumber(), avatarSize);
                friendManager.setAvatarByJid(avatarTertiary, infoLabel, avatarUrl, phoneContact.getJidNumber(), phoneContact.getName(), avatarSize);
                String status = phoneContact.getStatus();
                if (phoneContact.isReengUser()) {
                    isReengUser = true;
                    if (status != null && status.length() > 0) {
                        nameView.setEmoticon(app, status, status.hashCode(), status);
                        nameView.setVisibility(View.VISIBLE);
                    } else {
                        nameView.setText("");
                        nameView.setVisibility(View.GONE);
                    }
                    blockPanel.setVisibility(View.VISIBLE);
                } else if (!phoneContact.isRegistered()) {
                    blockPanel.setVisibility(View.GONE);
                    statusDivider.setVisibility(View.GONE);
                } else {
                    blockPanel.setVisibility(View.GONE);
                    statusDivider.setVisibility(View.GONE);
                }
            } else {
                // Unsaved numbers use stranger or unknown avatars, and stranger details with state
                // 1 show their status.
                if (thread.isStranger()) {
                    if (stranger != null) {
                        friendManager.setStrangerAvatar(avatarTertiary, infoLabel, contactNumber, stranger.getName(), null, avatarSize, null);
                        avatarUrl = stranger.getAvatarUrl();
                        Logger.info(TAG, "stranger != null urlAvatarTmp = " + avatarUrl);
                    } else {
                        friendManager.setUnknownNumberAvatar(avatarTertiary, infoLabel, nonContact, contactNumber, avatarSize);
                    }
                    if (isReengUser) {
                        blockPanel.setVisibility(View.VISIBLE);
                        statusDivider.setVisibility(View.VISIBLE);
                    } else {
                        blockPanel.setVisibility(View.GONE);
                        statusDivider.setVisibility(View.GONE);
                    }
                } else if (nonContact != null) {
                    friendManager.setUnknownNumberAvatar(avatarTertiary, infoLabel, nonContact, nonContact.getNumber(), avatarSize);
                    avatarUrl = friendManager.buildAvatarUrl(nonContact.getAvatarVersion(), nonContact.getNumber(), avatarSize);
                    Logger.info(TAG, "mNonContact != null urlAvatarTmp = " + avatarUrl);
                } else {
                    friendManager.setUnknownNumberAvatar(avatarTertiary, infoLabel, null, contactNumber, avatarSize);
                    blockPanel.setVisibility(View.GONE);
                    statusDivider.setVisibility(View.GONE);
                }
                if (nonContact != null) {
                    String status = nonContact.getStatus();
                    if (nonContact.getState() == 1) {
                        isReengUser = true;
                        blockPanel.setVisibility(View.VISIBLE);
                        statusDivider.setVisibility(View.VISIBLE);
                        if (status != null && status.length() > 0) {
                            nameView.setEmoticon(app, status, status.hashCode(), status);
                            nameView.setVisibility(View.VISIBLE);
                        } else {
                            nameView.setText("");
                            nameView.setVisibility(View.GONE);
                        }
                    } else if (!nonContact.isRegistered()) {
                        statusDivider.setVisibility(View.GONE);
                        blockPanel.setVisibility(View.GONE);
                    } else {
                        statusDivider.setVisibility(View.GONE);
                        blockPanel.setVisibility(View.GONE);
                    }
                } else {
                    statusDivider.setVisibility(View.GONE);
                    blockPanel.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(getThreadTitle())) {
                Logger.debug(TAG, "-------------friendName: " + getThreadTitle());
                countView.setText(getThreadTitle());
            } else {
                countView.setText("");
            }
            Logger.debug(TAG, "thread loadmore: " + !thread.isLoadingState());
            // Once paging has ended, the header shows only for an empty thread.
            if (thread.isLoadingState()) {
                if (isEmptyThread) {
                    blockPanel.setVisibility(View.VISIBLE);
                } else {
                    blockPanel.setVisibility(View.GONE);
                }
            }
            drawStatus();
        } else if (type == 1) {
            lastReplyIndex = -1;
            blockPanel.setVisibility(View.GONE);
            introGroupLayout.setVisibility(View.VISIBLE);
            CopyOnWriteArrayList<ChatMessage2> messageList = messages;
            // An empty group stays marked empty even after messages arrive.
            if (messageList == null || messageList.isEmpty()) {
                isEmptyThread = true;
            }
            if (!thread.isLoadingState()) {
                introGroupLayout.setVisibility(View.VISIBLE);
            } else if (isEmptyThread) {
                introGroupLayout.setVisibility(View.VISIBLE);
            } else {
                introGroupLayout.setVisibility(View.GONE);
            }
        } else {
            lastReplyIndex = -1;
            blockPanel.setVisibility(View.GONE);
            introGroupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the sticker preview.
     */
    @Override
    public void onChatLoaded() {
        dismissPopupWindow();
    }

    /**
     * Sends a voicemail again with its path, duration and name, reusing its file id and direct
     * link.
     */
    private void forwardVoicemail(ChatMessage2 message) {
        ChatMessage2 voicemail;
        if (threadType == 1) {
            voicemail = new VoicemailMessage(thread, myNumber, thread.getServerId(),
                    message.getFilePath(), message.getDuration(), message.getFileName());
        } else {
            voicemail = new VoicemailMessage(thread, myNumber, contactNumber,
                    message.getFilePath(), message.getDuration(), message.getFileName());
        }
        voicemail.setStatus(1);
        // reuse the media id as file id when the original has no file id
        if (TextUtils.isEmpty(message.getFileId()) && message.getMediaId() != -1L) {
            voicemail.setFileId(String.valueOf(message.getMediaId()));
        } else {
            voicemail.setFileId(message.getFileId());
        }
        voicemail.setDirectLink(message.getDirectLink());
        if (messageManager.handleSendMessage(thread, threadType, voicemail)) {
            voicemail.setSourceType(chatOption);
            messageManager.sendMessage(voicemail, thread);
            notifyMessageSent();
        }
    }

    /**
     * With auto-rotate on, full screen uses sensor landscape and leaving it sensor portrait, each
     * freed to full sensor after one second. Full screen locks landscape when auto-rotate is off
     * or the original request was portrait. Leaving full screen without auto-rotate restores the
     * saved orientation.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void updateOrientation() {
        if (isBindDone) {
            if (originalOrientation == -1) {
                originalOrientation = chatActivity.getRequestedOrientation();
            }
            if (Settings.System.getInt(chatActivity.getContentResolver(), "accelerometer_rotation", 0) == 1
                    && originalOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                chatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    }
                }, 1000L);
            } else {
                chatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (Settings.System.getInt(chatActivity.getContentResolver(), "accelerometer_rotation", 0) == 1) {
            chatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }, 1000L);
        } else {
            chatActivity.setRequestedOrientation(originalOrientation);
        }
    }

    private void showBottomIndicator() {
        bottomIndicatorView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the toolbar, bottom bar and keyboard, switches the window to full screen, sizes the
     * video to the long by short screen side and hides the list.
     */
    private void enterFullScreen() {
        chatActivity.hideToolbar();
        chatActivity.setBottomBarVisible(false);
        UiUtils.hideKeyboardFor(inputEditText, chatActivity);
        chatActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        chatActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isBindDone = true;
        // isBindDone must be set before this call, which chooses the orientation from it.
        updateOrientation();
        fullscreenButton.setImageResource(com.lumitel.superapp.R.drawable.ic_toogle_video_small);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        layoutParams.width = app.getScreenLongSide();
        layoutParams.height = app.getScreenShortSide();
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        layoutParams.rightMargin = 0;
        Logger.i(TAG, "VideoPlayerActivity.fullScreen() p " + app.getScreenShortSide() + "/ " + app.getScreenLongSide());
        videoLayout.setLayoutParams(layoutParams);
        videoLayout.requestLayout();
        messageListView.setVisibility(View.GONE);
    }

    /**
     * Stops automatic scrolling and scrolls smoothly after layout.
     */
    private void scrollListViewTo(int position) {
        shouldAutoScroll = false;
        Logger.i(TAG, "[check_unread] begin scrollListViewTo: " + position);
        if (chatActivity != null) {
            messageListView.post(new Runnable() {
                @Override
                public void run() {
                    Logger.i(TAG,
                            "[check_unread] begin scrollListViewTo: selection " + (messageListView.getCount() - position - 1));
                    // the position is counted from the end of the list
                    int selection = messageListView.getCount() - position - 1;
                    // Example: 50 rows and position 5 scroll to row 44.
                    messageListView.smoothScrollToPositionFromTop(selection, 0, 0);
                }
            });
        }
    }

    /**
     * The dialog receives the best-known identity of the peer: contact, stranger details, the
     * thread's stranger entity, or the bare number.
     */
    private void showShareDialog(String title, String content) {
        Object contact = contactDao.getContactByNumber(contactNumber);
        if (contact == null) {
            contact = contactDao.getStrangerInfo(contactNumber);
            if (contact == null) {
                contact = thread.getExtraInfo();
                if (contact == null) {
                    contact = contactNumber;
                }
            }
        }
        new ShareImageDialog(chatActivity, contact, title, content, new ShareImageDialog.ShareListener() {
            @Override
            public void onShare(Bitmap bitmap) {
                Logger.d(TAG, "onShare-");
                chatActivity.shareToFacebook(bitmap,
                        resources.getString(com.lumitel.superapp.R.string.ga_facebook_label_share_zodiac));
                resetInputState();
            }

            @Override
            public void onSend(String filePath) {
                Logger.d(TAG, "onSend-");
                ArrayList<String> list = new ArrayList<>();
                list.add(filePath);
                sendImages(list);
            }

            @Override
            public void onError() {
                chatActivity.showToast(com.lumitel.superapp.R.string.file_not_found_exception);
            }
        }).show();
    }

    /**
     * Without a thread it returns the app name.
     */
    private String getThreadTitle() {
        if (thread == null) {
            Logger.e(TAG, "mThreadMessage null @@");
            return resources.getString(com.lumitel.superapp.R.string.app_name);
        }
        int type = threadType;
        if (type == 0) {
            // Side effect: for a one-to-one thread this also refreshes contactNumber, which
            // other methods use as the receiver.
            contactNumber = thread.getSoloNumber();
            return messageManager.getFriendName(contactNumber);
        }
        if (type == 1) {
            return thread.getThreadName();
        }
        if (type == 4) {
            return thread.getThreadName();
        }
        return thread.getThreadName();
    }

    /**
     * Shows a sticker preview; a second tap on the same sticker sends it.
     */
    private void showStickerPreview(StickerItem stickerItem) {
        if (stickerItem == null) {
            chatActivity.showToast(com.lumitel.superapp.R.string.e601_error_but_undefined);
            return;
        }
        int collectionId = stickerItem.getCollectionId();
        int itemId = stickerItem.getItemId();
        // a second tap on the same sticker sends it
        if (collectionId == currentStickerCollectionId && currentStickerId == itemId) {
            dismissPopupWindow();
            sendStickerMessage(collectionId, itemId);
        } else {
            currentStickerCollectionId = collectionId;
            currentStickerId = itemId;
            // GIF stickers play through a GifDrawable with 200 loops, and others go through the
            // image loader.
            if (!TextUtils.isEmpty(stickerItem.getType()) && stickerItem.getType().equals("gif")) {
                try {
                    GifDrawableInit<GifDrawableBuilder> builder = new GifDrawableBuilder();
                    builder.from(stickerItem.getImagePath());
                    GifDrawable previous = gifDrawable;
                    GifDrawable drawable = gifDrawable = ((GifDrawableBuilder) builder).build();
                    backgroundView.setImageDrawable(drawable);
                    if (previous != null) {
                        previous.recycle();
                    }
                    gifDrawable.setLoopCount(200);
                } catch (IOException e) {
                    Logger.e(TAG, "Exception", e);
                }
            } else {
                ImageLoader.getInstance(app).displayStickerImage(backgroundView, collectionId, itemId);
            }
            PopupWindow window = popupWindow;
            if (window != null) {
                if (!window.isShowing()) {
                    popupWindow.showAtLocation(inputEditText, Gravity.CENTER, 0, 0);
                }
                headerLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                // Plays the sticker's voice and, for the default voice sticker, shows the tooltip.
                handleActivityResult(collectionId, itemId);
                nextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissPopupWindow();
                        sendStickerMessage(collectionId, itemId);
                    }
                });
            }
        }
    }

    /**
     * Forwards by type. Text is put into the input for editing, files are not handled here, and
     * other types are sent again.
     */
    private void forwardMessage(ChatMessage2 message) {
        message.setForwarding(false);
        if (messageManager.isSendBlocked(chatActivity, thread)) {
            return;
        }
        MessageConstants.MessageType type = message.getMessageType();
        if (type == MessageConstants.MessageType.text) {
            MultiAutoCompleteTextView editText = this.inputEditText;
            if (editText != null) {
                editText.setText(message.getContent());
                MultiAutoCompleteTextView input = this.inputEditText;
                input.setSelection(input.getText().length());
                this.inputEditText.requestFocus();
                Logger.i(TAG, "------------- forwarding text: " + message.getContent());
            }
        } else if (type == MessageConstants.MessageType.image) {
            forwardImage(message);
        } else if (type == MessageConstants.MessageType.voicemail) {
            forwardVoicemail(message);
        } else if (type != MessageConstants.MessageType.file) {
            if (type == MessageConstants.MessageType.shareContact) {
                sendShareContact(message.getContent(), message.getFileName());
            } else if (type == MessageConstants.MessageType.voiceSticker) {
                // A voice sticker's collection id is parsed from its file name, -1 when it is not
                // a number.
                sendStickerMessage(TextHelper.parseIntFromString(message.getFileName(), -1), message.getMediaId());
            } else if (type == MessageConstants.MessageType.shareVideo) {
                forwardVideo(message);
            } else if (type == MessageConstants.MessageType.shareLocation) {
                sendLocationMessage(message.getLatitude(), message.getLongitude(), message.getContent());
            }
        }
    }

    /**
     * Mention candidates: admins and other members of a joined group, without the own number, as
     * contacts sorted by the contact comparator. Other threads get an empty list.
     */
    private ArrayList<Contact> getRecipients() {
        if (thread == null) {
            return new ArrayList<>();
        }
        if (!thread.isJoined()) {
            return new ArrayList<>();
        }
        if (threadType != 1) {
            return new ArrayList<>();
        }
        ArrayList<Contact> list = new ArrayList<>();
        ArrayList<String> adminNumbers = thread.getAdminNumbers();
        ArrayList<String> memberNumbers = thread.getPhoneNumbers();
        int type = thread.getThreadType();
        ArrayList<String> admins = adminNumbers == null ? new ArrayList<>() : adminNumbers;
        ArrayList<String> members = memberNumbers == null ? new ArrayList<>() : memberNumbers;
        HashSet<String> adminSet = new HashSet<>(admins);
        HashSet<String> memberSet = new HashSet<>(members);
        // Admins are removed from the member set, so no one appears twice.
        memberSet.removeAll(adminSet);
        if (type == 1) {
            memberSet.remove(myNumber);
        }
        // admins are listed before the other members
        if (!adminSet.isEmpty()) {
            list.addAll(contactDao.getContactsByNumbers(new ArrayList<>(adminSet)));
        }
        list.addAll(contactDao.getContactsByNumbers(new ArrayList<>(memberSet)));
        if (!list.isEmpty()) {
            Collections.sort(list, StickerComparators.getContactComparator());
        }
        return list;
    }

    /**
     * Sends a contact card; rooms and empty destinations send nothing.
     */
    private void sendShareContact(String contactName, String contactNumber) {
        if (thread == null) {
            thread = messageManager.findThreadById(threadId);
        }
        if (messageManager.isSendBlocked(chatActivity, thread)) {
            return;
        }
        if ((threadType = thread.getThreadType()) == 3) {
            return;
        }
        String receiver = messageManager.getDestination(thread, chatActivity);
        if (TextUtils.isEmpty(receiver)) {
            return;
        }
        ChatMessage2 message = new ShareContactMessage(thread, myNumber, receiver, contactName, contactNumber);
        if (messageManager.handleSendMessage(thread, threadType, message)) {
            message.setSourceType(chatOption);
            notifyMessageSent();
            messageManager.sendMessage(message, thread);
            chatActivity.trackGaEvent(gaCategory, com.lumitel.superapp.R.string.ga_action_send_message,
                    com.lumitel.superapp.R.string.send_share_contact);
        }
    }

    /**
     * Slides the panel in over 300 ms.
     */
    private void showSideMenuView() {
        View view = slidePanel;
        if (view != null) {
            // slide in from the right edge of the screen
            view.setTranslationX(ScreenUtils.getScreenWidth(chatActivity));
            slidePanel.setVisibility(View.VISIBLE);
            slidePanel.animate().translationX(0.0F).setDuration(300L).setListener(null)
                    .setInterpolator(new OvershootInterpolator(1.25F)).start();
        }
    }

    private void initMediaHeight(View view) {
        detailMediaHeight = resources.getDimensionPixelSize(com.lumitel.superapp.R.dimen.detail_media_height);
    }

    /**
     * The file type comes from the extension.
     */
    private void sendFile(String filePath, String fileName, String extension) {
        if (thread == null) {
            thread = messageManager.findThreadById(threadId);
        }
        if (messageManager.isSendBlocked(chatActivity, thread)) {
            return;
        }
        String fileType = MessageConstants.FileType.fromExtension(extension).toString();
        messageManager.sendSharedContent(chatActivity, thread, filePath, fileType, fileName);
        notifyMessageSent();
        chatActivity.trackGaEvent(gaCategory, com.lumitel.superapp.R.string.ga_action_send_message,
                com.lumitel.superapp.R.string.send_file);
    }

    /**
     * Replaces the room's song with the message's one, refusing the current song and non-admin
     * changes to state-7 songs. Outside the room it resets the session and opens song upload.
     */
    private void changeSong(ChatMessage2 message, boolean fromSearch) {
        // Refreshes the mediaDialog field, then checks whether music is playing in this group's
        // room.
        if ((mediaDialog = app.getMusicRoomManager()).isInRoom(thread.getServerId())) {
            if (message == null) {
                chatActivity.openSongUpload(1034, threadId);
            } else if (message.getSongModel(mediaDialog) != null && mediaDialog.getCurrentMedia() != null
                    && message.getSongModel(mediaDialog).getId().equals(mediaDialog.getCurrentMedia().getId())) {
                chatActivity.showToast(com.lumitel.superapp.R.string.msg_not_change_current_song);
            } else if (!thread.isAdmin() && message.getMusicState() == 7) {
                chatActivity.showToast(com.lumitel.superapp.R.string.msg_not_admin_change_song);
            } else {
                messages.remove(message);
                messageManager.deleteMessage(thread, message);
                notifyDataChanged();
                MediaModel model = message.getSongModel(mediaDialog);
                boolean notAdmin = !thread.isAdmin();
                messageManager.shareMusicWithFlag(thread, model, chatActivity, notAdmin);
            }
        } else {
            mediaDialog.resetSessionMusic();
            chatActivity.openSongUpload(1033, threadId);
        }
    }

    /**
     * Opens song search or upload, joining the active room first when needed. Without a room it
     * opens directly. With a room neither pending nor joined, one-to-one and group chats go
     * through the join flow. Otherwise groups change the song, and one-to-one chats reset the
     * session first.
     */
    private void checkSongSelection(boolean fromSearch) {
        Logger.i(TAG, "goToSelectSongOr ShowError " + mediaDialog.getRoomStatus());
        if (messageManager.isSendBlocked(chatActivity, thread)) {
            return;
        }
        if (!mediaDialog.isRoomActive()) {
            if (fromSearch) {
                chatActivity.openSongSearch(1033, threadId);
            } else {
                chatActivity.openSongUpload(1033, threadId);
            }
        } else if (!mediaDialog.isPlaybackPending() && !mediaDialog.isJoined()) {
            int type = threadType;
            if (type == 0) {
                startSharedMusic(mediaDialog.getRoomUsername(), null, fromSearch);
            } else if (type == 1) {
                startMusicSession(mediaDialog.getRoomUsername(), null, fromSearch);
            } else if (fromSearch) {
                chatActivity.openSongSearch(1033, threadId);
            } else {
                chatActivity.openSongUpload(1033, threadId);
            }
        } else {
            int type = threadType;
            if (type == 1) {
                changeSong(null, fromSearch);
                return;
            }
            if (type == 0) {
                mediaDialog.resetSessionMusic();
            }
            if (fromSearch) {
                chatActivity.openSongSearch(1033, threadId);
            } else {
                chatActivity.openSongUpload(1033, threadId);
            }
        }
    }

    /**
     * Shows or hides the pin bar on the UI thread and records it in isPinnedVisible.
     */
    private void setLoadingVisible(boolean visible) {
        isPinnedVisible = visible;
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    pinContainer.setVisibility(View.VISIBLE);
                } else {
                    pinContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Private groups show lock texts and icons and disable the intro rows; other threads restore
     * the normal intro and clear the secure flag.
     */
    private void updateGroupIntro(ThreadModel thread) {
        if (thread != null && thread.getThreadType() == 1 && thread.isPrivateGroup()) {
            // private groups block screenshots
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
            firstIntroText.setText(resources.getString(com.lumitel.superapp.R.string.intro_group_private_admin));
            nameTextView.setText(resources.getString(com.lumitel.superapp.R.string.intro_group_private_lock_take_picture));
            detailText.setText(resources.getString(com.lumitel.superapp.R.string.intro_group_private_lock_reply));
            avatar.setImageResource(com.lumitel.superapp.R.drawable.ic_group_private_add_member);
            avatarSecondary.setImageResource(com.lumitel.superapp.R.drawable.ic_group_private_block_screenshot);
            avatarThird.setImageResource(com.lumitel.superapp.R.drawable.ic_group_private_block_reply);
            firstIntroImage.setVisibility(View.GONE);
            moreIcon.setVisibility(View.GONE);
            roomIcon.setVisibility(View.GONE);
            bottomPanel.setEnabled(false);
            emptyView.setEnabled(false);
            blockView.setEnabled(false);
        } else {
            chatActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            firstIntroText.setText(TextHelper.fromHtml(resources.getString(com.lumitel.superapp.R.string.intro_group_click_headphone)));
            nameTextView.setText(TextHelper.fromHtml(resources.getString(com.lumitel.superapp.R.string.intro_group_reply)));
            detailText.setText(TextHelper.fromHtml(resources.getString(com.lumitel.superapp.R.string.intro_group_create_vote)));
            firstIntroImage.setVisibility(View.VISIBLE);
            moreIcon.setVisibility(View.VISIBLE);
            roomIcon.setVisibility(View.VISIBLE);
            avatar.setImageResource(com.lumitel.superapp.R.color.bg_stranger_music);
            avatarSecondary.setImageResource(com.lumitel.superapp.R.color.bg_button_blue);
            avatarThird.setImageResource(com.lumitel.superapp.R.color.bg_mocha);
            bottomPanel.setEnabled(true);
            emptyView.setEnabled(true);
            blockView.setEnabled(true);
        }
    }

    /**
     * Sends images unless the thread blocks sending.
     */
    private void sendImages(ArrayList<String> list) {
        if (thread == null) {
            thread = messageManager.findThreadById(threadId);
        }
        if (messageManager.isSendBlocked(chatActivity, thread)) {
            return;
        }
        messageManager.sendImageMessages(chatActivity, thread, list, false);
        notifyMessageSent();
        chatActivity.trackGaEvent(gaCategory, com.lumitel.superapp.R.string.ga_action_send_message,
                com.lumitel.superapp.R.string.send_image);
    }

    /**
     * isBindDone is cleared before updateOrientation reads it.
     */
    private void exitFullScreen() {
        chatActivity.setBottomBarVisible(true);
        UiUtils.hideKeyboardFor(inputEditText, chatActivity);
        isBindDone = false;
        updateOrientation();
        fullscreenButton.setImageResource(com.lumitel.superapp.R.drawable.ic_toogle_video_full);
        chatActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        chatActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        String tag = TAG;
        Logger.i(tag, "video width: " + layoutParams.width + " video height: " + layoutParams.height);
        // 16:9 video frame at full screen width
        layoutParams.width = app.getScreenShortSide();
        // Example: a 720-pixel side gives 720 / 16 * 9 = 405.
        layoutParams.height = layoutParams.width / 16 * 9;
        videoLayout.setLayoutParams(layoutParams);
        videoLayout.requestLayout();
        Logger.i(tag, "AFTER SET video width: " + layoutParams.width + " video height: " + layoutParams.height);
        messageListView.setVisibility(View.VISIBLE);
        bottomBar.updateListMessageHeight();
    }

    /**
     * Arguments read back in onCreate: the thread, its type, the message to forward and the screen
     * the chat was opened from.
     */
    public static ThreadDetailFragment newInstanceForMessage(int threadId, int threadType, ChatMessage2 message, int sourceScreenId) {
        ThreadDetailFragment fragment = new ThreadDetailFragment();
        Bundle args = new Bundle();
        args.putInt("id", threadId);
        args.putInt("THREAD_IS_GROUP", threadType);
        args.putSerializable("reeng_message", message);
        args.putInt("src_screen_id", sourceScreenId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same arguments as newInstanceForMessage, with a list of messages to forward instead of one.
     */
    public static ThreadDetailFragment newInstanceForMessageArray(int threadId, int threadType, MessageList messages, int sourceScreenId) {
        ThreadDetailFragment fragment = new ThreadDetailFragment();
        Bundle args = new Bundle();
        args.putInt("id", threadId);
        args.putInt("THREAD_IS_GROUP", threadType);
        args.putSerializable("array_message", messages);
        args.putInt("src_screen_id", sourceScreenId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Skipped before the adapter exists.
     */
    private void notifyDataChanged() {
        if (messageAdapter2 != null) {
            messageAdapter2.notifyDataSetChanged();
        }
    }

    /**
     * Redraws the list after a message was added and keeps the newest message in view.
     */
    private void notifyMessageSent() {
        notifyDataChanged();
        scrollToLatestMessage();
    }

    /**
     * Stops the inline player and hides it; the next video starts from the beginning.
     */
    private void stopVideoPlayback() {
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        videoLayout.setVisibility(View.GONE);
        hasMusic = false;
        videoSeekPosition = 0;
        if (thread != null) {
            thread.setSortIndex(0);
        }
        updateMusicPlayIcon(false);
        bottomBar.updateListMessageHeight();
        showPinnedMessage(null, false);
    }

    /**
     * Shows the connectivity bar while offline and hides it once the network is back.
     */
    private void checkConnectionAndRefresh() {
        if (NetworkUtils.isConnected(app)) {
            hideStickerPanel();
        } else {
            showNoConnectivity();
        }
    }

    /**
     * The suggestion to send by SMS shows only in a one-to-one chat with a known contact while
     * there is no network.
     */
    private void updateFooterVisibility() {
        if (noInternetView == null || thread == null) {
            return;
        }
        boolean offline = !NetworkUtils.isConnected(app);
        noInternetView.setVisibility(offline && threadType == 0 && !thread.isStranger() ? View.VISIBLE : View.GONE);
    }

    /**
     * Fades the SMS suggestion bar out over 300 ms, then hides it and restores full alpha for its
     * next showing.
     */
    private void hidePinnedBarAnimated() {
        noInternetView.animate().alpha(0f).setDuration(300L).withEndAction(new Runnable() {
            @Override
            public void run() {
                noInternetView.setVisibility(View.GONE);
                noInternetView.setAlpha(1f);
            }
        }).start();
    }

    /**
     * The accept footer shows in the same case the accept button acts on: a one-to-one thread with
     * a stranger from another app who has not been accepted yet.
     */
    private void updateAcceptStrangerFooter() {
        ContactEntity stranger = thread != null && thread.getThreadType() == 0 && thread.isStranger() ? thread.getExtraInfo() : null;
        if (stranger != null && stranger.getStrangerType() == ContactEntity.StrangerType.other_app_stranger
                && stranger.getAcceptState() == ContactEntity.AcceptState.not_accept) {
            acceptStrangerFooter.setVisibility(View.VISIBLE);
        } else {
            acceptStrangerFooter.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the player's current media and state to the mini player.
     */
    private void updateMusicShareButton() {
        presenter.setMediaInfo(app.getMusicPlayer().getCurrentMedia(), app.getMusicPlayer().getPlayState(), thread);
    }

    /**
     * Once the oldest message is shown, the header offers listening to music together in
     * one-to-one and group threads.
     */
    private void updateMusicPanelVisibility() {
        acceptStrangerView.setVisibility(threadType == 0 || threadType == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The input is enabled only when the thread accepts typed messages.
     */
    private void loadThreadSettings() {
        isOnline2 = thread != null && thread.canSendMessage();
    }

    /**
     * Joins the sender's listening session with the invite's song and marks the invite answered.
     */
    private void acceptMusicInvite(ChatMessage2 message) {
        mediaDialog.startMusicSession(message.getSender(), message);
        messageManager.updateInviteMusicStatus(message);
        notifyDataChanged();
    }

    /**
     * Writes the new media URL into every loaded message whose packet id is in the map.
     */
    private void onSyncChatResponse(boolean success, HashMap<String, String> mediaUrls, String error) {
        if (!success) {
            chatActivity.showToast(error, 1);
            return;
        }
        for (ChatMessage2 message : messages) {
            if (mediaUrls.containsKey(message.getPacketId())) {
                message.setMediaUrl(mediaUrls.get(message.getPacketId()));
                messageManager.updateMessage(message);
            }
        }
        notifyDataChanged();
    }

    /**
     * A number in the old format gets its new form: a saved contact goes into contactMap to be
     * rewritten in the phone book, any other number into localMap as old number to new number.
     */
    private void resolveNumberContacts(String number, HashMap<String, String> localMap, HashMap<String, Contact> contactMap) {
        // Numbers with no new form are skipped.
        String newNumber = ContactPrefixHelper.getInstance(app).mapFourDigitPrefix(number);
        if (newNumber == null) {
            return;
        }
        Contact contact = contactDao.getContactByNumber(number);
        if (contact != null) {
            contact.setNewNumber(newNumber);
            contactMap.put(number, contact);
        } else {
            localMap.put(number, newNumber);
        }
    }

    /**
     * Sends each message, then clears the list.
     */
    private void restoreForwardMessages() {
        for (ChatMessage2 message : forwardMessages.getMessages()) {
            forwardMessage(message);
        }
        forwardMessages = null;
    }

    /**
     * Runs on a worker thread: the picked file's path is resolved there and the send continues on
     * the UI thread.
     */
    private void sendFileFromUri(Uri uri) {
        final String path = FileProviderHelper.getPathFromUri(app, uri);
        chatActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(path)) {
                    chatActivity.showToast(R.string.file_not_found_exception);
                } else {
                    sendFile(path, FileProviderHelper.getFileName(path), FileProviderHelper.getExtension(path));
                }
            }
        });
    }

    /**
     * Sets the pin state of a vote on the poll server, 0 to unpin it. A message passed as nextPin
     * is pinned once the server has answered.
     */
    private void sendPollVote(int status, String pollId, final ChatMessage2 nextPin) {
        PollManager.getInstance(app).setPollStatus(thread, pollId, status, new ResultCallback<Poll>() {
            @Override
            public void onResult(String code, Poll poll) {
                if (nextPin != null) {
                    pinMessage(nextPin);
                } else {
                    showPinnedMessage(null, false);
                }
            }

            @Override
            public void onError(String message) {
                chatActivity.showToast(R.string.e601_error_but_undefined);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Applies the value a settings message proposes through the same store as the server configs.
     */
    private void changeSetting(int key, int value) {
        // The key becomes a JSON name: key 12 with value 1 gives {"12":1}.
        try {
            JSONObject values = new JSONObject();
            values.put(String.valueOf(key), value);
            app.getSettingBusiness().updateConfigs(values);
        } catch (JSONException e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    /**
     * Asks before sending the song as a ringback tone gift to the sender of the message.
     */
    private void showCrbtGiftDialog(final String sender, final MediaModel mediaModel) {
        ConfirmDialog dialog = new ConfirmDialog(chatActivity, true);
        dialog.setMessage(String.format(resources.getString(R.string.msg_confirm_gift_crbt), mediaModel.getName()));
        dialog.setNegativeText(resources.getString(R.string.cancel));
        dialog.setPositiveText(resources.getString(R.string.ok));
        dialog.setPositiveCallback(new ValueCallback3<Object>() {
            @Override
            public void onValue(Object result) {
                chatActivity.showLoadingDialog(null, resources.getString(R.string.waiting));
                CrbtHelper.getInstance(app).sendCrbtGift(thread, sender, mediaModel, new CrbtHelper.GiftCallback() {
                    @Override
                    public void onResponse(String message) {
                        chatActivity.dismissLoadingDialog();
                        chatActivity.showMessageOnUi(message, 1);
                    }

                    @Override
                    public void onError(String message) {
                        chatActivity.dismissLoadingDialog();
                        chatActivity.showMessageOnUi(message, 1);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Shows a pinned notification of the thread in the pin bar; a tap runs its action.
     */
    private void showLinkPreview(final PushNotification notification) {
        // hasPinnedMessage false makes the close icon unpin this notification.
        hasPinnedMessage = false;
        setupPinContent();
        nameLabel.setText(notification.getTitle());
        contentText.setEmoticon(app, notification.getContent(), notification.getContent().hashCode(), notification.getContent());
        bgImage.setVisibility(View.VISIBLE);
        avatarImageView.setVisibility(View.GONE);
        ImageLoader.getInstance(app).displayGifSticker(bgImage, notification.getImage());
        pinContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleMessageAction(notification.getTarget(), notification.getType());
            }
        });
        setLoadingVisible(true);
    }

    /**
     * Shows the bar that jumps to the newest messages.
     */
    private void showLoading() {
        moreUnreadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Every view that onClick handles sends its taps to this fragment.
     */
    private void setupClickListeners() {
        backLayout.setOnClickListener(this);
        profileChatLayout.setOnClickListener(this);
        attachButton.setOnClickListener(this);
        attachButton2.setOnClickListener(this);
        callButton.setOnClickListener(this);
        videoCallButton.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        inviteFriendHeader.setOnClickListener(this);
        acceptStrangerView.setOnClickListener(this);
        attachImageView.setOnClickListener(this);
        moreUnreadLayout.setOnClickListener(this);
        blockLayout.setOnClickListener(this);
        forwardPanel.setOnClickListener(this);
        acceptStrangerButton.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        avatarTertiary.setOnClickListener(this);
        closeSuggestButton.setOnClickListener(this);
        counterText.setOnClickListener(this);
        setupEnterKeyListener();
        setupScrollListener();
        setupTouchListener();
        setupMusicPanel();
        // The typing state is sent when typing starts and again once each typing period is over.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new typing period starts only when none is running and the input is not empty.
                if (hideTimer == null && s.length() > 0) {
                    startTypingCountdown();
                }
            }
        });
    }
}
