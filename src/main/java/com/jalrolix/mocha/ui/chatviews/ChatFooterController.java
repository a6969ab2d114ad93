/*
 * Drives the chat input footer. It decides which of the send, SMS-send, keyboard, list-function
 * and official-action buttons are visible, based on whether the input has text, the gsmMode flag
 * and chatMode, where modes 2 and 3 get their own layouts. It turns button presses into
 * panel-state numbers passed to ChatFooterListener. The public constructor finds every view under
 * parentView, wires the listeners and sets the starting buttons for the chat mode. Text changes,
 * setGsmMode and onResume all re-evaluate the buttons through updateSendButtons. The list-function
 * button opens a chat popup through PopupManager and maps the chosen MenuItem id to inserted text,
 * voice recording, the gallery or a panel state.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.Manifest;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.dialog.DismissListener;

public class ChatFooterController implements  TextWatcher,
        View.OnClickListener {
    private static final String TAG = ChatFooterController.class.getSimpleName();
    private MultiLineEdittextTag inputText;
    private ImageButton emoticonsButton;
    private ImageButton sendSmsButton;
    private ImageButton sendReengButton;
    private ImageButton keyboardButton;
    private ImageButton listFunctionButton;
    private ImageButton keyboardRoomchatButton;
    private ImageButton officialActionButton;

    private View rightImageBar;
    private ImageButton rightCameraButton;
    private ImageButton rightImageButton;

    private View rightChatBar;
    private View footerTool;

    private ApplicationController app;
    private BaseSlidingFragmentActivity activity;
    private ChatFooterListener listener;

    private int chatMode;
    private int sourceType;
    private boolean allowSend;
    private boolean gsmMode = false;
    private boolean showSticker = false;

    private ChatFooterController() {
    }

    private void onSetup() {

    }

    /**
     * Switches to panel state 5 and shows the keyboard button in place of the list button. The
     * keyboard is hidden 80 ms later on the UI thread, after the state change has been posted.
     */
    private void showVoiceRecord() {
        deselectButtons();

        listFunctionButton.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.VISIBLE);
        listener.setPanelState(5);

        keyboardButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 80);
    }

    /**
     * Clears the selected look of the emoticon and gallery buttons, so whichever panel comes next
     * starts with neither highlighted.
     */
    private void deselectButtons() {
        emoticonsButton.setSelected(false);
        rightImageButton.setSelected(false);
    }

    private void bindInputListeners() {
        inputText.addTextChangedListener(this);
        // Tapping the input asks for panel state 8. In mode 3 it also swaps the room-chat keyboard
        // button back to the emoticon button.
        inputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "mEdtTextInput.setOnClickListener");
                listener.setPanelState(8);
                if (chatMode == 3) {
                    keyboardRoomchatButton.setVisibility(View.GONE);
                    emoticonsButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Only gaining focus changes the panel; losing focus does nothing here.
        inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.debug(TAG, "mEdtTextInput.setOnFocusChangeListener: " + hasFocus);
                if (hasFocus) {
                    listener.setPanelState(8);
                }
            }
        });
    }

    /**
     * Shows the app send button, hides the other action buttons and enables or disables sending as
     * given.
     */
    private void showSendButton(boolean enable) {
        officialActionButton.setVisibility(View.GONE);
        listFunctionButton.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.GONE);
        sendReengButton.setVisibility(View.VISIBLE);
        sendSmsButton.setVisibility(View.GONE);
        sendReengButton.setEnabled(enable);
    }

    public void clearInputFocus() {
        deselectButtons();
        if (inputText != null) {
            inputText.clearFocus();
        }
    }

    /**
     * All these buttons share onClick. The input listeners are bound last, after every view field
     * is assigned.
     */
    private void setupClickListeners() {
        emoticonsButton.setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
        sendReengButton.setOnClickListener(this);
        listFunctionButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        keyboardRoomchatButton.setOnClickListener(this);
        officialActionButton.setOnClickListener(this);
        rightCameraButton.setOnClickListener(this);
        rightImageButton.setOnClickListener(this);

        onSetup();

        bindInputListeners();

    }

    /**
     * Whitespace-only input counts as empty. Empty input shows the idle buttons for the chat mode,
     * where mode 3 keeps the send button visible and other modes pick the list icon through
     * showListFunctionButton. With text, the SMS send button is shown in gsmMode and the app send
     * button otherwise.
     */
    public void onSystemKeyboardShown() {
        Logger.info(TAG, "onSystemKeyboardShown");
        if (TextUtils.isEmpty(inputText.getText().toString().trim())) {
            keyboardButton.setVisibility(View.GONE);
            sendSmsButton.setVisibility(View.GONE);
            sendReengButton.setVisibility(View.GONE);
            rightChatBar.setVisibility(View.GONE);
            if (chatMode == 2) {
                listFunctionButton.setVisibility(View.GONE);
                officialActionButton.setVisibility(View.VISIBLE);
            } else if (chatMode == 3) {
                listFunctionButton.setVisibility(View.GONE);
                officialActionButton.setVisibility(View.GONE);
                sendReengButton.setVisibility(View.VISIBLE);
            } else {
                showListFunctionButton();
            }
        } else {
            listFunctionButton.setVisibility(View.GONE);
            officialActionButton.setVisibility(View.GONE);
            keyboardButton.setVisibility(View.GONE);
            if (gsmMode) {
                sendSmsButton.setVisibility(View.VISIBLE);
                sendReengButton.setVisibility(View.GONE);
            } else {
                sendSmsButton.setVisibility(View.GONE);
                sendReengButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onKeyboardDismissed() {
        hideKeyboardAndResetPanel();
    }

    /**
     * Idle layout for empty input: mode 2 shows official action, mode 3 keeps the send button, and
     * other modes show the list-function button.
     */
    private void resetButtonsVisibility() {
        keyboardButton.setVisibility(View.GONE);
        sendReengButton.setVisibility(View.GONE);
        sendSmsButton.setVisibility(View.GONE);
        rightChatBar.setVisibility(View.GONE);
        if (chatMode == 2) {
            listFunctionButton.setVisibility(View.GONE);
            officialActionButton.setVisibility(View.VISIBLE);
        } else if (chatMode == 3) {
            listFunctionButton.setVisibility(View.GONE);
            officialActionButton.setVisibility(View.GONE);
            sendReengButton.setVisibility(View.VISIBLE);
        } else {
            listFunctionButton.setVisibility(View.VISIBLE);
            officialActionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Panel state 1 follows every keyboard hide made through this path.
     */
    private void hideKeyboardAndResetPanel() {
        hideKeyboard();
        listener.setPanelState(1);
    }

    public void selectGallery() {
        rightImageButton.setSelected(true);
        emoticonsButton.setSelected(false);
        listener.setPanelState(4);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSendButtons();

    }

    /**
     * The flag change takes effect at once, because the buttons are re-evaluated immediately.
     */
    public void setGsmMode(boolean isGsmMode, int gsmChatMode) {
        Logger.info(TAG, "setGsmMode gsmMode = " + isGsmMode);
        gsmMode = isGsmMode;
        updateSendButtons();
    }

    /**
     * The SMS counterpart of showSendButton: the SMS send button is shown and every other action
     * button is hidden.
     */
    public void showSendEnabled(boolean enable) {
        officialActionButton.setVisibility(View.GONE);
        listFunctionButton.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.GONE);
        sendReengButton.setVisibility(View.GONE);
        sendSmsButton.setVisibility(View.VISIBLE);
        sendSmsButton.setEnabled(enable);
    }

    /**
     * Every call, including one per keystroke, first closes the chat popup. For example, gsmMode
     * on with input " hi " trims to "hi", so the image bar hides and SMS send is shown enabled.
     * Empty input restores the idle buttons and hides the image bar only in mode 3.
     */
    private void updateSendButtons() {
        PopupManager.getInstance().hideChatPopup();
        String content = inputText.getText().toString().trim();

        if (!TextUtils.isEmpty(content)) {
            rightImageBar.setVisibility(View.GONE);
            if (gsmMode) {
                showSendEnabled(true);
            } else {
                showSendButton(true);
            }
        } else {
            resetButtonsVisibility();
            if (chatMode == 3) {
                rightImageBar.setVisibility(View.GONE);
            } else {
                rightImageBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setShowSticker(boolean showSticker) {
        this.showSticker = showSticker;
    }

    public void setAllowSend(boolean allowSend) {
        this.allowSend = allowSend;
    }

    /**
     * Replaces the whole input with text, puts the cursor at its end and opens the keyboard.
     * setText fires onTextChanged, which updates the send buttons. text must not be null because
     * its length is read.
     */
    private void insertText(String text) {
        showEditText();
        inputText.setText(text);
        inputText.setSelection(text.length());
        showSoftKeyboard();
    }


    /**
     * The list icon reflects whether the chat popup is currently open.
     */
    private void showListFunctionButton() {
        keyboardButton.setVisibility(View.GONE);
        officialActionButton.setVisibility(View.GONE);
        listFunctionButton.setVisibility(View.VISIBLE);
        if (PopupManager.getInstance().isChatPopupShowing())
            listFunctionButton.setImageResource(R.drawable.ic_list_function_close);
        else listFunctionButton.setImageResource(R.drawable.ic_list_function);
    }

    private void openCamera() {
        listener.setPanelState(3);
    }

    private void onEmoticonClick() {
        rightImageButton.setSelected(false);
        emoticonsButton.setSelected(true);
        hideKeyboardAndResetPanel();
    }

    /**
     * When read-storage permission is denied, it requests the permission with request code 15 and
     * leaves the panel unchanged. Otherwise it hides the keyboard and switches to gallery state 4.
     */
    private void openGallery() {
        if (PermissionHelper.isPermissionDenied(app, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, 15);
        } else {
            UiUtils.hideKeyboardFor(inputText, activity);
            listener.setPanelState(4);
            selectGallery();
        }
    }

    @Override
    public void onClick(View v) {
        // The listener hears about every click before it is handled.
        listener.onUserTouch();
        switch (v.getId()) {
            // The SMS and app send buttons and their v2 copies all end in the same send path. The
            // v2 buttons are registered in the constructor.
            case R.id.person_chat_detail_send_sms_text: // gui tin nhan GSM
            case R.id.person_chat_detail_send_sms_text_v2: // gui tin nhan GSM
            case R.id.person_chat_detail_send_reeng_text: // gui tin nhan reeng chat
            case R.id.person_chat_detail_send_reeng_text_v2: // gui tin nhan reeng chat
                onSendClick();
                break;
            case R.id.person_chat_emoticons_btn: // emotions button
                onEmoticonClick();
                break;
            case R.id.right_camera: // camera button
                deselectButtons();
                openCamera();
                break;
            case R.id.person_chat_list_function:
                showListFunctionMenu();
                break;
            // Reopens the keyboard, sets panel state 2 and restores the mode's idle button in
            // place of the keyboard button.
            case R.id.person_chat_keyboard:
                Logger.debug(TAG, "setButtonKeyboardRightListener");
                manualShowSoftKeyboard();
                listener.setPanelState(2);
                keyboardButton.setVisibility(View.GONE);

                if (chatMode == 2) {
                    listFunctionButton.setVisibility(View.GONE);
                    officialActionButton.setVisibility(View.VISIBLE);
                } else {
                    showListFunctionButton();
                }
                break;
            case R.id.person_chat_keyboard_roomchat: {
                manualShowSoftKeyboard();
                listener.setPanelState(8);
                keyboardRoomchatButton.setVisibility(View.GONE);
                emoticonsButton.setVisibility(View.VISIBLE);
            }
            break;
            // Hides the keyboard, shows the keyboard button instead of official action and moves
            // to panel state 11.
            case R.id.person_chat_official_action:
                deselectButtons();
                showOfficialAction();
                listener.setPanelState(11);
                break;
            case R.id.right_image: // gallery button
                openGallery();
                break;
        }
    }

    /**
     * Sending and panel reset are left to the listener; the input text is not cleared here.
     */
    private void onSendClick() {

        listener.onSendMessage();
        listener.resetPanel();
        if (chatMode == 3) {
            keyboardRoomchatButton.setVisibility(View.GONE);
            emoticonsButton.setVisibility(View.VISIBLE);
        }
    }


    public MultiLineEdittextTag getInputText() {
        return inputText;
    }

    public void showEditText() {
        Logger.debug(TAG, "showEditText");
        footerTool.setVisibility(View.VISIBLE);
        deselectButtons();
    }

    public void showOfficialAction() {
        hideKeyboard();
        officialActionButton.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.VISIBLE);
    }

    /**
     * Every hide through this method is also reported to the listener.
     */
    private void hideKeyboard() {
        UiUtils.hideKeyboardFor(inputText, activity);
        listener.onKeyboardHidden();
    }

    public void showKeyboard() {
        manualShowSoftKeyboard();
        listener.onKeyboardOpen();
    }

    public void release() {

    }

    /**
     * Pausing closes the popup and drops focus, and onResume rebuilds the button state from the
     * current text.
     */
    public void onPause() {
        PopupManager.getInstance().hideChatPopup();
        clearInputFocus();
    }

    public void onResume() {
        updateSendButtons();
    }

    /**
     * Switches the list icon to its close form while the popup is open, and the dismiss callback
     * restores it. The callback maps ids as follows: 103 and 104 insert the item's tag text, 101
     * starts voice recording, 102 goes to panel 9, 107 to panel 12 and 100 to panel 10. 109 opens
     * the gallery after scheduling a keyboard hide, and any other id goes to handleMenuItem.
     */
    private void showListFunctionMenu() {
        listFunctionButton.setImageResource(R.drawable.ic_list_function_close);
        PopupManager.getInstance().showChatPopup(activity, footerTool, chatMode, sourceType, showSticker, listener.getMode(),
                allowSend, new ValueCallback3<MenuItem>() {
                    @Override
                    public void onValue(MenuItem item) {
                        switch (item.getId()) {
                            // The tag is cast to String, so items with these ids must carry a
                            // String tag.
                            case 103: // if it is music call, we insert content into edittext
                            case 104:
                                insertText((String) item.getTag());
                                break;
                            case 101:
                                showVoiceRecord();
                                break;
                            case 102:
                                deselectButtons();
                                listener.setPanelState(9);
                                break;
                            case 107:
                                deselectButtons();
                                listener.setPanelState(12);
                                break;
                            case 109:
                                deselectButtons();
                                keyboardButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideKeyboard();
                                    }
                                }, 80);
                                openGallery();
                                break;
                            case 100: {
                                deselectButtons();
                                listener.setPanelState(10);
                            }
                            break;
                            default:
                                listener.handleMenuItem(item.getId());
                                break;
                        }
                    }
                }, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        Logger.debug(TAG, "onDismiss");
                        listFunctionButton.setImageResource(R.drawable.ic_list_function);
                    }
                });
    }

    public void showSoftKeyboard() {
        manualShowSoftKeyboard();
    }

    public void focusEditText() {
        footerTool.setVisibility(View.VISIBLE);
        updateSendButtons();
        deselectButtons();
    }

    /**
     * The 100 ms delay lets the footer become visible first. Clearing focus before requesting it
     * produces a real focus gain, so the focus listener fires and sets panel state 8 before the
     * keyboard is shown.
     */
    public void manualShowSoftKeyboard() {
        Logger.debug(TAG, "manualShowSoftKeyboard");
        showEditText();
        inputText.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputText.clearFocus();
                inputText.requestFocus();
                UiUtils.showKeyboardFor(activity, inputText);
            }
        }, 100);
    }

    /**
     * parentView must contain every looked-up id, because the fields are used without null checks.
     * The starting buttons follow chatMode: mode 2 shows official action and the image bar, mode 3
     * hides both and the list button, and other modes show the image bar and list button.
     */
    public ChatFooterController(BaseSlidingFragmentActivity activity, View parentView, ChatFooterListener listener,
                                int chatModeNormal, int sourceThreadMessage, boolean isAllowSend) {
        this.activity = activity;
        this.chatMode = chatModeNormal;
        this.sourceType = sourceThreadMessage;
        this.allowSend = isAllowSend;
        app = (ApplicationController) activity.getApplication();

        footerTool = parentView.findViewById(R.id.person_chat_detail_footer_tool);
        emoticonsButton = parentView.findViewById(R.id.person_chat_emoticons_btn);
        inputText = parentView.findViewById(R.id.person_chat_detail_input_text);
        sendSmsButton = parentView.findViewById(R.id.person_chat_detail_send_sms_text);
        ImageButton sendSmsButtonV2 = parentView.findViewById(R.id.person_chat_detail_send_sms_text_v2);
        sendReengButton = parentView.findViewById(R.id.person_chat_detail_send_reeng_text);
        ImageButton sendReengButtonV2 = parentView.findViewById(R.id.person_chat_detail_send_reeng_text_v2);
        keyboardButton = parentView.findViewById(R.id.person_chat_keyboard);
        listFunctionButton = parentView.findViewById(R.id.person_chat_list_function);
        officialActionButton = parentView.findViewById(R.id.person_chat_official_action);
        keyboardRoomchatButton = parentView.findViewById(R.id.person_chat_keyboard_roomchat);
        rightImageBar = parentView.findViewById(R.id.right_image_chat_bar);
        rightCameraButton = parentView.findViewById(R.id.right_camera);
        rightImageButton = parentView.findViewById(R.id.right_image);
        rightChatBar = parentView.findViewById(R.id.right_chat_bar_layout);
        this.listener = listener;

        int mInputType = inputText.getInputType();

        // Listeners are attached only after every view field has been assigned.
        setupClickListeners();
        sendSmsButtonV2.setOnClickListener(this);
        sendReengButtonV2.setOnClickListener(this);

        if (chatMode == 2) {
            listFunctionButton.setVisibility(View.GONE);
            officialActionButton.setVisibility(View.VISIBLE);
            rightImageBar.setVisibility(View.VISIBLE);
        } else if (chatMode == 3) {
            officialActionButton.setVisibility(View.GONE);
            listFunctionButton.setVisibility(View.GONE);
            rightImageBar.setVisibility(View.GONE);
        } else {
            rightImageBar.setVisibility(View.VISIBLE);
            showListFunctionButton();
        }
    }

    /**
     * Panel states are plain ints whose meaning belongs to the implementer. getMode is passed
     * through to the chat popup.
     */
    public interface ChatFooterListener {
        void setPanelState(int state);
        void resetPanel();
        void handleMenuItem(int itemID);
        void onUserTouch();
        void onSendMessage();
        void onKeyboardHidden();
        void onKeyboardOpen();
        int getMode();
    }
}
