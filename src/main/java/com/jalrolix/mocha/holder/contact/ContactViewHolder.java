/*
 * Binds a contact list row from either a SocialFriendInfo or a UserInfo and sends taps to an
 * ItemEventListener. bind stores the item in one of two fields and clears the other, so the click
 * handlers can tell which kind is shown. A SocialFriendInfo goes through showContact and
 * bindContact, and a UserInfo goes through bindUserInfo. Both paths blank the row and return early
 * when the number is empty or equals the account phone number from ApplicationController, and then
 * register no click listeners. The mode given at construction decides whether social-friend rows
 * show accept and cancel buttons, which report onItemFocused and onItemBlurred; the row and avatar
 * report onItemCreated.
 */
package com.jalrolix.mocha.holder.contact;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.AvatarManager;
import app.listener.ItemEventListener;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.socialfriend.SocialFriendInfo;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

// logic hiện thị contact
public class ContactViewHolder extends ClickableViewHolder implements View.OnClickListener {
    private static final String tag = ContactViewHolder.class.getSimpleName();
    private Context context;
    private Resources resources;
    private ItemEventListener listener;

    private ApplicationController app;
    /**
     * Only the value 2 is checked: it shows the accept and cancel buttons on social-friend rows.
     */
    private int mode;

    private ImageView avatarCircle;

    private FrameLayout avatarFrame;
    private TextView nameText;

    private EllipsisTextView statusText;
    private TextView avatarText;

    private TextView ageText;
    private ImageView sexIcon;

    private RoundTextView cancelButton;
    private RoundTextView acceptButton;
    /**
     * After bind receives a supported item, exactly one of these two is non-null. A null or
     * unsupported item leaves both as they were.
     */
    private SocialFriendInfo contactItem;
    private UserInfo userInfo;

    public ContactViewHolder(View view, Context context, int mode, ItemEventListener listener) {
        super(view);
        this.context = context;
        this.resources = context.getResources();
        this.listener = listener;
        this.mode = mode;
        // The application context must be an ApplicationController, or this cast throws
        // ClassCastException.
        app = (ApplicationController) this.context.getApplicationContext();
        bindViews(view);
    }

    private void bindViews(View view) {
        avatarCircle = view.findViewById(R.id.item_contact_view_avatar_circle);
        avatarText = view.findViewById(R.id.contact_avatar_text);
        nameText = view.findViewById(R.id.item_contact_view_name_text);
        statusText = view.findViewById(R.id.item_contact_view_status_text);
        ageText = view.findViewById(R.id.tvw_profile_age);
        sexIcon = view.findViewById(R.id.img_profile_sex);
        avatarFrame = view.findViewById(R.id.item_contact_view_avatar_frame);
        cancelButton = view.findViewById(R.id.btnCancel);
        acceptButton = view.findViewById(R.id.btnAccept);

    }

    /**
     * Registered on the root view through a method reference, so a row tap acts like an avatar tap
     * but skips onClick's null check on listener.
     */
    private void onFrameClick(View v) {
        notifyItemClicked();
    }

    /**
     * A SocialFriendInfo takes precedence over a UserInfo, and nothing is sent when neither is
     * set. listener is called without a null check, so it must be non-null once an item is
     * bound.
     */
    private void notifyItemClicked() {
        if (contactItem != null) {
            listener.onItemCreated(contactItem);
        } else if (userInfo != null) {
            listener.onItemCreated(userInfo);
        }
    }

