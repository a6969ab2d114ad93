/*
 * Coordinates the chat footer's drawer widget with the system soft keyboard and five option
 * panels: sticker, voice record, media preview, more option and official action.
 * initKeyboardController must run first; it stores the views and listeners, builds a
 * ChatFooterController and registers layout listeners. Those listeners measure the soft keyboard
 * and chat bar heights and keep a top offset in KeyboardOffsetHelper. setPanelState sends footer
 * button types either to a panel, which is created on first use and shown alone while the drawer
 * opens, or to an activity action. Two shared flags steer the behaviour: controlClickInProgress
 * blocks touches during a switch, and customKeyboardOpen decides whether hiding the soft keyboard
 * also closes the drawer.
 */
package com.jalrolix.mocha.ui;

import android.Manifest;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.chat.ActionManager;
import app.listener.ActionListener;
import app.listener.ChatEventListener;
import app.listener.FileActionListener;
import app.listener.ItemViewListener;
import app.listener.OpenCloseListener;
import app.listener.ProgressListener;
import app.util.DisplayUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.adapter.EmoticonBaseAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.helper.DeviceHelper;
import com.jalrolix.mocha.helper.FileProviderHelper;
import com.jalrolix.mocha.helper.LocationHelper;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.image.ImageInfo;
import com.jalrolix.mocha.ui.chatviews.ChatFooterController;
import com.jalrolix.mocha.ui.chatviews.MediaPreviewView;
import com.jalrolix.mocha.ui.chatviews.MoreOptionView;
import com.jalrolix.mocha.ui.chatviews.MultiLineEdittextTag;
import com.jalrolix.mocha.ui.chatviews.OfficialActionView;
import com.jalrolix.mocha.ui.chatviews.StickerView2;
import com.jalrolix.mocha.ui.chatviews.VoiceRecordView;

import java.util.ArrayList;

/**
 * One object receives drawer, root layout, touch, editor, footer, panel and ActionManager
 * callbacks, so all of them read and write the same fields below on the main thread.
 */
public class ChatKeyboardController implements CusKeyboardWidget.OnDrawerOpenListener, CusKeyboardWidget.OnDrawerCloseListener, CusKeyboardWidget.OnDrawerScrollListener, View.OnClickListener, CusRelativeLayout.KeyboardHeightListener, View.OnTouchListener, View.OnLongClickListener, TextView.OnEditorActionListener, ChatFooterController.ChatFooterListener, MediaPreviewView.MediaPreviewListener, MoreOptionView.MoreOptionListener, ChatActivity.FailureCallback, ActionManager.ActionListener {
    private static final String TAG = ChatKeyboardController.class.getSimpleName();
    /**
     * Supplied by initKeyboardController; most methods use it without a null check, so they throw
     * if called before initialization.
     */
    private CusKeyboardWidget keyboardWidget;
    /**
     * Last soft keyboard height in pixels seen when the screen is taller than wide; compared only
     * to detect a change in updateKeyboardHeight.
     */
    private int keyboardHeight;
    /**
     * Landscape counterpart of keyboardHeight, updated only on tablets.
     */
    private int keyboardLandscapeHeight;
    /**
     * Touch-down position; a tap is cancelled once the pointer moves more than 10 px from it on
     * either axis.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Holds the drawer top offset, the current orientation and the base content height shared by
     * all layout calculations.
     */
    private KeyboardOffsetHelper keyboardOffsetHelper;
    private final ApplicationController appController;
    /**
     * While true, onTouch consumes every touch, and onInputSelected and showVoiceRecord return
     * early; markFooterOpen sets it and markFooterClosed clears it.
     */
    private boolean controlClickInProgress = false;
    /**
     * Set to the animated view when the slide-up animation ends; startContentSlidingOff acts only
     * while this is null.
     */
    private View pendingView = null;
    // Check cusKeyboard is open from button footer
    private boolean customKeyboardOpen = false;
    // Check event onSystemKeyboardHidden() from SoftKeyboard
    private boolean systemKeyboardHidden = true;
    /**
     * Built in initKeyboardController and shared with the widget; reply, focus and soft keyboard
     * calls go through it.
     */
    private ChatFooterController footerView;
    private View voiceMailView;
    private View voiceStickerView;
    private View mediaPreviewLayout;
    private View moreOptionLayout;
    private View officialActionLayout;
    private LinearLayout contentView;
    /**
     * The five option layouts in a fixed order; getMode reports the height of the first visible
     * one, so the order matters.
     */
    private ArrayList<View> optionViews;
    private CusRelativeLayout rootLayout;
    /**
     * Receives the pixel height available to the message list: the top offset while the drawer is
     * open, and contentHeight minus chatBarHeight while it is closed.
     */
    private ProgressListener layoutCallback;
    /**
     * Kept in a field so unregisterChatBarListener can remove the same instance later.
     */
    private ViewTreeObserver.OnGlobalLayoutListener footerLayoutListener;

    /**
     * Last measured root layout height; seeded from the offset helper's base height before the
     * first layout pass.
     */
    private int contentHeight;
    /**
     * Starts from a dimension resource and then follows the measured height of the footer tool
     * bar.
     */
    private int chatBarHeight;

    /**
     * Both animations are loaded in initKeyboardViews; their listeners are replaced on every show.
     */
    private Animation slideDownAnimation;
    private Animation slideUpAnimation;

    private StickerView2 stickerView;
    private VoiceRecordView voiceRecordView;
    private OfficialActionView officialActionView;
    private MoreOptionView moreOptionView;
    private MediaPreviewView mediaPreviewView;

    private RelativeLayout replyLayout;
    private ImageView replyClearButton;

