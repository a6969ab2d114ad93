/*
 * Shows a "friend is watching" row with the friend's avatar and name and two tags, invite and
 * share. bind finds the friend's name and avatar from a phone contact that is looked up once per
 * comment, and falls back to fromMsisdn and then to the formatted msisdn. Tag taps and avatar taps
 * go to CommentActionListener. The avatar handler reports the holder's current adapter position,
 * not the position from bind.
 */
package com.jalrolix.mocha.module.livestream.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.listener.DebouncedClickListener;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.module.livestream.listener.CommentActionListener;
import com.jalrolix.mocha.module.livestream.model.LiveComment;
import com.jalrolix.mocha.ui.androidtagview.TagGroup;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class FriendWatchViewHolder extends BaseViewHolder {
    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;
    private CommentActionListener listener;

    private TagGroup tagGroup;
    private TextView nameText;
    private CircleImageView avatarImage;
    private TextView avatarText;

    private LiveComment item;

    public FriendWatchViewHolder(View itemView, BaseSlidingFragmentActivity activity, CommentActionListener listener) {
        super(itemView);
        this.activity = activity;
        this.app = ((ApplicationController) activity.getApplication());
        this.listener = listener;

        tagGroup = itemView.findViewById(R.id.tag_group);
        nameText = itemView.findViewById(R.id.tvSayHi);
        avatarImage = itemView.findViewById(R.id.ivAvatar);
        avatarText = itemView.findViewById(R.id.tvAvatar);

        // The tags are set once here, and bind never changes them.
        tagGroup.setTags(this.activity.getString(R.string.ls_invite_friend), this.activity.getString(R.string.ls_share_social));
        tagGroup.setOnTagClickListener((tagView, tag) -> onTagClick(tagView, tag));

        avatarImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Taps before the first bind are ignored because the item is still null.
                if(listener != null && item != null){
                    // The position is read at tap time, so it reflects any moves made since bind.
                    listener.onAvatarClick(item, getAdapterPosition());
                }
            }
        });
    }

    private void onTagClick(TagGroup.TagView v, String tag){
        if(listener != null && !TextUtils.isEmpty(tag)){
            // The invite tag is recognised by comparing it with the resource string and triggers
            // onRefresh. Any other non-empty tag, which here is share, calls
            // onCommentsToggled(true).
            if(tag.equals(activity.getString(R.string.ls_invite_friend))){
                listener.onRefresh();
            }else {
                listener.onCommentsToggled(true);
            }
        }
    }

    @Override
    public void bind(Object item, int position) {
        this.item = (LiveComment) item;

        int sizeAvatar = (int) activity.getResources().getDimension(R.dimen.avatar_small_size);
        // The loaded flag is set even when no contact is found, so the lookup runs only once per
        // comment.
        if(!this.item.isContactLoaded()){
            this.item.setContact(app.getContactBusiness().getContactByNumber(this.item.getMsisdn()));
            this.item.setContactLoaded(true);
        }
        Contact contact = this.item.getContact();
        String nameFriend;
        // Without a contact, the name falls back to fromMsisdn and then to the formatted msisdn,
        // and the avatar is loaded from a URL built from the comment.
        if(contact == null){
            if(TextUtils.isEmpty(this.item.getFromMsisdn())){
                nameFriend = ListUtils.formatPhoneNumber(this.item.getMsisdn());
            }else {
                nameFriend = this.item.getFromMsisdn();
            }
            String urlAvatar = app.getCacheManager().getAvatarUrl(this.item.getAvatar(), this.item.getMsisdn(), sizeAvatar);
            app.getCacheManager().setAvatarByJid(avatarImage, avatarText, urlAvatar, this.item.getMsisdn(), this.item.getFromMsisdn(), sizeAvatar);
        }else {
            nameFriend = contact.getName();
            app.getCacheManager().loadContactAvatar(avatarImage, avatarText, contact, sizeAvatar);
        }
        // The chosen name is inserted into the friend-watch string resource.
        nameText.setText(String.format(activity.getString(R.string.ls_friend_watch), nameFriend));
    }
}
