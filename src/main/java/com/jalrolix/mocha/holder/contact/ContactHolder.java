/*
 * Shows an AvatarModel in one of two exclusive layouts: an index-character header, or an avatar
 * with a name and optional description. bind chooses the layout by whether the avatar URL is null.
 * Each path sets the visibility of all three containers, so a recycled row never shows both
 * layouts.
 */
package com.jalrolix.mocha.holder.contact;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listener.ItemViewListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

public class ContactHolder extends IndexedHolder{
    private Context context;
    private AvatarModel item;
    private Resources resources;
    private ApplicationController app;

    private RoundedImageView avatar;
    private EllipsisTextView nameText, descriptionText;
    private TextView avatarText, characterText;

    private FrameLayout avatarFrame;
    private RelativeLayout contentLayout;
    private RelativeLayout characterLayout;

    public ContactHolder(View itemView, Context context, ItemViewListener listener){
        super(itemView);
        this.context = context;
        this.resources = context.getResources();
        this.app = (ApplicationController) context.getApplicationContext();

        avatar = (RoundedImageView) itemView.findViewById(R.id.item_contact_view_avatar_circle);
        avatarText = (TextView) itemView.findViewById(R.id.contact_avatar_text);
        nameText = (EllipsisTextView) itemView.findViewById(R.id.item_contact_view_name_text);

        avatarFrame = (FrameLayout) itemView.findViewById(R.id.item_contact_view_avatar_frame);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.item_contact_view_content_layout);
        characterLayout = (RelativeLayout) itemView.findViewById(R.id.item_contact_view_charecter_layout);
        characterText = (TextView) itemView.findViewById(R.id.item_contact_view_charecter_text);
        descriptionText =(EllipsisTextView) itemView.findViewById(R.id.item_description);
        // The description starts hidden and is shown only when bindContact finds a non-null
        // description.
        descriptionText.setVisibility(View.GONE);
    }

    /**
     * Header rows reuse the model's name as the section character text.
     */
    private void bindCharacter(AvatarModel data) {
        characterLayout.setVisibility(View.VISIBLE);
        avatarFrame.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        characterText.setText(data.getName());
    }

    /**
     * A null description hides the field, but an empty non-null string still makes it visible with
     * no text. The avatar loads at avatar_small_size through the cache manager.
     */
    private void bindContact(AvatarModel data) {
        nameText.setText(data.getName());
        if(data.getDescription() != null){
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(data.getDescription());
        } else {
            descriptionText.setVisibility(View.GONE);
        }
        // Repeats what bindWithAvatar sets, so the entry stays visible even when this method is
        // reached without it.
        avatarFrame.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        int sizeAvatar = (int) resources.getDimension(R.dimen.avatar_small_size);
        app.getCacheManager().setContactAvatarSmall(avatar, sizeAvatar,
                data.getAvatarUrl(), data, false);
    }

    private void bindWithAvatar(AvatarModel data) {
        characterLayout.setVisibility(View.GONE);
        avatarFrame.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        bindContact(data);
    }

    @Override
    public void bind(Object item) {
        this.item = (AvatarModel) item;
        // A null item is stored but nothing is rebound, so the views keep what the previous bind
        // left.
        if(this.item == null) return;
        // Any non-null URL, even an empty one, selects the avatar layout. Only null selects the
        // header.
        if(this.item.getAvatarUrl() != null){
            bindWithAvatar(this.item);
        } else {
            bindCharacter(this.item);
        }
    }
}
