package com.jalrolix.mocha.fragment.message;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.chat.ActionManager;
import app.chat.AppSettings;
import app.chat.AvatarManager;
import app.chat.ChatManager;
import app.chat.ContactManager;
import app.chat.MusicRoomManager;
import app.core.base.business.RoomManager;
import app.chat.SessionManager;
import app.core.base.business.StickyBannerManager;
import app.core.base.common.RequestManager;
import app.chat.StickerCollectionManager;
import app.media.model.message.MessageConstants;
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
import app.util.Logger;
import app.util.MiniPlayerView;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.activity.PreviewImageActivity;
import com.jalrolix.mocha.adapter.EmoticonAdapter;
import com.jalrolix.mocha.adapter.MessageAdapter2;
import com.jalrolix.mocha.adapter.UserMentionAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.broadcast.KeyguardGoneReceiver;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.PinMessage;
import com.jalrolix.mocha.database.model.message.ReplyMessage;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.ContactRequestHelper;
import com.jalrolix.mocha.helper.DeviceStateHelper;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.LinkNavigationHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.SavedMessageHelper;
import com.jalrolix.mocha.helper.TagHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.helper.api.RoomChatManager;
import com.jalrolix.mocha.helper.emoticon.EmoticonReplacer;
import com.jalrolix.mocha.helper.facebook.FacebookShareHelper;
import com.jalrolix.mocha.helper.music.MusicController;
import com.jalrolix.mocha.helper.music.MusicShareManager;
import com.jalrolix.mocha.helper.voicemail.VoicemailPlayer;
import com.jalrolix.mocha.module.share.ShareContentBusiness;
import com.jalrolix.mocha.ui.ChatKeyboardController;
import com.jalrolix.mocha.ui.ContextMenuDialog;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.MemberListDialog;
import com.jalrolix.mocha.ui.MessageContextMenuSheet;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.chatviews.MultiLineEdittextTag;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.PositiveListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Chat screen for one thread, picked by threadId and threadType. It is the listener for message
 * rows, menus, players and managers, so most entry points here are callbacks. Several of them
 * assume thread, chatActivity and the views are already set.
 */