    /**
     * Passed to StickerView2 when the sticker panel is first created.
     */
    private EmoticonBaseAdapter.EmoticonActionListener adapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private MultiLineEdittextTag inputText;
    private ChatActivity activity;
    private ChatEventListener callback;
    private OpenCloseListener footerCallback;
    private ActionListener keyboardCallback;
    private Fragment fragment;
    private boolean footerLocked = false;
    /**
     * chatMode is passed to the footer and the sticker view; footerType is matched against
     * ActionManager event types and selects the reply thread.
     */
    private int chatMode;
    private int footerType;
    private boolean inputEnabled;
    private FileActionListener fileActionListener;
    /**
     * When true, the next showMediaPreview builds a new MediaPreviewView instead of refreshing the
     * old one, then resets this flag.
     */
    private boolean reuseMediaPreview = false;

    /**
     * Set true when the drawer closes or is hidden, false when it opens.
     */
    private boolean keyboardHidden = true;
    /**
     * Tap state machine: 0 means idle or cancelled by movement, 1 pointer down, 2 tap handled on
     * release, 3 taken by a long click.
     */
    private int touchState = 0;
    /**
     * Type from the last setPanelState call; -1 until the first call. refreshFooterView refreshes
     * the media preview only when this is 4.
     */
    private int lastFooterType = -1;

    /**
     * Bound to the main looper so the delayed official-action display in onLoading runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Builds only the offset helper; views and listeners come from initKeyboardController, which
     * must follow.
     */
    public ChatKeyboardController(ApplicationController app,
                                  BaseSlidingFragmentActivity baseSlidingFragmentActivity) {
        appController = app;
        keyboardOffsetHelper = new KeyboardOffsetHelper(appController, baseSlidingFragmentActivity);
    }

    /**
     * Creates the voice panel the first time it is needed, opens the drawer if it is closed and
     * then makes the voice layout the only visible option.
     */
    private void showVoiceRecord() {
        Logger.info(TAG, "showVoiceRecord");
        if (isControlClickInProgress()) {
            return;
        }
        if (voiceRecordView == null) {
            // Recorded clips go straight to callback.onMessageSent, so setCallback must have been
            // called before a recording is sent.
            VoiceRecordView.RecordListener recordListener = new VoiceRecordView.RecordListener() {
                @Override
                public void onRecordSent(String message, int time, String filePath) {
                    callback.onMessageSent(message, time, filePath);
                }
            };
            voiceRecordView = new VoiceRecordView(activity, recordListener, keyboardOffsetHelper);
            voiceRecordView.attach(voiceMailView);
        }

        // The content slide-in animation runs only when the drawer was closed; switching panels
        // inside an open drawer just swaps visibility.
        if (!keyboardWidget.isOpen()) {
            keyboardWidget.open();
            showContentView();
        }

        showOnlyOptionView(voiceMailView);
    }

    /**
     * Rebuilds the preview when none exists or a rebuild was requested; otherwise the existing
     * view is refreshed through refreshFooterView. Here the layout is made visible before the
     * drawer opens.
     */
    private void showMediaPreview() {
        if (mediaPreviewView == null || reuseMediaPreview) {
            mediaPreviewView = new MediaPreviewView(activity, mediaPreviewLayout, this);
            reuseMediaPreview = false;
        } else {
            refreshFooterView();
        }
        showOnlyOptionView(mediaPreviewLayout);
        if (!keyboardWidget.isOpen()) {
            keyboardWidget.open();
            showContentView();
        }
    }

    /**
     * Builds the more-option panel once and reuses it afterwards; the drawer is opened only if it
     * was closed.
     */
    private void showMoreOption() {
        Logger.debug(TAG, "showMoreOption");
        if (moreOptionView == null) {
            moreOptionView = new MoreOptionView(appController, moreOptionLayout, this);
        }

        showOnlyOptionView(moreOptionLayout);
        if (!keyboardWidget.isOpen()) {
            Logger.debug(TAG, "showStickerView open mCusKeyboardWidget");
            keyboardWidget.open();
            showContentView();
        }
    }

    /**
     * The official action panel is created once with the footerType current at that moment, and
     * show() runs on every call so its content is rebuilt each time.
     */
    private void showOfficialAction() {
        if (officialActionView == null) {
            Logger.info(TAG, "showOfficialAction init");
            officialActionView = new OfficialActionView(activity, keyboardOffsetHelper, fragment, footerType);
            officialActionView.attachTo(officialActionLayout);
        }
        officialActionView.show();
        showOnlyOptionView(officialActionLayout);
        if (!keyboardWidget.isOpen()) {
            keyboardWidget.open();
            showContentView();
        }
    }

    /**
     * The sticker panel is built once with the input field and chat mode known at that time;
     * updateStickers feeds it later data.
     */
    private void showStickerView() {
        Logger.debug(TAG, "showStickerView");
        if (stickerView == null) {
            stickerView = new StickerView2(activity, voiceStickerView, adapter, pageChangeListener, inputText, chatMode);
        }
        showOnlyOptionView(voiceStickerView);
        if (!keyboardWidget.isOpen()) {
            Logger.debug(TAG, "showStickerView open mCusKeyboardWidget");
            keyboardWidget.open();
            showContentView();
        }
    }

    /**
     * Type 2 closes an open drawer and marks the custom keyboard closed, and type 3 asks the
     * footer to show the soft keyboard. Both, like any other type, then clear the control-click
     * flag. Nothing happens at all, not even clearing the flag, once pendingView is set.
     */
    private synchronized void startContentSlidingOff(int footerType) {
        Logger.debug(TAG, "startContentSlidingOffAnd");
        if (pendingView == null) {
            if (footerType == 2) {
                if (keyboardWidget != null && keyboardWidget.isOpen()) {
                    customKeyboardOpen = false;
                    keyboardWidget.close();
                }
            } else if (footerType == 3) {
                footerView.manualShowSoftKeyboard();
            }
            markFooterClosed();
        }
    }

