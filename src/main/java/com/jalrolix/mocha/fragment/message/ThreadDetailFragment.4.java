package com.jalrolix.mocha.fragment.message;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.chat.ActionManager;
import app.chat.BannerListeners;
import app.chat.ChatManager;
import app.chat.ContactDataManager;
import app.chat.MessageActionHelper;
import app.chat.MusicRoomManager;
import app.chat.NumberList;
import app.chat.SessionManager;
import app.chat.StickerCollectionManager;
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
import app.music.player.ActivityHeaderBinder;
import app.music.player.MusicPlayer;
import app.util.AnalyticsTracker;
import app.util.Logger;
import app.util.MiniPlayerView;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.adapter.EmoticonBaseAdapter;
import com.jalrolix.mocha.adapter.ThreadMessageAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.BlockItem;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.LocationMessage;
import com.jalrolix.mocha.database.model.message.PushNotification;
import com.jalrolix.mocha.database.model.message.ReplyMessage;
import com.jalrolix.mocha.database.model.message.ShareVideoMessage;
import com.jalrolix.mocha.database.model.message.TextMessage;
import com.jalrolix.mocha.database.model.message.VoiceStickerMessage;
import com.jalrolix.mocha.database.model.message.VoicemailMessage;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.ContactPrefixHelper;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TagHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.api.SocialApi;
import com.jalrolix.mocha.helper.emoticon.EmoticonReplacer;
import com.jalrolix.mocha.helper.ImageLoaderHelper;
import com.jalrolix.mocha.helper.media.MediaListener;
import com.jalrolix.mocha.helper.bplus.TypingManager;
import com.jalrolix.mocha.ui.ChatKeyboardController;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ViewCallbacks;
import com.jalrolix.mocha.ui.chatviews.MultiLineEdittextTag;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

/**
 * Screen for one chat thread. The field thread can be null, so most send paths first look it up
 * again by threadId. Each send path also sets threadType from the thread it loads, and later code
 * reads that field.
 */