public class ThreadDetailFragment extends Fragment
        implements EmoticonAdapter.EmoticonActionListener,
        FileActionListener, MessageActionListener, StatusChangedListener, ItemViewListener, FeedItemListener, PagingListener,
        PlayerListener, TagListener, SyncRequestListener, ChatEventListener, OpenCloseListener, ActionListener,
        ProgressListener, RequestManager.RequestListener, DismissRequestListener, DeviceStateHelper.DeviceListener,
        MusicRoomManager.MusicMessageObserver, MiniPlayerView.VisibilityListener, RoomManager.LeaveRoomCallback,
        View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MusicController.PlaybackListener, MediaPlayer.OnErrorListener, TagMocha.OnClickTag,
        StickyBannerManager.StickyBannerListener, ContactRequestHelper.ChatFooterCallback,
        ContactRequestHelper.ContactUpdateCallback, MemberListDialog.MembersCallback {

    public static final String TAG = ThreadDetailFragment.class.getSimpleName();
    private String contactNumber;
    private FacebookShareHelper facebookHelper;
    private ProgressLoading loadingProgress;
    private View videoLayout;
    private String roomId;
    private ChatKeyboardController bottomBar;
    private View headerView;
    private String displayName;
    private String threadName;
    private int threadId;
    private int threadType;
    private int listPosition;
    private int gaCategory;
    private int topPadding;
    private ListView messageListView;
    private View emptyLayout;
    private View emptyView;
    private MusicRoomManager mediaDialog;
    private View bottomView;
    private MiniPlayerView presenter;
    private View toolbarView;
    private VoicemailPlayer audioRecorder;
    private SharedPreferences preferences;
    private UserMentionAdapter adapter;
    private ThreadActionListener actionListener;
    private StatusChangedListener chatListener;
    private ThreadModel thread;
    private View acceptStrangerFooter;
    private EllipsisTextView titleTextView;
    private MessageAdapter2 messageAdapter2;
    private ApplicationController app;
    private KeyguardGoneReceiver keyguardReceiver;
    private ChatManager messageManager;
    private AppSettings dataManager;
    private SessionManager chatManager;
    private ImageView attachImageView;
    private ActionManager actionManager;
    private StickerCollectionManager mCollectionManager;
    private AvatarManager friendManager;
    private boolean isOnline2;
    private ContactManager contactDao;
    private String lastInput;
    private CountDownTimer blockTimer;
    private RoomManager roomManager;
    private ImageView backgroundView;
    private ContextMenuDialog dialogHelper;
    private ChatActivity chatActivity;
    private float density;
    private Resources res;
    /**
     * A CopyOnWriteArrayList lets readers iterate over a snapshot while a row is removed in the
     * delete action.
     */
    private CopyOnWriteArrayList<ChatMessage2> messages;
    private MultiLineEdittextTag inputEditText;
    private TextView blockLabel;
    private TextView actionBarStatusText;
    private AvatarModel contactModel;
    private String lastRoomName;
    private Handler handler;
    private String myNumber;
    private FeedItemHelper contactHelper;
    private boolean isCallActive = false;
    private boolean isSettingChanged = false;
    private boolean isBindDone = false;
    /**
     * Stays -1 unless changed elsewhere. The resend action copies it onto the message before
     * sending.
     */
    private int lastReplyIndex = -1;
    /**
     * Report results are only logged. The user sees the success toast at once, whatever the
     * outcome.
     */
    private RoomManager.ReportRoomCallback reportRoomListener = new RoomManager.ReportRoomCallback() {
        @Override
        public void onError(int code) {
            Logger.d(TAG, "requestReportRoomListener -fail " + code);
        }

        @Override
        public void onSuccess() {
            Logger.d(TAG, "requestReportRoomListener -ok ");
        }
    };

    @Override
    public void onRosterChange() {
        // Both branches touch views, so the work runs on the UI thread. A threadType 0 thread
        // redraws only the action bar. Other types refresh the message list.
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

    @Override
    public void onMenuItemSelected(ReplyMessage replyMessage) {
        // The activity is started from the application context rather than an Activity, which
        // Android only allows with FLAG_ACTIVITY_NEW_TASK.
        Intent i = new Intent(app, PreviewImageActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("thread_message_id", -2);
        String number = app.getAccountBusinessSafe().getUserJid();
        String name;
        // The title name comes from the first of these that applies: our own account name, the
        // saved contact, the thread manager's name (threadType 0 only), a non-empty stranger name,
        // or the raw member id. getMember() must not be null because equals is called on it.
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

    @Override
    public void onItemRetry(final ChatMessage2 message) {
        final MediaModel mediaModel = message.getMediaModel(app.getPreferenceBusiness());
        // With no media model the user gets a generic error. Otherwise the media URL is shared
        // through the Facebook helper with no extra text.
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

    @Override
    public void onTitleChanged(String title) {

        // If the handler is not set yet, the footer update is dropped, not deferred.
        if (handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateAcceptStrangerFooter();
                }
            });
    }

    /**
     * Reloads the thread by id and rebinds the adapter. If the thread is gone or the list view has
     * not been created, the screen cannot render, so it logs and finishes the activity.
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
            // The music share button is refreshed only for threadType 0, 1 and 3, and only once
            // the mini player exists. For type 0 the contact number is taken from the thread's
            // display name.
            if (threadType == 0) {
                contactNumber = thread.getDisplayName();
                if (presenter != null)
                    updateMusicShareButton();
            } else if (threadType == 1 || threadType == 3) {
                if (presenter != null)
                    updateMusicShareButton();
            }
            // messages must be assigned before it goes to the adapter. Later deletes remove from
            // this field.
            messageAdapter2.setMessages(messages);
            messageAdapter2.setRoom(thread);
            showStickerThumbnails();
            notifyDataChanged();
            Logger.i(TAG, "ThreadDetailAdapter setDataAndDraw");
            // The loading indicator is shown only when a refresh was asked for and the list is not
            // already at the bottom.
            if (refresh && !isListAtBottom()) {
                showLoading();
            }
            updateFooterVisibility();
        }
    }

    @Override
    public void onItemPreviewed(ChatMessage2 previewedItem) {
        chatActivity.setDrawersEnabled(true);
        showInfoMessage(false);
        bottomBar.hideKeyboardController();
        ArrayList<MenuItem> items = MessageHelper.buildMessageMenu(app, previewedItem, thread, lastRoomName, false, true);
        messageManager.getMessagePreview(previewedItem, res, app);
        // The keyboard is hidden before the sheet opens so the two do not overlap.
        UiUtils.hideKeyboard(chatActivity);
        dialogHelper = MessageContextMenuSheet.create(chatActivity,
                thread, previewedItem, items, this, this);
    }

    // Handles menu and item actions, keyed by action id
    @Override
    public void onViewItemSelected(View viewClick, final Object previewedItem, int item) {
        // The type of previewedItem depends on the action id. It is a String for 102, 104, 105,
        // 107, 109, 127, 145, 228, 237 and 238, a Contact for 106, and a ChatMessage2 for the
        // message actions. A mismatched type throws ClassCastException, which only case 244
        // catches.
        switch (item) {
            case 102:
                TextHelper.copyText(chatActivity, (String) previewedItem);
                break;
            case 104:
                actionListener.onDraftChanged((String) previewedItem);
                break;
            case 105:
                LinkNavigationHelper.resetState(chatActivity);
                LinkNavigationHelper.openLink(app, chatActivity, (String) previewedItem);
                break;
            case 106: {
                Contact contact = (Contact) previewedItem;
                actionListener.onContactSelected(contact.getJidNumber());
                break;
            }
            case 107:
                actionListener.onAddContact((String) previewedItem, null);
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
                // music invite in state 4 is cancelled, and a shared video leaves the video
                // business. A poll action may drop its vote entry.
                if (message.getType() == MessageConstants.Type.voicemail) {
                    audioRecorder.stopPlaying(true);
                }
                if (message.getType() == MessageConstants.Type.inviteShareMusic && message.getMusicState() == 4) {
                    MusicShareManager.getInstance(app).cancelInvite(message);
                }
                if (message.getType() == MessageConstants.Type.shareVideo) {
                    app.getVideoBusiness().removeMessage(message);
                }
                if (message.getType() == MessageConstants.Type.poll_action) {
                    HashMap<String, Integer> pollVotes = thread.getPollVotes();
                    // The vote entry for this packet id is removed only when it points at this
                    // message's id. An entry naming another message is left alone.
                    if (pollVotes.containsKey(message.getPacketId())
                            && pollVotes.get(message.getPacketId()).intValue() == message.getId()) {
                        pollVotes.remove(message.getPacketId());
                    }
                }
                // The row leaves the in-memory list before the stored message is deleted, so the
                // redraw below no longer shows it.
                messages.remove(message);
                messageManager.deleteMessage(thread, message);
                notifyDataChanged();
                break;
            }
            case 117:
                if (actionListener != null) {
                    // The block label text is passed only while the label is visible. Otherwise an
                    // empty string is sent.
                    String text = blockLabel != null && blockLabel.getVisibility() == View.VISIBLE
                            ? blockLabel.getText().toString() : "";
                    actionListener.onMessageClicked(threadId, ((ChatMessage2) previewedItem).getId(), text);
                }
                break;
            case 127:
                contactHelper.handleUrlClick((String) previewedItem, R.string.ga_category_onmedia,
                        R.string.ga_onmedia_action_thread_chat, FeedModelOnMedia.ActionFrom.onmedia);
                break;
            case 129: {
                ChatMessage2 message = (ChatMessage2) previewedItem;
                // The status is reset to 2 and the reply index applied before the message is sent
                // again over XMPP.
                message.setStatus(2);
                message.setReplyIndex(lastReplyIndex);
                messageManager.sendXmppMessage(message, thread);
                break;
            }
            case 134: {
                ArrayList<String> members = thread.getMembers();
                chatActivity.closeRightDrawer();
                actionListener.onMembersAdded(members, thread);
                break;
            }
            case 138:
                actionListener.onChatRequested(thread.getDisplayName());
                break;
            case 139: {
                ChatMessage2 message = (ChatMessage2) previewedItem;
                // settingKey is parsed with Integer.valueOf, so a non-numeric key throws
                // NumberFormatException. settingValue is narrowed to int by the cast.
                changeSetting(Integer.valueOf(message.getSettingKey()), (int) message.getSettingValue());
                chatActivity.showErrorRes(R.string.can_change_in_setting);
                isSettingChanged = true;
                // Both flags tell later screens that a setting changed and a refresh is needed.
                actionManager.setNeedRefresh(true);
                break;
            }
            case 140: {
                ChatMessage2 forwardMessage = (ChatMessage2) previewedItem;
                // The forward flag is set on the message object itself before the share dialog
                // reads it.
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
                // Both callbacks dismiss the dialog and show the returned text, so it closes on
                // success and on error alike.
                chatActivity.showLoadingDialog(null, res.getString(R.string.waiting));
                ReportHelper.requestShareLink(app, (String) previewedItem, new ReportHelper.ShareLinkCallback() {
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
                onPlayStrangerMusic((ChatMessage2) previewedItem);
                break;
            case 148:
                messageManager.translateMessage((ChatMessage2) previewedItem, lastRoomName, threadType);
                break;
            case 154:
                actionListener.onMembersAdded(thread.getMembers(), thread);
                break;
            case 166:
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
                processMessageAction((ChatMessage2) previewedItem);
                break;
            case 171:
                setNumberBlocked(false, "0");
                break;
            case 195:
                chatActivity.showSettingsDrawer();
                break;
            case 210:
                // Ids 210, 211 and 212 send report reasons 1, 2 and 3.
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
                ThreadModel model = app.getThreadManager().findOrCreateThread((String) previewedItem);
                app.getMediaBusiness().startCall(model, chatActivity, false, false, true);
                break;
            }
            case 238: {
                ThreadModel model = app.getThreadManager().findOrCreateThread((String) previewedItem);
                app.getMediaBusiness().startCall(model, chatActivity, true, false, true);
                break;
            }
            case 243: {
                // In a thread with active state only an admin may pin. The early return leaves the
                // method, which matches break because nothing follows the switch.
                if (thread.hasActiveState() && !thread.isAdmin()) {
                    chatActivity.showErrorRes(R.string.toast_pin_message_only_admin);
                    return;
                }
                final PinMessage pinned = thread.getPinMessage();
                // An existing pin with content needs confirmation before it is replaced. A vote
                // pin goes through replacePinnedVote, any other pin is replaced by pinning
                // directly. With no current pin the message is pinned at once.
                if (pinned != null && !TextUtils.isEmpty(pinned.getContent())) {
                    ConfirmDialog dialog = new ConfirmDialog(chatActivity, true);
                    dialog.setMessage(res.getString(R.string.message_confirm_pin_another_message));
                    dialog.setPositiveLabel(res.getString(R.string.ok));
                    dialog.setNegativeLabel(res.getString(R.string.cancel));
                    dialog.setPositiveListener(new PositiveListener<Object>() {
                        @Override
                        public void onPositive(Object result) {
                            if (pinned.getType() == PinMessage.PinType.TYPE_VOTE.VALUE) {
                                replacePinnedVote(0, pinned.getPinId(), (ChatMessage2) previewedItem);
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
                try {
                    ChatMessage2 message = (ChatMessage2) previewedItem;
                    // Only text and image messages are shared. Text is sent with tags swapped for
                    // names. Other types do nothing. Any exception, such as no app to handle the
                    // send intent, is logged and swallowed.
                    if (message.getType() == MessageConstants.Type.text) {
                        ArrayList<TagMocha> tags = message.getTags();
                        String content = TagHelper.replaceTagsWithNames(message.getChatContent(), tags, app);
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.TEXT", content);
                        intent.setType("text/plain");
                        startActivity(intent);
                    } else if (message.getType() == MessageConstants.Type.image) {
                        File file = new File(message.getFilePath());
                        if (!TextUtils.isEmpty(message.getFilePath()) && file.exists()) {
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setType("image/jpeg");
                            intent.putExtra("android.intent.extra.STREAM",
                                    FileProviderHelper.getUriForFile(app, file));
                            startActivity(Intent.createChooser(intent, res.getString(R.string.share)));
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
                // Messages in a group thread (type 1) with active state cannot be saved.
                if (threadType == 1 && thread.hasActiveState()) {
                    chatActivity.showErrorMessage(getString(R.string.save_message_not_support));
                } else {
                    SavedMessageHelper.getInstance(app).saveMessage(getContext(), (ChatMessage2) previewedItem, thread, contactDao, friendManager, threadType, contactNumber, myNumber, contactModel);
                    chatActivity.showErrorMessage(getString(R.string.setting_note_message_success));
                }
                break;
            case 643:
                ReportHelper.reportMessage(app, chatActivity, thread, (ChatMessage2) previewedItem);
                break;
            case 1021:
                messageManager.getChatHelper().showMessageMenu(
                        (ChatMessage2) previewedItem, chatActivity, thread, lastInput);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeOutRequest(org.jivesoftware.smack.w.b0 response) {
        Logger.d(TAG, "onTimeOutRequest: " + response.s());
        // Stranger threads never show the timeout dialog.
        if (thread != null && thread.isStranger()) return;
        app.getPreferenceBusiness().showTimeoutDialog(response, chatActivity, getFragmentManager());
    }

    @Override
    public void onEmoticonPicked(String name, String code, int itemType) {
        // The emoticon is sized to the input's text size and appended at the end of the text, not
        // at the cursor.
        Spanned span = EmoticonReplacer.replaceEmoticons(chatActivity.getApplicationContext(), code, inputEditText.getTextSize());
        inputEditText.getText().append(span);
        dismissPopupWindow();
        bottomBar.clearCustomKeyboardOpen();
    }

    @Override
    public void textContentClickCallBack(ChatMessage2 previewedItem) {
        Logger.i(TAG, "textContentClickCallBack");
        // Expansion toggles only when translation is enabled, for received text messages in
        // threadType 0 or 1.
        if (chatManager.isTranslatable() && previewedItem.getType() == MessageConstants.Type.text
                && previewedItem.getDirection() == MessageConstants.Direction.received) {
            if (threadType == 0 || threadType == 1) {
                previewedItem.setExpanded(!previewedItem.isExpanded());
                notifyDataChanged();
            }
        }

    }

    public boolean isMenuShowing() {
        if (bottomBar != null) {
            return bottomBar.isCustomKeyboardShowing();
        }
        return false;
    }

    @Override
    public void onItemDismissed(ChatMessage2 previewedItem) {
        // Only content type 4 opens the card popup. The keyboard is hidden first so the popup
        // stays in view.
        if (previewedItem.getContentType() == 4) {
            UiUtils.hideKeyboardFor(inputEditText, chatActivity);
            PopupManager.getInstance().showCardPopup(bottomView, previewedItem.getSenderNumber());
        }

    }

    public boolean isSelectMode() {
        return isBindDone;
    }

    @Override
    public void transferPickedFile(String path, String name, String cloudId) {
        Logger.i(TAG, "transferPickedFile: " + path + " -- " + cloudId);
        sendFile(path, name, cloudId);
    }

    public void updateMentionList() {
        // Mentions apply only to thread type 1. Other threads keep their current list.
        if (thread != null && thread.getThreadType() == 1) {
            adapter.setItems(getRecipients());
            adapter.notifyDataSetChanged();
            inputEditText.setDropDownAnchor(R.id.person_chat_detail_input_text);
        }
    }

    @Override
    public void videoContentClickCallBack(ChatMessage2 previewedItem, View viewIconClick) {
        Logger.d(TAG, "videoContentClickCallBack" + previewedItem.getContentType());
        MessageHelper.openVideoMessage(app, chatActivity, previewedItem);
    }

    @Override
    public void onItemTagged(ChatMessage2 previewedItem) {
        // Talk-stranger messages are ignored. Status 3 opens the member list, any other status
        // opens the contact screen.
        if (previewedItem.getType() != MessageConstants.Type.talk_stranger) {
            if (previewedItem.getStatus() == 3) {
                app.getMediaBusiness().openMemberList(chatActivity, thread, true);
            } else {
                app.getMediaBusiness().openContact(chatActivity, thread, true);
            }
        }
    }

    @Override
    public void onItemUnfollowed(ChatMessage2 previewedItem) {
        // A visible video is stopped before music playback starts or a message is resent.
        if (videoLayout.getVisibility() != View.GONE)
            stopVideoPlayback();

        // With no active room the message is resent. If the room holds a confide partner or a
        // stranger talk, the session is reset first and then the message is resent. Otherwise
        // shared music starts with the room's user.
        if (!mediaDialog.isRoomActive()) {
            resendMessage(previewedItem, previewedItem.getMediaModel(app.getPreferenceBusiness()));
        } else if (mediaDialog.hasConfidePartner() || mediaDialog.isTalkingStranger()) {
            mediaDialog.resetSession();
            resendMessage(previewedItem, previewedItem.getMediaModel(app.getPreferenceBusiness()));
        } else {
            startSharedMusic(mediaDialog.getRoomUsername(), previewedItem, false);
        }
    }

    @Override
    public void onUpdateStateRoom() {
        Logger.d(TAG, "onUpdateStateRoom");
    }

}
