/*
 * Shows suggested users, each with an avatar, a name and a button whose color and label follow the
 * user's add-friend flag. Tapping the button reports the user through onUserUnfollowed. If the
 * flag was false, the tap also sets it on the UserInfo itself and restyles the button, so later
 * binds of that user show the added state. Tapping the avatar reports onUserFollowed. Resources,
 * the AvatarManager and the avatar size are read from the ApplicationController once, at
 * construction, and setUsers and setUserListener do not refresh the list.
 */
package com.jalrolix.mocha.adapter.feed2;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.AvatarManager;
import app.listener.FeedInteractionListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.ArrayList;

public class SuggestFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so nothing shows until setUsers is called. A null list would make getItemCount
     * throw.
     */
    private ArrayList<UserInfo> users = new ArrayList<>();
    private Resources resources;
    private LayoutInflater inflater;
    private AvatarManager imageLoader;
    private int avatarSize;
    private FeedInteractionListener userListener;

    public SuggestFriendAdapter(ApplicationController controller) {
        resources = controller.getResources();
        inflater = (LayoutInflater) controller.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = controller.getCacheManager();
        // The pixel size is truncated to int and used both to build the URL and to load the
        // avatar.
        avatarSize = (int) controller.getResources().getDimension(R.dimen.avatar_small_size);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Keeps the caller's list itself. Because a button tap changes UserInfo objects in it, the
     * caller sees those flag changes.
     */
    public void setUsers(ArrayList<UserInfo> users) {
        this.users = users;
    }

    public void setUserListener(FeedInteractionListener userListener) {
        this.userListener = userListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // RecyclerView keeps positions below getItemCount, so users.get stays in range.
        final UserInfo info = users.get(position);
        SuggestFriendItemHolder vh = (SuggestFriendItemHolder) holder;
        vh.bind(info);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        view = inflater.inflate(R.layout.item_suggest_friend, parent, false);
        holder = new SuggestFriendItemHolder(view);
        return holder;
    }


    /**
     * Inner holder that reads the adapter's resources, imageLoader, avatarSize and userListener
     * directly.
     */
    class SuggestFriendItemHolder extends ClickableViewHolder {
        private ImageView avatarImage;
        private TextView avatarName;
        private AppCompatTextView nameView;
        private RoundTextView addFriendButton;
        private View layoutAvatar;

        public SuggestFriendItemHolder(View itemView) {
            super(itemView);
            layoutAvatar = itemView.findViewById(R.id.layout_avatar);
            avatarImage = itemView.findViewById(R.id.img_onmedia_avatar);
            avatarName = itemView.findViewById(R.id.tvw_onmedia_avatar);
            addFriendButton = itemView.findViewById(R.id.btn_add_friend);
            nameView = itemView.findViewById(R.id.tvNameFriend);
        }

        @Override
        public void bind(Object object) {
            final UserInfo info = (UserInfo) object;
            // An avatar value that is empty or equal to "0" gives an empty string. Any other value
            // is turned into a URL by AvatarManager from the avatar, the msisdn and avatarSize.
            String avatar = (TextUtils.isEmpty(info.getAvatar()) || "0".equals(info.getAvatar())) ? "" : imageLoader.buildAvatarUrl(info.getAvatar(), info.getMsisdn(), avatarSize);
            imageLoader.setAvatarByJid(avatarImage, avatarName, avatar, info.getMsisdn(), info.getName(), avatarSize);
            nameView.setText(info.getName());

            // Both branches set the background and the label, so a recycled holder never keeps the
            // style of a previous user.
            if (info.isAddFriend()) {
                addFriendButton.setBackgroundResource(R.drawable.selector_rec_green);
                addFriendButton.setText(resources.getString(R.string.chat));
            } else {
                addFriendButton.setBackgroundResource(R.drawable.selector_rec_purple);
                addFriendButton.setText(resources.getString(R.string.contact_follow_none));
            }
            // The listener is called on every tap, including taps made when the flag is already
            // set, and it runs before the flag is checked.
            addFriendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userListener != null) {
                        userListener.onUserUnfollowed(info);
                    }
                    // The flag is changed on the shared UserInfo, so a rebind after scrolling
                    // keeps the green chat state.
                    if (!info.isAddFriend()) {
                        info.setAddFriend(true);
                        addFriendButton.setBackgroundResource(R.drawable.selector_rec_green);
                        addFriendButton.setText(resources.getString(R.string.chat));
                    }
                }
            });
            // Reads userListener at tap time, so a listener set after binding still receives taps.
            layoutAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userListener != null) {
                        userListener.onUserFollowed(info);
                    }
                }
            });
        }
    }


}
