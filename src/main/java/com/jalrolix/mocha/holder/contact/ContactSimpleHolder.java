/*
 * Binds a display-only contact row showing the name, an optional status line rendered through
 * setEmoticon, and an avatar resolved from the avatar id and number. The constructor finds the
 * views and hides the description. bind() then hides characterLayout, shows the avatar and content
 * layouts and fills them.
 */
package com.jalrolix.mocha.holder.contact;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

public class ContactSimpleHolder extends IndexedHolder {
    private static final String TAG = "k";
    private View rootView;
    private Context context;
    private Resources resources;
    private ApplicationController application;
    private RoundedImageView avatarImage;
    private TextView avatarText;
    private EllipsisTextView nameText;
    private FrameLayout avatarFrame;
    private RelativeLayout contentLayout;

    private RelativeLayout characterLayout;
    private Contact contact;
    private EllipsisTextView descriptionText;

    public ContactSimpleHolder(View convertView, Context context) {
        super(convertView);
        this.context = context;
        resources = context.getResources();
        application = (ApplicationController) this.context
                .getApplicationContext();
        rootView = convertView;
        avatarImage = convertView.findViewById(R.id.item_contact_view_avatar_circle);
        avatarText = convertView.findViewById(R.id.contact_avatar_text);
        nameText = convertView.findViewById(R.id.item_contact_view_name_text);
        avatarFrame = convertView.findViewById(R.id.item_contact_view_avatar_frame);
        contentLayout = convertView.findViewById(R.id.item_contact_view_content_layout);
        characterLayout = convertView.findViewById(R.id.item_contact_view_charecter_layout);
        descriptionText = convertView.findViewById(R.id.item_description);
        // Hidden up front so a row starts without a description; bindContact shows it only when
        // the contact has a status.
        descriptionText.setVisibility(View.GONE);
    }

    private void showContact(Contact contact) {
        characterLayout.setVisibility(View.GONE);
        avatarFrame.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        bindContact(contact);
    }

    private void bindContact(Contact contact) {

        // Builds the message from the contact's toString on every bind.
        Logger.log(TAG, "entry" + contact);
        nameText.setText(contact.getName());
        // set description
        if (!TextUtils.isEmpty(contact.getStatus())) {
            descriptionText.setVisibility(View.VISIBLE);
            // The status string's own hashCode is passed as the hash, and the status is also
            // passed as the last argument.
            descriptionText.setEmoticon(application, contact.getStatus(),
                    contact.getStatus().hashCode(), contact.getStatus());
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        avatarFrame.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        // load avatar
        int sizeAvatar = (int) resources.getDimension(R.dimen.avatar_small_size);
        // An empty avatar id or "0" yields an empty path, so setAvatarByJid receives "" along with
        // the number and name. Any other id is turned into a URL by getAvatarUrl at the small
        // avatar size.
        String filePath = !TextUtils.isEmpty(contact.getAvatar())
                && !"0".equals(contact.getAvatar())
                ? application.getCacheManager().getAvatarUrl(
                contact.getAvatar(), contact.getNumber(),
                sizeAvatar) : "";
        application.getCacheManager()
                .setAvatarByJid(avatarImage, avatarText,
                        filePath, contact.getNumber(), contact.getName(), sizeAvatar);
    }

    @Override
    public void bind(Object item) {
        // A null item returns early and leaves the previous contact's views untouched.
        contact = (Contact) item;
        if (contact == null) {
            return;
        }
        showContact(contact);
    }
}
