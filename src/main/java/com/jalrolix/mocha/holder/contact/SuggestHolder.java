/*
 * Binds either a SocialFriendInfo suggestion or an AvatarModel into the same row, and routes
 * root-view taps to a different listener callback for each. The showStatus flag, fixed at
 * construction, decides whether the status view is looked up at all, so every use of statusText is
 * guarded by it. For suggestions, the name and avatar come from a linked contact, from the
 * friend's own fields, or from a content image, depending on user type.
 */
package com.jalrolix.mocha.holder.contact;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.chat.AvatarManager;
import app.listener.ItemEventListener;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.socialfriend.SocialFriendInfo;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

public class SuggestHolder extends ClickableViewHolder{
    private RoundedImageView avatar;
    private TextView nameText;
    private TextView avatarText, statusText;
    private AvatarModel item;
    private Context context;
    private Resources resources;
    private ApplicationController app;
    /**
     * When false, statusText is never looked up and stays null.
     */
    private boolean showStatus;
    private ItemEventListener listener;

    public SuggestHolder(View v, Context context, ItemEventListener listener, boolean showStatus) {
        super(v);
        this.context = context;
        this.resources = context.getResources();
        this.showStatus = showStatus;
        app = (ApplicationController) this.context.getApplicationContext();
        this.listener = listener;
        initViews(v);
    }

    private void initViews(View v){
        avatar = (RoundedImageView) v.findViewById(R.id.item_contact_view_avatar_circle);
        nameText = (TextView) v.findViewById(R.id.item_contact_view_name_text);
        avatarText = (TextView) v.findViewById(R.id.contact_avatar_text);
        if(showStatus){
            statusText = (TextView) v.findViewById(R.id.item_contact_view_status_text);
        }
    }

    /**
     * AvatarModel taps report the bound model through onItemDetached.
     */
    private void onItemClick(View view){
        listener.onItemDetached(item);
    }

    /**
     * Suggestion taps report the friend captured at bind time through onItemCreated.
     */
    private void onSuggestClick(SocialFriendInfo friend, View view){
        listener.onItemCreated(friend);
    }

    private void bindItem() {
        nameText.setText(item.getName());
        if(showStatus){
            if(item.getDescription() != null){
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(item.getDescription());
            } else {
                statusText.setVisibility(View.GONE);
            }
        }
        int avatarSize = (int) resources.getDimension(R.dimen.avatar_small_size);
        app.getCacheManager().setContactAvatarSmall(avatar, avatarSize,
                item.getAvatarUrl(), item, false);
        // With no listener no handler is set here, so the root keeps whatever click handler it
        // already had.
        if(listener != null){
            getRootView().setOnClickListener(view -> onItemClick(view));
        }
    }

    private void bindSuggest(SocialFriendInfo friend) {
        if(showStatus){
            statusText.setVisibility(View.GONE);
        }
        AvatarManager mgr = app.getCacheManager();
        int avatarSize = (int) resources.getDimension(R.dimen.avatar_small_size);
        String phone = friend.getNumber();
        // User type 0 takes its name and room avatar from a linked Contact. Without one it uses
        // the friend's name, or the formatted number when that name is empty. Other user types
        // load the avatar as a content image.
        if (friend.getUserType() == 0) {
            Contact newCon = friend.getFriend();
            if (newCon != null) {
                nameText.setText(newCon.getDisplayName());
                mgr.setRoomAvatar(avatar, avatarText, newCon, avatarSize);
            } else {
                String name = friend.getName();
                if (TextUtils.isEmpty(name)) {
                    name = ListUtils.formatNumber(phone);
                }
                nameText.setText(name);
                String avatarUrl = null;
                // When isMochaUser is true, the stored avatar is turned into a URL with the phone
                // and size, and an empty value leaves the URL null. Otherwise the stored value is
                // passed through as the URL.
                if (friend.isMochaUser()) {
                    if(!TextUtils.isEmpty(friend.getAvatar())){
                        avatarUrl = mgr.buildAvatarUrl(friend.getAvatar(), phone, avatarSize);
                    }
                } else {
                    avatarUrl = friend.getAvatar();
                }
                mgr.setAvatarByJid(avatar, avatarText, avatarUrl, phone, name, avatarSize);
            }
        } else {
            ImageLoader.getInstance(app).displayContentImage(avatar, friend.getAvatar(), avatarSize);
            nameText.setText(friend.getName());
        }

        // Set on every suggestion bind, replacing any handler left by an earlier AvatarModel bind.
        getRootView().setOnClickListener(view -> onSuggestClick(friend, view));
    }


    @Override
    public void bind(Object item) {
        if(item == null) return;
        // Only the item field is updated for AvatarModel; other types are ignored.
        if(item instanceof SocialFriendInfo){
            bindSuggest((SocialFriendInfo) item);
        } else if(item instanceof AvatarModel){
            this.item = (AvatarModel) item;
            bindItem();
        }
    }
}
