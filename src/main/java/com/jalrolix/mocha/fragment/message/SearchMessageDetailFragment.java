/*
 * Shows one conversation's messages around a message picked from search results, under a header
 * that states the search keyword and a message count and ends with a tappable link that finishes
 * the hosting activity. onCreate reads the thread id, thread type, keyword and selected message
 * from the arguments or from the values newInstance set on the instance. onCreateView inflates the
 * layout and calls setupAdapter, which loads the thread, fetches a window of messages around the
 * selected one from ChatManager and hands them to ThreadDetailAdapter, scrolled near the
 * selection. Adapter and popup-menu callbacks route taps to deep links, web views, the hosting
 * activity's MessageSearchListener or ChatManager operations, and each change to the list is
 * followed by refreshAdapter.
 */
package com.jalrolix.mocha.fragment.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.chat.AvatarManager;
import app.chat.ChatManager;
import app.chat.ContactManager;
import app.chat.SessionManager;
import app.listener.FeedItemListener;
import app.listener.ItemViewListener;
import app.listener.StatusChangedListener;
import app.media.model.message.MessageConstants;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.PreviewImageActivity;
import com.jalrolix.mocha.adapter.chat.ThreadDetailAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.ReplyMessage;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.SavedMessageHelper;
import com.jalrolix.mocha.helper.TagHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.bplus.MessageCountDownManager;
import com.jalrolix.mocha.helper.bplus.MessageIdGenerator;
import com.jalrolix.mocha.helper.bplus.SpamRoomChatLocker;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.helper.media.MediaListener;
import com.jalrolix.mocha.helper.voicemail.VoicemailPlayer;
import com.jalrolix.mocha.module.share.ShareContentBusiness;
import com.jalrolix.mocha.ui.CusRelativeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only some of the listener callbacks do work; the ones from onAvatarClicked onward have empty
 * bodies.
 */
