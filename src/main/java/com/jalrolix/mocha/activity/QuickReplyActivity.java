/*
 * Shows a small reply window for one chat thread, over the current screen or the lock screen. It
 * lists the thread's messages whose status code is 0 and lets the user answer with text or with
 * one of four suggested stickers. onCreate reads the triggering message from the intent, loads the
 * pending messages and the thread, binds views and listeners, and restores any saved draft. New
 * messages for the same thread arrive through the listener callbacks and are added to the adapter
 * that shows pendingMessages. A 15 second countdown closes the window unless the user touches it,
 * and sending, tapping the list or header, or most adapter callbacks either finish the window or
 * open the full chat screen. onStop saves the draft and clears the lock-screen window flags that
 * were added on create.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jalrolix.mocha.adapter.MessageAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.message.NoticeMessage;
import com.jalrolix.mocha.database.model.message.ReplyMessage;
import com.jalrolix.mocha.database.model.message.TextMessage;
import com.jalrolix.mocha.database.model.message.VoiceStickerMessage;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.bplus.MessageCountDownManager;
import com.jalrolix.mocha.helper.bplus.MessageIdGenerator;
import com.jalrolix.mocha.helper.emoticon.EmoticonManager;
import com.jalrolix.mocha.helper.emoticon.EmoticonReplacer;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.helper.sticker.StickerHelper;
import com.jalrolix.mocha.ui.CusRelativeLayout;
import com.jalrolix.mocha.ui.DialogUtils;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.MultiLineEditText;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

import app.chat.AppSettings;
import app.chat.AppStateManager;
import app.chat.ChatManager;
import app.chat.ContactManager;
import app.chat.MusicRoomManager;
import app.chat.SessionManager;
import app.listener.FeedItemListener;
import app.listener.ItemViewListener;
import app.listener.MessageActionListener;
import app.listener.SyncRequestListener;
import app.media.model.message.MessageConstants;
import app.util.Logger;
import app.xmpp.ApiResponse;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MusicRoomMessage;

public class QuickReplyActivity extends BaseSlidingFragmentActivity implements
        FeedItemListener, CusRelativeLayout.KeyboardHeightListener, SyncRequestListener,
        MessageActionListener, ItemViewListener {

    public static final String TAG = QuickReplyActivity.class.getSimpleName();

    /**
     * Delay in milliseconds before the sticker dialog appears for one particular default sticker;
     * both postDelayed calls that use it show stickerPopup rather than touching the keyboard.
     */
    private static final int HIDE_KEYBOARD_DELAY = 200;

    /**
     * Messages of the thread whose status code is 0. loadPendingMessages replaces this list with a
     * new instance, which is why refreshMessages hands the new list to the adapter with
     * setMessages.
     */
    private ArrayList<ChatMessage2> pendingMessages = new ArrayList<>();
    public MessageAdapter messageAdapter;
    private ApplicationController application;
    private ChatManager messageManager;
    private SessionManager settings;
    private AppSettings contactHelper;
    private AppStateManager screenState;
    private ContactManager contactManager;
    private UserInfo2 currentUser;
    private StickerHelper stickerHelper;
    /**
     * Handler for sticker playback and refresh posts. It is created on demand in onResume,
     * playVoiceSticker and showStickerPreview, and set to null in the closing branch of onStop.
     */
    private Handler handler12;

    private ChatMessage2 currentMessage;
    private ThreadModel currentThread;

    private ListView messageList;
    private View footerView;
    private Button openButton;
    private ImageButton overflowButton;
    private View nameLayout;
    private ImageButton expandButton;
    private ImageButton sendButton;
    private CircleImageView threadAvatar;
    private TextView avatarText;
    private EllipsisTextView titleText;
    private MultiLineEditText inputText;
    private CusRelativeLayout quickReplyLayout;

    private View popupView;
    private PopupWindow popupWindow;
    private ImageView stickerPreviewImage;

    private DialogUtils.DialogConfig stickerPopup;
    private RelativeLayout.LayoutParams contentLayoutParams;

    public int mediaType;
    /**
     * Height of the sticker strip in pixels. bindViews replaces the 50 with the dimension
     * resource, and onKeyboardShown uses the value as a negative bottom margin.
     */
    private int stickerHeight = 50;
    public int threadId;

    /**
     * Position of the last ACTION_DOWN on the message list, used to tell a tap from a drag with a
     * 10 pixel threshold on each axis.
     */
    private float touchDownX;
    private float touchDownY;

    /**
     * True from ACTION_DOWN until the finger moves more than 10 pixels; a release while it is
     * still true counts as a tap.
     */
    private boolean touchPending;
    private boolean isStranger = false;
    /**
     * Read from the intent extras; when false, bindViews paints the root layout black instead of
     * leaving it see-through.
     */
    private boolean isBgTransparent = true;
    /**
     * Becomes true when the input gains focus or the chat screen is opened, and is passed to
     * screenState in onStop and in those handlers.
     */
    private boolean isLeavingToChat = false;
    private boolean isScreenOff = false;
    /**
     * Set by the first touch anywhere in the window. After that, incoming messages no longer
     * restart the finish timer.
     */
    private boolean hasUserTouched = false;
    private String senderNumber;
    private String threadNumber;
    private CountDownTimer finishTimer = null;
    /**
     * Sticker currently shown in the preview popup. Both fields start at 0 and are reset to -2
     * whenever the popup is dismissed, so a repeat tap is detected only while the preview for that
     * sticker is open.
     */
    private int lastCollectionId;
    private int lastItemId;
    private boolean isDraftLoaded = false;
    /**
     * Copied from the voice sticker setting in readIntentData; playVoiceSticker returns at once
     * when it is false.
     */
    private boolean canPlayVoiceSticker = false;

    private LinearLayout subLayout;
    private RelativeLayout abLayout;
    private LinearLayout stickerSuggestLayout;
    private LinearLayout stickerOkLayout;
    private LinearLayout stickerWhatLayout;
    private LinearLayout stickerNoLayout;
    private LinearLayout stickerLikeLayout;

    /**
     * onStop performs its cleanup only when this is true. When it is false, the first onStop just
     * sets it to true, so the cleanup happens on the next onStop. readIntentData sets it true only
     * when the screen was not off and not locked.
     */
    private boolean shouldFinishOnStop = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");

        application = (ApplicationController) getApplicationContext();
        screenState = application.getAccountBusiness();

        applyStatusBarTheme(true);

        // A launch from the recent-apps history, or a launch before the application data is ready,
        // goes to the home screen instead of building the reply UI.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0
                || !application.isDataReady()) {
            openHomeActivity();
        } else {

            setupWindowFlags();

            View rootView = LayoutInflater.from(this)
                    .inflate(com.lumitel.superapp.R.layout.activity_quick_reply, null);
            setContentView(rootView);
            // A ColorDrawable with color 0 is fully transparent, so whatever lies behind the
            // window shows around the layout unless bindViews sets the black background.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));

            // Order matters here. readIntentData fills the managers, the thread, the pending list
            // and the intent flags that bindViews, setupAdapter, loadThreadInfo, bindHeader and
            // loadDraft read. setupAdapter and setupViews also need the views found by bindViews.
            readIntentData();
            bindViews(rootView);
            setupAdapter();
            setupViews();
            loadThreadInfo();
            bindHeader(currentMessage);
            loadDraft();

            // These popups are built last. Runnables that playVoiceSticker posted during
            // readIntentData run on the main looper only after onCreate returns, and by then
            // stickerPopup and quickReplyLayout are assigned.
            initStickerPopup();
            initPreviewPopup();
        }

        onStringSignal(TAG);

        // This check runs on both branches. With no pending messages, including after the home
        // redirect where the list is still the empty initial value, the window marks the screen
        // inactive and closes.
        if (pendingMessages.isEmpty()) {
            screenState.setScreenActive(false);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Dismissing the preview also fires its dismiss listener, which resets the preview ids and
        // stops sticker audio. The listeners removed here are registered again in onResume, so no
        // message callbacks arrive while the window is paused.
        dismissPreview();
        ListenerHub.getInstance().removeLoadListener(this);
        messageManager.removeListener(this);

        if (stickerHelper != null && stickerHelper.isPlaying()) {
            stickerHelper.stop();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");

        // Selecting the last row with a top offset of -300000 pixels pushes that row far above the
        // list top, so the list ends up scrolled to its newest message.
        messageList.setSelectionFromTop(messageList.getCount() - 1, -300000);
        ListenerHub.getInstance().addLoadListener(this);

        // The message listener is registered only when the data is ready; onSyncRequested
        // registers it later otherwise.
        if (application.isDataReady()) {
            messageManager.addMessageListener(this);
        }

        // Recreated here because the closing branch of onStop sets the handler to null.
        if (handler12 == null) {
            handler12 = new Handler();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // startFinishTimer does nothing while a timer already exists, so returning to this screen
        // keeps any countdown that is still running.
        startFinishTimer();

        // Keyboard height callbacks start here and are removed again in the closing branch of
        // onStop.
        if (quickReplyLayout != null) {
            quickReplyLayout.addListener(this);
        }

        Logger.debug(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "isStop: " + shouldFinishOnStop);

        if (shouldFinishOnStop) {
            Logger.debug(TAG, "onStop");
            cancelFinishTimer();
            screenState.setScreenActive(false);
            // Passes whether the user is heading to the full chat, so the state manager can tell a
            // hand-off from a plain close.
            screenState.setTransientState(this, isLeavingToChat);

            handler12 = null;
            // Saves the typed text before the window goes away. saveDraft reads currentThread, so
            // it must be non-null here.
            saveDraft();
            hideKeyboardDelayed();

            application.releaseWakeLock();
            // Clears the flags added by setupWindowFlags and openChatScreen, so the window no
            // longer wakes the screen or shows over the lock screen.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (quickReplyLayout != null) {
                quickReplyLayout.removeListener(this);
            }
        } else {
            // The first onStop skips the cleanup; only a later onStop runs it.
            shouldFinishOnStop = true;
        }
    }

    private void setupWindowFlags() {
        // Both branches turn the screen on, show over the lock screen and force a non-fullscreen
        // window. They differ only in dimming: the dim is cleared when the screen is not locked
        // but the keyguard is active, and added in every other case.
        if (!screenState.isScreenLocked() && screenState.isKeyguardActive()) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    private void readIntentData() {
        // All manager references are fetched here, so readIntentData must run before any other
        // setup step that uses them.
        messageManager = application.getThreadManager();
        settings = application.getAccountBusinessSafe();
        contactHelper = AppSettings.getInstance(application);
        contactManager = application.getContactBusiness();
        currentUser = settings.getUser();
        pendingMessages = new ArrayList<>();
        // mediaType is always 0 after this, which lets loadThreadInfo run its body and gives
        // sendMusicInvite and the id generator the value 0.
        mediaType = 0;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The key is spelled "bgTranparent" exactly as the sender puts it. Bundle.getBoolean
            // returns false for a missing key, and a missing key gives the black background.
            isBgTransparent = extras.getBoolean("bgTranparent");
            isScreenOff = extras.getBoolean("screen_off");

            Logger.debug(TAG, "bgTransparent: " + isBgTransparent
                    + " screen off: " + isScreenOff);

            // Example: a launch with screen_off true gives false here, so the first onStop after
            // launch does no cleanup.
            shouldFinishOnStop = !isScreenOff && !screenState.isScreenLocked();

            currentMessage = (ChatMessage2) extras
                    .getSerializable("reengMessage");

            // Without a message in the extras the pending list stays empty, and onCreate then
            // closes the window.
            if (currentMessage != null) {
                threadId = currentMessage.getThreadId();
                loadPendingMessages();
                if (pendingMessages.isEmpty()) {
                    Logger.debug(TAG, "khong co message nao");
                }
            } else {
                Logger.debug(TAG, "currentReengMessage null");
            }
        }

        isLeavingToChat = false;
        // When there is no message, thread id 0 is looked up. loadThreadInfo, bindHeader and
        // loadDraft each handle a null thread.
        int currentThreadID = 0;

        if (currentMessage != null) {
            currentThreadID = currentMessage.getThreadId();
        }

        currentThread = messageManager.findThreadById2(currentThreadID);
        senderNumber = currentUser.getPhoneNumber();
        stickerHelper = new StickerHelper(application);
        canPlayVoiceSticker = contactHelper.isVoiceStickerEnabled();

        // If the newest pending message is a voice sticker, it is played as soon as the window
        // opens.
        if (!pendingMessages.isEmpty()) {
            ChatMessage2 lastMessage = pendingMessages.get(pendingMessages.size() - 1);
            if (lastMessage.getMessageType() == MessageConstants.MessageType.voiceSticker) {
                playVoiceSticker(lastMessage);
            }
        }
    }

    private void initPreviewPopup() {
        LayoutInflater inflater = (LayoutInflater) application.getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(com.lumitel.superapp.R.layout.popup_preview_sticker, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stickerPreviewImage = (ImageView) popupView.findViewById(com.lumitel.superapp.R.id.img_sticker_preview);

        // Every dismissal resets the last previewed ids to -2 and stops playback. A later tap on
        // the same sticker therefore previews it again rather than sending it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetPreviewState();
                stickerHelper.stop();
            }
        });
    }

    private void bindViews(View rootView) {
        // getDimension returns pixels as a float; the cast drops the fraction.
        stickerHeight = (int) getResources().getDimension(com.lumitel.superapp.R.dimen.quick_reply_sticker_height);

        threadAvatar = rootView.findViewById(com.lumitel.superapp.R.id.ab_thread_avatar);
        overflowButton = rootView.findViewById(com.lumitel.superapp.R.id.message_menu_over_flow_ic);
        expandButton = rootView.findViewById(com.lumitel.superapp.R.id.ic_expand_quick_reply);

        inputText = rootView.findViewById(com.lumitel.superapp.R.id.person_chat_detail_input_text);
        inputText.requestFocus();
        // Makes the keyboard show a send action, which the editor action listener in
        // setupInputWatchers handles like the send button.
        inputText.setEditerAction(true, EditorInfo.IME_ACTION_SEND);

        sendButton = rootView.findViewById(com.lumitel.superapp.R.id.person_chat_detail_send_reeng_text);
        titleText = rootView.findViewById(com.lumitel.superapp.R.id.ab_title);
        avatarText = rootView.findViewById(com.lumitel.superapp.R.id.contact_avatar_text);
        nameLayout = rootView.findViewById(com.lumitel.superapp.R.id.ab_avt_name_layout);

        quickReplyLayout = rootView.findViewById(com.lumitel.superapp.R.id.layout_quick_reply);
        footerView = rootView.findViewById(com.lumitel.superapp.R.id.person_chat_detail_footer);
        openButton = rootView.findViewById(com.lumitel.superapp.R.id.open_button);
        messageList = rootView.findViewById(com.lumitel.superapp.R.id.list_message);

        stickerSuggestLayout = rootView.findViewById(com.lumitel.superapp.R.id.quick_reply_sticker_suggest_layout);
        stickerOkLayout = rootView.findViewById(com.lumitel.superapp.R.id.quick_reply_sticker_ok);
        stickerWhatLayout = rootView.findViewById(com.lumitel.superapp.R.id.quick_reply_sticker_what);
        stickerNoLayout = rootView.findViewById(com.lumitel.superapp.R.id.quick_reply_sticker_no);
        stickerLikeLayout = rootView.findViewById(com.lumitel.superapp.R.id.quick_reply_sticker_like);

        stickerSuggestLayout.setVisibility(View.GONE);

        // The background is black only when the intent asked for an opaque background; otherwise
        // the root stays transparent over the window.
        if (!isBgTransparent) {
            quickReplyLayout.setBackgroundColor(
                    ContextCompat.getColor(getApplicationContext(), com.prisator.R.color.black));
        }

        subLayout = rootView.findViewById(com.lumitel.superapp.R.id.sub_layout_quick_reply);
        abLayout = rootView.findViewById(com.lumitel.superapp.R.id.layout_ab_quick_reply);

        // Send starts disabled. The text watcher and DraftLoader enable it once there is non-blank
        // text.
        disableSend();
    }


    private void initStickerPopup() {
        boolean isAnimationEnabled = contactHelper.isAnimationEnabled();

        DialogUtils.DialogConfig.Builder builder = new DialogUtils.DialogConfig.Builder(this);
        builder.setGravity(Gravity.NO_GRAVITY);
        // Whether the sticker dialog can be cancelled follows the animation setting read from
        // AppSettings.
        builder.setCancelable(isAnimationEnabled);
        stickerPopup = builder.build();
    }

    private void setupTouchOverlay() {
        // Any touch event on the action bar, including the first ACTION_DOWN, opens the full chat
        // at once. Returning false lets the event continue to the views.
        abLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                openChatScreen();
                return false;
            }
        });
    }

    private void setupMessageListTouch() {
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the list closes an open sticker preview before it is classified
                // as a tap or a drag.
                dismissPreview();

                // Masking with ACTION_MASK strips the pointer index bits, so multi-touch events
                // still match these cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        touchPending = true;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // a tap without movement opens the full chat
                        if (touchPending) {
                            openChatScreen();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Example: a press at (100, 200) followed by a move to (105, 212) gives a
                        // y distance of 12, which is more than 10. The gesture counts as a scroll,
                        // touchPending is cleared and the finish timer is cancelled so the window
                        // stays open.
                        if (touchPending
                                && (Math.abs(touchDownX - event.getX()) > 10.0F
                                || Math.abs(touchDownY - event.getY()) > 10.0F)) {
                            touchPending = false;
                            cancelFinishTimer();
                        }
                        break;
                }

                return false;
            }
        });
    }

    private void setupSendButton() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thread's messages are cleared through the manager, and the window closes
                // only after a successful send. A blank or too-long input leaves the window open.
                if (sendInputText()) {
                    messageManager.setReloadPending(true);
                    messageManager.removeMessages(
                            currentThread,
                            currentThread.getMessages());
                    screenState.setScreenActive(false);
                    finish();
                }
            }
        });
    }

    public void setupInputWatchers() {
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (isDraftLoaded) {
                    isDraftLoaded = false;
                }
                // Whitespace-only text counts as empty. For example, "   " trims to "" and
                // disables send.
                boolean hasText = s != null && !TextUtils.isEmpty(s.toString().trim());
                if (hasText) {
                    enableSend();
                } else {
                    disableSend();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the input marks the user as heading to chat. onStop then passes this
                // flag to setTransientState.
                if (hasFocus) {
                    isLeavingToChat = true;
                    screenState.setLeavingState(QuickReplyActivity.this, isLeavingToChat);
                    dismissPreview();
                }
            }
        });

        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only when the message was sent and the window closed. Returning
                // false lets the default IME handling go on, for example when the text is blank or
                // too long.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (sendInputText()) {
                        messageManager.setReloadPending(true);
                        messageManager.removeMessages(currentThread, currentThread.getMessages());
                        screenState.setScreenActive(false);
                        finish();
                        return true;
                    }
                }
                return false;
            }
        });


    }

    private void setupRootClick() {
        // A tap on the background root closes the window without sending anything.
        quickReplyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenState.setScreenActive(false);
                finish();
            }
        });
    }

    public void setupOverflowClick() {
        // The overflow button closes the window the same way as a tap on the background root.
        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenState.setScreenActive(false);
                finish();
            }
        });
    }

    private void setupExpandClick() {
        // The expand button, the name area and the open button all lead to openChatScreen.
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChatScreen();
            }
        });
    }

    public void setupNameClick() {
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChatScreen();
            }
        });
    }

    private void setupOpenButton() {
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChatScreen();
            }
        });
    }

    private void setupStickerButtons() {
        stickerSuggestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The suggestion strip hides itself when tapped.
                stickerSuggestLayout.setVisibility(View.GONE);
            }
        });

        stickerOkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four sticker buttons uses collection -1 and takes its item id from
                // getStickerTypes at index 0 to 3. showStickerPreview previews the sticker on the
                // first tap and sends it on a repeat tap.
                int collectionId = -1;
                int itemId = EmoticonReplacer.getStickerTypes()[0];
                showStickerPreview(collectionId, itemId);
            }
        });

        stickerWhatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int collectionId = -1;
                int itemId = EmoticonReplacer.getStickerTypes()[1];
                showStickerPreview(collectionId, itemId);
            }
        });

        stickerNoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int collectionId = -1;
                int itemId = EmoticonReplacer.getStickerTypes()[2];
                showStickerPreview(collectionId, itemId);
            }
        });

        stickerLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int collectionId = -1;
                int itemId = EmoticonReplacer.getStickerTypes()[3];
                showStickerPreview(collectionId, itemId);
            }
        });
    }

    private void setupViews() {
        setupOverflowClick();
        setupExpandClick();
        setupOpenButton();
        setupInputWatchers();
        setupNameClick();
        // showFooterView hides the open button and shows the input footer, so the reply field is
        // visible from the start.
        showFooterView();
        setupMessageListTouch();
        setupTouchOverlay();
        setupStickerButtons();
        setupRootClick();
        setupSendButton();
    }

    private void setupAdapter() {
        // The adapter shows the pendingMessages list and gets this activity, which implements the
        // item listener interfaces handled below.
        messageAdapter = new MessageAdapter(
                application,
                pendingMessages,
                this
        );
        messageList.setAdapter(messageAdapter);
        // Scrolls the list to its last row so the newest pending message is visible.
        messageList.smoothScrollToPosition(messageList.getCount() - 1);
    }

    private void loadThreadInfo() {
        if (currentThread == null) {
            return;
        }

        // Stranger status is worked out only for operator phone accounts, and only when the
        // contact name found for the thread's display name is a valid number.
        if (mediaType == 0) {
            String threadName = currentThread.getDisplayName();
            this.threadNumber = threadName;

            if (settings.isOperatorPhone()) {
                String operatorNumber = messageManager.getContactName2(threadNumber);
                Logger.warning(TAG, "operatorFiend: " + operatorNumber);

                if (PhoneNumberHelper.isValidNumber(operatorNumber)) {
                    Contact contact = this.contactManager.getContactByNumber(this.threadNumber);

                    // A number with no saved contact is not treated as a stranger. A saved contact
                    // is a stranger only when it is not a friend. isStranger keeps its default
                    // false on any other path.
                    if (contact == null) {
                        isStranger = false;
                    } else {
                        isStranger = !contact.isFriend();
                    }
                }
            }
        }
    }

    private void bindHeader(ChatMessage2 message) {
        if (message == null) {
            return;
        }
        Contact contact = application.getContactBusiness()
                .getContactByNumber(message.getSenderNumber());

        int avatarSizePx = (int) application.getResources()
                .getDimension(com.lumitel.superapp.R.dimen.avatar_small_size);

        // The title and avatar come from the saved contact when there is one. Otherwise a stranger
        // thread uses the name from its extra info, with a suggestion avatar and no URL, and any
        // other sender shows the raw sender number.
        if (contact != null) {
            titleText.setText(contact.getName());
            application.getCacheManager().displayContactAvatar(
                    threadAvatar, avatarText, contact, avatarSizePx);
        } else {
            String avatarUrl = null;
            String name;

            if (currentThread != null && currentThread.isStranger()) {
                name = currentThread.getExtraInfo().getName();
                application.getCacheManager().setSuggestionAvatar(
                        threadAvatar, avatarText, currentThread.getExtraInfo(),
                        message.getSenderNumber(), name, avatarUrl, avatarSizePx);
            } else {
                name = message.getSenderNumber();
                application.getCacheManager().displayNumberAvatar(
                        threadAvatar, avatarText, message.getSenderNumber(), avatarSizePx);
            }

            titleText.setText(name);
        }
    }

    private boolean sendInputText() {
        // Blank or whitespace-only input is not sent, and the caller keeps the window open.
        if (inputText.getText().toString().trim().length() <= 0) {
            return false;
        }

        Editable editableText = inputText.getText();
        // Emoticon spans are applied to the editable first, and then turned back into their text
        // codes, so the length checked below counts the text as it will be sent.
        TextHelper.getInstance().applyEmoticons(editableText);
        String messageText = EmoticonReplacer.replaceEmoticons(editableText);
        int messageLength = messageText.length();

        // The limit is 3000 characters, or 100 * 60 = 6000 for customer accounts. Strangers are
        // held to 960 whatever the account type.
        int maxLength = 3000;
        if (application.getAccountBusinessSafe().isCustomerAccount()) {
            maxLength = 100 * 60;
        }

        // messages to strangers have a lower length limit
        if ((isStranger && messageLength > 960)
                || (!isStranger && messageLength > maxLength)) {
            // Example: a stranger message of 1000 characters fails with the limit 960 in the
            // alert. The input keeps its text because setText("") is never reached.
            int effectiveMax = isStranger ? 960 : maxLength;
            showMessageOnUi(String.format(
                    getResources().getString(com.lumitel.superapp.R.string.alert_max_length_msg),
                    effectiveMax), 1);
            return false;
        }

        EmoticonManager.getInstance(this).recordInput(messageText, editableText);
        // The input is cleared before sending, so a draft saved later in onStop is empty.
        inputText.setText("");
        sendTextMessage(messageText);
        return true;
    }

    private void sendTextMessage(String text) {
        // The reply goes to the sender of the message that opened the window, so currentMessage
        // must be non-null.
        ChatMessage2 message = new TextMessage(
                currentThread, senderNumber, currentMessage.getSenderNumber(), text);

        if (isStranger) {
            message.setStatus(1);
        } else {
            message.setStatus(1);
        }

        // The manager gets the new message with media type 0 before it is transmitted by
        // sendMessage.
        messageManager.handleSendMessage(currentThread, 0, message);
        sendMessage(message);
    }

    private void sendStickerMessage(int collectionId, int itemId) {
        // Builds the sticker reply, hands it to the manager, transmits it, records the analytics
        // event, and then clears the thread and closes the window like a text send.
        VoiceStickerMessage message = new VoiceStickerMessage(
                currentThread, senderNumber, currentMessage.getSenderNumber(), collectionId, itemId);

        messageManager.handleSendMessage(currentThread, 0, message);
        sendMessage(message);
        trackVoiceStickerEvent(message);

        messageManager.setReloadPending(true);
        messageManager.removeMessages(currentThread, currentThread.getMessages());
        screenState.setScreenActive(false);
        finish();
    }

    // closes the quick reply screen after 15 seconds without interaction
    private void startFinishTimer() {
        // The null check makes repeated calls do nothing while a countdown is running. The 1000 ms
        // ticks do no work, and only onFinish acts.
        if (finishTimer == null) {
            finishTimer = new CountDownTimer(15000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    screenState.setScreenActive(false);
                    finish();
                }
            }.start();
        }
    }

    private void restartFinishTimer() {
        // Cancelling first nulls the field, so startFinishTimer always builds a fresh 15 second
        // countdown.
        try {
            cancelFinishTimer();
            startFinishTimer();
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    private void cancelFinishTimer() {
        try {
            if (finishTimer != null) {
                finishTimer.cancel();
                // Setting the field to null is what lets startFinishTimer create a new timer
                // later.
                finishTimer = null;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    private void showFooterView() {
        openButton.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    private void openChatScreen() {
        // Marks the screen inactive and sets the leaving state, cancels the countdown and saves
        // the draft before the chat activity starts.
        screenState.setScreenActive(false);
        isLeavingToChat = true;
        screenState.setLeavingState(this, true);
        cancelFinishTimer();
        saveDraft();

        Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
        Bundle bundle = new Bundle();
        // ChatActivity receives the thread id under "id", and THREAD_IS_GROUP is always 0.
        bundle.putInt("id", currentMessage.getThreadId());
        bundle.putInt("THREAD_IS_GROUP", 0);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context. CLEAR_TASK starts the chat in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // On a locked screen, this window is also allowed to dismiss the keyguard before the chat
        // opens.
        if (screenState.isScreenLocked()) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            Logger.debug(TAG, "----------isScreenLocker: ");
        }

        application.startActivity(intent);
        finish();
    }

    private void loadPendingMessages() {
        // Example: a thread holding five messages with status codes 0, 1, 0, 2, 1 leaves two
        // entries in the list. A null result from the manager leaves the list empty.
        pendingMessages = new ArrayList<>();

        CopyOnWriteArrayList<ChatMessage2> allMessages = messageManager.getMessageIds(threadId);
        if (allMessages == null) {
            return;
        }

        Logger.debug(TAG, "listmsg: ");
        for (int i = 0; i < allMessages.size(); i++) {
            ChatMessage2 message = allMessages.get(i);
            if (message.getStatusCode() == 0) {
                Logger.debug(TAG, "msg: " + message);
                pendingMessages.add(message);
            }
        }
    }

    private void trackVoiceStickerEvent(VoiceStickerMessage message) {
        // The collection id is parsed from the message. Collection -1 is logged with the default
        // action text, and any other collection is logged under its name. Nothing is logged when
        // that collection is not found.
        int collectionId = Integer.valueOf(message.getStickerCollectionId());
        int itemId = (int) message.getStickerItemId();
        if (collectionId == -1) {
            updateSongInfo(com.lumitel.superapp.R.string.ga_category_voice_sticker,
                    getResources().getString(com.lumitel.superapp.R.string.ga_action_voice_sticker_defaule),
                    String.format(getResources().getString(com.lumitel.superapp.R.string.ga_label_voice_sticker_item),
                            Integer.valueOf(itemId)));
        } else {
            StickerCollection collection = application.getStickerBusiness().getStickerCollectionById(collectionId);
            if (collection != null) {
                updateSongInfo(com.lumitel.superapp.R.string.ga_category_voice_sticker,
                        collection.getCollectionName(),
                        String.format(getResources().getString(com.lumitel.superapp.R.string.ga_label_voice_sticker_item),
                                Integer.valueOf(itemId)));
            }
        }
    }


    /**
     * Turns the saved draft back into styled text off the main thread and then puts it into the
     * input on the main thread.
     */
    private class DraftLoader extends AsyncTask<String, Void, Spanned> {
        @Override
        protected Spanned doInBackground(String... params) {
            String draftText = params[0];
            Html.ImageGetter imageGetter = EmoticonManager.getInstance(application).getImageGetter();
            // The draft is HTML-escaped before its emoticon codes are replaced and parsed, so
            // characters in the typed text are not read as markup.
            return TextHelper.toSpanned(
                    EmoticonReplacer.replaceEmoticonsInText(
                            TextHelper.getInstance().escapeHtml(draftText)),
                    imageGetter,
                    null
            );
        }

        @Override
        protected void onPostExecute(Spanned result) {
            // The flag is set before setText, so the text watcher that setText triggers still sees
            // it set and clears it.
            isDraftLoaded = true;
            inputText.setText(result);
            // Puts the cursor after the restored text, so typing continues at the end.
            inputText.setSelection(result.length());
            inputText.requestFocus();
            if (TextUtils.isEmpty(result)) {
                disableSend();
            } else {
                enableSend();
            }
            super.onPostExecute(result);
        }
    }

    private void saveDraft() {
        Editable editable = inputText.getText();
        // The editable is turned back into text with emoticon codes, so loadDraft can rebuild the
        // spans later. The seen time is set to the current time in milliseconds.
        String draftText = EmoticonReplacer.replaceEmoticons(editable);
        currentThread.setDraftMessage(draftText);
        currentThread.setSeenTime(System.currentTimeMillis());
        messageManager.saveThreadAsync2(currentThread);
        Logger.info(TAG, "saveContentDraftMessage: " + draftText);
    }

    private void loadDraft() {
        Logger.info(TAG, "setContentDraftMessage");
        if (currentThread == null) {
            return;
        }

        String draftMessage = currentThread.getDraftMessage();
        // The draft is restored only when it is non-empty and the input view exists. It runs on
        // the shared thread pool executor so it does not wait behind other AsyncTasks.
        if (draftMessage != null && draftMessage.length() > 0 && inputText != null) {
            Logger.info(TAG, "setContentDraftMessage: " + draftMessage);
            new DraftLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, draftMessage);
        }
    }


    public void enableSend() {
        sendButton.setEnabled(true);
        // Besides enabling the button, the tint shows whether sending is possible.
        sendButton.setColorFilter(ContextCompat.getColor(this, com.lumitel.superapp.R.color.bg_mocha));
    }

    public void disableSend() {
        sendButton.setEnabled(false);
        sendButton.setColorFilter(ContextCompat.getColor(this, com.lumitel.superapp.R.color.gray));
    }

    private void playVoiceSticker(ChatMessage2 message) {
        // When the voice sticker setting is off, nothing is played and the message state is not
        // changed.
        if (!canPlayVoiceSticker) {
            return;
        }

        try {
            // A collection id that is not a number throws NumberFormatException. The catch below
            // logs it, and nothing is posted.
            int collectionId = Integer.valueOf(message.getStickerCollectionId());
            int itemId = (int) message.getStickerItemId();

            if (handler12 == null) {
                handler12 = new Handler();
            }

            // Playback, setting the message state to 1 and saving the message run in a posted
            // runnable on the handler's thread.
            handler12.post(new Runnable() {
                @Override
                public void run() {
                    stickerHelper.showSticker(collectionId, itemId);
                    message.setState(1);
                    messageManager.updateMessage(message);
                }
            });

            // Only the sticker with collection -1 and the code of sticker group index 3 also shows
            // stickerPopup, after the 200 ms delay.
            if (collectionId == -1 && itemId == EmoticonReplacer.getStickerGroups()[3].getCode()) {
                handler12.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showDialog(quickReplyLayout, stickerPopup);
                    }
                }, HIDE_KEYBOARD_DELAY);
            }
        } catch (NumberFormatException e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    private void acceptMusicInvite(ChatMessage2 message, String caller) {
        // Any status other than 4 shows the timed-out text and leaves the message unchanged.
        if (message.getStatus() != 4) {
            showMessageOnUi(getResources().getString(com.lumitel.superapp.R.string.invite_share_music_time_out), 1);
            return;
        }

        application.getMusicRoomManager().cancelSendMusic(currentThread);
        message.setMessageState(1);

        // Two bodies are built from the same template: the display body runs the contact name
        // through toDisplayText, and the raw body uses the plain name.
        String acceptedTextDisplay = String.format(
                getResources().getString(com.lumitel.superapp.R.string.invite_share_music_accepted),
                TextHelper.toDisplayText(messageManager.getContactName(caller)));
        String acceptedTextRaw = String.format(
                getResources().getString(com.lumitel.superapp.R.string.invite_share_music_accepted),
                messageManager.getContactName(caller));

        message.setDisplayBody(acceptedTextDisplay);
        message.setRawBody(acceptedTextRaw);
        // The message leaves the countdown manager before it is saved, and the stranger room then
        // starts with the message's file id and media.
        MessageCountDownManager.getInstance(application).removeCountDownMessage(message);
        messageManager.updateMessage(message);

        application.getMusicRoomManager().playStrangerRoom(
                message.getFileId(), caller, message.getMedia(application.getMusicRoomManager()));

        isLeavingToChat = true;
        screenState.setLeavingState(this, true);
    }

    private void dismissPreview() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void resetPreviewState() {
        // No sticker button uses -2; the buttons use -1. After a reset, any next tap is treated as
        // a first tap.
        lastCollectionId = -2;
        lastItemId = -2;
    }


    private void sendMessage(ChatMessage2 message) {
        // The sender is set to the local user's number before dispatch, whatever the message type.
        message.setSenderNumber(senderNumber);

        if (message instanceof TextMessage) {
            messageManager.sendXmppMessage(message, currentThread);
        } else if (message instanceof NoticeMessage) {
            // A music invite starts a 20000 ms response timer keyed by its packet id before it is
            // sent through the music channel.
            application.getMusicRoomManager().startResponseTimer(MusicRoomMessage.Action.invite, message.getPacketId(), 20000);
            messageManager.sendXmppMusicMessage(message, currentThread);
        } else if (message instanceof VoiceStickerMessage) {
            messageManager.sendXmppMessage(message, currentThread);
        } else {
            Logger.debug(TAG, "what's happen");
        }

        // The sending flag is set even for a message type that no branch handles.
        application.getXmppManager().setSending(true);
    }


    /**
     * Most adapter callbacks below that involve a message action hand off to the full chat through
     * openChatScreen. The empty ones ignore the event in this window.
     */
    @Override
    public void onListRefreshed() {
        openChatScreen();
    }

    @Override
    public void onItemExpanded(ChatMessage2 message) {
        openChatScreen();
    }

    @Override
    public void onItemPinned(ChatMessage2 message) {
        openChatScreen();
    }

    @Override
    public void onItemFavorited(ChatMessage2 message) {
        openChatScreen();
    }

    @Override
    public void onItemRestored(ChatMessage2 message) {
        openChatScreen();
    }

    @Override
    public void onItemSwiped(ChatMessage2 message) {
        openChatScreen();
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public void onItemSaved(ChatMessage2 message) {
        openChatScreen();
    }

    @Override
    public void onItemMuted(ChatMessage2 message) {
        openChatScreen();
    }

    @Override
    public void onItemOpened(ChatMessage2 message) {
        openChatScreen();
    }

    @Override
    public void onSelectionChanged(ChatMessage2 message, boolean isSelected) {
        openChatScreen();
    }

    @Override
    public void onItemTagged(ChatMessage2 message) {
        openChatScreen();
    }

    @Override
    public void onItemBlocked(ChatMessage2 message) {
        openChatScreen();
    }

    @Override
    public void onVideoOpened(StickerItem video) {
        openChatScreen();
    }

    @Override
    public void onItemTranslated(ChatMessage2 message) {
        openChatScreen();
    }

    @Override
    public void onItemDownloaded(ChatMessage2 message) {
        openChatScreen();
    }

    @Override
    public void onAvatarClicked(ChatMessage2 message, View avatarView) {
    }

    @Override
    public void onLikeChanged(ChatMessage2 message, boolean isLiked) {
        openChatScreen();
    }

    @Override
    public void onItemCollapsed(ChatMessage2 message) {
        Logger.debug(TAG, "shareLocationClickCallBack");
        openChatScreen();
    }

    @Override
    public void onItemImageClicked(ChatMessage2 message, View imageView) {
        openChatScreen();
    }

    @Override
    public void onMessageForwarded(ChatMessage2 message, ThreadModel newThread) {
    }

    @Override
    public void onItemHidden(ChatMessage2 message) {
        openChatScreen();
    }

    @Override
    public void onItemUnfollowed(ChatMessage2 message) {
        MusicRoomManager roomManager = application.getMusicRoomManager();
        String activeRoom = roomManager.getRoomUsername();
        Resources resources = getResources();

        // The invite is sent when no room is active, or when the active room has a confide partner
        // or is a stranger talk. An active room of that kind is reset first.
        if (!roomManager.isRoomActive()
                || roomManager.hasConfidePartner()
                || roomManager.isTalkingStranger()) {
            if (roomManager.isRoomActive()) {
                roomManager.resetSession();
            }

            MediaModel media = message.getMedia(roomManager);

            // The message is removed from the thread's in-memory list and deleted through the
            // manager before the new invite to the thread's display-name number is sent.
            currentThread.getMessages().remove(message);
            messageManager.deleteMessage(currentThread, message);

            String recipientNumber = currentThread.getDisplayName();

            sendMusicInvite(MessageConstants.MessageType.inviteShareMusic, recipientNumber, media);

            screenState.setScreenActive(false);
            finish();
            return;
        }

        // Otherwise the user is told they are already in a room. The text names the room's
        // contact, or the word for stranger when the room name is empty or the room is a stranger
        // room.
        if (!TextUtils.isEmpty(activeRoom) && !roomManager.isStrangerRoom()) {
            String roomMessage = String.format(
                    resources.getString(com.lumitel.superapp.R.string.already_in_room_music),
                    messageManager.getContactName(activeRoom));
            showMessageOnUi(roomMessage, Toast.LENGTH_SHORT);
        } else {
            String strangerMessage = String.format(
                    resources.getString(com.lumitel.superapp.R.string.already_in_room_music),
                    resources.getString(com.lumitel.superapp.R.string.stranger));
            showMessageOnUi(strangerMessage, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onItemRetry(ChatMessage2 message) {
        openChatScreen();
    }

    @Override
    public void onTextChanged2(ChatMessage2 message, String newText) {
        openChatScreen();
    }

    @Override
    public void onMediaClicked(ChatMessage2 message, MediaModel media) {
        openChatScreen();
    }

    @Override
    public void onMediaLoaded(ChatMessage2 message, MediaModel media) {
        openChatScreen();
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public void onItemDeleted(ChatMessage2 message) {
    }

    @Override
    public void onItemDismissed(ChatMessage2 message) {
    }

    @Override
    public void onMediaRequested(ChatMessage2 message, MessageConstants.ChatSyncAction actionType) {
    }

    @Override
    public void onMessageReacted(ChatMessage2 message, ApiResponse response) {
    }

    @Override
    public void onMessageReplied(ChatMessage2 repliedMessage, ThreadModel thread) {
        // Only messages of the thread this window shows are added and saved. Messages from other
        // threads are ignored here.
        if (threadId == repliedMessage.getThreadId()) {
            Logger.debug(TAG, "notifyNewIncomingMessage same thread id ");
            appendIncomingMessage(repliedMessage);
            messageManager.updateMessage(repliedMessage);
        }
    }

    @Override
    public void onViewAttached(View view, ChatMessage2 message) {
    }

    @Override
    public void onContentHeightChanged(int actionType) {
        Logger.debug(TAG, "onChangeContentHeight");
    }

    @Override
    public void onMenuItemSelected(ReplyMessage repeatDetailMenu) {
    }

    @Override
    public void onItemMoved(ChatMessage2 message) {
        Logger.debug(TAG, "onAcceptMusicGroupClick");
        openChatScreen();
    }

    @Override
    public void onItemUpdated(ChatMessage2 message) {
    }

    @Override
    public void onContactAdded(String contactName, ThreadModel thread) {
    }

    @Override
    public void onItemViewClicked(ChatMessage2 message, View itemView) {
    }

    @Override
    public void onItemPreviewed(ChatMessage2 message) {
        openChatScreen();
    }

    @Override
    public void onIconClicked(ChatMessage2 message, View iconView) {
        openChatScreen();
    }

    @Override
    public void onLinkClicked(String url, String type) {
    }


    @Override
    public void onFollowChanged(ChatMessage2 message, boolean isFollowed) {
        openChatScreen();
    }

    @Override
    public void onStatusChanged(String statusMessage, int errorCode) {
        openChatScreen();
    }

    @Override
    public void onViewItemSelected(View view, Object data, int position) {
    }

    public void appendIncomingMessage(final ChatMessage2 message) {
        // Runs on the UI thread because the listener may be called from elsewhere, and the adapter
        // and list must only be changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.addMessage(message);
                messageList.smoothScrollToPosition(messageList.getCount() - 1);

                // Until the user touches the window, each new message gives a fresh 15 seconds
                // before the window closes.
                if (!hasUserTouched) {
                    restartFinishTimer();
                }

                if (message.getMessageType() == MessageConstants.MessageType.voiceSticker) {
                    playVoiceSticker(message);
                }
            }
        });
    }


    // a second tap on the same sticker sends it
    private void showStickerPreview(final int collectionId, final int itemId) {
        // Example: a first tap on the ok button finds lastCollectionId 0 or -2, which differs from
        // -1. The sticker is stored as the last one, previewed and played. A second tap while the
        // popup is open matches, so the popup is dismissed, which resets the ids, and the sticker
        // is sent.
        if (collectionId == lastCollectionId && lastItemId == itemId) {
            dismissPreview();
            sendStickerMessage(collectionId, itemId);
        } else {
            lastCollectionId = collectionId;
            lastItemId = itemId;
            ImageLoader.getInstance(application).displayStickerImage(stickerPreviewImage, collectionId, itemId);

            if (popupWindow != null) {
                if (!popupWindow.isShowing()) {
                    // The popup is centred relative to the input view and shown only if it is not
                    // already showing. A tap on another sticker swaps the image in the open popup.
                    popupWindow.showAtLocation(inputText, Gravity.CENTER, 0, 0);
                }

                stickerHelper.showSticker(collectionId, itemId);

                // The same special sticker that playVoiceSticker handles also shows stickerPopup
                // after 200 ms when it is previewed.
                if (collectionId == -1 && itemId == EmoticonReplacer.getStickerGroups()[3].getCode()) {
                    if (handler12 == null) {
                        handler12 = new Handler();
                    }
                    handler12.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showDialog(quickReplyLayout, stickerPopup);
                        }
                    }, HIDE_KEYBOARD_DELAY);
                }

                // A tap on the preview itself sends the sticker shown, just like tapping its
                // button a second time.
                popupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPreview();
                        sendStickerMessage(collectionId, itemId);
                    }
                });
            }
        }
    }


    private void sendMusicInvite(MessageConstants.MessageType type, String recipient, MediaModel media) {
        // Without media there is nothing to invite to, so no message is built.
        if (media == null) {
            return;
        }

        ChatMessage2 message = new NoticeMessage(currentThread, senderNumber, recipient);
        // The packet id comes from the id generator for a music invite, and the stanza id is set
        // to the same value.
        message.setPacketId(
                MessageIdGenerator.getInstance().generateId(mediaType, Message.SubType.music_invite));
        message.setServerTime(-2L);
        message.setMediaModel(media);
        message.setStanzaId(message.getPacketId());
        message.setMessageType(MessageConstants.MessageType.inviteShareMusic);

        String bodyForced = String.format(
                getResources().getString(com.lumitel.superapp.R.string.invite_share_music_send),
                messageManager.getContactName(recipient));
        String bodyDisplay = String.format(
                getResources().getString(com.lumitel.superapp.R.string.invite_share_music_send),
                TextHelper.toDisplayText(messageManager.getContactName(recipient)));

        message.setRawBody(bodyForced);
        message.setDisplayBody(bodyDisplay);

        Logger.debug(TAG, "soloShareMusicMessage: " + message.toString());
        // The manager gets the invite before the music player refreshes and before sendMessage
        // starts the response timer and sends it.
        messageManager.handleSendMessage(currentThread, mediaType, message);

        if (application.getMusicPlayer() != null) {
            application.getMusicPlayer().refresh();
        }

        sendMessage(message);
    }

    @Override
    public void onItemReported(ChatMessage2 message) {
        Logger.debug(TAG, "onTryPlayMusicClick");
        openChatScreen();
    }

    @Override
    public void onCountChanged(int count) {
        Logger.info("-------------", "onRefreshMessage");
        // Refreshes only when the reported value equals this window's threadId. The refresh is
        // posted to handler12, which runs it on the handler's thread.
        if (threadId == count) {
            handler12.post(new Runnable() {
                @Override
                public void run() {
                    refreshMessages();
                }
            });
        }
    }

    private void refreshMessages() {
        // If the reloaded list is empty, the window closes. Otherwise the adapter is built or
        // given the new list.
        loadPendingMessages();
        if (pendingMessages.isEmpty()) {
            screenState.setScreenActive(false);
            finish();
            return;
        }

        if (messageAdapter == null) {
            setupAdapter();
        } else {
            messageAdapter.setMessages(pendingMessages);
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onKeyboardShown(int height, int animationFlag) {
        Logger.debug(TAG, "keyboardshow");
        // Example: a stickerHeight of 120 pixels gives a bottom margin of -120, so the content
        // moves 120 pixels down, and the root aligns it to the bottom above the keyboard.
        contentLayoutParams = (RelativeLayout.LayoutParams) subLayout.getLayoutParams();
        contentLayoutParams.setMargins(0, 0, 0, -stickerHeight);
        subLayout.setLayoutParams(contentLayoutParams);
        quickReplyLayout.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onKeyboardHidden2() {
        Logger.debug(TAG, "keyboardhidden");
        contentLayoutParams = (RelativeLayout.LayoutParams) subLayout.getLayoutParams();
        // The margin is reset only if onKeyboardShown made it negative, and then the content is
        // centred again.
        if (contentLayoutParams.bottomMargin < 0) {
            contentLayoutParams.setMargins(0, 0, 0, 0);
            subLayout.setLayoutParams(contentLayoutParams);
        }
        quickReplyLayout.setGravity(Gravity.CENTER);
    }

    @Override
    public void onKeyboardShown() {
    }

    @Override
    public void onMessageDeleted(int position, ChatMessage2 message, boolean canceled, String showMessage) {
    }

    @Override
    public void onCommentEdited(ChatMessage2 message, String newContent) {
        openChatScreen();
    }

    @Override
    public void onItemLongPressed(ChatMessage2 message) {
        // The countdown is cancelled first, so the window does not close while the room check is
        // pending.
        cancelFinishTimer();

        // Only threads of type 0 go on to the music room check.
        if (currentThread.getThreadType() != 0) {
            return;
        }

        MusicRoomManager musicRoomManager = application.getMusicRoomManager();
        final String recipientNumber = currentThread.getDisplayName();
        String recipientName = messageManager.getContactName(recipientNumber);
        // Both outcomes of the room check accept the invite and close the window.
        musicRoomManager.checkJoinRoom(this, 0, recipientNumber, recipientName,
                new MusicRoomManager.InviteResponseListener() {
                    @Override
                    public void onDenied() {
                        acceptMusicInvite(message, recipientNumber);
                        screenState.setScreenActive(false);
                        finish();
                    }

                    @Override
                    public void onAllowed() {
                        acceptMusicInvite(message, recipientNumber);
                        screenState.setScreenActive(false);
                        finish();
                    }
                });
    }

    @Override
    public void onSyncRequested() {
        // Registers the message listener here, because onResume skips it while the data is not
        // ready.
        messageManager.addMessageListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The first event of any touch in the window cancels the countdown, just once. Every event
        // is still passed on as normal.
        if (!hasUserTouched) {
            hasUserTouched = true;
            cancelFinishTimer();
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void openHomeActivity() {
        // Opens home in a new, cleared task and closes this window. onCreate uses this path when
        // the reply UI cannot be built.
        screenState.setScreenActive(false);
        Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        finish();
    }
}
