/*
 * Lets the user edit and post a profile status of up to 300 characters, with an emoticon panel
 * held in a popup whose height comes from the measured soft keyboard. onCreateView finds the
 * views, fills the editor with the saved status, then wires listeners. A text watcher keeps the
 * counter and the post button in step with the trimmed text. A global layout listener measures the
 * keyboard and stores its height in preferences. Posting goes through UserApi, and isSaved with
 * pendingFinish defer closing the screen to onResume when success arrives after state was saved.
 */
package com.jalrolix.mocha.fragment.setting;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.chat.SessionManager;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.adapter.EmoticonBaseAdapter;
import com.jalrolix.mocha.adapter.StickerPagerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.api.UserApi;
import com.jalrolix.mocha.helper.emoticon.EmoticonManager;
import com.jalrolix.mocha.helper.emoticon.EmoticonReplacer;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.viewpagerindicator.TabPageIndicator;

/**
 * Acts as the emoticon listener for the sticker pager adapter, so picks made in the popup come
 * back through onEmoticonPicked.
 */
public class EditStatusFragment extends Fragment implements EmoticonBaseAdapter.EmoticonActionListener {
    private static final String TAG = EditStatusFragment.class.getSimpleName();

    private SettingActivity activity;
    private Resources resources;
    private ApplicationController appController;
    private SessionManager userSession;

    private View rootView;
    private TextView cancelButton;
    private TextView postButton;
    private TextView counterText;
    private EditText contentEdit;

    private RoundedImageView avatarView;
    private TextView nameText;

    private PopupWindow emoticonPopup;
    private View emoticonView;
    private ImageView deleteButton;
    private ImageButton stickerMoreButton;

    /**
     * Keyboard height in pixels, read from preferences with defaultKeyboardHeight as the fallback;
     * the emoticon popup takes this value as its height when it is first created.
     */
    private int keyboardHeight;
    private int defaultKeyboardHeight;
    /**
     * Keyboard height seen on the previous layout pass; a drop of more than 50 pixels against it
     * is taken as the keyboard closing.
     */
    private int lastKeyboardHeight = 0;
    private DisplayMetrics displayMetrics;
    /**
     * Kept in a field so the same listener instance can be passed to removeOnGlobalLayoutListener
     * in onDestroyView.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = this::checkKeyboardHeight;

    /**
     * isSaved turns true once state is saved and is reset in onResume. pendingFinish marks a
     * successful post that arrived after the save.
     */
    private boolean isSaved = false;
    private boolean pendingFinish = false;

