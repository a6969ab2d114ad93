/*
 * Fills a selectable contact row whose layout and wiring change with two inherited values:
 * isChecked() picks a compact form that hides the content and option layouts, and getIndex() picks
 * the variant. bind() always runs bindCheckState first. It then fills the row with
 * bindContactInfo, or with bindSelfInfo for index 7 when the contact's number equals the account's
 * own number. A list of preselected numbers, set from outside, marks matching contacts as selected
 * while binding. Taps on the avatar, block image and invite text go to an ItemViewListener with a
 * numeric code per view.
 */
package com.jalrolix.mocha.holder.contact;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.listener.ItemViewListener;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * Row holder for selectable contact lists. The value of getIndex() picks the display variant.
 * The same value also decides check state, the status line, the badge and which views get click
 * listeners.
 */
public class ContactSelectHolder extends IndexedHolder implements View.OnClickListener {
    private static final String TAG = ContactSelectHolder.class.getSimpleName();
    private Context context;
    private Resources resources;
    private ApplicationController application;
    private ItemViewListener listener;
    /**
     * Starts as an empty list. setSelectedNumbers may replace it with the caller's list, which
     * bindCheckState reads on each bind, and a null list is tolerated there.
     */
    private ArrayList<String> selectedNumbers= new ArrayList<>();
    private View contentView;
    private RelativeLayout contentLayout;
    private FrameLayout avatarFrame;
    private RoundedImageView avatarImage;
    private ImageView blockImage;
    private TextView avatarText;
    private ImageView checkBox;
    private TextView nameText;
    private EllipsisTextView statusText;
    private TextView inviteFriendText;
    private Contact contact;
    private ImageView avatarStateImage;
    private LinearLayout optionLayout;
    private View optionMarginRight;
    /**
     * Must be set before initViews runs, because the resize happens only there, once per holder;
     * the three-argument constructor leaves it false.
     */
    private boolean resizeEnabled = false;

    public ContactSelectHolder(View convertView, Context context, ItemViewListener listener) {
        super(convertView);
        this.context = context;
        resources = context.getResources();
        this.listener = listener;
        // The cast throws ClassCastException if the application context is not an
        // ApplicationController.
        application = (ApplicationController) this.context
                .getApplicationContext();
        initViews(convertView);
    }

    public ContactSelectHolder(View convertView, Context context, ItemViewListener listener,
            boolean resizeEnabled) {
        super(convertView);
        this.context = context;
        resources = context.getResources();
        this.listener = listener;
        application = (ApplicationController) this.context
                .getApplicationContext();
        // Assigned before initViews so the resize branch sees the value.
        this.resizeEnabled = resizeEnabled;
        initViews(convertView);
    }

