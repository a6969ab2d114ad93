/*
 * Shows a full-width popup at the bottom of the window, with a horizontal row of menu options plus
 * fixed buttons, and reports each choice as a MenuItem to a ValueCallback3. An instance is built
 * with create(), which stores the activity, anchor view and both callbacks. setType, setThreadId,
 * setDisableExtras and setHeightOffset must be called before show(), because show() reads them to
 * bind the views, build the option list, size the bottom padding and display the popup. An option
 * click, a button click or typing in the popup's edit text closes it, and each dismiss notifies
 * the DismissListener.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.chat.BottomChatOptionAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;
import com.jalrolix.mocha.ui.dialog.DismissListener;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class BottomChatOptionPopup extends PopupWindow implements View.OnClickListener,
        TextWatcher, ItemClickListener {
    private static final String TAG = BottomChatOptionPopup.class.getSimpleName();
    /**
     * Looks up every view from the current content view. It must run before refreshOptionList and
     * bindListeners, which use these fields. The bottom padding view must sit in a LinearLayout,
     * or the cast to LinearLayout.LayoutParams throws.
     */
    private View initViews() {
        View layout = getContentView();
        topDivider = layout.findViewById(R.id.bottom_chat_option_top_divider);
        bottomPadding = layout.findViewById(R.id.bottom_chat_option_bottom_padding);
        recyclerView = layout.findViewById(R.id.bottom_chat_option_recycler_view);
        locationButton = layout.findViewById(R.id.bottom_chat_option_location);
        voiceMailButton = layout.findViewById(R.id.bottom_chat_option_voice_mail);
        shareContactButton = layout.findViewById(R.id.bottom_chat_option_share_contact);
        shareFileButton = layout.findViewById(R.id.bottom_chat_option_share_file);
        editText = layout.findViewById(R.id.bottom_chat_option_edt);
        layoutParams = (LinearLayout.LayoutParams) bottomPadding.getLayoutParams();
        return layout;
    }

    /**
     * Builds the visible options for a popup type. For type 0 with all settings on, a known thread
     * and allowExtras true, the result is [gift, music, video, extras]. For type 1 it is gift,
     * music and video with no extras check. Type 3 gives music only when the thread holds exactly
     * one message. Any other type, including the default -1, gives an empty list, which hides the
     * row.
     */
    private ArrayList<MenuItem> buildOptions(int type, boolean allowExtras) {
        ArrayList<MenuItem> options = new ArrayList<>();

        // The numeric ids 103, 104, 106 and 108 are how the callback tells the options apart.
        // Music and video also carry a tag string, while extras and gift carry null.
        MenuItem music = new MenuItem(resources.getString(R.string.bottom_chat_listener),
                R.drawable.ic_bottom_chat_listener, "@music ", 103);
        MenuItem video = new MenuItem(resources.getString(R.string.bottom_chat_video),
                R.drawable.ic_bottom_chat_video, "@video ", 104);
        MenuItem extras = new MenuItem(resources.getString(R.string.bottom_chat_plus),
                R.drawable.ic_bottom_chat_bplus, null, 106);
        MenuItem gift = new MenuItem(resources.getString(R.string.bottom_chat_gift_lixi),
                R.drawable.ic_bottom_chat_lixi, null, 108);

        switch (type) {
            case 0:
                options.add(music);
                if (app.getSettingBusiness().isVideoEnabled()) {
                    options.add(video);
                }
                // Gift is offered in type 0 only when extras are not disabled and the plus setting
                // is on. Extras also needs a thread found for threadId and allowExtras.
                if (!disableExtras && app.getSettingBusiness().isPlusEnabled()) {
                    ThreadModel threadModel = app.getThreadManager().getThreadById(threadId);
                    if (threadModel != null && allowExtras) {
                        options.add(extras);
                    }
                    if (app.getSettingBusiness().isGiftEnabled()){
                        // Inserting at index 0 places gift ahead of every option added before it.
                        options.add(0, gift);
                    }
                }
                break;
            case 1:
                options.add(music);
                if (app.getSettingBusiness().isVideoEnabled()) {
                    options.add(video);
                }
                if (app.getSettingBusiness().isGiftEnabled()){
                    options.add(0, gift);
                }
                break;
            case 3:
                // The thread is looked up by threadId, which stays -1 unless setThreadId was
                // called, so music for type 3 depends on that call.
                final ThreadModel thread = app.getThreadManager().getThreadById(threadId);
                if (thread != null && thread.getTotalMessages() == 1) {
                    options.add(music);
                }
                break;
            default:
                break;
        }
        return options;
    }


    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;
    private Resources resources;

    private View anchorView;
    private View topDivider;
    private View bottomPadding;

    private RecyclerView recyclerView;
    private BottomChatOptionAdapter adapter;
    private ArrayList<MenuItem> options;

    private LinearLayout.LayoutParams layoutParams;

    private ImageView locationButton;
    private ImageView voiceMailButton;
    private ImageView shareContactButton;
    private ImageView shareFileButton;
    private EditText editText;

    private Drawable backgroundDrawable;
    private int heightOffset;
    /**
     * Both default to -1, so show() without setType produces no options.
     */
    private int type = -1;
    private int threadId = -1;
    private boolean disableExtras = false;

    private ValueCallback3<MenuItem> listener = null;
    private DismissListener dismissListener = null;

    /**
     * Only the content view is set here. The activity, resources, anchor and listeners that show()
     * and dismiss() use are filled in only by create().
     */
    public BottomChatOptionPopup(View contentView) {
        super(contentView);
    }

    public static BottomChatOptionPopup create(BaseSlidingFragmentActivity activity, View anchorView, ValueCallback3<MenuItem> listener,
                                               DismissListener dismissListener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_chat_option, null);
        BottomChatOptionPopup popup = new BottomChatOptionPopup(contentView);

        popup.activity = activity;
        popup.resources = activity.getResources();
        popup.anchorView = anchorView;
        popup.dismissListener = dismissListener;
        popup.listener = listener;

        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // The transparent drawable is also kept in backgroundDrawable, which dismiss clears.
        Drawable drawable = ContextCompat.getDrawable(activity, com.prisator.R.drawable.transparent);
        popup.setBackgroundDrawable(popup.backgroundDrawable = drawable);

        return popup;
    }

    /**
     * A null or empty list hides both the row and its divider. The adapter, scroll listener,
     * animator and horizontal LinearLayoutManager are set up only on the first non-empty call.
     * Later calls just swap the items and notify the adapter.
     */
    private void refreshOptionList() {
        if (options == null || options.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            topDivider.setVisibility(View.GONE);
        } else {
            topDivider.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new BottomChatOptionAdapter(app, this);
                adapter.setItems(options);
                recyclerView.setAdapter(adapter);
                recyclerView.addOnScrollListener(app.createRecyclerScrollHelper(null));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            } else {
                adapter.setItems(options);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The four fixed buttons and the bottom padding area all go through onClick.
     */
    private void bindListeners() {
        locationButton.setOnClickListener(this);
        shareContactButton.setOnClickListener(this);
        voiceMailButton.setOnClickListener(this);
        shareFileButton.setOnClickListener(this);

        bottomPadding.setOnClickListener(this);
        // The text watcher is attached after focus is requested, so only text typed afterwards
        // triggers dismissal.
        editText.requestFocus();
        editText.addTextChangedListener(this);
    }

    @Override
    public void onItemClick(View view, int pos, Object item) {
        // The popup is closed before the callback runs, so the listener acts with it already gone.
        dismiss();
        listener.onValue((MenuItem) item);
    }

    @Override
    public void onItemLongClick(View view, int pos, Object item) {

    }

    @Override
    public void dismiss() {
        Logger.debug(TAG, "dismiss");
        editText.clearFocus();
        // dismissListener must be set, because it is called on every dismiss without a null check.
        dismissListener.onDismiss();
        backgroundDrawable = null;
        super.dismiss();
    }

    public void setHeightOffset(int heightOffset) {
        this.heightOffset = heightOffset;
    }

    public void setDisableExtras(boolean disableExtras) {
        this.disableExtras = disableExtras;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void show(boolean allowExtras) {
        // app must be set before buildOptions and refreshOptionList, which both use it.
        app = (ApplicationController) activity.getApplicationContext();
        setContentView(initViews());

        options = buildOptions(type, allowExtras);
        refreshOptionList();

        // The bottom padding is sized before the popup is shown so the first layout uses it. For
        // example, an anchor 120 px tall with an offset of 30 gives 150 px.
        layoutParams.height = anchorView.getHeight() + heightOffset;
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses first and then reports a fixed id: 102 for share contact, 100 for
        // location, 101 for voice mail and 107 for share file. The bottom padding area only
        // dismisses.
        dismiss();
        switch (v.getId()) {
            case R.id.bottom_chat_option_bottom_padding:
                dismiss();
                break;

            case R.id.bottom_chat_option_share_contact:
                listener.onValue(new MenuItem(102));
                break;
            case R.id.bottom_chat_option_location:
                listener.onValue(new MenuItem(100));
                break;
            case R.id.bottom_chat_option_voice_mail:
                listener.onValue(new MenuItem(101));
                break;
            case R.id.bottom_chat_option_share_file:
                listener.onValue(new MenuItem(107));
                break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit to the popup's text field closes the popup.
        dismiss();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