    /**
     * displayMetrics must exist before the listener is added, since checkKeyboardHeight fills it
     * on every layout pass.
     */
    private void registerKeyboardListener() {
        displayMetrics = new DisplayMetrics();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    /**
     * Runs before addTextWatcher, so setting the saved status here does not fire the watcher; the
     * counter is therefore updated by hand and the post button stays disabled until the user
     * edits. A null status leaves the editor empty and the counter at zero.
     */
    private void bindStatusData() {
        postButton.setText(resources.getString(R.string.post));
        postButton.setEnabled(false);
        UserInfo2 userInfo = userSession.getUser();
        if (userInfo != null) {
            String currentStatus = userInfo.getStatus();
            if (currentStatus != null) {
                setStatusText(currentStatus, 0);
                contentEdit.requestFocus();
            }
            updateCounter(currentStatus);
        }
        appController.getCacheManager().displayAvatar(avatarView, null, null, appController.getAccountBusinessSafe().getUser(), null);
        if (userInfo != null) nameText.setText(userInfo.getName());
    }

    /**
     * Null or empty text counts as 0; the template receives the length and the 300 limit, e.g. 42
     * and 300 for a 42 character status.
     */
    private void updateCounter(String text) {
        int length = TextUtils.isEmpty(text) ? 0 : text.length();
        String template = resources.getString(R.string.status_counter);
        counterText.setText(String.format(template, length, 300));
    }

    private void initViews(View rootView, LayoutInflater inflater, ViewGroup container) {
        cancelButton = rootView.findViewById(R.id.tvBack);
        postButton = rootView.findViewById(R.id.tvPost);

        cancelButton.setPaintFlags(cancelButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        postButton.setPaintFlags(postButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        contentEdit = rootView.findViewById(R.id.edit_status_content);
        counterText = rootView.findViewById(R.id.edit_status_counter);

        // The emoticon panel is inflated on its own and later hosted by the PopupWindow, not added
        // to rootView.
        emoticonView = inflater.inflate(R.layout.popup_chat_detail_emoticons, container, false);
        deleteButton = emoticonView.findViewById(R.id.emoticon_delete);
        stickerMoreButton = emoticonView.findViewById(R.id.sticker_more);

        avatarView = rootView.findViewById(R.id.profile_avatar_circle);
        nameText = rootView.findViewById(R.id.tv_name);

        // Only the emoticon grid is used here; the sticker button and the emoticon controls are
        // hidden.
        stickerMoreButton.setVisibility(View.GONE);
        emoticonView.findViewById(R.id.layout_emoticon_control).setVisibility(View.GONE);
        postButton.setVisibility(View.VISIBLE);
        postButton.setTextColor(ContextCompat.getColorStateList(appController, R.color.text_color_purple));
        postButton.setAllCaps(true);
        postButton.setTypeface(postButton.getTypeface(), Typeface.BOLD);

        // Runs while emoticonPopup is still null, which is why hideEmoticons checks it for null.
        attachTouchListeners(rootView);

        keyboardHeight = UiUtils.getPrefInt(activity, "pref_keyboard_height", defaultKeyboardHeight);
    }

    /**
     * Keyboard height is screen height minus the bottom of the visible window frame, e.g. 1920 −
     * 1120 = 800. A fall of more than 50 since the last pass, such as 800 to 0, dismisses the
     * popup. Heights of 100 or less count as no keyboard and are not stored. Relies on
     * setupEmoticons having created emoticonPopup first.
     */
    private void checkKeyboardHeight() {
        Rect visibleRect = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleRect);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int keyboardVisible = displayMetrics.heightPixels - visibleRect.bottom;
        if (lastKeyboardHeight - keyboardVisible > 50) {
            emoticonPopup.dismiss();
        }
        lastKeyboardHeight = keyboardVisible;
        if (keyboardVisible > 100) {
            keyboardHeight = keyboardVisible;
            UiUtils.putPrefInt(activity, "pref_keyboard_height", keyboardVisible);
        }
    }

    private void onBackClick(View view) {
        activity.onBackPressed();
    }

    private void onPostClick(View view) {
        submitStatus();
    }

    /**
     * Sends a backspace key-down to the editor, so deletion goes through the EditText's own key
     * handling at the caret.
     */
    private void onDeleteClick(View view) {
        KeyEvent ev = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
        contentEdit.dispatchKeyEvent(ev);
    }

    /**
     * Deletes one step, like a tap; returning true marks the long click as handled so no click
     * fires after it.
     */
    private boolean onDeleteLongClick(View view) {
        KeyEvent ev = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
        contentEdit.dispatchKeyEvent(ev);
        return true;
    }

    /**
     * Touch handler for each non-EditText view: hides the keyboard and any open popup, and returns
     * false so the touched view still handles the event.
     */
    private boolean hideEmoticons(View v, MotionEvent motionEvent) {
        UiUtils.hideKeyboard(activity);
        if (emoticonPopup != null && emoticonPopup.isShowing()) {
            emoticonPopup.dismiss();
        }
        return false;
    }

    /**
     * Gaining focus swaps the emoticon popup for the soft keyboard.
     */
    private void onContentFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (emoticonPopup.isShowing()) {
                emoticonPopup.dismiss();
            }
            UiUtils.showKeyboardFor(activity, contentEdit);
        }
    }

    /**
     * A tap on an editor that already has focus fires no focus change, so the click repeats the
     * same swap.
     */
    private void onContentClick(View view) {
        if (emoticonPopup.isShowing()) {
            emoticonPopup.dismiss();
        }
        UiUtils.showKeyboardFor(activity, contentEdit);
    }

