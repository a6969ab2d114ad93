/*
 * Binds one contact row that offers call, video and invite actions, and forwards taps on those
 * actions, the avatar, the row and a long press to an ItemEventListener. The constructor finds the
 * views once. bind() stores the contact, resets the visible layout and then attaches listeners, so
 * every callback reads the contact from the most recent bind. Which action views show depends on
 * the contact id, the pending flag, readOnly and hideOptions. For other contacts it also depends
 * on whether the contact is a Mocha user, whether the signed-in account is a new client, and
 * whether both phone numbers are valid.
 */
package com.jalrolix.mocha.holder.contact;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listener.ItemEventListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

public class ContactActionHolder extends ClickableViewHolder implements View.OnClickListener {
    private Context context;
    private Resources resources;
    private ApplicationController application;
    private ItemEventListener listener;
    private View contentView;
    private RelativeLayout contentLayout;
    private FrameLayout avatarFrame;
    private RoundedImageView avatarImage;
    private TextView avatarText;
    private TextView nameText;
    private TextView statusText;
    private ImageView callButton;
    /**
     * Captured once from the layout in initViews, before any setImageResource call, so a row
     * reused after a pending bind can get its original call icon back.
     */
    private Drawable defaultCallIcon;
    private ImageView videoButton;
    private ImageView cancelButton;
    private TextView inviteLabelText;
    private Contact contact;
    private boolean readOnly = false;
    private boolean hideOptions = false;
    /**
     * Read only by bindContact, so setPending must be called before bind for a new value to change
     * the row.
     */
    private boolean pending = false;

    public ContactActionHolder(View convertView, Context context, ItemEventListener listener, boolean readOnly, boolean hideOptions) {
        super(convertView);
        this.context = context;
        resources = context.getResources();
        this.listener = listener;
        this.readOnly = readOnly;
        this.hideOptions = hideOptions;
        // The cast throws ClassCastException if the application context is not an
        // ApplicationController.
        application = (ApplicationController) this.context
                .getApplicationContext();
        initViews(convertView);
    }

    private void initViews(View convertView) {
        contentView = convertView;
        avatarImage = convertView.findViewById(R.id.item_contact_view_avatar_circle);
        avatarText = convertView.findViewById(R.id.contact_avatar_text);
        nameText = convertView.findViewById(R.id.item_contact_view_name_text);
        statusText = convertView.findViewById(R.id.item_contact_view_status_text);
        avatarFrame = convertView.findViewById(R.id.item_contact_view_avatar_frame);
        contentLayout = convertView.findViewById(R.id.item_contact_view_content_layout);
        callButton = convertView.findViewById(R.id.holder_contact_action_call);
        defaultCallIcon = callButton.getDrawable();
        videoButton = convertView.findViewById(R.id.holder_contact_action_video);
        cancelButton = convertView.findViewById(R.id.holder_contact_action_cancel);
        inviteLabelText = convertView.findViewById(R.id.holder_contact_action_label);
    }