public class ThreadDetailFragment extends Fragment implements EmoticonBaseAdapter.EmoticonActionListener, OpenCloseListener,
        ProgressListener, StatusChangedListener, DismissRequestListener, ChatEventListener, ActionListener,
        FeedItemListener, FileActionListener, ItemViewListener, MessageActionListener, PagingListener, PlayerListener,
        SyncRequestListener, MusicPlayer.PlayerListener, TagListener, NetworkUtils.ConnectivityListener,
        ContactDataManager.LeaveRoomCallback, MiniPlayerView.VisibilityListener, MusicRoomManager.MusicMessageObserver,
        View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        TypingManager.TypingListener, MediaPlayer.OnErrorListener, TagMocha.OnClickTag,
        BannerListeners.StickyBannerListener, ContactPrefixHelper.ContactUpdateCallback,
        ContactPrefixHelper.MembersCallback, ViewCallbacks.SelectionListener {

    public static final String TAG = ThreadDetailFragment.class.getSimpleName();
    /**
     * Length of the outgoing typing period, in milliseconds.
     */
    private static int REQUEST_DELAY = 5000;
    /**
     * Length of the incoming typing period, in milliseconds.
     */
    private static int LONG_DELAY = 10000;
    private String contactNumber;
    private String contactName;
    private View videoLayout;
    private ChatKeyboardController bottomBar;
    private View contentPanel;
    private String threadName;
    private CountDownTimer hideTimer;
    private VideoView videoView;
    private String displayName;
    private CountDownTimer receiveTypingTimer;
    private int threadId;
    private int threadType;
    private int gaCategory;
    private ProgressBar playProgress;
    private CountDownTimer hideBarTimer;
    private View overlayView;
    private View connectivityLayout;
    private MiniPlayerView presenter;
    private View emptyView2;
    private View inputPanel;
    private SharedPreferences preferences;
    private View pinContainer;
    private StatusChangedListener chatListener;
    private TextView nameLabel;
    private ThreadModel thread;
    private View noInternetView;
    private EllipsisTextView contentText;
    private ThreadMessageAdapter messageAdapter2;
    private ImageView bgImage;
    private ApplicationController app;
    private ImageView avatarImageView;
    private ChatManager messageManager;
    private StickerCollectionManager stickerManager;
    private SessionManager chatManager;
    private ChatMessage2 selectedMessage;
    private boolean hasPinnedMessage;
    private ActivityHeaderBinder audioHelper;
    private NumberList blockManager;
    private CountDownTimer blockTimer;
    private MusicRoomManager musicRoomManager;
    private ImageView backgroundView;
    private ChatActivity chatActivity;
    private LinearLayout emptyLayout;
    private float density;
    private boolean isSmsOut;
    private Resources resources;
    private View slidePanel;
    private CopyOnWriteArrayList<ChatMessage2> messages;
    private MultiLineEdittextTag inputEditText;
    private int chatOption;
    private ShareVideoMessage callInfo;
    private TextView blockLabel;
    private String myNumber;
    private ChatMessage2 replyMessage;
    private EllipsisTextView titleView;
    private boolean isSmsMode = false;
    private boolean isFirstLoad = false;
    boolean isHideBarShown = false;
    /**
     * -1 until set; it is stamped on text, location and voice sticker messages once they are added
     * to the thread.
     */
    private int lastReplyIndex = -1;

    public interface ThreadActionListener {
        void onThreadUpdated(ThreadModel thread);

        void onMessageSelected(ChatMessage2 message);

        void onNumberCopied(String number);

        void onContactProfile(String threadName);

        void onStickerSent(ContactEntity contact, String bannerId, String stickerId);

        void onDraftChanged(String draft);

        void onChatRequested(String targetId);

        void onMediaSent(ThreadModel thread, ChatMessage2 message, String action, int size, boolean isY);

        void onAddContact(String title, String msg);

        void onMembersAdded(ArrayList<String> pending, ThreadModel currentThread);

        void onCountUpdated(int i, int size, String totalSeen);
    }

    /**
     * With hide set, this only hides loading. A pin is drawn only when the mini player state is
     * nonzero and the video layout is not visible; otherwise loading is hidden too. A non-null
     * pinMessage takes precedence over the pin stored on the thread.
     */
    private void showPinnedMessage(ChatMessage2 pinMessage, boolean hide) {
        if (hide) {
            setLoadingVisible(false);
        } else if (presenter.getVisibilityState() != 0 && videoLayout.getVisibility() != View.VISIBLE) {
            // An unpin action hides loading and draws nothing.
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
                    // The thread's stored pin comes from getDraft(). When it is null, the flag is
                    // cleared but pinContainer visibility is left as it was.
                    PushNotification pinMessage2 = thread.getDraft();
                    if (pinMessage2 == null) {
                        hasPinnedMessage = false;
                        return;
                    }
                    type = pinMessage2.getType();
                    link = pinMessage2.getContent();
                    name = pinMessage2.getTitle();
                    filePath = pinMessage2.getImage();
                    description = pinMessage2.getTarget();
                }

                // Empty content counts as no pin. The container is hidden before any click
                // listener is attached.
                if (TextUtils.isEmpty(link)) {
                    pinContainer.setVisibility(View.GONE);
                    hasPinnedMessage = false;
                    return;
                }

                hasPinnedMessage = true;

                setupPinContent();

                final String pinText = link;
                // runOnUiThread runs at once when already on the UI thread, and otherwise queues
                // the update.
                chatActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pinContainer.setVisibility(View.VISIBLE);
                        contentText.setEmoticon(app, pinText, pinText.hashCode(), pinText);
                    }
                });

                final String finalDescription = description;
                final long finalType = type;
                // The text and the container both route a click to the same action, with the pin's
                // description and type.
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

                // The pin type picks the header. A deeplink shows a GIF loaded from filePath. A
                // message or vote shows a fixed icon and resolves name, a JID, to a contact name,
                // then a stranger name, else keeps it raw. Any other type is only logged, and the
                // views keep what they last showed.
                if (type == PushNotification.NotificationType.TYPE_DEEPLINK.VALUE) {
                    nameLabel.setText(name);
                    bgImage.setVisibility(View.VISIBLE);
                    avatarImageView.setVisibility(View.GONE);
                    ImageLoaderHelper.getInstance(app).displayGifSticker(bgImage, filePath);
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
        String destination = messageManager.getDestination(thread, chatActivity);
        if (TextUtils.isEmpty(destination)) {
            return;
        }
        ChatMessage2 message = new LocationMessage(thread, myNumber, destination, latitude, longitude, address);
        message.setChatMode(1);
        // If the thread does not accept the message, it is neither sent nor tracked. The reply
        // index is stamped before sending.
        if (messageManager.addMessageToThread(thread, threadType, message)) {
            message.setReplyIndex(lastReplyIndex);
            notifyMessageSent();
            messageManager.sendMessage(message, thread);
            chatActivity.trackGaEvent(gaCategory, R.string.ga_action_send_message, R.string.send_share_location);
        }
    }

    /**
     * Chat state goes to contactNumber for type 0 and to the server id for type 1. Other types
     * notify nothing but still start the timer.
     */
    private void startTypingCountdown() {
        int type = threadType;
        if (type == 0) {
            messageManager.notifyChatState(contactNumber, type);
        } else if (type == 1) {
            messageManager.notifyChatState(thread.getServerId(), threadType);
        }

        // The interval equals the total and onTick is empty, so this acts as a single 5000 ms
        // delay.
        hideTimer = new CountDownTimer(REQUEST_DELAY, REQUEST_DELAY) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {
                    // A null hideTimer marks the typing period as over, which cancelTypingTimer
                    // relies on.
                    hideTimer = null;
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
     * The loading dialog is shown before submitting, and both callbacks close it. Only success
     * reloads the list. memberCount is 0 when the thread has no member list.
     */
    private void submitMessageAction(ChatMessage2 message) {
        MessageActionHelper.ActionCallback callback = new MessageActionHelper.ActionCallback() {
            @Override
            public void onSuccess() {
                chatActivity.hideLoadingDialog();
                refreshMessages();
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

    private void sendTextMessage(String content, ReplyMessage reply, ArrayList<TagMocha> tags) {
        if (messageManager.isSendBlocked(chatActivity, thread)) {
            return;
        }
        threadType = thread.getThreadType();
        String destination = messageManager.getDestination(thread, chatActivity);
        if (TextUtils.isEmpty(destination)) {
            return;
        }
        // A content string handled as a command counts as sent, and no message is created.
        if (ActionManager.getInstance(app).handleCommand(thread, content)) {
            notifyMessageSent();
            return;
        }
        ChatMessage2 message = new TextMessage(thread, myNumber, destination, content);
        message.setReplyMessage(reply);
        if (tags != null && !tags.isEmpty()) {
            String textTag = TagHelper.getTextTag(tags);
            Logger.debug(TAG, "textTag: " + textTag);
            message.setTextTag(textTag);
            message.setTagList(tags);
        }
        // Chat mode 2 is used only for type 0 with isSmsOut; every other case uses mode 1.
        if (threadType == 0 && isSmsOut) {
            message.setChatMode(2);
        } else {
            message.setChatMode(1);
        }
        if (messageManager.addMessageToThread(thread, threadType, message)) {
            message.setReplyIndex(lastReplyIndex);
            notifyMessageSent();
            boolean sent = messageManager.sendMessage(message, thread);
            // The reply is cleared whether or not sendMessage succeeded.
            clearReplyMessage();
            // Analytics fire only for a successful send with chatOption 1. The value is SMS_OUT
            // for mode 2 and SMS otherwise.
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
     * A one-shot 10000 ms timer that redraws the header status when it ends.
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

    private void openMessageContact(ChatMessage2 message) {
        app.getContactBusiness().openContactInfo(chatActivity, message.getMediaUrl(), "");
    }

    /**
     * Types 2 and 3 get a "not supported" toast. The destination is only checked for emptiness,
     * and the message itself is addressed to contactNumber.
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
            (callInfo = new ShareVideoMessage(thread, myNumber, contactNumber, filePath, duration, fileName, fileSize,
                    thumbnail, "")).setChatMode(1);
            // The listener receives the thread id and type before the message is added. Upload
            // starts only if the add succeeds, and the message is kept in callInfo.
            listener.setThreadId(threadId);
            listener.setThreadType(threadType);
            if (messageManager.addMessageToThread(thread, threadType, callInfo)) {
                callInfo.setMediaListener(listener);
                app.getTransferFileBusiness().startUpload(callInfo);
                notifyMessageSent();
            }
            return;
        }
        ChatActivity activity = this.chatActivity;
        activity.showToast(activity.getString(R.string.not_support), 0);
    }

    /**
     * Shows the panel and restarts the hide timer, creating it on first use. start() is called
     * even when the timer was not cancelled first.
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
     * Makes no request. It reports success with a one-entry map from packetId to mediaUrl.
     */
    private void handleSyncChat(ChatMessage2 message) {
        chatActivity.showDebugToast("handleSyncChat nothing");
        HashMap<String, String> map = new HashMap<>();
        map.put(message.getPacketId(), message.getMediaUrl());
        onSyncChatResponse(true, map, null);
    }

    /**
     * Voicemail is uploaded rather than passed to sendMessage, and no reply index is set on it.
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
        if (messageManager.addMessageToThread(thread, threadType, message)) {
            app.getTransferFileBusiness().startUpload(message);
            notifyMessageSent();
            chatActivity.trackGaEvent(gaCategory, R.string.ga_action_send_message, R.string.send_voicemail);
        }
    }

    /**
     * contactName is reset to an empty string only when a timer was running.
     */
    private void cancelTypingTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
            contactName = "";
        }
    }

    /**
     * Resizes the message list only when the panel was actually visible.
     */
    private void hideStickerPanel() {
        if (connectivityLayout != null && connectivityLayout.getVisibility() == View.VISIBLE) {
            connectivityLayout.setVisibility(View.GONE);
            bottomBar.onMessageListResized(true);
        }
    }

    private void sendVoiceSticker(int collectionId, int stickerId) {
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
        if (messageManager.addMessageToThread(thread, threadType, message)) {
            message.setReplyIndex(lastReplyIndex);
            notifyMessageSent();
            messageManager.sendMessage(message, thread);
            trackVoiceSticker(message);
            // Recent stickers are redrawn only when the update reports a change, and only while
            // bottomBar exists.
            if (stickerManager.updateRecentSticker(stickerId, collectionId)) {
                ChatKeyboardController controller = bottomBar;
                if (controller != null) {
                    controller.refreshRecentStickers(stickerManager.getRecentStickers());
                }
            }
        }
    }

    // Sends the typed text as an SMS through the service short code.
    private void sendMochaSms() {
        // The recipient is fixed, and the body reads "MOCHA SMS <contactNumber> <formatted text>".
        // For example, number 0123 gives "MOCHA SMS 0123 " followed by the formatted input.
        String number = contactNumber;
        String content = TextHelper.formatSmsText(inputEditText.getText().toString().trim());
        NavigationHelper.sendSms(chatActivity, "5005", "MOCHA SMS " + number + " " + content);
    }

    /**
     * The collection id is parsed from the title, so non-numeric text throws
     * NumberFormatException. The sticker id is the pin type narrowed to int.
     */
    private void trackVoiceSticker(VoiceStickerMessage message) {
        int collectionId = Integer.valueOf(message.getTitle());
        int stickerId = (int) message.getPinType();
        // A collection id of -1 is tracked under the default action. An unknown collection skips
        // the label event, but the send event below is always tracked.
        if (collectionId == -1) {
            chatActivity.trackGaEventWithLabel(R.string.ga_category_voice_sticker,
                    resources.getString(R.string.ga_action_voice_sticker_defaule),
                    String.format(resources.getString(R.string.ga_label_voice_sticker_item),
                    Integer.valueOf(stickerId)));
        } else {
            StickerCollection collection = stickerManager.getCollection(collectionId);
            if (collection != null) {
                String collectionName = collection.getCollectionName();
                chatActivity.trackGaEventWithLabel(R.string.ga_category_voice_sticker, collectionName,
                        String.format(resources.getString(R.string.ga_label_voice_sticker_item),
                        Integer.valueOf(stickerId)));
            }
        }
        chatActivity.trackGaEvent(gaCategory, R.string.ga_action_send_message, R.string.send_sticker);
    }

    private void clearReplyMessage() {
        replyMessage = null;
        bottomBar.hideReplyView();
    }

    /**
     * Text that trims to nothing is ignored. Tagged text is used when threadType is 1, and raw
     * emoticon text otherwise. Room text (type 3) is normalized and filtered before the length
     * check, so the limit applies to the filtered text.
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
                // This picks the same limit the condition above tested, so the toast shows the
                // limit that was actually exceeded.
                int limit = type != 3 ? isSmsMode ? 960 : maxLength : roomMaxLength;
                String alert = String.format(getResources().getString(R.string.alert_max_length_msg),
                        Integer.valueOf(limit));
                chatActivity.showToast(alert, 1);
            } else {
                // The input is cleared only when the text is accepted. The content is already held
                // in textTag, so clearing here loses nothing.
                inputEditText.setText("");
                ReplyMessage reply = null;
                // A reply is attached only while the reply view is still showing. A stale
                // replyMessage whose view was hidden is not sent.
                if (replyMessage != null && bottomBar.isReplyShowing()) {
                    reply = new ReplyMessage();
                    reply.setSubType(TextUtils.isEmpty(replyMessage.getImageUrl()) ? org.jivesoftware.smack.w.a0.b_2.text
                            : org.jivesoftware.smack.w.a0.b_2.image);
                    reply.setContent(TagHelper.replaceTagsWithNames(replyMessage.getContent(), replyMessage.getTagList(), app));
                    reply.setPacketId(replyMessage.getPacketId());
                    reply.setImageUrl(replyMessage.getImageUrl());
                    reply.setFilePath(replyMessage.getFilePath());
                    reply.setExtraInfo(replyMessage.getExtraInfo());
                }
                // The tag list must be read before clearUserInfo, because that call empties the
                // data it is built from.
                ArrayList<TagMocha> tags = TagHelper.getTagList(inputEditText.getUserInfo(), true);
                inputEditText.clearUserInfo();
                sendTextMessage(textTag.trim(), reply, tags);
            }
        }
    }

    /**
     * Slides the panel right by the screen width over 300 ms, then sets it to GONE. The field is
     * checked again at the end because it can be cleared during the animation.
     */
    private void hideSlidePanel() {
        View panel = slidePanel;
        if (panel != null) {
            panel.animate().translationX(app.getScreenWidth()).setDuration(300L)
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
     * The thread's own background wins. If it is empty, the thread is not a room, and apply-to-all
     * is on, the default path is copied onto the thread. The path can still be null.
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
     * A one-shot 3000 ms timer. The panel is hidden only if the video is still playing; otherwise
     * it stays visible and isHideBarShown stays true.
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
     * Sends a single item flagged 1 to block or 0 to unblock. The local block list, the notify
     * message and the block state change only when the response code is 200.
     */
    private void blockContact(final boolean block, String label) {
        chatActivity.showProgressDialog("", resources.getString(R.string.processing), true);
        ArrayList<BlockItem> list = new ArrayList<>();
        list.add(new BlockItem(contactNumber, block ? 1 : 0));
        SocialApi.getInstance(app).blockNumbers(list, new SocialApi.ResponseListener() {
            @Override
            public void onFailure(int errorCode) {
                chatActivity.hideLoadingDialog();
                // Error code -2 gets the disconnected message, and any other code gets the generic
                // error.
                String error = errorCode == -2 ? resources.getString(R.string.error_internet_disconnect)
                        : resources.getString(R.string.e601_error_but_undefined);
                chatActivity.showError(error, null);
            }

            @Override
            public void onResponse(String response) {
                chatActivity.hideLoadingDialog();
                try {
                    // optInt returns 0 when "code" is missing, so that case falls to the generic
                    // error. Unparsable JSON ends in the catch with the same error.
                    if (new JSONObject(response).optInt("code") == 200) {
                        String notice;
                        if (block) {
                            notice = String.format(resources.getString(R.string.msg_block_success),
                                    titleView.getText().toString().trim());
                            blockManager.addNumber(contactNumber);
                        } else {
                            notice = String.format(resources.getString(R.string.msg_unblock_success),
                                    titleView.getText().toString().trim());
                            blockManager.removeNumber(contactNumber);
                        }
                        ChatMessage2 message = messageManager.createNotifyMessage(notice, contactNumber,
                                app.getAccountBusinessSafe().getUserJid(), thread, 1, TimeUtils.getCurrentTime());
                        messageManager.addNotifyMessage(message, thread);
                        refreshBlockState();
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
}