    /**
     * Arguments stay empty; the fragment reads its data from the session.
     */
    public static EditStatusFragment newInstance() {
        EditStatusFragment fragment = new EditStatusFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindBackClick() {
        cancelButton.setOnClickListener(this::onBackClick);
    }

    private void bindPostClick() {
        postButton.setOnClickListener(this::onPostClick);
    }

    /**
     * Must run before registerKeyboardListener and the editor listeners, which use emoticonPopup
     * without a null check. The popup is created once, non-focusable, at the height known at that
     * moment, and starts dismissed.
     */
    private void setupEmoticons() {
        ViewPager emoticonsPager = emoticonView.findViewById(R.id.chat_detail_emoticons_pager);
        TabPageIndicator tabIndicator = emoticonView.findViewById(R.id.indicator);
        tabIndicator.setVisibility(View.GONE);
        // contentEdit is handed to the adapter, and this fragment receives its emoticon callbacks.
        StickerPagerAdapter stickerAdapter = new StickerPagerAdapter(activity, this, null, false, null, contentEdit);
        emoticonsPager.setAdapter(stickerAdapter);
        if (emoticonPopup == null) {
            emoticonPopup = new PopupWindow(emoticonView, ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight, false);
        }
        emoticonPopup.dismiss();

        deleteButton.setOnClickListener(this::onDeleteClick);
        deleteButton.setOnLongClickListener(this::onDeleteLongClick);
    }

    /**
     * Walks the view tree below the given view recursively; each view except EditText instances
     * gets hideEmoticons as its touch listener, so touching outside the editor closes the keyboard
     * and popup.
     */
    private void attachTouchListeners(View view) {
        if (!(view instanceof EditText)) { // neu khac edittext
            view.setOnTouchListener(this::hideEmoticons);
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                attachTouchListeners(child); // Dequy
            }
        }
    }

    /**
     * Escapes the raw status as HTML first so any markup in it shows as text, turns emoticon codes
     * into image tags, then parses the HTML with the emoticon image getter. A caret of 0 or past
     * the length moves to the end, so passing 0 puts it after the last character.
     */
    private void setStatusText(String statusStr, int caretPos) {
        Html.ImageGetter imageGetter = EmoticonManager.getInstance(activity).getImageGetter();
        Spanned spanned = TextHelper.fromHtml(EmoticonReplacer.replaceEmoticons(TextHelper.getInstance().escapeHtml(statusStr)), imageGetter, null);
        contentEdit.setText(spanned);
        int length = contentEdit.getText().length();
        if (caretPos <= 0 || caretPos > length) {
            caretPos = length;
        }
        contentEdit.setSelection(caretPos);
    }

    /**
     * Order matters: setupEmoticons creates the popup that the keyboard listener and the editor
     * listeners rely on.
     */
    private void setupListeners() {
        setupEmoticons();
        registerKeyboardListener();
        bindBackClick();
        bindPostClick();
        addTextWatcher();
        initEmpty();
    }

