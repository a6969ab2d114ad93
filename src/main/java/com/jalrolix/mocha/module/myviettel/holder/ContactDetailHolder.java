/*
 * Shows a contact row with a name, a description and an avatar, plus a submit button that reports
 * the bound contact to a ContactInviteListener. The click handler reads the contact field at click
 * time. After the holder is rebound it reports the new contact, and after a bind with a
 * non-Contact item it reports nothing.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.module.myviettel.listener.ContactInviteListener;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class ContactDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private ApplicationController controller;
    /**
     * Avatar size in pixels, taken from the avatar_small_size dimension and truncated to an int.
     */
    private int avatarSize;

    @Nullable
    @BindView(R.id.iv_cover)
    CircleImageView ivCover;
    @Nullable
    @BindView(R.id.tv_avatar)
    TextView tvAvatar;
    @Nullable
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @Nullable
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @Nullable
    @BindView(R.id.button_submit)
    View btnSubmit;

    private Contact contact;

    public ContactDetailHolder(View view, Activity activity, ContactInviteListener listener) {
        super(view);
        // The activity's Application must be an ApplicationController, or this cast throws
        // ClassCastException.
        controller = (ApplicationController) activity.getApplication();
        avatarSize = (int) controller.getResources().getDimension(R.dimen.avatar_small_size);
        if (btnSubmit != null) {
            // The listener is attached once here and stays with the holder across every rebind.
            btnSubmit.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (contact != null && listener != null) {
                        listener.onInviteContact(contact);
                    }
                }
            });
        }
    }

    @Override
    public void bind(Object item, int position) {
        if (item instanceof Contact) {
            contact = (Contact) item;
            if (tvTitle != null) {
                tvTitle.setText(contact.getName());
            }
            if (tvDesc != null) {
                tvDesc.setText(contact.getDescription());
            }
            // The text avatar is hidden on every bind before displayContactAvatar runs. Each bind
            // therefore starts with it hidden, not in whatever state an earlier contact left in
            // this recycled row.
            if (tvAvatar != null) {
                tvAvatar.setVisibility(View.GONE);
            }
            if (controller != null) {
                controller.getCacheManager().displayContactAvatar(ivCover, tvAvatar, contact, avatarSize);
            }
        } else {
            contact = null;
        }
    }
}