    private void initViews(View convertView) {
        contentView = convertView;
        checkBox = convertView.findViewById(R.id.item_contact_view_checkbox);
        avatarImage = convertView.findViewById(R.id.item_contact_view_avatar_circle);
        avatarText = convertView.findViewById(R.id.contact_avatar_text);
        avatarStateImage = convertView.findViewById(R.id.item_contact_view_avatar_state);
        blockImage = convertView.findViewById(R.id.item_contact_view_block_img);
        inviteFriendText = convertView.findViewById(R.id.item_contact_view_invite_friend_text);
        nameText = convertView.findViewById(R.id.item_contact_view_name_text);
        statusText = convertView.findViewById(R.id.item_contact_view_status_text);
        avatarFrame = convertView.findViewById(R.id.item_contact_view_avatar_frame);
        contentLayout = convertView.findViewById(R.id.item_contact_view_content_layout);
        optionLayout = convertView.findViewById(R.id.item_contact_view_option_layout);
        optionMarginRight = convertView.findViewById(R.id.item_contact_view_option_margin_right);

        // Shrinks the row to 50 dp, the avatar frame and image to 36 dp square, and the texts to
        // 12 and 14 dp. The text sizes are converted to pixels first and passed with
        // COMPLEX_UNIT_PX, because setTextSize without a unit treats its value as sp and would
        // scale the converted number again.
        if (resizeEnabled) {
            View rlContent = convertView.findViewById(R.id.rlContent);
            ViewGroup.LayoutParams rlContentParams = rlContent.getLayoutParams();
            rlContentParams.height =
                    ListUtils.dpToPx(50, context.getResources());
            rlContent.setLayoutParams(rlContentParams);

            int avatarSize =
                    ListUtils.dpToPx(36, context.getResources());

            ViewGroup.LayoutParams flayoutParams = avatarFrame.getLayoutParams();
            flayoutParams.width = avatarSize;
            flayoutParams.height = avatarSize;
            avatarFrame.setLayoutParams(flayoutParams);

            ViewGroup.LayoutParams layoutParams = avatarImage.getLayoutParams();
            layoutParams.width = avatarSize;
            layoutParams.height = avatarSize;
            avatarImage.setLayoutParams(layoutParams);

            int avatarTextSize =
                    ListUtils.dpToPx(12, context.getResources());
            int nameTextSize =
                    ListUtils.dpToPx(14, context.getResources());
            avatarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, avatarTextSize);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
        }
    }

    /**
     * Compact form used when isChecked() is true: only the avatar frame stays visible along with
     * the check state. bindContactInfo still runs, sets the name, status and badge views, and
     * loads the avatar.
     */
    private void bindSimpleContact(Contact contact) {
        avatarFrame.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        optionLayout.setVisibility(View.GONE);
        bindCheckState(contact);
        bindContactInfo(contact);
    }

    private void bindContactInfo(Contact contact) {
        String state = contact.getStatus();
        boolean isNewClient = false;
        // isNewClient stays false without a current account, so no contact then counts as
        // supported non-Mocha.
        if (application.getAccountBusinessSafe().getCurrentAccount() != null) {
            isNewClient = application.getAccountBusinessSafe().isNewClient();
        }
        boolean isNVLTEnable = false;
        // Only a config value that parses to exactly 1 turns NVLT on: "1" gives true and "0" or
        // "2" give false. A non-numeric or null value makes parseInt throw NumberFormatException,
        // which is logged and also gives false.
        try {
            int nvltEnable = Integer.parseInt(application.getSettingBusiness().getConfig("nvlt.enable"));
            if (nvltEnable == 1) {
                isNVLTEnable = true;
            } else {
                isNVLTEnable = false;
            }
        } catch (NumberFormatException e) {
            Logger.d(TAG, "Exception", e);
            isNVLTEnable = false;
        }

        // Used only in the supported non-Mocha branch with NVLT on, where it replaces the built-in
        // non-Mocha status string.
        String defaultNonMochaStatus = application.getSettingBusiness().getConfig("default.status.notmocha");

        if (getIndex() == 5) {
            optionMarginRight.setVisibility(View.VISIBLE);
        } else {
            optionMarginRight.setVisibility(View.VISIBLE);
        }
        // Badge rule: index 2 hides it, and a contact id of "-1" shows it. Any other contact shows
        // it only as a Mocha user or, for a new client, as a supported non-Mocha contact. Indexes
        // 7 and 8 hide it again further down.
        if (getIndex() == 2) {
            avatarStateImage.setVisibility(View.GONE);
        } else if (!"-1".equals(contact.getContactId())) {
            if (contact.isMochaUser() || (isNewClient && contact.isSupportedNonMocha())) {
                avatarStateImage.setVisibility(View.VISIBLE);
            } else {
                avatarStateImage.setVisibility(View.GONE);
            }
        } else {
            avatarStateImage.setVisibility(View.VISIBLE);
        }
        nameText.setText(contact.getName());
        // Index checks come first and win over the contact-type checks: a Mocha user at index 4
        // still gets its number in gray, not its status. Only when the index is none of 2, 3, 4,
        // 6, 7 or 8 does the contact type pick the status line.
        if (getIndex() == 4) {
            statusText.setText(contact.getNumber());
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(
                    ContextCompat.getColor(context, R.color.text_gray));
            inviteFriendText.setVisibility(View.GONE);
        } else if (getIndex() == 2) {
            statusText.setText(contact.getNumber());
            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(
                    ContextCompat.getColor(context, R.color.text_gray));
            inviteFriendText.setVisibility(View.GONE);
        } else if (getIndex() == 3) {
            statusText.setVisibility(View.GONE);
            statusText.setEmoticon(context, state, contact.getStatusHash(), contact);
            inviteFriendText.setVisibility(View.GONE);
        } else if (getIndex() == 6) {
            inviteFriendText.setVisibility(View.GONE);
            statusText.setTextColor(
                    ContextCompat.getColor(context, R.color.text_gray));
            if ("-1".equals(contact.getContactId())) {
                statusText.setVisibility(View.INVISIBLE);
            } else if (contact.isMochaUser()) {
                if (state != null && state.length() > 0) {
                    statusText.setEmoticon(context, state, contact.getStatusHash(), contact);
                    statusText.setVisibility(View.VISIBLE);
                } else {
                    statusText.setVisibility(View.INVISIBLE);
                }
            } else {
                if (isNewClient && contact.isSupportedNonMocha()) {
                    statusText.setText(resources.getString(R.string.status_non_mocha));
                    statusText.setVisibility(View.VISIBLE);
                } else {
                    statusText.setVisibility(View.INVISIBLE);
                }
            }
        } else if (getIndex() == 8) {
            statusText.setVisibility(View.GONE);
            inviteFriendText.setVisibility(View.GONE);
            avatarStateImage.setVisibility(View.GONE);
        } else if (getIndex() == 7) {
            statusText.setVisibility(View.INVISIBLE);
            inviteFriendText.setVisibility(View.GONE);
            avatarStateImage.setVisibility(View.GONE);
            // The name line shows the value returned by getThreadManager().isEnabled for the
            // contact's number, replacing the contact name set just above.
            nameText.setText(application.getThreadManager().isEnabled(contact.getNumber()));
        } else if ("-1".equals(contact.getContactId())) {
            statusText.setVisibility(View.INVISIBLE);
            statusText.setTextColor(
                    ContextCompat.getColor(context, R.color.text_gray));
            inviteFriendText.setVisibility(View.GONE);
        } else if (contact.isMochaUser()) {
            inviteFriendText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(state)) {
                statusText.setEmoticon(context, state, contact.getStatusHash(), contact);
                statusText.setVisibility(View.VISIBLE);
                statusText.setTextColor(
                        ContextCompat.getColor(context, R.color.text_gray));
            } else {
                statusText.setVisibility(View.INVISIBLE);
            }
        } else if (isNewClient && contact.isSupportedNonMocha()) {
            statusText.setVisibility(View.VISIBLE);
            inviteFriendText.setVisibility(View.GONE);
            // With NVLT on, the config text is shown in blue; otherwise the built-in non-Mocha
            // string is shown in gray. The color is set in both branches, so a recycled row does
            // not keep the other color.
            if (isNVLTEnable) {
                statusText.setText(defaultNonMochaStatus);
                statusText.setTextColor(
                        ContextCompat.getColor(context, R.color.text_blue));
            } else {
                statusText.setText(resources.getString(R.string.status_non_mocha));
                statusText.setTextColor(
                        ContextCompat.getColor(context, R.color.text_gray));
            }
        } else {
            inviteFriendText.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.INVISIBLE);
        }
        if (getIndex() == 7) {
            inviteFriendText.setVisibility(View.GONE);
        }

        int avatarSize = (int) resources.getDimension(R.dimen.avatar_small_size);
        application.getCacheManager().loadContactAvatar(avatarImage, avatarText, contact, avatarSize);
    }


    /**
     * Used instead of bindContactInfo for index 7 when the contact is the account itself. The name
     * becomes the "you" string resource, and the status, invite text, badge and avatar initials
     * are hidden. The avatar comes from the current account rather than from the contact.
     */
    private void bindSelfInfo() {

        if (getIndex() == 5) {
            optionMarginRight.setVisibility(View.VISIBLE);
        } else {
            optionMarginRight.setVisibility(View.VISIBLE);
        }
        avatarStateImage.setVisibility(View.GONE);
        nameText.setText(resources.getString(R.string.you));
        statusText.setVisibility(View.GONE);
        inviteFriendText.setVisibility(View.GONE);
        avatarText.setVisibility(View.GONE);
        application.getCacheManager().setHomeMenuAvatar(avatarImage,
                application.getAccountBusinessSafe().getCurrentAccount());
    }

    /**
     * Sets check box visibility and the row's enabled state per index. Only index 2 shows the
     * check box and disables the row for a disabled contact, and the default case leaves
     * contentView's enabled state as it was. Click listeners are added for indexes 5, 3 and 1, and
     * this class never removes them.
     */
    private void bindCheckState(Contact contact) {
        boolean isEnable = !contact.isDisabled();
        switch (getIndex()) {
            case 1:
            case 7:
                checkBox.setVisibility(View.GONE);
                blockImage.setVisibility(View.GONE);
                contentView.setEnabled(true);
                break;
            case 2:
                checkBox.setVisibility(View.VISIBLE);
                blockImage.setVisibility(View.GONE);
                checkBox.setEnabled(isEnable);
                contentView.setEnabled(isEnable);
                break;
            case 3:
                checkBox.setVisibility(View.GONE);
                blockImage.setVisibility(View.GONE);
                contentView.setEnabled(true);
                break;
            case 4:
                checkBox.setVisibility(View.GONE);
                blockImage.setVisibility(View.GONE);
                contentView.setEnabled(true);
                break;
            case 5:
            case 6:
                checkBox.setVisibility(View.GONE);
                blockImage.setVisibility(View.GONE);
                contentView.setEnabled(true);
                break;
            default:
                checkBox.setVisibility(View.GONE);
                blockImage.setVisibility(View.GONE);
                break;
        }
        // A number found in selectedNumbers marks the contact model itself as selected. This only
        // ever sets true, so a contact already selected stays selected when its number is absent
        // from the list.
        if (selectedNumbers != null && selectedNumbers.contains(contact.getNumber())) {
            contact.setSelected(true);
        }
        checkBox.setSelected(contact.isSelected());
        // Replaces the setEnabled from the switch for every index, so the check box follows the
        // contact's disabled flag even where it is hidden.
        checkBox.setEnabled(!contact.isDisabled());
        if (getIndex() == 5) {
            inviteFriendText.setOnClickListener(this);
        } else if (getIndex() == 3) {
            blockImage.setOnClickListener(this);
        } else if (getIndex() == 1) {
            avatarFrame.setOnClickListener(this);
            inviteFriendText.setOnClickListener(this);
        }
    }

    private void bindContactWithOptions(Contact contact) {
        avatarFrame.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        optionLayout.setVisibility(View.VISIBLE);
        bindCheckState(contact);
        // ownNumber may be null; then the self row is never chosen and the contact is bound
        // normally.
        String ownNumber = application.getAccountBusinessSafe().getPhoneNumber();
        String number = contact.getNumber();
        // For example, at index 7 a contact whose number equals getPhoneNumber() is drawn as "you"
        // with the account avatar, while the same contact at index 1 gets its normal info.
        if (getIndex() == 7 && ownNumber != null && ownNumber.equals(number)) {
            bindSelfInfo();
        } else {
            bindContactInfo(contact);
        }
    }

    @Override
    public void bind(Object item) {
        contact = (Contact) item;
        if (contact == null) {
            return;
        }
        // isChecked() picks the compact form; both forms call bindCheckState before filling the
        // row.
        boolean addSimple = isChecked();
        if (addSimple) {
            bindSimpleContact(contact);
        } else {
            bindContactWithOptions(contact);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (contact == null) return;
            int id = v.getId();
            // Each view maps to its own code, passed to onViewItemSelected with the view and the
            // bound contact: 106 for the avatar, 1005 for the block image and 1013 for the invite
            // text. The invite tap also logs an analytics event.
            if (id == R.id.item_contact_view_avatar_frame) {
                listener.onViewItemSelected(v, this.contact, 106);
            } else if (id == R.id.item_contact_view_block_img) {
                listener.onViewItemSelected(v, this.contact, 1005);
            } else if (id == R.id.item_contact_view_invite_friend_text) {
                listener.onViewItemSelected(v, this.contact, 1013);
                application.logSelectContent(R.string.ga_category_home,
                        R.string.ga_action_interaction,
                        R.string.ga_label_invite_app);
            }
        }
    }
    // truyen vao so dien thoai
    public void setSelectedNumbers(ArrayList<String> selectedNumbers) {
        // Keeps the caller's list itself, not a copy, so later changes to it affect rows bound
        // afterwards; it is read only when a row is bound.
        this.selectedNumbers = selectedNumbers;
    }
}
