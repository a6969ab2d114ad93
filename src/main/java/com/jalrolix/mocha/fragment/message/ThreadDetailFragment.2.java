package com.jalrolix.mocha.fragment.message;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.chat.AppSettings;
import app.chat.ChatManager;
import app.chat.ContactDataManager;
import app.chat.MusicRoomManager;
import app.core.base.chat.PresenceManager;
import app.chat.SessionManager;
import app.core.base.chat.StickyBannerManager;
import app.core.base.listener.ActionListener;
import app.listener.ChatEventListener;
import app.listener.DismissRequestListener;
import app.listener.FeedItemListener;
import app.listener.FileActionListener;
import app.listener.ItemViewListener;
import app.listener.MessageActionListener;
import app.listener.OpenCloseListener;
import app.listener.PagingListener;
import app.core.base.listener.PlayerListener;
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
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.adapter.EmoticonBaseAdapter;
import com.jalrolix.mocha.adapter.MessageAdapter2;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.intro.IntroScreen;
import com.jalrolix.mocha.database.model.intro.IntroSlide;
import com.jalrolix.mocha.database.model.message.ImageMessage;
import com.jalrolix.mocha.database.model.message.ShareVideoMessage;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.emoticon.EmoticonManager;
import com.jalrolix.mocha.helper.emoticon.EmoticonReplacer;
import com.jalrolix.mocha.helper.bplus.TypingManager;
import com.jalrolix.mocha.ui.ChatKeyboardController;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.callback.ViewActionListener;
import com.jalrolix.mocha.ui.chatviews.MultiLineEdittextTag;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.popup.PopupIntro;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThreadDetailFragment extends Fragment implements EmoticonBaseAdapter.EmoticonActionListener, FileActionListener,
        MessageActionListener, StatusChangedListener, ItemViewListener, FeedItemListener, PagingListener,
        PlayerListener, TagListener, SyncRequestListener, ChatEventListener, OpenCloseListener, ActionListener,
        ProgressListener, MusicPlayer.PlayerListener, DismissRequestListener, NetworkUtils.NetworkChangeListener,
        MusicRoomManager.MusicMessageObserver, MiniPlayerView.VisibilityListener,
        ContactDataManager.LeaveRoomCallback, View.OnClickListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, TypingManager.TypingListener, MediaPlayer.OnErrorListener,
        TagMocha.OnClickTag, StickyBannerManager.StickyBannerListener, ContactPrefixHelper.ContactUpdateCallback,
        ContactPrefixHelper.MembersCallback, ViewActionListener {

    public static final String TAG = ThreadDetailFragment.class.getSimpleName();
    private String contactNumber;
    private View videoLayout;
    private String draftMessage;
    private ChatKeyboardController bottomBar;
    private View contentPanel;
    private VideoView videoView;
    private ImageView playButton;
    private int threadId;
    private TypingManager inputHelper;
    private TextView currentTimeText;
    private int threadType;
    private ImageView firstIntroImage;
    private TextView durationText;
    private ImageView moreIcon;
    private ProgressBar playProgress;
    private ImageView roomIcon;
    private ProgressLoading videoLoading;
    private CircleImageView avatar;
    private TextView songTitle;
    private CircleImageView avatarSecondary;
    private ImageView attachButton;
    private CircleImageView avatarThird;
    private ImageView musicCover;
    private TextView firstIntroText;
    private ImageView fullscreenButton;
    private TextView nameTextView;
    private TextView detailText;
    private ListView messageListView;
    private View bottomPanel;
    private View backLayout;
    private View emptyView;
    private View profileChatLayout;
    private View blockView;
    private View overlayView;
    private View introGroupLayout;
    private View connectivityLayout;
    private View bottomView;
    private MiniPlayerView presenter;
    private View toolbarView;
    private View emptyView2;
    private View loadMoreButton;
    private View inviteFriendHeader;
    private View footerView;
    private SharedPreferences preferences;
    private View actionBarView;
    private View blockContainer;
    private ItemViewListener locationListener;
    private View acceptStrangerView;
    private int playlistIndex;
    private View pinContainer;
    private int lastVisibleIndex;
    private TextView nameLabel;
    private ThreadModel thread;
    private View acceptStrangerFooter;
    private EllipsisTextView contentText;
    private MessageAdapter2 messageAdapter2;
    private View moreUnreadLayout;
    private ImageView bgImage;
    private ApplicationController app;
    private Button actionButton;
    private ImageView avatarImageView;
    private ChatManager messageManager;
    private Button acceptStrangerButton;
    private ImageView attachImageView;
    private SessionManager chatManager;
    private ImageView attachImageView2;
    private ChatMessage2 selectedMessage;
    private ImageView avatarView;
    private ActivityHeaderBinder audioHelper;
    private ImageView cameraIcon;
    private ImageView galleryButton;
    private ImageView cameraButton;
    private ChatActivity chatActivity;
    private LinearLayout bottomBar2;
    private float density;
    private Resources resources;
    private LinearLayout blockLayout;
    private View noInternetView;
    /**
     * Copy-on-write: an iteration sees a snapshot of the list, so changes made during it do not
     * throw.
     */
    private CopyOnWriteArrayList<ChatMessage2> messages;
    private ImageView closeSuggestButton;
    private MultiLineEdittextTag inputEditText;
    private LinearLayout forwardPanel;
    private TextView counterText;
    private CircleImageView avatarTertiary;
    private ImageButton attachButton2;
    private TextView actionBarStatusText;
    private ImageButton callButton;
    private TextView addContactTitle;
    private ImageButton videoCallButton;
    private TextView blockLabel;
    private AvatarModel contactModel;
    private ImageButton addFriendButton;
    private TextView infoLabel;
    private TextView countView;
    private String myNumber;
    private EllipsisTextView nameView;
    private EllipsisTextView nameView2;
    private int chatListHeight;
    private boolean isFirstLoad = false;
    private boolean infoMessageShown = false;
    private int currentIndex = 0;
    /**
     * -1 is the starting value of the reply index passed to sent messages.
     */
    private int lastReplyIndex = -1;
    /**
     * Callback for following a room. It is also used when following again after a reconnect.
     */
    ContactDataManager.FollowRoomCallback followRoomCallback = new ContactDataManager.FollowRoomCallback() {
        @Override
        public void onError(int code, String msg) {
            ThreadDetailFragment.this.chatActivity.handleFollowRoomError();
        }

        @Override
        public void onResponse(ThreadModel threadModel) {
            Logger.info(ThreadDetailFragment.TAG, "onResponseFollowRoomChat when reconnect");
            // Passes this fragment's current thread field to the presence manager, not the
            // threadModel argument.
            PresenceManager.getInstance(ThreadDetailFragment.this.app).onRoomFollowed(ThreadDetailFragment.this.thread);
        }
    };

    /**
     * Turns a raw draft string into styled text. The draft is HTML-escaped first, then emoticons
     * are replaced, then it is parsed as HTML with emoticon images. Keep this order so the markup
     * added by the replacement is not escaped.
     */
    private class DraftLoadTask extends AsyncTask<String, Void, Spanned> {
        @Override
        protected Spanned doInBackground(String... params) {
            String draft = params[0];
            Html.ImageGetter imageGetter = EmoticonManager.getInstance(chatActivity).getImageGetter();
            String text = TextHelper.getInstance().escapeHtml(draft);
            text = EmoticonReplacer.replaceEmoticons(text);
            Spanned spanned = TextHelper.fromHtmlWithImages(text, imageGetter, null);
            return spanned;
        }

        @Override
        protected void onPostExecute(Spanned result) {
            isDraftLoaded = true;
            inputEditText.setText(result);
            // Puts the cursor after the restored draft so typing continues at the end.
            inputEditText.setSelection(inputEditText.getText().length());
            inputEditText.requestFocus();
            Logger.debug(TAG, "onPostExecute ------------- draft: " + result);
            super.onPostExecute(result);
        }
    }

    /**
     * Subscribes to presence before the rest of the screen is drawn. Thread type 3 follows the
     * room through followRoomCallback. Other types subscribe by display name when led is true, and
     * by thread otherwise.
     */
    private void drawThreadDetail(final boolean led) {
        Logger.debug(TAG, "drawThreadDetail: ");
        PresenceManager dataManager = PresenceManager.getInstance(app);
        if (threadType == 3) {
            dataManager.followRoom(thread, contactModel, followRoomCallback);
        } else {
            if (led) {
                dataManager.subscribeContact(thread.getDisplayName());
            } else {
                dataManager.subscribeThread(thread);
            }
        }
        // An alert is shown only when markNotified returns true for this thread.
        if (messageManager.markNotified(thread)) {
            chatActivity.showErrorRes(R.string.alert_stranger_chat);
        }
        // The footer is locked only for a stranger thread.
        bottomBar.setFooterLocked(thread != null && thread.isStranger());
        setDataAndDraw((thread != null) & thread.isPinnedState() & (thread.getUnreadCount() > 0));

        // The typing manager is created once and rebound to the current thread on every draw.
        if (inputHelper == null) inputHelper = new TypingManager(app);
        inputHelper.bind(chatActivity, thread, emptyView2, inputEditText, this);
        updateGroupIntro(thread);
        refreshBottomState();
        updateAcceptStrangerFooter();
        drawActionBar(null);
        updateBlockButton();
        NotificationHelper.setCurrentThreadId(threadId);
        locationListener = this;
        checkUnreadMessage();
        // Messages are loaded after the unread check.
        loadMoreMessages(false);
        updateMusicPanel();
        updateScreenSecureFlag();
    }

    /**
     * Removes the old copy from the list and the store before sharing again. The list is refreshed
     * before the thread is looked up.
     */
    private void resendMessage(ChatMessage2 message, MediaModel mediaModel) {
        messages.remove(message);
        messageManager.deleteMessage(thread, message);
        notifyDataChanged();
        if (thread == null) {
            // The thread is looked up by threadId only when it is not already loaded.
            thread = messageManager.findThreadById2(threadId);
        }
        // When this returns early, the old message has already been deleted.
        if (messageManager.isInviteBlocked(chatActivity, thread)) return;
        // threadType is refreshed from the thread before sharing.
        threadType = thread.getThreadType();
        messageManager.shareMusic(thread, mediaModel, chatActivity);
    }

    /**
     * Selection mode in the adapter follows the info-message flag, and the list is redrawn so
     * every row picks it up.
     */
    private void showInfoMessage(boolean show) {
        Logger.info(TAG, "ThreadDetailAdapter show info msg");
        infoMessageShown = show;
        messageAdapter2.setSelectionMode(show);
        notifyDataChanged();
    }

    /**
     * Binds the header, footer, toolbar and media views. The header and footer are inflated
     * without a parent and added to the list as non-selectable rows.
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

        actionBarView = chatActivity.getToolbar();
        // The custom toolbar view is set before the title, status and menu buttons are looked up
        // inside the toolbar.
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
        // group intro header
        firstIntroImage = (ImageView) overlayView.findViewById(R.id.img_first_intro);
        moreIcon = (ImageView) overlayView.findViewById(R.id.img_second_intro);
        roomIcon = (ImageView) overlayView.findViewById(R.id.img_third_intro);

        avatar = (CircleImageView) overlayView.findViewById(R.id.img_bg_first_intro);
        avatarSecondary = (CircleImageView) overlayView.findViewById(R.id.img_bg_second_intro);
        avatarThird = (CircleImageView) overlayView.findViewById(R.id.img_bg_third_intro);

        firstIntroText = (TextView) overlayView.findViewById(R.id.tvw_first_intro);
        // These intro strings are parsed as HTML before display.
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
        // The profile header, the group intro and the unread banner start hidden.
        blockPanel.setVisibility(View.GONE);
        introGroupLayout.setVisibility(View.GONE);
        moreUnreadLayout.setVisibility(View.GONE);

        Logger.debug(TAG, "[perform] - findView take " + (System.currentTimeMillis() - mils) + "ms");

        // On older platform versions a ListView accepts header and footer rows only before an
        // adapter is set.
        messageListView.addHeaderView(overlayView, null, false);

        // The accept-stranger footer stays hidden until updateAcceptStrangerFooter decides to show
        // it.
        acceptStrangerFooter.setVisibility(View.GONE);
        messageListView.addFooterView(footerView, null, false);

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
        // Division runs before the multiplication, so the height is rounded down in steps of 9 px.
        // For example, width 1080 gives 1080/16 = 67 and 67*9 = 603, not 607.5.
        videoLayoutParams.height = (videoLayoutParams.width / 16) * 9;
        // currentIndex keeps the computed video height, not a list position.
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
        SpannableString spannableString = new SpannableString(resources.getString(R.string.see_more));
        // Underlines the whole text, from index 0 to its length.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        counterText.setText(spannableString);
    }

    /**
     * Both indices are reset to -2. No list position takes that value, and it also differs from
     * the -1 the ListView uses for no position.
     */
    private void resetScrollPosition() {
        playlistIndex = -2;
        lastVisibleIndex = -2;
    }

    private void updateLoadMoreVisibility(int size) {
        // The load-more button shows only when the thread type is not 3, the thread is not
        // loading, and at least 10 messages are shown. For example, 9 messages hide it. When it is
        // hidden, the music panel visibility is recomputed.
        boolean moreAvailable = threadType != 3 && !thread.isLoadingState() && size >= 10;
        loadMoreButton.setVisibility(moreAvailable ? View.VISIBLE : View.GONE);
        if (!moreAvailable) {
            updateMusicPanelVisibility();
        }
    }

    /**
     * Sends a new copy of the given message. In thread type 1 the recipient comes from
     * thread.getDraftText(). Otherwise it is contactNumber.
     */
    private void sendTextMessage(ChatMessage2 message) {
        ChatMessage2 chatMessage;
        if (threadType == 1) {
            chatMessage = new ImageMessage(thread, myNumber, thread.getDraftText(), message.getContent());
        } else {
            chatMessage = new ImageMessage(thread, myNumber, contactNumber, message.getContent());
        }
        // A new copy starts with status 1.
        chatMessage.setStatus(1);
        // fall back to the numeric id when no file id is set
        if (TextUtils.isEmpty(message.getFileId()) && message.getMediaId() != -1L) {
            chatMessage.setFileId(String.valueOf(message.getMediaId()));
        } else {
            chatMessage.setFileId(message.getFileId());
        }
        chatMessage.setFilePath(message.getFilePath());
        chatMessage.setImageUrl(message.getImageUrl());
        // The copy is sent over XMPP only when handleSendMessage accepts it. The reply index is
        // set before sending so it travels with the message.
        if (messageManager.handleSendMessage(thread, threadType, chatMessage)) {
            chatMessage.setReplyIndex(lastReplyIndex);
            messageManager.sendXmppMessage(chatMessage, thread);
            notifyAndRefreshSelection();
        }
    }

    private void loadDraft() {
        if (inputEditText == null || thread == null) {
            return;
        }
        // A draft is applied only when no text message is selected.
        if (selectedMessage == null || selectedMessage.getMessageType() != MessageConstants.MessageType.text) {
            String currentText = inputEditText.getText().toString();
            String newDraft = thread.getDraftMessage();
            // The draft is reapplied in two cases: when it was cleared while the input still holds
            // text, or when it is non-empty and differs from the last applied draft. Reapplying
            // the same draft is skipped, so text the user is typing is not overwritten. An empty
            // draft with an empty input changes nothing.
            if ((TextUtils.isEmpty(newDraft) && !TextUtils.isEmpty(currentText)) || (!TextUtils.isEmpty(newDraft) && !newDraft.equals(draftMessage))) {
                draftMessage = newDraft;
                if (TextUtils.isEmpty(draftMessage)) {
                    inputEditText.setText(draftMessage);
                } else {
                    // Escaping and emoticon parsing run off the main thread. The thread pool
                    // executor lets this task run beside other AsyncTasks instead of queuing
                    // behind them.
                    new DraftLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, draftMessage);
                }
            }
        }
    }

    /**
     * Same send path as the text copy, but it carries file name, size, duration, image url and
     * thumbnail.
     */
    private void sendStickerMessage(ChatMessage2 message) {
        ChatMessage2 chatMessage;
        if (threadType == 1) {
            chatMessage = new ShareVideoMessage(thread, myNumber, thread.getDraftText(), message.getContent(), message.getFileName(), message.getFileSize(), message.getDuration(), message.getImageUrl(), message.getThumbnail());
        } else {
            chatMessage = new ShareVideoMessage(thread, myNumber, contactNumber, message.getContent(), message.getFileName(), message.getFileSize(), message.getDuration(), message.getImageUrl(), message.getThumbnail());
        }
        chatMessage.setStatus(1);
        // Same fallback as for the other sent copy: the decimal media id is used only when the
        // file id is empty and the media id is not -1.
        if (TextUtils.isEmpty(message.getFileId()) && message.getMediaId() != -1L) {
            chatMessage.setFileId(String.valueOf(message.getMediaId()));
        } else {
            chatMessage.setFileId(message.getFileId());
        }
        chatMessage.setFilePath(message.getFilePath());
        if (messageManager.handleSendMessage(thread, threadType, chatMessage)) {
            chatMessage.setReplyIndex(lastReplyIndex);
            messageManager.sendXmppMessage(chatMessage, thread);
            notifyAndRefreshSelection();
        }
    }

    /**
     * Limits the pinned message to two lines. Clearing the movement method keeps the text from
     * scrolling inside the pin bar.
     */
    private void setupPinContent() {
        contentText.setMaxLines(2);
        contentText.setVerticalScrollBarEnabled(false);
        contentText.setMovementMethod(null);
    }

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

        // The popup is shown only while the activity is not finishing. The timestamp is saved only
        // after it is shown.
        if (!chatActivity.isFinishing()) {
            popupIntro.show();

            preferences.edit().putLong("PREF_LAST_SHOW_DIALOG_SUGGEST_SEND_SMS_WITHOUT_INTERNET",
                    System.currentTimeMillis()).apply();
        } else {
            Logger.error(TAG, "mChatActivity.isFinishing()");
        }
    }
}