    /**
     * Called on every bind, so each view ends up with exactly one listener: the holder itself for
     * the action and avatar views, and anonymous listeners for the row. Those listeners read the
     * contact field when they fire, not when they are attached.
     */
    private void bindListeners() {
        callButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        inviteLabelText.setOnClickListener(this);
        avatarFrame.setOnClickListener(this);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDetached(contact);
                }
            }
        });
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemBound(contact);
                    // Returning true marks the long press as handled; with no listener it returns
                    // false and leaves the event to the view's default handling.
                    return true;
                }
                return false;
            }
        });
    }

    private void bindContact(Contact contact) {
        // isNewClient stays false when there is no current account, so without one the supported
        // non-Mocha call branch is never taken.
        boolean isNewClient = false;
        UserInfo2 curUserInfo = application.getAccountBusinessSafe().getCurrentAccount();
        if (curUserInfo != null) {
            isNewClient = application.getAccountBusinessSafe().isNewClient();
        }

        nameText.setText(contact.getName());
        // A contact id of "-1" gets only a name and avatar: the status line becomes INVISIBLE,
        // keeping its space, and all three action views are GONE.
        if ("-1".equals(contact.getContactId())) {
            statusText.setVisibility(View.INVISIBLE);
            callButton.setVisibility(View.GONE);
            inviteLabelText.setVisibility(View.GONE);
            videoButton.setVisibility(View.GONE);
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(contact.getNumber());
            // Pending rows swap in a different call icon, and they outrank readOnly. The icon is
            // reset to the layout default first.
            callButton.setImageDrawable(defaultCallIcon);
            // Every branch below sets the visibility of the call, invite and video views, because
            // a recycled holder would otherwise keep what the previous contact left there.
            // hideOptions hides the call and video buttons but never brings back the invite label.
            if (pending) {
                callButton.setVisibility(hideOptions ? View.GONE : View.VISIBLE);
                callButton.setImageResource(R.drawable.ic_bottom_callsub);
                inviteLabelText.setVisibility(View.GONE);
                videoButton.setVisibility(View.GONE);
            } else if (readOnly) {
                callButton.setVisibility(View.GONE);
                inviteLabelText.setVisibility(View.GONE);
                videoButton.setVisibility(View.GONE);
            } else if (contact.isMochaUser()) {
                callButton.setVisibility(hideOptions ? View.GONE : View.VISIBLE);
                inviteLabelText.setVisibility(View.GONE);
                videoButton.setVisibility(hideOptions ? View.GONE : View.VISIBLE);
            } else if (isNewClient && contact.isSupportedNonMocha()) {
                callButton.setVisibility(hideOptions ? View.GONE : View.VISIBLE);
                inviteLabelText.setVisibility(View.GONE);
                videoButton.setVisibility(View.GONE);
            } else {
                PhoneNumberHelper phoneUtil =
                        PhoneNumberHelper.getInstance();
                String myNumber = application.getAccountBusinessSafe().getPhoneNumber();
                // The invite label needs both numbers to pass isValidNumber. With an invalid
                // contact number, or an invalid own number, the label is GONE and the row shows no
                // action at all.
                if (phoneUtil.isValidNumber(myNumber)) {
                    if (phoneUtil.isValidNumber(contact.getNumber())) {
                        inviteLabelText.setVisibility(View.VISIBLE);
                        inviteLabelText.setText(resources.getString(R.string.contact_view_invite));
                    } else {
                        inviteLabelText.setVisibility(View.GONE);
                    }
                } else {
                    inviteLabelText.setVisibility(View.GONE);
                }
                callButton.setVisibility(View.GONE);
                videoButton.setVisibility(View.GONE);
            }
        }
        // getDimension returns pixels as a float; the cast drops the fraction, so 40.5 px becomes
        // 40.
        int avatarSize = (int) resources.getDimension(R.dimen.avatar_small_size);
        application.getCacheManager().loadContactAvatar(avatarImage,
                avatarText, contact, avatarSize);
    }

    /**
     * Restores the avatar and content views to VISIBLE and hides the cancel button before the
     * contact is bound.
     */
    private void showContent(Contact contact) {
        avatarFrame.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        bindContact(contact);
    }

    @Override
    public void bind(Object item) {
        // A null item returns before any view or listener is touched, so the row keeps the
        // previous contact's views while the field is now null; onClick then ignores taps.
        contact = (Contact) item;
        if (contact == null) {
            return;
        }
        showContent(contact);
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (contact == null) return;
            // Dispatches by view id, with one listener method each for the call button, video
            // button, invite label and avatar frame; any other id is ignored.
            switch (v.getId()) {
                case R.id.holder_contact_action_call:
                    listener.onItemAnimated(contact);
                    break;
                case R.id.holder_contact_action_video:
                    listener.onItemHovered(contact);
                    break;
                case R.id.holder_contact_action_label:
                    listener.onItemFocused(contact);
                    break;
                case R.id.item_contact_view_avatar_frame:
                    listener.onItemCreated(contact);
                    break;
                default:
                    break;
            }
        }
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