    private void setClickListeners() {
        // Listeners are registered only after a successful bind; the early-return paths skip this
        // call.
        getRootView().setOnClickListener(this::onFrameClick);
        acceptButton.setOnClickListener(this);
        avatarFrame.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void bindContact() {
        // An empty number, or the current account's own number, gives a blank row with the default
        // avatar. equals is called on the item's number, so a null account number simply compares
        // unequal.
        if (TextUtils.isEmpty(contactItem.getNumber()) || contactItem.getNumber().equals(app.getAccountBusinessSafe().getPhoneNumber())) {
            Logger.log(tag, "server lỗi bắn cả số của mình về");
            nameText.setText("");
            statusText.setVisibility(View.INVISIBLE);
            avatarCircle.setImageResource(R.drawable.ic_avatar_default);
            avatarText.setText("");
            return;
        }
        AvatarManager mAvatarManager = app.getCacheManager();
        // Target avatar size in pixels, truncated to int, used for both URL building and display.
        int mDesire = (int) resources.getDimension(R.dimen.avatar_small_size);
        String number = contactItem.getNumber();
        // User type 0 uses the linked Contact when there is one, and otherwise the item's own
        // name, status and avatar. Any other user type loads the avatar directly through
        // ImageLoader.
        if (contactItem.getUserType() == 0) {
            Contact contact = contactItem.getFriend();
            if (contact != null) {
                nameText.setText(contact.getName());

                mAvatarManager.setRoomAvatar(avatarCircle,
                        avatarText,
                        contact,
                        mDesire);

                String mStatus = contact.getStatus();
                if (TextUtils.isEmpty(mStatus)) {
                    statusText.setVisibility(View.INVISIBLE);
                } else {
                    statusText.setVisibility(View.VISIBLE);
                    // The contact's stored status hash and the Contact itself go along with the
                    // text.
                    statusText.setEmoticon(context, mStatus, contact.getStatusHash(), contact);
                }
                if (contact.hasBirthday()) {
                    String dateOfBirth = contact.getBirthday();
                    // Age is computed from the parsed birthday, and a result of zero or less hides
                    // it. Without a birthday, ageText stays hidden from showContact.
                    int age = TimeUtils.getAge(TimeUtils.parseBirthday(dateOfBirth));
                    if (age <= 0) {
                        ageText.setVisibility(View.GONE);
                    } else {
                        ageText.setText(String.valueOf(age));
                        ageText.setVisibility(View.VISIBLE);
                    }
                }

                // Gender 0 shows the female icon and 1 the male icon; any other value hides the
                // icon.
                if (contact.getGender() == 0) {
                    sexIcon.setImageResource(R.drawable.ic_v5_profile_female);
                    sexIcon.setVisibility(View.VISIBLE);
                } else if (contact.getGender() == 1) {
                    sexIcon.setImageResource(R.drawable.ic_v5_profile_male);
                    sexIcon.setVisibility(View.VISIBLE);
                } else {
                    sexIcon.setVisibility(View.GONE);
                }


            } else {
                String name = contactItem.getName();
                if (TextUtils.isEmpty(contactItem.getName())) {
                    // Falls back to ListUtils' display form of the number when the item has no
                    // name.
                    name = ListUtils.getDisplayNumber(number);
                }
                nameText.setText(name);

                String status = contactItem.getStatus();
                if (TextUtils.isEmpty(status)) {
                    statusText.setVisibility(View.INVISIBLE);
                } else {
                    statusText.setVisibility(View.VISIBLE);
                    // The status string's own hashCode is passed as its hash, and the string
                    // itself as the last argument.
                    statusText.setEmoticon(app, status, status.hashCode(), status);
                }
                String avatarPath = null;
                // For app users, a non-empty avatar value becomes a URL sized to mDesire, and an
                // empty one leaves the path null. For other users, the avatar value is passed
                // through unchanged.
                if (contactItem.isMochaUser()) {
                    if (!TextUtils.isEmpty(contactItem.getAvatar())) {
                        avatarPath = mAvatarManager.buildAvatarUrl(contactItem.getAvatar(), number, mDesire);
                    }
                } else {
                    avatarPath = contactItem.getAvatar();
                }
                mAvatarManager.setAvatarByJid(avatarCircle,
                        avatarText,
                        avatarPath,
                        number,
                        name,
                        mDesire);

            }
        } else {
            // Non-zero user types show the name exactly as given, with no fallback to the number.
            ImageLoader.getInstance(app).displayContentImage(avatarCircle, contactItem.getAvatar(), mDesire);
            nameText.setText(contactItem.getName());
            String status = contactItem.getStatus();
            if (TextUtils.isEmpty(status)) {
                statusText.setVisibility(View.INVISIBLE);
            } else {

                statusText.setVisibility(View.VISIBLE);
                statusText.setEmoticon(app, status, status.hashCode(), status);
            }
        }
        setClickListeners();
        // Any mode other than 2 hides both buttons, so a reused row never keeps them.
        if (mode == 2) {
            acceptButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            acceptButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the avatar frame, age and sex icon before bindContact, because bindContact shows age
     * and sex only on some paths and a reused row would otherwise keep old values.
     */
    private void showContact() {
        avatarFrame.setVisibility(View.VISIBLE);
        ageText.setVisibility(View.GONE);
        sexIcon.setVisibility(View.GONE);
        bindContact();
    }

    private void bindUserInfo() {

        avatarFrame.setVisibility(View.VISIBLE);
        ageText.setVisibility(View.GONE);
        sexIcon.setVisibility(View.GONE);
        // Same guard as in bindContact: blank row, default avatar, and no click listeners.
        if (TextUtils.isEmpty(userInfo.getMsisdn()) || userInfo.getMsisdn().equals(app.getAccountBusinessSafe().getPhoneNumber())) {
            Logger.log(tag, "server lỗi bắn cả số của mình về");
            nameText.setText("");
            statusText.setVisibility(View.INVISIBLE);
            avatarCircle.setImageResource(R.drawable.ic_avatar_default);
            avatarText.setText("");
            return;
        }
        AvatarManager mAvatarManager = app.getCacheManager();
        int mDesire = (int) resources.getDimension(R.dimen.avatar_small_size);
        String number = userInfo.getMsisdn();
        String name = userInfo.getName();
        if (TextUtils.isEmpty(userInfo.getName())) {
            name = ListUtils.getDisplayNumber(number);
        }
        nameText.setText(name);
        // Status is always made visible and set as plain text, with no emoticon handling, even
        // when it is empty.
        statusText.setVisibility(View.VISIBLE);
        String avatarPath = null;
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            avatarPath = mAvatarManager.buildAvatarUrl(userInfo.getAvatar(), number, mDesire);
        }
        mAvatarManager.setAvatarByJid(avatarCircle,
                avatarText,
                avatarPath,
                number,
                name,
                mDesire);
        statusText.setText(userInfo.getStatus());
        setClickListeners();
        // UserInfo rows never show accept or cancel, whatever the mode.
        acceptButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }


    @Override
    public void bind(Object item) {
        // A null item is ignored, and the fields keep the previously bound item.
        if (item == null) {
            return;
        }
        if (item instanceof SocialFriendInfo) {
            contactItem = (SocialFriendInfo) item;
            userInfo = null;
            showContact();
        } else if (item instanceof UserInfo) {
            userInfo = (UserInfo) item;
            contactItem = null;
            bindUserInfo();
        }
    }

    @Override
    public void onClick(View v) {

        // Accept and cancel report only for social friends; with a UserInfo bound, those taps do
        // nothing.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.btnCancel:
                    if (contactItem != null) {
                        listener.onItemBlurred(contactItem);
                    }
                    break;
                case R.id.btnAccept:
                    if (contactItem != null) {
                        listener.onItemFocused(contactItem);
                    }
                    break;
                // The avatar frame uses the same precedence as a row tap through
                // notifyItemClicked.
                case R.id.item_contact_view_avatar_frame: {
                    notifyItemClicked();
                    break;
                }

            }
        }
    }
}