public class SearchMessageDetailFragment extends Fragment implements StatusChangedListener, TagMocha.OnClickTag, FeedItemListener, ItemViewListener,
        View.OnClickListener {
    private static final String TAG = SearchMessageDetailFragment.class.getSimpleName();
    private CusRelativeLayout contentLayout;
    private ListView listView;
    private ImageView backgroundView;

    /**
     * Read from the THREAD_IS_GROUP argument; the code branches on 0, where the thread jid is used
     * for contact lookups, and on 1, where group checks apply.
     */
    private int threadType;
    private ThreadModel thread;
    private int threadId;
    /**
     * Set from the thread only when threadType is 0; otherwise it stays empty.
     */
    private String threadJid = "";
    private String searchKeyword = "";

    private boolean showInfo;
    /**
     * True from ACTION_DOWN until the finger travels more than 10 px on either axis, so a true
     * value at ACTION_UP means the gesture was a tap.
     */
    private boolean touchMoved;
    private float touchDownY;
    private float touchDownX;
    private ChatManager messageService;
    private ApplicationController app;
    private Handler handler;
    private ThreadDetailAdapter adapter;
    private String threadNumber = "";
    /**
     * Holds the contact state from ContactManager for one-to-one threads and -1 otherwise; it is
     * written into confirm messages in onViewItemSelected.
     */
    private int currentMessageIndex = -1;

    /**
     * These three are filled in onCreate from the application; the contact manager serves contact
     * and stranger lookups, the avatar manager is passed to saveMessage, and the player is stopped
     * when a voicemail is deleted.
     */
    private AvatarManager mediaHelper;
    private ContactManager fragmentHelper;
    private VoicemailPlayer messageHelper;
    private SharedPreferences preferences;
    /**
     * The hosting activity, cast in onAttach and cleared in onDetach; each use checks it for null
     * first.
     */
    private MessageSearchFragment.MessageSearchListener listener;

    private SessionManager settings;
    private String language;

    /**
     * The window loaded by loadNearestMessages and handed to the adapter; onDestroyView clears it.
     */
    private CopyOnWriteArrayList<ChatMessage2> messages = new CopyOnWriteArrayList<ChatMessage2>();
    private TextView descriptionView;
    // ids of the messages matched by the search
    private ArrayList<Integer> messageIds;
    /**
     * Set by newInstance or re-fetched in onCreate from the stored id; loadNearestMessages puts
     * this exact instance into the list so later index lookups find it.
     */
    private ChatMessage2 selectedMessage;
    private BaseSlidingFragmentActivity activity;

    /**
     * Returns -1 for a null message or an empty list; otherwise the position that indexOf finds by
     * equals.
     */
    private int indexOfMessage(ChatMessage2 message) {
        if (message == null || messages == null || messages.size() == 0) {
            return -1;
        }
        return messages.indexOf(message);
    }

    /**
     * @param selectedMessage message is selected
     * @return int => index of selected message in messages list
     * if not found => -1
     */
    private int loadNearestMessages(ChatMessage2 selectedMessage) {
        if (selectedMessage == null || messageIds == null || messageIds.size() == 0) {
            return -1;
        }
        // Number of matched ids taken on each side of the selected one, so the window covers at
        // most 31 ids.
        int viewCount = 15;
        int indexInList = messageIds.indexOf(selectedMessage.getId());
        if (indexInList == -1) {
            return -1;
        }
        // get id to load
        int start;
        int end;
        // Clamp the window to the id list. With 40 ids and the selection at position 20, start is
        // 5 and end is 35; at position 3, start is 0 and end is 18; at position 30, 30 + 15 = 45
        // reaches 40, so end becomes 39.
        if (indexInList >= viewCount) {
            start = indexInList - viewCount;
        } else {
            start = 0;
        }
        if (indexInList + viewCount >= messageIds.size()) {
            end = messageIds.size() - 1;
        } else {
            end = indexInList + viewCount;
        }
        // get id value
        int msgId = messageIds.get(start);
        int msgIdLast = messageIds.get(end);
        // The loaded messages are appended to the list without clearing it first, which is why
        // onDestroyView empties the list.
        CopyOnWriteArrayList<ChatMessage2> listLoad = messageService.getMessages(threadId, msgId, msgIdLast);
        boolean isAddedSelected = false;
        // An exception during the loop, including a null result from getMessages, is logged and
        // the messages added so far are kept.
        try {
            for (ChatMessage2 message : listLoad) {
                // Only the first loaded message whose id matches is replaced by the selected
                // instance, so indexOf, which uses equals, finds it whether or not ChatMessage2
                // overrides equals.
                if (!isAddedSelected
                    && message != null
                    && message.getId() == selectedMessage.getId()) {
                    messages.add(selectedMessage);
                    isAddedSelected = true;
                } else {
                    messages.add(message);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "findNearestMessagesFromOne: Exception !!", e);
        }
        // Uses the field rather than the parameter; setupAdapter passes the field, so the two are
        // the same object there.
        return indexOfMessage(this.selectedMessage);
    }

    /**
     * @param messageIds list message is searched
     * @param selectedMessage message clicked in the search list
     * @param searchKeyword  keyword in search box
     */
    public static SearchMessageDetailFragment newInstance(int threadId, int currentPid,
                                                          String searchKeyword,
                                                          ChatMessage2 selectedMessage, ArrayList<Integer> messageIds) {
        SearchMessageDetailFragment newFragment = new SearchMessageDetailFragment();
        // The arguments carry the thread id and type, the keyword and the selected message id. The
        // keyword, selected message and id list are also set on the instance; a recreated fragment
        // reloads the id list, which can be too large for the saved state.
        Bundle arguments = new Bundle();
        // currentPid travels under THREAD_IS_GROUP and onCreate reads it back as threadType.
        arguments.putInt("id", threadId);
        arguments.putInt("THREAD_IS_GROUP", currentPid);
        arguments.putString("search_keyword", searchKeyword);
        // The id is stored only for a non-null message; onCreate re-fetches the message only when
        // this key exists.
        if (selectedMessage != null) {
            arguments.putInt("selected_message_id", selectedMessage.getId());
        }
        newFragment.setArguments(arguments);
        newFragment.searchKeyword = searchKeyword;
        newFragment.selectedMessage = selectedMessage;
        newFragment.messageIds = messageIds;

        return newFragment;
    }

    /**
     * Posting through runOnUiThread lets callers on any thread refresh the list; on the UI thread
     * the runnable runs at once.
     */
    private void refreshAdapter() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Text that is not a valid URL is ignored. With the video feature on, video links go to the
     * in-app handlers and a channel link whose video id comes back empty falls back to the web
     * view; every other URL opens in the web view.
     */
    private void handleContentClick(String content) {
        if (URLUtil.isValidUrl(content)) {
            Logger.info(TAG, "Click content: " + content);
            if (app.getConfigBusiness().isVideoFeatureEnabled()) {
                if (TextHelper.getInstance().isMochaVideoUrl(content)) {
                    DeeplinkHandler.getInstance().handleMochaVideo(app, activity, content);
                } else if (TextHelper.getInstance().isVideoChannelUrl(content)) {
                    String id_video = TextHelper.getInstance().getVideoIdFromUrl(content);
                    if (TextUtils.isEmpty(id_video)) {
                        DomainManager.getInstance(activity);
                        DomainManager.openPaymentWebView(app, activity, content);
                    } else {
                        DeeplinkHandler.getInstance().handleKenhVideo(app, activity, id_video);
                    }
                } else {
                    DomainManager.getInstance(activity);
                    DomainManager.openPaymentWebView(app, activity, content);
                }
            } else {
                DomainManager.getInstance(activity);
                DomainManager.openPaymentWebView(app, activity, content);
            }
        }
    }

    /**
     * Builds the header text with the keyword and the loaded count minus one; for example, 31
     * loaded messages show 30. It must run after loadNearestMessages so the count reflects the
     * window.
     */
    private void setupDescription() {
        if (descriptionView == null) {
            return;
        }
        try {
            int messageCount = messages.size();
            String descriptionContent = getString(R.string.search_message_detail_description, searchKeyword, messageCount - 1);
            String backToConversationText = getString(R.string.search_message_back_to_conversation);
            SpannableString spannableDescription = new SpannableString(descriptionContent);
            SpannableString spannableConversation = new SpannableString(backToConversationText);
            // Tapping the link finishes the hosting activity, returning to whatever is under it;
            // failures are swallowed so a tap during teardown does nothing.
            spannableConversation.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.textColorSecond));
                    // Removing the underline keeps the link looking like plain coloured text.
                    ds.setUnderlineText(false);
                }
            }, 0, backToConversationText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Set color spannable text to blue
            spannableConversation.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
                    backToConversationText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // TextUtils.concat keeps the spans of both parts, so only the second part is
            // clickable.
            CharSequence newText = TextUtils.concat(spannableDescription, " ", spannableConversation);

            descriptionView.setText(newText);
            // LinkMovementMethod is what routes taps to the ClickableSpan; the transparent
            // highlight hides the press flash.
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionView.setHighlightColor(Color.TRANSPARENT);
        } catch (Exception e) {
        }
    }

    /**
     * Detects taps on the list to toggle selection mode. Down at (100, 200) and up after moving to
     * (105, 208) stays within 10 px and counts as a tap; moving to (100, 215) is 15 px and does
     * not. Returning false lets the ListView still scroll and handle item clicks.
     */
    private void setupTouchListener() {
        if (listView == null) {
            return;
        }
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        touchMoved = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMoved && (Math.abs(touchDownX - event.getX()) > 10 || Math.abs(touchDownY - event.getY()) > 10)) {
                            touchMoved = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touchMoved) {
                            setShowInfo(!showInfo);
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void initListeners() {
        setupTouchListener();
    }

    /**
     * Needs the adapter to exist; only touch events and adapter callbacks call it, and those come
     * after setupAdapter has created the adapter.
     */
    private void setShowInfo(boolean showInfo) {
        Logger.info(TAG, "ThreadDetailAdapter show info msg");
        this.showInfo = showInfo;
        adapter.setSelectionMode(showInfo);
        refreshAdapter();
    }

    /**
     * When the thread has no background of its own, its state is not 3 and the apply-to-all
     * preference is on, the default path is used and also written into the thread model.
     */
    private void updateBackground() {
        if (thread == null) return;
        String bgPath = thread.getBackground();
        if (TextUtils.isEmpty(bgPath) && thread.getState() != 3 && preferences.getBoolean("PREF_APPLY_BACKGROUND_ALL", false)) {
            bgPath = preferences.getString("PREF_DEFAULT_BG_PATH", null);
            thread.setBackground(bgPath);
        }
        Logger.debug(TAG, "displayBackgroundOfThreadDetail: updateBackground");
        loadBackground(bgPath);
    }

    @Override
    public void onCommentEdited(ChatMessage2 message, String link) {
        String url = message.getPacketId();
        if (TextUtils.isEmpty(link)) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
        } else {
            DeeplinkHandler.getInstance().openMochaLink(activity, link, url, message);
        }
    }

    @Override
    public void onListRefreshed() {
        setShowInfo(!showInfo);
    }

    public void loadThreadJid() {
        if (threadType == 0 && thread != null) {
            threadJid = thread.getJid();
        }
    }

    @Override
    public void onItemSaved(ChatMessage2 message) {
        if (!NetworkUtils.isConnected(activity)) {
            activity.showErrorRes(R.string.no_connectivity);
            return;
        }
        MessageConstants.MessageType messageType = message.getMessageType();
        MessageConstants.MessageDirection direction = message.getDirection();
        if (MessageConstants.MessageType.isContentMessage(messageType)) {
            if (message.getStatus() == 2) {
                message.setPacketId(MessageIdGenerator.getInstance().generatePacketId(threadType, messageType.toString()));
            }
            message.setStatus(1);
            messageService.resendMessage(message, thread);
        } else if (MessageConstants.MessageType.isMediaMessage(messageType)) {
            if (direction == MessageConstants.MessageDirection.received) {
                message.setFileState(5);
                app.getTransferFileBusiness().downloadChatFile(message);
            } else if (direction == MessageConstants.MessageDirection.send) {
                message.setFileState(7);
                // Shared videos get a MediaListener carrying the thread and message ids, paths and
                // output folder before upload.
                if (messageType == MessageConstants.MessageType.shareVideo) {
                    MediaListener listener = new MediaListener();
                    listener.setThreadId(threadId);
                    listener.setThreadType(threadType);
                    listener.setMessageId(message.getId());
                    listener.setFilePath(message.getFilePath());
                    listener.setPacketId(message.getPacketId());
                    listener.setFileName(message.getFileName());
                    try {
                        listener.setOutputDir(FileProviderHelper.getDefaultDir().getCanonicalPath());
                    } catch (IOException e) {
                        Logger.error(TAG, "Exception", e);
                    }
                    message.setMediaListener(listener);
                    app.getTransferFileBusiness().uploadChatFile(message);
                    Logger.debug(TAG, "ResendVideo");
                } else {
                    app.getTransferFileBusiness().uploadChatFile(message);
                }
            }
            // Media state changes are shown at once; content resends rely on ChatManager for later
            // updates.
            refreshAdapter();
        } else {
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    @Override
    public void onStatusChanged(String state, int subType) {
        if (subType == 4) {
            Logger.info(TAG, "smarttext mocha: " + state);
            DeeplinkHandler.getInstance().openUrl(activity, state);
        } else if (subType == 3) {
            handleContentClick(state);
        } else {
            FragmentManager fm = getFragmentManager();
            PopupManager.getInstance().showPhoneMenu(activity, fm, state, state, subType, this);
        }
    }

    @Override
    public void onItemMuted(ChatMessage2 message) {
        MessageConstants.MessageDirection direction = message.getDirection();
        int stateReceive = message.getFileState();
        if (message.getMessageType() == MessageConstants.MessageType.image_link) {
            String url = message.getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("mocha://") ||
                        url.startsWith("mcinsider://")) {
                    DeeplinkHandler.getInstance().openUrl(activity, url);
                } else {
                    DomainManager.getInstance(activity);
                    DomainManager.openPaymentWebView(app, activity, url);
                }
            }
        } else if (direction == MessageConstants.MessageDirection.send ||
                (direction == MessageConstants.MessageDirection.received && stateReceive == 4)) {
            // Opening a stranger's image counts as interaction, so the thread is marked before the
            // preview starts.
            if (thread != null && threadType == 0 && thread.isStranger() && !thread.hasInteracted())
                messageService.markInteracted(thread);
            Intent intent = new Intent(app, PreviewImageActivity.class);
            // The activity is started from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("thread_message_id", message.getThreadId());
            intent.putExtra("current_image", message.getPacketId());
            app.startActivity(intent);
        }
    }

    @Override
    public void onItemBlocked(ChatMessage2 message) {
        if (!NetworkUtils.isConnected(app)) {
            activity.showErrorRes(R.string.error_internet_disconnect);
        } else {
            long timeLockRemain = SpamRoomChatLocker.getInstance(app).getRemainingLockTime();
            if (timeLockRemain <= 0) {
                ArrayList<MenuItem> reportList = MessageHelper.buildReportMenu(activity, message);
                PopupManager.getInstance().showMenuDialog(activity, null, reportList, this);
            }
        }
    }

    /**
     * Order matters here: the thread and jid are loaded first, the message window next, then the
     * header that counts it, then the adapter built with the selected index. If no thread is found
     * it returns early, leaving no adapter and no touch listener.
     */
    public void setupAdapter() {
        if (thread == null) {
            thread = messageService.findThreadById2(threadId);
        }
        loadThreadJid();
        if (thread == null) {
            return;
        }
        initListeners();
        int indexSelected = loadNearestMessages(selectedMessage);

        // setup description with dynamic value
        setupDescription();

        adapter = new ThreadDetailAdapter(activity, threadType, this, this, this, indexSelected);
        adapter.setMessages(messages);
        adapter.setRoom(thread);

        listView.setAdapter(adapter);
        if (indexSelected >= 0) {
            // Scrolls so the selection sits four rows below the top when possible; index 10
            // scrolls to 6, index 2 to 0.
            int offset = indexSelected >= 4 ? indexSelected - 4 : 0;
            listView.setSelection(offset);
        }

        this.updateCurrentIndex();
        this.updateBackground();
    }

    /**
     * Does nothing until the thread is loaded and the app reports its data ready, keeping the
     * previous value.
     */
    public void updateCurrentIndex() {
        if (thread == null || app == null || !app.isDataReady()) {
            return;
        }

        if (threadType == 0) {
            Contact roomTalkContact = fragmentHelper.getContactFromNumber(threadJid);
            StrangerInfo strangersRoomTalk = fragmentHelper.getStrangerInfo(threadJid);
            this.currentMessageIndex = fragmentHelper.getContactState(roomTalkContact, strangersRoomTalk);
        } else {
            this.currentMessageIndex = -1;
        }
    }

    @Override
    public void onLinkClicked(String phoneNumber, String name) {
        Logger.debug(TAG, "onFriendAvatarClick:---numberJid-> " + phoneNumber + " friendName: " + name);
        Contact contact = fragmentHelper.getContactFromNumber(phoneNumber);
        if (listener == null) {
            return;
        }
        if (contact != null) {
            listener.openContactDetail(contact.getContactId());
        } else {
            ContactEntity entity = app.getContactEntityBusiness().findContactEntity(phoneNumber);
            if (entity != null) {
                listener.openProfile(entity, null, null);
            } else if (threadType == 1) {
                listener.openNumberDetail(phoneNumber);
            } else {
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(name)) {
                    listener.openNumberDetail(phoneNumber);
                } else {
                    listener.openProfile(null, phoneNumber, name);
                }
            }
        }
    }

    /**
     * Shows the background 100 ms later through a Handler created lazily on the calling thread's
     * looper, so the first call must come from a thread with a looper.
     */
    public void loadBackground(String bgPath) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance(getActivity()).displayThreadBackgroundImage(bgPath, backgroundView);
            }
        }, 100);
    }

    @Override
    public void onItemPreviewed(ChatMessage2 message) {
        if (message != null && (message.getMessageType() == MessageConstants.MessageType.text
                || message.getMessageType() == MessageConstants.MessageType.image)) {
            ArrayList<MenuItem> menuItems = MessageHelper.buildMessageMenu(app, message, thread, language, true, false);
            String title = messageService.getMessageMenuTitle(message, getResources(), app);
            PopupManager.getInstance().showMenuDialog(activity, title, menuItems, this);
        }
    }

    @Override
    public void onViewItemSelected(View view, Object o, int itemId) {
        switch (itemId) {
            case 102:
                // copy plain text
                TextHelper.copyToClipboard(activity, (String) o);
                break;
            case 106:
                // open contact profile
                Contact contact = (Contact) o;
                if (listener != null) {
                    listener.openContactDetail(contact.getContactId());
                }
                break;
            case 114:
                // copy message content with tags
                ChatMessage2 messageCopied = (ChatMessage2) o;
                ArrayList<TagMocha> listTagCopy = messageCopied.getTags();
                String messageCopy = TagHelper.replaceTagsWithNames(messageCopied.getContent(), listTagCopy, app);
                TextHelper.copyToClipboard(getContext(), messageCopy);
                break;
            case 616:
                // save message
                if (threadType == 1 && thread.isPrivateGroup()) {
                    activity.showErrorMessage(getString(R.string.save_message_not_support));
                } else {
                    SavedMessageHelper.getInstance(app).saveMessage(getContext(), (ChatMessage2) o, thread, fragmentHelper, mediaHelper,
                            threadType, threadJid, threadNumber, null);
                    activity.showErrorMessage(getString(R.string.setting_note_message_success));
                }
                break;
            case 148:
                // translate
                messageService.translateMessage((ChatMessage2) o, language, threadType);
                break;
            case 140:
                // reply
                ChatMessage2 message = (ChatMessage2) o;
                // Marks the message as sharing and opens the forward dialog with source type 2.
                message.setSharing(true);
                ShareContentBusiness shareBussiness = new ShareContentBusiness(activity, message);
                shareBussiness.setSourceType(2);
                shareBussiness.showForwardMessageDialog();
                break;
            case 105:
                // open link in web view
                DomainManager.getInstance(getContext());
                DomainManager.openPaymentWebView(app, activity, (String) o);
                break;
            case 109:
                // open thread found by key
                ThreadModel threadTag = messageService.findThreadByKey((String) o);
                if (listener != null) {
                    listener.onThreadClick(threadTag);
                }
                break;
            case 129:
                ChatMessage2 confirmMsg = (ChatMessage2) o;
                // The confirm message is sent with status 2 and the contact state computed by
                // updateCurrentIndex.
                confirmMsg.setStatus(2);
                confirmMsg.setContactState(currentMessageIndex);
                messageService.sendConfirmMessage(confirmMsg, thread);
                break;
            case 117:
                if (listener != null) {
                    listener.onMessageDetailClick(threadId, ((ChatMessage2) o).getId(), "");
                }
                break;
            case 250:
                activity.showErrorRes(R.string.msg_block_forward_message);
                break;
            case 115:
                Logger.debug(TAG, "Delete Message");
                // Before deleting, a playing voicemail is stopped, an invite in music state 4 gets
                // a countdown and a shared video upload is cancelled.
                message = (ChatMessage2) o;
                if (message.getMessageType() == MessageConstants.MessageType.voicemail) {
                    messageHelper.stopPlayback(true);
                }
                if (message.getMessageType() == MessageConstants.MessageType.inviteShareMusic && message.getMusicState() == 4) {
                    MessageCountDownManager.getInstance(app).addCountDownMessage(message);
                }
                if (message.getMessageType() == MessageConstants.MessageType.shareVideo) {
                    app.getTransferFileBusiness().cancelChatUpload(message);
                }
                messages.remove(message);
                messageService.deleteMessage(thread, message);
                if (adapter != null) {
                    // Removing a row shifts later positions, so the highlight is recomputed; with
                    // the selection at 10, deleting row 3 moves it to 9, and deleting the
                    // selection itself gives -1.
                    adapter.setHighlightPosition(indexOfMessage(selectedMessage));
                }
                refreshAdapter();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged2(ChatMessage2 message, String textContent) {
        if (TextUtils.isEmpty(textContent)) {
            return;
        }
        handleContentClick(textContent);
    }

    @Override
    public void onItemSwiped(ChatMessage2 message) {
        Logger.info(TAG, "textContentClickCallBack");
        if (settings.isTranslatable() && message.getMessageType() == MessageConstants.MessageType.text && message.getDirection() == MessageConstants.MessageDirection.received
                && (threadType == 0
                || threadType == 1)
        ) {
            message.setShowTranslate(!message.isShowTranslate());
            refreshAdapter();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() == null) {
            return;
        }
        if (preferences == null) {
            preferences = getActivity().getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        }
        app = (ApplicationController) getContext().getApplicationContext();
        language = app.getSessionManager().getDeviceLanguage();
        language = preferences.getString("PREF_LANGUAGE_TRANSLATE_SELECTED", language);
        try {
            listener = (MessageSearchFragment.MessageSearchListener) getActivity();
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_profile_chat_layout:
                if (threadType == 0) {
                    String phoneNumber = threadJid;
                    Contact entity = fragmentHelper.getContactFromNumber(phoneNumber);
                    if (entity != null) {
                        if (listener != null) {
                            listener.openContactDetail(entity.getContactId());
                        }
                    } else if (thread.isStranger() && thread.getStrangerContact() != null) {
                        if (listener != null) {
                            listener.openProfile(thread.getStrangerContact(), null, null);
                        }
                    } else {
                        if (listener != null) {
                            listener.openNumberDetail(phoneNumber);
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        activity = (BaseSlidingFragmentActivity) getActivity();
        app = (ApplicationController) getContext().getApplicationContext();
        messageHelper = new VoicemailPlayer(app);
        messageService = app.getChatManager();
        fragmentHelper = app.getContactManager();
        settings = app.getSessionManager();
        mediaHelper = app.getAvatarManager();
        if (getArguments() != null) {
            threadId = getArguments().getInt("id");
            threadType = getArguments().getInt("THREAD_IS_GROUP");
            searchKeyword = getArguments().getString("search_keyword", searchKeyword);
            if (messageIds == null) {
                messageIds = messageService.getThreadMessageIds(threadId);
            }
            if (selectedMessage == null && getArguments().containsKey("selected_message_id")) {
                int selectedId = getArguments().getInt("selected_message_id");
                CopyOnWriteArrayList<ChatMessage2> found = messageService.getMessages(threadId, selectedId, selectedId);
                if (found != null && !found.isEmpty()) {
                    selectedMessage = found.get(0);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentLayout = (CusRelativeLayout) inflater.inflate(R.layout.fragment_search_message_details, container, false);
        listView = (ListView) contentLayout.findViewById(R.id.person_chat_detail_content);
        backgroundView = (ImageView) contentLayout.findViewById(R.id.layout_background);
        descriptionView = contentLayout.findViewById(R.id.tv_message_description);
        View descriptionContainer = contentLayout.findViewById(R.id.message_detail_description_layout);
        if (descriptionContainer != null) {
            descriptionContainer.setVisibility(View.VISIBLE);
        }
        setupAdapter();

        return contentLayout;
    }

    @Override
    public void onDestroyView() {
        if (backgroundView != null)
            backgroundView.setImageBitmap(null);
        if (messages != null)
            messages.clear();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAvatarClicked(ChatMessage2 entry, View view) {

    }

    @Override
    public void onLikeChanged(ChatMessage2 entry, boolean isLiked) {

    }

    @Override
    public void onItemDeleted(ChatMessage2 entry) {

    }

    @Override
    public void onItemReported(ChatMessage2 entry) {

    }

    @Override
    public void onItemHidden(ChatMessage2 entry) {

    }

    @Override
    public void onItemPinned(ChatMessage2 entry) {

    }

    @Override
    public void onFollowChanged(ChatMessage2 entry, boolean isFollowing) {

    }

    @Override
    public void onVideoOpened(StickerItem videoItem) {

    }

    @Override
    public void onItemLongPressed(ChatMessage2 entry) {

    }

    @Override
    public void onItemExpanded(ChatMessage2 entry) {

    }

    @Override
    public void OnClickUser(String phoneNumber, String name) {

    }

    @Override
    public void onItemCollapsed(ChatMessage2 entry) {

    }

    @Override
    public void onItemFavorited(ChatMessage2 entry) {

    }

    @Override
    public void onMediaRequested(ChatMessage2 entry, MessageConstants.ChatSyncAction chatSyncAction) {

    }

    @Override
    public void onMediaClicked(ChatMessage2 entry, MediaModel mediaModel) {

    }

    @Override
    public void onItemOpened(ChatMessage2 entry) {

    }

    @Override
    public void onItemTranslated(ChatMessage2 entry) {

    }

    @Override
    public void onMenuItemSelected(ReplyMessage message) {

    }

    @Override
    public void onItemRetry(ChatMessage2 entry) {

    }

    @Override
    public void onItemDismissed(ChatMessage2 entry) {

    }

    @Override
    public void onIconClicked(ChatMessage2 entry, View xiconView) {

    }

    @Override
    public void onItemTagged(ChatMessage2 entry) {

    }

    @Override
    public void onItemUnfollowed(ChatMessage2 entry) {

    }

    @Override
    public void onMediaLoaded(ChatMessage2 entry, MediaModel mediaModel) {

    }

    @Override
    public void onItemRestored(ChatMessage2 entry) {

    }

    @Override
    public void onItemDownloaded(ChatMessage2 entry) {

    }

    @Override
    public void onViewAttached(View itemView, ChatMessage2 entry) {

    }

    @Override
    public void onSelectionChanged(ChatMessage2 entry, boolean isSelected) {

    }

    @Override
    public void onItemUpdated(ChatMessage2 entry) {

    }

    @Override
    public void onItemMoved(ChatMessage2 entry) {

    }

    @Override
    public void onItemViewClicked(ChatMessage2 entry, View itemView) {

    }

    @Override
    public void onItemImageClicked(ChatMessage2 entry, View imageView) {

    }
}
