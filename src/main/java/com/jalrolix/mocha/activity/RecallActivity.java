/*
 * Shows a call-again prompt for one phone number launched through start(). onCreate reads the
 * number and a video flag from the intent extras, titles the screen as a video or voice call, and
 * loadCallerInfo resolves a display name and avatar URL. The Call back button looks up the chat
 * thread for the number and hands it to the call manager, while Back and Cancel only close the
 * screen. The activity is registered with the default EventBus from onCreate until onDestroy, so
 * posting a RecallEvent from anywhere finishes it on the main thread.
 */
package com.jalrolix.mocha.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.chat.AvatarManager;
import app.util.Logger;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecallActivity extends BaseSlidingFragmentActivity {
    private static final String TAG = RecallActivity.class.getSimpleName();
    @BindView(R.id.ab_back_btn)
    ImageView abBackBtn;
    @BindView(R.id.ab_title)
    EllipsisTextView abTitle;
    @BindView(R.id.ab_more_btn)
    ImageView abMoreBtn;
    @BindView(R.id.ivCallAvatar)
    RoundedImageView ivCallAvatar;
    @BindView(R.id.tvCallName)
    TextView tvCallName;
    @BindView(R.id.tvCallLost)
    TextView tvCallLost;
    @BindView(R.id.tvCancel)
    RoundTextView tvCancel;
    @BindView(R.id.tvCallBack)
    RoundTextView tvCallBack;
    /**
     * Taken from the "jidnumber" extra; it is both the lookup key for the caller's name and avatar
     * and the key for finding the thread to call back.
     */
    private String phoneNumber;
    private ApplicationController appController;
    /**
     * Taken from the "is_callvideo" extra; it picks the title in onCreate and the call path in
     * onViewClicked.
     */
    private boolean isVideoCall;

    /**
     * Picks name and avatar in priority order: a saved contact, then a stranger record, then the
     * bare number. A null url still reaches displayResizedImage when no avatar applies.
     */
    private void loadCallerInfo() {
        int avatarSize = (int) getResources().getDimension(R.dimen.avatar_small_size);
        Contact contact = appController.getContactBusiness().getContactFromNumber(phoneNumber);
        String url, name;
        AvatarManager avatarManager = appController.getCacheManager();
        if (contact != null) {
            name = contact.getName();
            // A saved contact without an avatar gets a null url even though its name is known.
            if (contact.hasAvatar()) {
                url = avatarManager.getAvatarUrl(contact.getLastChangeAvatar(), phoneNumber, avatarSize);
            } else {
                url = null;
            }
        } else {
            // Reached only when the number is not a saved contact.
            ContactEntity contactEntity = appController.getStrangerManager().findStranger(phoneNumber);
            if (contactEntity != null) {
                // A stranger with no stored name shows the formatted number instead, so the label
                // is never blank here.
                if (TextUtils.isEmpty(contactEntity.getName())) {
                    name = ListUtils.formatPhoneNumber(phoneNumber);
                } else {
                    name = contactEntity.getName();
                }
                // For this stranger type the stored lastChangeAvatar value is used as the url
                // directly, skipping getAvatarUrl.
                if (contactEntity.getStrangerType() == ContactEntity.StrangerType.other_app_stranger) {
                    url = contactEntity.getLastChangeAvatar();
                } else {
                    StrangerInfo strangerInfo = appController.getContactBusiness().findStrangerInfo(phoneNumber);
                    // StrangerInfo in state 1 takes precedence over the avatar on the stranger
                    // entity; any other state or a missing record falls back to the entity's
                    // value.
                    if (strangerInfo != null && strangerInfo.getState() == 1) {
                        url = avatarManager.getAvatarUrl(strangerInfo.getLastChangeAvatar(), phoneNumber, avatarSize);
                    } else {
                        url = avatarManager.getAvatarUrl(contactEntity.getLastChangeAvatar(), phoneNumber, avatarSize);
                    }
                }
            } else {
                // An unknown number shows as passed in, unlike the formatted form used for unnamed
                // strangers.
                name = phoneNumber;
                StrangerInfo strangerInfo = appController.getContactBusiness().findStrangerInfo(phoneNumber);
                if (strangerInfo != null && strangerInfo.getState() == 1) {
                    url = avatarManager.getAvatarUrl(strangerInfo.getLastChangeAvatar(), phoneNumber, avatarSize);
                } else {
                    url = null;
                }
            }
        }
        tvCallName.setText(name);
        // The resolved name is substituted into suggest_call_again, so the prompt text always
        // matches the name shown above it.
        tvCallLost.setText(String.format(getResources().getString(R.string.suggest_call_again), name));

        appController.getCallBusiness().displayResizedImage(ivCallAvatar, url, avatarSize, avatarSize);
    }


    /**
     * The extra keys here must match the ones read in onCreate. FLAG_ACTIVITY_NEW_TASK is needed
     * when context is not an activity, such as the application or a service.
     */
    public static void start(Context context, String number, boolean isVideo) {
        Intent intent = new Intent(context, RecallActivity.class);
        intent.putExtra("jidnumber", number);
        intent.putExtra("is_callvideo", isVideo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recall);
        ButterKnife.bind(this);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        appController = (ApplicationController) getApplication();
        Bundle bundle = getIntent().getExtras();
        // start() always puts both extras, so getExtras() is expected to be non-null here.
        phoneNumber = bundle.getString("jidnumber");
        isVideoCall = bundle.getBoolean("is_callvideo");
        if (isVideoCall) {
            abTitle.setText(getResources().getString(R.string.call_video));
        } else {
            abTitle.setText(getResources().getString(R.string.call));
        }
        // This screen has no overflow actions, so the more button is hidden.
        abMoreBtn.setVisibility(View.GONE);
        loadCallerInfo();
    }

    @OnClick({R.id.ab_back_btn, R.id.tvCallBack, R.id.tvCancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.ab_back_btn:
                onBackPressed();
                break;
            case R.id.tvCancel:
                onBackPressed();
                break;
            case R.id.tvCallBack:
                // The thread for the number is looked up at click time, and the result is passed
                // to the call manager as it is.
                ThreadModel thread = appController.getThreadManager().findThreadByNumber(phoneNumber);
                if (isVideoCall) {
                    appController.getCallManager().startCallToEntity(this, thread, false);
                } else {
                    appController.getCallManager().callContact(this, thread);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops a RecallEvent from reaching an activity that
        // is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread whichever thread posted it, so finish()
     * is called safely from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecallEvent(RecallEvent event) {
        Logger.info(TAG, "onRecallEvent");
        finish();
    }

    /**
     * Carries no data; posting an instance of this type is itself the signal to close the screen.
     */
    public static class RecallEvent {

    }
}
