/*
 * A full-screen dial-pad dialog. Each button injects a synthetic key event into numberInput. A
 * text watcher copies the text into number, turning a leading "00" into "+", and starts a
 * background contact lookup. The lookup result switches between an add-contact link and the
 * matched contact's name. The call and video buttons dial the current number, and dismiss cancels
 * any lookup still pending. onCreate binds the views, sets the listeners, builds the key events
 * and only then sets the initial text, so the watcher already runs for the starting number.
 */
package app.call.ui;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.Logger;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.ui.edittext.autofit.AutoFitEditText;

public class KeypadDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = KeypadDialog.class.getSimpleName();

    private BaseSlidingFragmentActivity activity;
    private Resources resources;
    private ApplicationController app;

    /**
     * Holds the normalized text from the watcher, which is the value dialed and offered to
     * add-contact. It can differ from the visible text, e.g. "0084..." is shown while number holds
     * "+84...".
     */
    private String number = "";
    /**
     * The swipe threshold in pixels, read from a dimension resource.
     */
    private int margin;

    /**
     * number may be null here; onCreate replaces null with "" before putting it in the input.
     */
    public KeypadDialog(BaseSlidingFragmentActivity activity, String number) {
        super(activity, com.lumitel.superapp.R.style.DialogFullscreenDim);
        this.activity = activity;
        resources = activity.getResources();
        margin = resources.getDimensionPixelSize(com.lumitel.superapp.R.dimen.margin_more_content_30);
        app = (ApplicationController) this.activity.getApplication();
        this.number = number;
        this.setCancelable(true);
    }

    private View keypadParent;
    private AutoFitEditText numberInput;
    private TextView closeText, addContactText, contactNumberText;
    private ImageView starButton, poundButton, videoButton, callButton, deleteButton;
    private ImageView button0, button1, button2, button3, button4, button5, button6, button7, button8, button9;



    /**
     * Digits, star, pound and delete go through key events rather than direct text edits, so the
     * input applies them and the watcher keeps number in sync. The call and video buttons differ
     * only in the third argument, true for video.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.lumitel.superapp.R.id.dialog_keyboard_close:
                dismiss();
                break;
            case com.lumitel.superapp.R.id.dialog_keyboard_add_contact:
                addContact(number);
                break;
            case com.lumitel.superapp.R.id.dialog_keyboard_number_call:
                app.getCallManager().callPhoneNumber(activity, number, false, false);
                break;
            case com.lumitel.superapp.R.id.dialog_keyboard_number_video:
                app.getCallManager().callPhoneNumber(activity, number, true, false);
                break;
            case com.lumitel.superapp.R.id.dialog_keyboard_number_delete:
                dispatchKey(deleteKey);
                break;
            case com.lumitel.superapp.R.id.dialog_keyboard_number_0:
                dispatchKey(digit0Key);
                break;
            case com.lumitel.superapp.R.id.dialog_keyboard_number_1:
                dispatchKey(digit1Key);
                break;
            case com.lumitel.superapp.R.id.dialog_keyboard_number_2:
                dispatchKey(digit2Key);
                break;
            case com.lumitel.superapp.R.id.dialog_keyboard_number_3:
                dispatchKey(digit3Key);
                break;
            case com.lumitel.superapp.R.id.dialog_keyboard_number_4:
                dispatchKey(digit4Key);
                break;
            case com.lumitel.superapp.R.id.dialog_keyboard_number_5:
                dispatchKey(digit5Key);
                break;
            case com.lumitel.superapp.R.id.dialog_keyboard_number_6:
                dispatchKey(digit6Key);
                break;
            case com.lumitel.superapp.R.id.dialog_keyboard_number_7:
                dispatchKey(digit7Key);
                break;
            case com.lumitel.superapp.R.id.dialog_keyboard_number_8:
                dispatchKey(digit8Key);
                break;
            case com.lumitel.superapp.R.id.dialog_keyboard_number_9:
                dispatchKey(digit9Key);
                break;
            case com.lumitel.superapp.R.id.dialog_keyboard_number_star:
                dispatchKey(starKey);
                break;
            case com.lumitel.superapp.R.id.dialog_keyboard_number_pound:
                dispatchKey(poundKey);
                break;
        }
    }
    /**
     * Sends a down event into the edit text as if typed. The events must already exist, which
     * createKeyEvents ensures during onCreate before any click can arrive.
     */
    private void dispatchKey(KeyEvent key) {
        numberInput.dispatchKeyEvent(key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.lumitel.superapp.R.layout.dialog_keyboard);

        Window window = this.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        bindViews();
        setClickListeners();
        createKeyEvents();
        // Guards setText against a null passed to the constructor.
        if (number == null) {
            number = "";
        }
        numberInput.setText(number);
    }

    /**
     * A long press on 0 inserts "+" through the numpad-add key. Returning true consumes the press,
     * so the normal click does not also add a 0.
     */
    private boolean onZeroLongClick(View view) {
        dispatchKey(plusKey);
        return true;
    }

    /**
     * The cursor is hidden in bindViews and only appears once the user taps the input.
     */
    private void onNumberInputClick(View view) {
        numberInput.setCursorVisible(true);
    }

    /**
     * Both the add-contact link and the contact name start INVISIBLE, keeping their space, until a
     * lookup result decides which one to show.
     */
    private void bindViews() {
        keypadParent = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_parent);
        numberInput = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_input_number);
        numberInput.setCursorVisible(false);
        numberInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        numberInput.setTextIsSelectable(true);
        addContactText = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_add_contact);
        contactNumberText = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_contact_number);
        button0 = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_number_0);
        button1 = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_number_1);
        button2 = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_number_2);
        button3 = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_number_3);
        button4 = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_number_4);
        button5 = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_number_5);
        button6 = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_number_6);
        button7 = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_number_7);
        button8 = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_number_8);
        button9 = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_number_9);
        starButton = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_number_star);
        poundButton = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_number_pound);
        videoButton = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_number_video);
        callButton = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_number_call);
        deleteButton = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_number_delete);
        closeText = findViewById(com.lumitel.superapp.R.id.dialog_keyboard_close);
        closeText.setPaintFlags(closeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        addContactText.setVisibility(View.INVISIBLE);
        addContactText.setPaintFlags(addContactText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        contactNumberText.setVisibility(View.INVISIBLE);
    }

    private void setClickListeners() {
        addContactText.setOnClickListener(this);
        button0.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        starButton.setOnClickListener(this);
        poundButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        closeText.setOnClickListener(this);
        // Long press and input taps use lambdas, while all other buttons share this dialog's
        // onClick.
        button0.setOnLongClickListener(view -> onZeroLongClick(view));
        numberInput.setOnClickListener(view -> onNumberInputClick(view));
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs for every edit, including the initial setText. For example, "0084123" becomes
            // "+84123". The startsWith check ensures replaceFirst only touches the leading pair.
            @Override
            public void afterTextChanged(Editable s) {
                number = numberInput.getText().toString();
                if (number.startsWith("00")) {
                    number = number.replaceFirst("00", "+");
                }
                lookupNumber(number);
            }
        });
    }



    private KeyEvent deleteKey;
    private KeyEvent starKey, poundKey, plusKey;
    private KeyEvent digit0Key, digit1Key, digit2Key, digit3Key, digit4Key, digit5Key, digit6Key, digit7Key, digit8Key, digit9Key;
    /**
     * Each instance is created once and reused on every press, and all of them are ACTION_DOWN
     * events.
     */
    private void createKeyEvents() {
        deleteKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        starKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STAR);
        poundKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POUND);
        plusKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_NUMPAD_ADD);
        digit1Key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
        digit2Key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2);
        digit3Key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3);
        digit4Key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4);
        digit5Key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5);
        digit6Key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6);
        digit7Key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7);
        digit8Key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
        digit9Key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9);
        digit0Key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
    }

    /**
     * Holds only the latest lookup, so a new keystroke can cancel the previous one.
     */
    private NumberLookupTask lookupTask;
    /**
     * The last lookup's result, which addContact checks before opening the add-contact screen.
     */
    private Contact matchedContact;

    /**
     * Cancelling the previous task stops its onPostExecute, so only the newest text's result
     * reaches the views. Empty text hides both views without starting a lookup.
     */
    private void lookupNumber(String number) {
        if (lookupTask != null) {
            lookupTask.cancel(true);
        }
        if (TextUtils.isEmpty(number)) {
            addContactText.setVisibility(View.INVISIBLE);
            contactNumberText.setVisibility(View.INVISIBLE);
        } else {
            lookupTask = new NumberLookupTask();
            lookupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, number);
        }
    }

    private class NumberLookupTask extends AsyncTask<String, Void, Contact> {


        @Override
        protected Contact doInBackground(String... params) {
            // The number is parsed with the account's region. When parsing succeeds, the number is
            // formatted as E.164 (a leading + and country code) and passed to getRawNumber before
            // the contact search. When parsing fails, the typed text is searched as it stands.
            String number = params[0];
            Phonenumber.PhoneNumber phoneNumberInstance = PhoneNumberHelper.getInstance().parsePhoneNumber(app.getPhoneNumberUtil(),
                    number, app.getAccountBusinessSafe().getRegionCode());
            String formatPhone = number;
            if (phoneNumberInstance != null) {
                formatPhone = PhoneNumberHelper.getInstance().getRawNumber(app.getPhoneNumberUtil().format(
                        phoneNumberInstance, PhoneNumberUtil.PhoneNumberFormat.E164));
            }
            return app.getContactBusiness().getContactFromNumber(formatPhone);
        }

        @Override
        protected void onPostExecute(Contact contact) {
            super.onPostExecute(contact);
            // No match shows the add-contact link. A match shows the contact's name instead.
            matchedContact = contact;
            if (contact == null) {
                addContactText.setVisibility(View.VISIBLE);
                contactNumberText.setVisibility(View.INVISIBLE);
            } else {
                addContactText.setVisibility(View.INVISIBLE);
                contactNumberText.setVisibility(View.VISIBLE);
                contactNumberText.setText(contact.getName());
            }
        }
    }

    /**
     * Only opens the add-contact screen when the last lookup found no contact, which is the only
     * case where the link is shown.
     */
    private void addContact(String number) {
        if (matchedContact == null) {
            app.getContactBusiness().openAddContact(activity, number, null);
        }
    }

    /**
     * Cancelling first keeps a late lookup result from updating views after the dialog has closed.
     */
    @Override
    public void dismiss() {
        Logger.debug(TAG, "dismiss");
        if (lookupTask != null) {
            lookupTask.cancel(true);
            lookupTask = null;
        }
        super.dismiss();
    }

    private float downY, moveY;

    /**
     * Records y on ACTION_DOWN and, on each ACTION_MOVE, compares it with the current y. For
     * example, with margin 90, down at 100 and a move to 200, the distance is 100 and onSwipeDown
     * runs. It fires again on every later move past the threshold. Upward drags give a negative
     * distance and never trigger it. The event always still goes to super.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        Logger.debug(TAG, "onTouch: " + event.getAction() + " getX: " + event.getX() + " getY: " + event.getY());
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = event.getY();
                float distanceY = moveY - downY;
                if (distanceY >= margin) {
                    onSwipeDown();
                } else {
                    Logger.info(TAG, "Swipe was only " + Math.abs(moveY - downY));
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void onSwipeDown() {
        Logger.info(TAG, "onTopToBottomSwipe!");
    }

}