    private void addTextWatcher() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emoticon spans are turned back into their raw codes before trimming, so the
                // comparison and the count use the text that would be posted.
                String statusText = EmoticonReplacer.getRawText(contentEdit.getText()).trim();
                UserInfo2 userInfo = userSession.getUser();
                if (userInfo == null) return;
                String userStatus = userInfo.getStatus();
                // Post is enabled only when the new or saved status is non-empty, the trimmed text
                // is at most 300 characters, and it differs from the saved status. E.g. saved "hi"
                // and typed "hi " trims to "hi" and stays disabled; clearing a saved "hi" enables
                // it.
                if (!(TextUtils.isEmpty(statusText) && TextUtils.isEmpty(userStatus))
                        && statusText.length() <= 300
                        && !statusText.equals(userStatus)) {
                    postButton.setEnabled(true);
                } else {
                    postButton.setEnabled(false);
                }
                updateCounter(statusText);
            }
        });
        contentEdit.setOnFocusChangeListener(this::onContentFocusChange);
        contentEdit.setOnClickListener(this::onContentClick);
    }

    /**
     * Reads the raw, trimmed text as the watcher does and normalizes it before sending. Without a
     * connection it shows an error and returns before the loading dialog appears.
     */
    private void submitStatus() {
        String statusStr = TextHelper.normalizeText(EmoticonReplacer.getRawText(contentEdit.getText()).trim());
        if (!NetworkUtils.isConnected(activity)) {
            activity.showMessageOnUi(resources.getString(R.string.error_internet_disconnect), 0);
            return;
        }
        UserInfo2 userInfo = userSession.getUser();
        activity.showLoadingDialogRes("", R.string.processing);
        UserApi.StatusCallback callback = new UserApi.StatusCallback() {
            @Override
            public void onError(int code) {
                Logger.debug(TAG, "onError: " + code);
                activity.dismissLoadingDialog();
                activity.showMessageOnUi(resources.getString(R.string.e490_illegal_state_exception), 0);
            }

            @Override
            public void onSuccess() {
                activity.dismissLoadingDialog();
                if (isSaved) {
                    pendingFinish = true;
                } else {
                    activity.showMessageOnUi(resources.getString(R.string.update_info_ok), 0);
                    UiUtils.hideKeyboardFor(contentEdit, activity);
                    activity.onBackPressed();
                }
                LuckyWheelHelper.getInstance(appController).doMission(20);
            }
        };
        UserApi.getInstance(appController).changeStatus(userInfo, statusStr, callback);
    }

    /**
     * Casts the host to SettingActivity, so any other host fails the cast; also caches the session
     * and the default keyboard height that initViews reads.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SettingActivity) activity;
        this.resources = this.activity.getResources();
        appController = (ApplicationController) this.activity.getApplicationContext();
        userSession = appController.getAccountBusinessSafe();

        defaultKeyboardHeight = (int) resources.getDimension(R.dimen.keyboard_height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * initViews must come before bindStatusData and setupListeners, since both use the views it
     * finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_status, container, false);
        initViews(rootView, inflater, container);
        bindStatusData();
        setupListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // rootView is already detached here; the listener sits on the window's observer.
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clears editor focus before resuming. A success deferred by onSaveInstanceState finishes the
     * whole activity here rather than going back; otherwise the saved flag is reset and the
     * keyboard is opened for the editor.
     */
    @Override
    public void onResume() {
        contentEdit.clearFocus();
        super.onResume();
        if (isSaved && pendingFinish) {
            pendingFinish = false;
            isSaved = false;
            activity.showMessageOnUi(resources.getString(R.string.update_info_ok), 0);
            UiUtils.hideKeyboardFor(contentEdit, activity);
            activity.finish();
        } else {
            isSaved = false;
            UiUtils.showKeyboardFor(activity, contentEdit);
        }
    }

    /**
     * From here until the next onResume, a post that succeeds is deferred instead of closing the
     * screen.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        isSaved = true;
        super.onSaveInstanceState(outState);
    }

    /**
     * Dismisses the popup so it does not stay open while the fragment is stopped.
     */
    @Override
    public void onStop() {
        if (emoticonPopup != null && emoticonPopup.isShowing()) {
            emoticonPopup.dismiss();
        }
        super.onStop();
    }

    private void initEmpty() {
    }

    /**
     * Inserts the emoticon span at the selection start, sized to the editor's text size; a
     * selected range is not replaced, and the text watcher then refreshes the counter and post
     * button.
     */
    @Override
    public void onEmoticonPicked(String id, String path, int width) {
        Spanned spanned = EmoticonReplacer.getEmoticonSpanned(activity.getApplicationContext(), path, contentEdit.getTextSize());
        int caretPos = contentEdit.getSelectionStart();
        contentEdit.getText().insert(caretPos, spanned);
    }

    /**
     * Left empty: a sent sticker has no effect on the status text.
     */
    @Override
    public void onEmoticonSent(StickerItem item) {

    }
}