    /**
     * The listener is replaced on every call, so only the latest view is recorded. When the
     * animation ends, that view goes into pendingView and the control-click flag is cleared; a
     * null view clears the flag at once without animating.
     */
    private synchronized void startContentSlidingOn(final View view) {
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pendingView = view;
                Logger.debug(TAG, "startContentSlidingOn onAnimationEnd");
                markFooterClosed();
            }
        });

        if (view != null) {
            view.startAnimation(slideUpAnimation);
        } else {
            markFooterClosed();
        }
    }

    /**
     * Runs on every global layout pass of the root view and works out the soft keyboard height as
     * screen height minus the bottom of the visible frame. Example: 2000 px screen height and
     * frame bottom 1200 gives 800 px. A changed height moves the drawer offset, and a changed root
     * height is reported to the list.
     */
    private void updateKeyboardHeight(final View view) {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        // Frames where the display metrics disagree with the stored orientation, for example
        // during a rotation, are skipped so no half-rotated measurement is stored.
        if (keyboardOffsetHelper.getOrientation() == Configuration.ORIENTATION_PORTRAIT &&
                dm.heightPixels < dm.widthPixels) {
            return;
        }
        if (keyboardOffsetHelper.getOrientation() == Configuration.ORIENTATION_LANDSCAPE &&
                dm.heightPixels > dm.widthPixels) {
            return;
        }

        int r_bottom = r.bottom;
        int threshold = DisplayUtils.getInstance().getThreshold(activity);
        // If the frame's bottom is within the threshold of the screen width and its right edge
        // within the threshold of the screen height, the frame is taken as rotated and its right
        // edge is used as the bottom. Example: screen 1080 wide and 2340 high, frame bottom 1080
        // and right 2340, so r_bottom becomes 2340 and the difference is 0.
        if (Math.abs(r.bottom - screenWidth) <= threshold && Math.abs(r.right - screenHeight) <= threshold) {
            r_bottom = r.right;
        }
        int heightDifference = screenHeight - r_bottom;

        Logger.debug(TAG, "onGlobalLayout screenHeight = " + screenHeight
                + " screen: " + keyboardOffsetHelper.getOrientation()
                + " rootView.getHeight(): " + view.getHeight());

        Logger.debug(TAG, "onGlobalLayout heightDifference = " + heightDifference
                + " r.bottom: " + r.bottom
                + " mCurrentKeyboardHeight: " + keyboardHeight
                + " mCurrentKeyboardLandscapeHeight: " + keyboardLandscapeHeight);

        // The wider-than-tall branch; zero metrics fall through to the portrait branch.
        if (screenHeight != 0 && screenWidth != 0 && screenWidth >= screenHeight) {
            // In landscape, only tablets record a new keyboard height and move the drawer offset.
            if (DeviceHelper.isTablet(appController) && heightDifference > 0 && heightDifference != keyboardLandscapeHeight) {
                keyboardLandscapeHeight = heightDifference;
                // The offset is the root height minus the chat bar. Example: root 1400 px and chat
                // bar 120 px gives a drawer top offset of 1280.
                int offset = view.getHeight() - chatBarHeight;
                keyboardOffsetHelper.updateOffset(activity, offset, true);
                Logger.info(TAG, "setTopChatBatPopup: " + offset);
                // After 40 ms the new offset is applied to the widget, the drawer is opened and
                // the list is told the new top offset.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "registerKeyboardHeightChange.setTopOffset: " + keyboardOffsetHelper.getTopOffset());
                        keyboardWidget.setTopOffset(keyboardOffsetHelper.getTopOffset());
                        keyboardWidget.open();
                        if (layoutCallback != null) {
                            layoutCallback.onProgressChanged(keyboardOffsetHelper.getTopOffset());
                        }
                    }
                }, 40);
                // Stored under the landscape key; the portrait branch below uses a separate key,
                // so each orientation keeps its own offset.
                UiUtils.putPrefInt(activity,
                        "pref_taplet_langscape_keyboard_offset_height", offset);
            }
            // contentHeight follows the root height on every change, but the list is only told
            // when the drawer is closed, because an open drawer reports its top offset instead.
            if (view.getHeight() > 0 && contentHeight != view.getHeight()) {
                if (keyboardWidget != null && !keyboardWidget.isOpen()) {
                    int offset = view.getHeight() - chatBarHeight;
                    if (layoutCallback != null) {
                        layoutCallback.onProgressChanged(offset);
                    }
                }
                contentHeight = view.getHeight();
                Logger.info(TAG, "listMessage height : " + contentHeight);
            }
        } else {
            // Any positive height different from the stored one counts as a new keyboard height; a
            // difference of 0 or less, meaning no keyboard, leaves the stored value alone.
            if (heightDifference > 0 && heightDifference != keyboardHeight) {
                keyboardHeight = heightDifference;
                int offset = view.getHeight() - chatBarHeight;
                keyboardOffsetHelper.updateOffset(activity, offset, true);
                Logger.info(TAG, "setTopChatBatPopup: " + offset);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "registerKeyboardHeightChange.setTopOffset: " + keyboardOffsetHelper.getTopOffset());
                        keyboardWidget.setTopOffset(keyboardOffsetHelper.getTopOffset());
                        keyboardWidget.open();
                        if (layoutCallback != null) {
                            layoutCallback.onProgressChanged(keyboardOffsetHelper.getTopOffset());
                        }
                    }
                }, 40);
                // Same persistence as the landscape branch, under the portrait preference key.
                UiUtils.putPrefInt(activity, "pref_keyboard_offset_height", offset);
            }
            if (view.getHeight() > 0 && contentHeight != view.getHeight()) {
                if (keyboardWidget != null && !keyboardWidget.isOpen()) {
                    int offset = view.getHeight() - chatBarHeight;
                    if (layoutCallback != null) {
                        layoutCallback.onProgressChanged(offset);
                    }
                }
                contentHeight = view.getHeight();
                Logger.info(TAG, "listMessage height : " + contentHeight);
            }
        }
        Logger.info(TAG, "set mContentHeight: " + contentHeight);
    }

    /**
     * Posted to the root layout so the open check and the close run after the current event; the
     * drawer state is read when the runnable executes, not when it is posted.
     */
    private void closeCustomKeyboard() {
        // close keyboard
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                if (keyboardWidget != null && keyboardWidget.isOpen()) {
                    customKeyboardOpen = false;
                    keyboardWidget.close();
                }
            }
        });
    }

    /**
     * The event is not used; any tap on the footer area counts as selecting the input.
     */
    private void handleFooterTap(MotionEvent event) {
        onInputSelected();
    }

    /**
     * getDimension returns pixels, which are truncated to int; this seed value is replaced by the
     * measured footer height on the first layout pass.
     */
    private void loadChatBarHeight(View rootView) {
        chatBarHeight = (int) activity.getResources().getDimension(R.dimen.emoticon_icon_height);
        Logger.info(TAG, "init chatBar height from dimen: " + chatBarHeight);
    }


    /**
     * Registers this object so onFailed can restore the footer if the permission request fails;
     * 1014 is the request code passed to the activity.
     */
    private void openActivityPicker() {
        activity.setFailureCallback(this);
        activity.requestCameraPermission(1014);
    }

    /**
     * On phones in landscape the drawer is hidden and every panel removed, so only the soft
     * keyboard remains.
     */
    private void hideCustomKeyboardInLandscape() {
        keyboardHidden = true;
        Logger.debug(TAG, "hideCustomKeyboardWhenShowSoftLangScape");
        customKeyboardOpen = false;
        keyboardWidget.hideDrawer();
        hideOptionViews();
    }

    /**
     * Loads animations, configures the widget with the current top offset, focuses the input field
     * and collects the option layouts. The close listener set here is set again in
     * registerDrawerListeners.
     */
    private void initKeyboardViews(View root) {
        slideDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.keyboard_slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(activity, R.anim.keyboard_slide_up);
        keyboardWidget.setOnDrawerCloseListener(this);
        keyboardWidget.setTopOffset(keyboardOffsetHelper.getTopOffset());
        Logger.info(TAG, "mCusKeyboardWidget.setTopOffset: " + keyboardOffsetHelper.getTopOffset());
        keyboardWidget.setup();
        inputText = (MultiLineEdittextTag) root.findViewById(R.id.person_chat_detail_input_text);
        inputText.requestFocus();
        inputText.setOnEditorActionListener(this);
        // Clears the control-click flag so the first touch after setup is not blocked.
        notifyKeyboardStateChanged();
        contentView = (LinearLayout) root.findViewById(com.prisator.R.id.content);
        optionViews = new ArrayList<>();
        voiceStickerView = contentView.findViewById(R.id.include_voice_sticker);
        voiceMailView = contentView.findViewById(R.id.include_voice_mail);
        // include_media_preview layout
        mediaPreviewLayout = contentView.findViewById(R.id.include_media_preview);
        // include_more_option layout
        moreOptionLayout = contentView.findViewById(R.id.include_more_option);
        // include_official_action layout
        officialActionLayout = contentView.findViewById(R.id.include_official_action);

        // Added in this order; getMode returns the height of the first visible entry.
        optionViews.add(voiceStickerView);
        optionViews.add(voiceMailView);
        optionViews.add(mediaPreviewLayout);
        optionViews.add(moreOptionLayout);
        optionViews.add(officialActionLayout);

        replyLayout = (RelativeLayout) root.findViewById(R.id.person_chat_detail_footer_reply);
        replyClearButton = (ImageView) replyLayout.findViewById(R.id.person_chat_detail_footer_reply_clear);
        // The reply preview starts hidden until showReplyLayout is called.
        hideReplyLayout();
    }

    /**
     * Views must be looked up before any listener uses them, and the chat bar seed height must
     * exist before the footer layout listener computes its first delta.
     */
    private void initKeyboard() {
        initKeyboardViews(keyboardWidget);
        registerDrawerListeners();
        loadChatBarHeight(keyboardWidget);
        registerKeyboardHeightChange(rootLayout);
        registerChatBarHeightChange(rootLayout);
        rootLayout.addListener(this);
        // Clearing the reply hides the preview and reports typing started through the chat
        // callback, when one is set.
        replyClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideReplyLayout();
                if (callback != null) {
                    callback.onTypingStarted();
                }
            }
        });
    }

    /**
     * Does nothing before initKeyboardViews has built the list.
     */
    private void hideOptionViews() {
        if (optionViews == null) {
            return;
        }
        for (View view : optionViews) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all five layouts, then shows the one given; visibleView must be non-null.
     */
    private void showOnlyOptionView(View visibleView) {
        if (optionViews == null) {
            return;
        }
        for (View view : optionViews) {
            view.setVisibility(View.GONE);
        }
        visibleView.setVisibility(View.VISIBLE);
    }

    /**
     * The media preview is refreshed only while the drawer is open and the last panel chosen was
     * the preview (type 4). The voice view always receives the current orientation.
     */
    private void refreshFooterView() {
        // 4: media preview footer
        if (mediaPreviewView != null && keyboardWidget.isOpen() && lastFooterType == 4) {
            mediaPreviewView.refresh();
        }

        if (voiceRecordView != null) {
            voiceRecordView.updateOrientation(keyboardOffsetHelper.getOrientation());
        }
    }

    /**
     * Sets the control-click flag before switching to text input so touches during the switch are
     * consumed; the drawer callbacks and animation listeners clear it again.
     */
    private void onInputSelected() {
        if (isControlClickInProgress()) {
            return;
        }

        setControlClickInProgress(true);
        markFooterOpen();
        onSelectChatInput();
        if (footerCallback != null) {
            footerCallback.onOpen();
        }
    }

    /**
     * With the drawer already open, the soft keyboard is shown over it through
     * startContentSlidingOff(3); otherwise the drawer is opened first and then the soft keyboard
     * shown.
     */
    private synchronized void onSelectChatInput() {
        Logger.debug(TAG, "onSelectChatInput");

        if (keyboardWidget.isOpen()) {
            startContentSlidingOff(3);
        } else {
            keyboardWidget.open();
            footerView.manualShowSoftKeyboard();
        }
    }

    // Update top height offset for drawer and total layout offset when chat bar is resized
    private void registerChatBarHeightChange(View rootView) {
        final RelativeLayout footerTool = (RelativeLayout) rootView.findViewById(R.id
                .person_chat_detail_footer_tool);
        footerLayoutListener = new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs only when the measured bar height differs from the stored one.
                if (chatBarHeight != footerTool.getHeight()) {
                    Logger.info(TAG, "registerChatbarHeightChange");
                    // The drawer top moves by the opposite of the bar change. Example: bar 120 to
                    // 180 gives delta 60, so a top offset of 1280 becomes 1220.
                    int delta = footerTool.getHeight() - chatBarHeight;
                    chatBarHeight = footerTool.getHeight();
                    int offset = keyboardOffsetHelper.getTopOffset() - delta;
                    keyboardOffsetHelper.updateOffset(activity, offset, true);
                    keyboardWidget.setTopOffset(keyboardOffsetHelper.getTopOffset());
                    if (layoutCallback != null) {
                        // While the drawer is open the list gets the new top offset; otherwise it
                        // gets the content height minus the new bar height.
                        if (isCustomKeyboardShowing()) {
                            layoutCallback.onProgressChanged(keyboardOffsetHelper.getTopOffset
                                    ());
                        } else {
                            layoutCallback.onProgressChanged(contentHeight - chatBarHeight);
                        }
                    }
                }
            }
        };
        footerTool.getViewTreeObserver().addOnGlobalLayoutListener(footerLayoutListener);

    }

    /**
     * Seeds contentHeight from the helper's base height, then recomputes the keyboard height on
     * every layout pass of the root view.
     */
    private void registerKeyboardHeightChange(View rootView) {
        if (keyboardOffsetHelper != null) {
            contentHeight = keyboardOffsetHelper.getBaseHeight();
        }
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateKeyboardHeight(rootView);
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Only clears the control-click flag.
     */
    private void notifyKeyboardStateChanged() {
        markFooterClosed();
    }

    private void registerDrawerListeners() {
        keyboardWidget.setOnDrawerOpenListener(this);
        keyboardWidget.setOnDrawerCloseListener(this);
        keyboardWidget.setOnDrawerScrollListener(this);
    }

    /**
     * Starts the content slide-up right away. The slide-down listener set here restarts the
     * slide-up on the content view whenever a slide-down animation ends.
     */
    private synchronized void showContentView() {
        for (View option : optionViews) {
            if (option.getVisibility() == View.VISIBLE) {
                Logger.debug(TAG, option.getClass().getSimpleName() + " is visible");
            }
        }
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startContentSlidingOn(contentView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Logger.debug(TAG, "showContentView startContentSlidingOn");
        startContentSlidingOn(contentView);
    }

    /**
     * Shows the location helper's dialog; choosing its item opens the Play Store page for the
     * Google Play services package.
     */
    private void showGooglePlayInstall() {
        ItemViewListener listener = new ItemViewListener() {
            @Override
            public void onViewItemSelected(View view, Object entry, int menuId) {
                NavigationHelper.openPlayStore(activity, "com.google.android.gms");
            }
        };
        LocationHelper.getInstance(appController).showPlayServiceDialog(activity, listener);
    }

    /**
     * Lets callers mark the drawer as not opened from a footer panel, so the next soft keyboard
     * hide also closes it.
     */
    public void clearCustomKeyboardOpen() {
        customKeyboardOpen = false;
    }

    /**
     * Delegates to the footer's selectGallery.
     */
    public void hideFooterView() {
        footerView.selectGallery();
    }

    /**
     * Binds the quoted message into the reply layout using the thread for the current footerType,
     * then raises the keyboard so the user can type the reply.
     */
    public void showReplyLayout(String number, String friendName, String content, String type) {
        replyLayout.setVisibility(View.VISIBLE);
        MessageHelper.bindReplyPreview(appController, replyLayout, number, friendName, content, type, appController.getThreadManager().getThreadByMode(footerType));
        footerView.showKeyboard();
    }

    public void hideReplyLayout() {
        replyLayout.setVisibility(View.GONE);
    }

    /**
     * Removes the chat bar layout listener with the method matching the platform level, and
     * detaches this object from the root layout's keyboard height callbacks.
     */
    public void unregisterChatBarListener() {
        final RelativeLayout footerTool = (RelativeLayout) rootLayout.findViewById(R.id
                .person_chat_detail_footer_tool);
        if (footerLayoutListener != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                footerTool.getViewTreeObserver().removeOnGlobalLayoutListener(footerLayoutListener);
            } else {
                footerTool.getViewTreeObserver().removeGlobalOnLayoutListener(footerLayoutListener);
            }
        }
        rootLayout.removeListener(this);
    }

    /**
     * Open drawer: list height is the top offset. Closed: contentHeight minus chatBarHeight, for
     * example 1400 − 120 = 1280.
     */
    public void updateListMessageHeight() {
        Logger.info(TAG, "updateListMessageHeight:  ");
        if (layoutCallback != null) {
            if (keyboardWidget.isOpen()) {
                layoutCallback.onProgressChanged(keyboardOffsetHelper.getTopOffset());
            } else {
                layoutCallback.onProgressChanged(contentHeight - chatBarHeight);
            }
        }
    }

    /**
     * Interface callback with no action here.
     */
    public void onEmpty() {
        //Nothing to do
    }

    @Override
    public void onChatOpened() {
        if (callback != null) {
            callback.onChatOpened();
        }
    }

    /**
     * The flag is ignored; the list is always resized to the current drawer state.
     */
    public void onMessageListResized(boolean shouldStickToBottom) {
        updateListMessageHeight();
    }

    @Override
    public void onStopped(int type) {

    }

    @Override
    public void onKeyboardHidden2() {
        Logger.debug(TAG, "onSystemKeyboardHidden");
        // A drawer opened from a footer panel stays open when the soft keyboard hides; a drawer
        // that only follows the soft keyboard is closed with it.
        systemKeyboardHidden = true;
        /**
         * Close keyboard
         * Trường hợp đang mở custom keyboard thì mở softkeyboard ve dong softkeyboard,
         * bấm nut close thì sẽ vẫn thấy custom kb
         * Cần close hẳn
         * khi close
         */
        if (!customKeyboardOpen) {
            Logger.debug(TAG, "onSystemKeyboardHidden close custom keyboard follow soft keyboard");
            closeCustomKeyboard();
        } else {
            Logger.debug(TAG, "onSystemKeyboardHidden is custom keyboard not opening");
        }
    }

    /**
     * Hides the drawer, every panel and the soft keyboard, and puts focus back in the footer's
     * edit text.
     */
    public synchronized void hideKeyboardController() {
        keyboardHidden = true;
        Logger.debug(TAG, "hideKeyboardController hide custom keyboard and show Top footer");
        customKeyboardOpen = false;
        keyboardWidget.hideDrawer();
        footerView.focusEditText();
        hideOptionViews();
        // Hide soft keyboard
        Logger.debug(TAG, "hideKeyboardController hide soft keyboard");
        UiUtils.hideKeyboardFor(footerView.getInputText(), activity);
    }

    /**
     * Must be called once, before any other public method; it stores the collaborators, builds the
     * footer controller, wires all listeners and forwards gsmMode to the footer.
     */
    public void initKeyboardController(ChatActivity activity, CusRelativeLayout rootLayout,
                                       CusKeyboardWidget keyboardWidget, ProgressListener callback, EmoticonBaseAdapter.EmoticonActionListener listener,
                                       boolean gsmMode, Fragment fragment, ViewPager.OnPageChangeListener pageChangeListener, FileActionListener fileActionListener, int chatMode, int footerType, boolean inputEnabled) {
        this.activity = activity;
        this.keyboardWidget = keyboardWidget;
        this.rootLayout = rootLayout;
        this.layoutCallback = callback;
        this.adapter = listener;
        this.fragment = fragment;
        this.pageChangeListener = pageChangeListener;
        // Created before initKeyboard and setGsmMode because setGsmMode only forwards to an
        // existing footer.
        this.footerView = new ChatFooterController(activity, keyboardWidget, this, chatMode, footerType, inputEnabled);
        this.fileActionListener = fileActionListener;
        this.chatMode = chatMode;
        this.footerType = footerType;
        // Measures only how long the setup takes, for the log line below.
        long startTime = System.currentTimeMillis();
        initKeyboard();
        setGsmMode(gsmMode, chatMode);
        Logger.info(TAG, "Perform - initKeyboardController take  " + (System.currentTimeMillis() - startTime)
                + "ms rootView.getHeight() = " + rootLayout.getHeight());
    }

    public boolean isControlClickInProgress() {
        return controlClickInProgress;
    }

    /**
     * Null-safe check, so it can be asked before initialization and returns false then.
     */
    public boolean isCustomKeyboardShowing() {
        if (keyboardWidget == null) {
            return false;
        }
        return keyboardWidget.isOpen();
    }

    /**
     * Reports false until the reply layout has been looked up.
     */
    public boolean isReplyLayoutVisible() {
        return replyLayout != null && replyLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Gives the list its closed height, clears the control-click flag and notifies the keyboard
     * callback, if set.
     */
    @Override
    public synchronized void onCusKeyboardClosed() {
        Logger.info(TAG, " - onCusKeyboardClosed isHidden:" + keyboardHidden);
        if (layoutCallback != null) {
            layoutCallback.onProgressChanged(contentHeight - chatBarHeight);
        }
        notifyKeyboardStateChanged();
        keyboardHidden = true;
        if (keyboardCallback != null) {
            keyboardCallback.onActionTriggered();
        }
    }

    /**
     * Only events whose type matches this footer are handled; after 200 ms the footer shows its
     * official action state and the official panel is opened through setPanelState(11).
     */
    @Override
    public void onLoading(int type) {
        if (footerType == type && footerView != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    footerView.showOfficialAction();
                    setPanelState(11);
                }
            }, 200);
        }
    }

    /**
     * On an error for this footer, the official panel is redrawn only if it is currently visible.
     */
    @Override
    public void onError(int type) {
        if (footerType == type) {
            if (officialActionView != null && officialActionLayout != null && officialActionLayout.getVisibility() == View.VISIBLE) {
                officialActionView.show();
            }
        }
    }

    /**
     * Clears the control-click flag when the drawer finishes closing.
     */
    @Override
    public synchronized void onDrawerClosed() {
        markFooterClosed();
    }

    /**
     * Ignored until the sticker panel has been created; later data is not kept for a panel created
     * afterwards.
     */
    public void updateStickers(ArrayList<StickerItem> stickers) {
        if (stickerView != null) {
            stickerView.updateStickers(stickers);
        }
    }

    /**
     * Three outcomes: a message if OpenGL ES 2 is missing, the Play services dialog if the feature
     * check fails, and otherwise the location share or a permission request.
     */
    @Override
    public void onLocationRequested() {
        if (!LocationHelper.getInstance(appController).isGlEsVersionV2Supported()) {
            String message = activity.getResources().getString(R.string.not_support_gle_v2);
            activity.showMessageOnUi(message, Toast.LENGTH_LONG);
        } else if (LocationHelper.getInstance(appController).isFirebaseFeatureEnabled()) {
            Logger.debug(TAG, "checkGooglePlayService-----ok");
            // Both coarse and fine location must be granted before sharing; otherwise coarse
            // location is requested with request code 2.
            if (PermissionHelper.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && PermissionHelper.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                activity.openLocationShare();
            } else {
                PermissionHelper.requestPermission(activity, (Manifest.permission.ACCESS_COARSE_LOCATION),
                        2);
            }
        } else {
            showGooglePlayInstall();
        }
    }

    /**
     * Height in pixels of the first visible option layout, or 0 when none is visible or the views
     * are not built yet.
     */
    @Override
    public int getMode() {
        if (optionViews == null) {
            return 0;
        }
        for (View view : optionViews) {
            if (view.getVisibility() == View.VISIBLE) {
                return view.getHeight();
            }
        }
        return 0;
    }

    /**
     * May be called off the main thread, so the footer reset is posted to the UI thread.
     */
    @Override
    public void onFailed() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                footerView.onKeyboardDismissed();
            }
        });

    }

    /**
     * An ongoing recording is stopped and the record view reset before pausing. The ActionManager
     * listener added in onResume is removed here.
     */
    public void onPause() {
        if (voiceRecordView != null) {
            if (voiceRecordView.isRecording()) {
                voiceRecordView.stopRecording();
                voiceRecordView.resetRecordView();
            }
            voiceRecordView.onPause();
        }
        if (footerView != null) {
            footerView.onPause();
        }
        ActionManager.getInstance(appController).removeListener(this);
    }

    /**
     * Gives the list the drawer's top offset, clears the control-click flag and tells the footer
     * callback the footer closed.
     */
    @Override
    public void onCusKeyboardOpened(String currentDrawerType) {
        Logger.info(TAG, "onCusKeyboardOpened isHidden:" + keyboardHidden);
        if (layoutCallback != null) {
            layoutCallback.onProgressChanged(keyboardOffsetHelper.getTopOffset());
        }
        notifyKeyboardStateChanged();
        if (footerCallback != null) {
            footerCallback.onClose();
        }
        keyboardHidden = false;
    }

    /**
     * Resumes only the panels created so far and registers for ActionManager events until onPause.
     */
    public void onResume() {
        if (footerView != null) {
            footerView.onResume();
        }
        if (stickerView != null) {
            stickerView.onResume();
        }
        if (mediaPreviewView != null) {
            mediaPreviewView.onResume();
        }
        if (voiceRecordView != null) {
            voiceRecordView.onResume();
        }
        if (officialActionView != null) {
            officialActionView.onResume();
        }
        ActionManager.getInstance(appController).addListener(this);
    }

    @Override
    public void onChatRenamed(String renameMessageStr) {
        if (callback != null) {
            callback.onChatRenamed(renameMessageStr);
        }
    }

    /**
     * The new orientation and offset are applied right away; panel refreshes wait 55 ms on the
     * given handler.
     */
    public void onScreenOrientationChanged(Configuration newConfig, final Handler handle) {
        Logger.info(TAG, "onScreenStateChange: " + newConfig.orientation);
        keyboardOffsetHelper.updateOrientation(activity, newConfig.orientation, true);
        keyboardWidget.setTopOffset(keyboardOffsetHelper.getTopOffset());
        updateListMessageHeight();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFooterView();
            }
        }, 55);
    }

    /**
     * The soft keyboard opening means the drawer is no longer held open by a panel.
     */
    @Override
    public void onKeyboardOpen() {
        customKeyboardOpen = false;
    }

    /**
     * Each call first clears customKeyboardOpen and records the type. Only the sticker, voice,
     * media preview and official action panels set it again, so those panels stay open when the
     * soft keyboard hides. Types not listed only update lastFooterType.
     */
    @Override
    public void setPanelState(int type) {
        Logger.info(TAG, "showFooterView: " + type);
        customKeyboardOpen = false;
        lastFooterType = type;
        boolean isTablet = DeviceHelper.isTablet(appController);
        switch (type) {
            // Types 2 and 8 both switch to text input; on phones in landscape the drawer and
            // panels are also hidden.
            case 2: // keyboard
                footerView.showEditText();
                if (!isTablet && keyboardOffsetHelper.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    hideCustomKeyboardInLandscape();

                }
                break;
            case 1: // sticker
                customKeyboardOpen = true;
                showStickerView();
                break;
            case 3: // gallery
                // Gallery goes through the camera permission request; onFailed resets the footer
                // if that fails.
                openActivityPicker();
                break;
            case 9: // contact
                activity.openContactPickerForThread();
                break;
            case 10: // location
                onLocationRequested();
                break;
            case 5: // voice
                Logger.debug(TAG, "");
                customKeyboardOpen = true;
                showVoiceRecord();
                break;
            case 4: // media preview
                customKeyboardOpen = true;
                showMediaPreview();
                break;
            // Unlike the other panels, the more-option panel leaves customKeyboardOpen false, so a
            // soft keyboard hide still closes the drawer.
            case 7: // more option
                showMoreOption();
                break;
            case 11: // official action
                customKeyboardOpen = true;
                showOfficialAction();
                break;
            case 12: // file
                activity.requestStoragePermissionAndPickFile();
                break;
            case 8:
                footerView.showEditText();
                if (!isTablet && keyboardOffsetHelper.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    hideCustomKeyboardInLandscape();
                }
                break;
        }
    }

    /**
     * Same as hideKeyboardController.
     */
    public void hideKeyboard() {
        hideKeyboardController();
    }

    /**
     * Shows the soft keyboard only while the drawer is open; otherwise nothing happens.
     */
    @Override
    public void resetPanel() {
        if (keyboardWidget.isOpen()) {
            footerView.showSoftKeyboard();
        }
    }

    /**
     * Ignored unless a file action listener is set. Files over 26214400 bytes (25 × 1024 × 1024)
     * are refused with a size message; otherwise only the extensions .3gp and .mp4 are sent.
     */
    @Override
    public void onVideoPicked(ImageInfo imageInfo) {
        if (fileActionListener != null) {
            // 25 MB
            if (imageInfo.getFileSize() > 26214400L) {
                activity.showMessageOnUi(String.format(activity.getResources().getString(R.string.video_size_limit), (int) FileProviderHelper.convertToMb(26214400L)), Toast.LENGTH_SHORT);
            } else {
                // The extension is the text from the last dot: "/a/clip.mp4" gives ".mp4" and is
                // sent. A path with no dot gives "", and the comparison is case-sensitive, so
                // ".MP4" is refused.
                int dotIndex = imageInfo.getImagePath().lastIndexOf(".");
                String extendImageType = dotIndex >= 0 ? imageInfo.getImagePath().substring(dotIndex) : "";
                if (extendImageType.equals(".3gp") || extendImageType.equals(".mp4")) {
                    activity.sendVideo(imageInfo);
                } else {
                    activity.showMessageOnUi(activity.getString(R.string.err_video_format), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * The drawer follows the soft keyboard: it opens if closed and every panel is hidden so none
     * shows under the keyboard. The height and orientation arguments are only logged.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight, int screenOrientation) {
        Logger.info(TAG, "onSystemKeyboardShown:  " + keyboardHeight + " - " + screenOrientation);
        systemKeyboardHidden = false;
        if (!keyboardWidget.isOpen()) {
            keyboardWidget.open();
        }
        footerView.onSystemKeyboardShown();
        hideOptionViews();
    }

    @Override
    public void onContentHeightChanged(int bottomOffset) {
        updateListMessageHeight();
    }

    /**
     * Same as setting the control-click flag directly.
     */
    public void markFooterOpen() {
        setControlClickInProgress(true);
    }

    @Override
    public synchronized void onDrawerOpened() {
        markFooterOpen();
    }

    public void markFooterClosed() {
        setControlClickInProgress(false);
    }

    /**
     * Every click forwards to the footer callback's onOpen, when one is set.
     */
    @Override
    public void onClick(View view) {
        if (footerCallback != null) {
            footerCallback.onOpen();
        }
    }

    /**
     * Send only reports typing stopped and consumes the action. The custom action id 1010 hides
     * the keyboard and runs onUserTouch. Any other id is left to the default handling.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        Logger.info(TAG, "onEditorAction actionId: " + i);
        if (i == EditorInfo.IME_ACTION_SEND) {
            if (callback != null) {
                callback.onTypingStopped();
            }
            return true;
        }
        if (i == 1010) {
            UiUtils.hideKeyboardFor(inputText, activity);
            onUserTouch();
            return true;
        }
        return false;
    }

    /**
     * A long press after an unmoved touch-down sets state 3 and returns false, so the long click
     * is not consumed. In every other state it is consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        if (touchState == 1) {
            touchState = 3;
            return false;
        }
        return true;
    }

    /**
     * Tap detection for the footer: down enters state 1, and a move of more than 10 px on either
     * axis drops to state 0. A release or cancel still in state 1 counts as a tap, which selects
     * the input only while the drawer is closed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Logger.info(TAG+"[Rotate]", "onTouch: " + (motionEvent.getAction() & MotionEvent.ACTION_MASK));
        // Ignore touches while a control click is in progress
        if (isControlClickInProgress()) {
            Logger.info(TAG+"[Rotate]", "onTouch: inProcessControlClick");
            return true;
        }

        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = motionEvent.getX();
                touchDownY = motionEvent.getY();
                touchState = 1;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like release, so a cancelled gesture in state 1 also counts as
                // a tap.
                if (touchState == 1) {
                    touchState = 2;
                    if (!isCustomKeyboardShowing()) {
                        handleFooterTap(motionEvent);
                        return true;
                    } else if (systemKeyboardHidden) {
                        break;
                    }
                } else if (touchState == 3) {
                    // already handled by the long click
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at (100, 200), move to (112, 200); 12 > 10, so the state drops to
                // 0 and the release does nothing.
                if (touchState == 1 && (Math.abs(touchDownX - motionEvent.getX()) > 10 ||
                        Math.abs(touchDownY - motionEvent.getY()) > 10)) {
                    touchState = 0;
                }
                return false;

            default:
                return false;
        }
        return false;
    }

    public void setKeyboardCallback(ActionListener callback) {
        this.keyboardCallback = callback;
    }

    /**
     * Sending from the footer is reported as onChatClosed on the chat callback.
     */
    @Override
    public void onSendMessage() {
        if (callback != null) {
            callback.onChatClosed();
        }
    }

    /**
     * Only forwarded; before initKeyboardController there is no footer and the call is just
     * logged.
     */
    public void setGsmMode(boolean gsmMode, int type) {
        if (footerView != null) {
            footerView.setGsmMode(gsmMode, type);
        } else {
            Logger.debug(TAG, "setGsmMode error chatFooterView = null");
        }
    }

    /**
     * Menu item ids are passed on unchanged as onUnreadChanged.
     */
    @Override
    public void handleMenuItem(int itemID) {
        if (callback != null) {
            callback.onUnreadChanged(itemID);
        }
    }

    /**
     * Forwarded as onChatLoaded; onEditorAction also calls this for action id 1010.
     */
    @Override
    public void onUserTouch() {
        if (callback != null) {
            callback.onChatLoaded();
        }
    }

    public void setControlClickInProgress(boolean controlClickInProgress) {
        this.controlClickInProgress = controlClickInProgress;
    }

    @Override
    public void onContactPickerRequested() {
        activity.openContactPickerForThread();
    }

    /**
     * Redraws the official panel only if it is currently visible.
     */
    @Override
    public void onUpdated() {
        if (officialActionView != null && officialActionLayout != null && officialActionLayout.getVisibility() == View.VISIBLE) {
            officialActionView.show();
        }
    }

    public void setFooterCallback(OpenCloseListener footerCallback) {
        this.footerCallback = footerCallback;
    }

    /**
     * Takes effect on the next showMediaPreview call, which resets it.
     */
    public void setReuseMediaPreview(boolean reuseMediaPreview) {
        this.reuseMediaPreview = reuseMediaPreview;
    }

    public void setCallback(ChatEventListener callback) {
        this.callback = callback;
    }

    /**
     * The locked state is passed to the footer as its sticker-display setting.
     */
    public void setFooterLocked(boolean footerLocked) {
        this.footerLocked = footerLocked;
        if (footerView != null) {
            footerView.setShowSticker(footerLocked);
        }
    }

    /**
     * Calls the footer without a null check, so it must follow initKeyboardController.
     */
    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        footerView.setAllowSend(enabled);
    }

    /**
     * Empty here; soft keyboard hides are handled in onKeyboardHidden2.
     */
    @Override
    public void onKeyboardHidden() {
    }
}
