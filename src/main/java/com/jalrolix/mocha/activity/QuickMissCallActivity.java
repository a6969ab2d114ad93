/*
 * Shows a floating notice for a missed call that names the caller from contacts, the stranger
 * store or the bare number, and shows how many minutes ago the call came in. From the notice the
 * user can open a chat, call back or dismiss it, and each of these clears the app state manager's
 * showing-missed-call flag. A 15-second timer closes the notice unless the user touches the screen
 * first. When the notice is opened from recent apps, or before app data is ready, it goes to the
 * home screen instead. onStop decides whether the notice is torn down or kept for a later stop.
 */
package com.jalrolix.mocha.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.chat.AppStateManager;
import app.chat.AvatarManager;
import app.chat.ContactManager;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class QuickMissCallActivity extends BaseSlidingFragmentActivity implements View.OnClickListener {
    public static final String TAG = QuickMissCallActivity.class.getSimpleName();

    private View rootView;
    private View headerLayout;
    private CircleImageView avatarView;
    private TextView avatarTextView;
    private TextView friendNameView;
    private TextView stateView;
    private RoundTextView chatButton;
    private RoundTextView callButton;
    private View emptyView;
    private ImageView closeButton;

    private String missCallNumber;
    private long missCallTime;
    private ApplicationController app;
    private AppStateManager callManager;
    private ContactManager threadManager;
    private Handler handler;
    private Resources resources;
    /**
     * startAutoCloseTimer creates a new timer only while this is null, so it stays set until
     * cancelAutoClose clears it.
     */
    private CountDownTimer autoCloseTimer = null;
    private boolean bgTransparent = true;
    /**
     * Cleared by updateCallerInfo and passed to restoreKeyguard when the notice is torn down on
     * stop.
     */
    private boolean pendingRefresh = false;
    private boolean screenOff = false;
    /**
     * Lets only the first touch after a timer starts cancel that timer.
     */
    private boolean touched = false;
    /**
     * When false, the next onStop only sets it, so the notice survives one stop (screen off or a
     * call in progress) and is torn down on the following one.
     */
    private boolean dismissOnStop = false;

    /**
     * A saved contact gets its name and contact avatar. App users get both buttons with a chat
     * label, while other contacts get only the chat button, relabelled as free SMS. Numbers
     * without a contact use a stranger entry's name, or the formatted number when that name is
     * empty, or else the raw number, and always get both buttons.
     */
    private void updateCallerInfo() {
        pendingRefresh = false;
        int avatarDimension = (int) resources.getDimension(R.dimen.avatar_small_size);
        Contact contact = threadManager.getContactFromNumber(missCallNumber);
        AvatarManager avatarManager = app.getCacheManager();

        if (contact != null) {
            friendNameView.setText(contact.getName());
            avatarManager.setContactAvatar(avatarView,
                    avatarTextView, contact, avatarDimension);

            if (contact.isAppUser()) {
                callButton.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                chatButton.setText(resources.getString(R.string.chat));
            } else {
                callButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                chatButton.setText(resources.getString(R.string.quick_miss_free_sms));
            }
        } else {
            ContactEntity entity = app.getStrangerBusiness().getByNumber(missCallNumber);
            if (entity != null) {
                if (TextUtils.isEmpty(entity.getName())) {
                    friendNameView.setText(ListUtils.formatNumber(missCallNumber));
                } else {
                    friendNameView.setText(entity.getName());
                }
                avatarManager.setSuggestionAvatar(avatarView,
                        avatarTextView, entity, missCallNumber, null, null, avatarDimension);
            } else {
                friendNameView.setText(missCallNumber);
                avatarManager.setNumberAvatar(avatarView,
                        avatarTextView, missCallNumber, avatarDimension);
            }
            callButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            chatButton.setText(resources.getString(R.string.chat));
        }

        updateMissedTime();
    }

    private void updateMissedTime() {
        // Update missed call time
        long now = TimeUtils.getCurrentTime();
        // The millisecond difference is cast to int before dividing. For example, 150000 ms gives
        // 2 and the plural text with "2", while 90000 ms gives 1 and, like zero or a negative
        // difference, uses the singular text with "1".
        int minute = (int) (now - missCallTime) / (60 * 1000);
        if (minute <= 1) {
            stateView.setText(String.format(
                    resources.getString(R.string.quick_miss_call_state), "1"));
        } else {
            stateView.setText(String.format(
                    resources.getString(R.string.quick_miss_call_state_2),
                    String.valueOf(minute)));
        }
    }

    private void initViews(View view) {
        rootView = view.findViewById(R.id.quick_miss_call_root);
        headerLayout = view.findViewById(R.id.quick_miss_call_header_layout);
        View buttonLayout = view.findViewById(R.id.quick_miss_call_button_layout);
        closeButton = view.findViewById(R.id.quick_miss_call_close);
        avatarView = view.findViewById(R.id.quick_miss_call_avatar);
        avatarTextView = view.findViewById(R.id.quick_miss_call_avatar_text);
        friendNameView = view.findViewById(R.id.quick_miss_call_friend_name);
        stateView = view.findViewById(R.id.quick_miss_call_state);
        chatButton = view.findViewById(R.id.quick_miss_call_button_chat);
        callButton = view.findViewById(R.id.quick_miss_call_button_call);
        emptyView = view.findViewById(R.id.quick_miss_call_button_empty);

        buttonLayout.setOnClickListener(this);
    }

    private void readIntentExtras() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            screenOff = b.getBoolean("screen_off");
            Logger.info(TAG, "bgTransparent: " + bgTransparent + " screen off: " + screenOff);
            //nếu k có tắt mà k đang gọi thì mới kết thúc onStop
            dismissOnStop = !screenOff && !callManager.isCalling();
            missCallNumber = b.getString("miss_call_number");
            // Without a time extra the call counts as happening now, which is shown as one minute.
            missCallTime = b.getLong("miss_call_time", TimeUtils.getCurrentTime());
        }

        // Only a non-transparent setting paints the root black.
        if (!bgTransparent) {
            rootView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), com.prisator.R.color.black));
        }
    }

    private void startCall() {
        ThreadModel thread = app.getMessageBusiness().findOrCreateThread(missCallNumber);
        app.getMessageBusiness().updateThread(thread, thread.getThreadState());
        // Clears the showing flag and dismisses the keyguard before navigating, as openChat and
        // openHome also do.
        callManager.setShowingMissCall(false);
        callManager.dismissKeyguard(this, true);
        app.getCallManager().callContact(this, thread);
        finish();
    }

    private void openChat() {
        callManager.setShowingMissCall(false);
        callManager.dismissKeyguard(this, true);
        ThreadModel thread = app.getMessageBusiness().findOrCreateThread(missCallNumber);
        Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", thread.getId());
        bundle.putInt("THREAD_IS_GROUP", 0);
        intent.putExtras(bundle);
        // NEW_TASK is needed because the start uses the application context, and CLEAR_TASK makes
        // the chat the root of a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void openHome() {
        callManager.setShowingMissCall(false);
        callManager.dismissKeyguard(this, true);
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void applyWindowFlags() {
        // When no call is active and the screen is on, the window shows over the lock screen
        // without dimming what is behind it; during a call or with the screen off it also dims
        // behind.
        if(!callManager.isCalling() && callManager.isScreenOn()) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        else {//handle cuộc gọi tắt màn hình
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    private void setClickListeners() {
        headerLayout.setOnClickListener(this);
        rootView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
    }

    private void startAutoCloseTimer() {
        if (autoCloseTimer == null) {
            // A new timer can again be cancelled by the first touch.
            touched = false;
            // 15000 ms with empty 1000 ms ticks, so the only effect is closing the notice after 15
            // seconds.
            autoCloseTimer = new CountDownTimer(15000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    callManager.setShowingMissCall(false);
                    finish();
                }
            }.start();
        }
    }

    private void cancelAutoClose() {
        try {
            if (autoCloseTimer != null) {
                autoCloseTimer.cancel();
                // Nulling the field lets the next onStart create a fresh timer.
                autoCloseTimer = null;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch after a timer starts cancels it; every event is still passed on
        // normally.
        if (!touched) {
            touched = true;
            cancelAutoClose();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The header and the chat button both open the chat.
        if (id == R.id.quick_miss_call_header_layout ||
                id == R.id.quick_miss_call_button_chat) {
            openChat();
        } else if (id == R.id.quick_miss_call_button_call) {
            startCall();
        } else if (id == R.id.quick_miss_call_root) {
            callManager.setShowingMissCall(false);
            finish();
        } else if (id == R.id.quick_miss_call_close) {
            callManager.setShowingMissCall(false);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        app = (ApplicationController) getApplicationContext();
        callManager = app.getAppStateManager();
        threadManager = app.getContactManager();
        resources = getResources();




        applyStatusBarTheme(true);
        // A relaunch from recent apps, or app data not yet loaded, sends the user home instead of
        // showing the notice.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0
                && app.isDataReady()) {
            applyWindowFlags();

            LayoutInflater inflater = LayoutInflater.from(QuickMissCallActivity.this);
            View view = inflater.inflate(R.layout.activity_quick_miss_call, null);
            setContentView(view);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            initViews(view);
            // Must follow initViews because it may recolor rootView, and must come before
            // updateCallerInfo, which needs missCallNumber.
            readIntentExtras();
            updateCallerInfo();
            setClickListeners();
        }else{
            openHome();
        }

        onStringSignal(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        // Recreated here because a teardown in onStop sets it to null.
        if (handler == null) {
            handler = new Handler();
        }
        // Refreshes the minute count each time the notice comes back to the front.
        updateMissedTime();

    }

    @Override
    public void onStart() {
        super.onStart();
        // After a stop that kept the notice, a new countdown starts only if the earlier timer was
        // cancelled.
        startAutoCloseTimer();
        Logger.info(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info(TAG, "isStop: " + dismissOnStop);
        // Teardown cancels the countdown, clears the flag, restores the keyguard with the
        // pending-refresh flag, tells the application the notice closed, and clears the
        // lock-screen and screen-on window flags.
        if (dismissOnStop) {
            cancelAutoClose();
            callManager.setShowingMissCall(false);
            callManager.restoreKeyguard(this, pendingRefresh);
            handler = null;
            app.onQuickMissCallClosed();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // The first stop with the screen off or during a call is skipped, but it arms teardown
            // for the next stop.
            dismissOnStop = true;
        }
    }
}
