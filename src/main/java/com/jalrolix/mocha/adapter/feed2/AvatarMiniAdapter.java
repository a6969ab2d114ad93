/*
 * Renders a list of UserInfo entries as small avatar items, each with an image and a name text. A
 * tap on an item is reported to a FeedInteractionListener as onUserFollowed. The adapter reads the
 * avatar size and the AvatarManager from the ApplicationController once, at construction, and its
 * inner holder uses both on every bind. Callers supply the list with setUsers and the listener
 * with setUserListener, and neither call refreshes the list.
 */
package com.jalrolix.mocha.adapter.feed2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.AvatarManager;
import app.listener.FeedInteractionListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class AvatarMiniAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 before setUsers is called. Replacing it with null
     * would make getItemCount throw.
     */
    private ArrayList<UserInfo> users = new ArrayList<>();
    private FeedInteractionListener userListener;
    private LayoutInflater inflater;
    private AvatarManager imageLoader;
    private int avatarSize;

    public AvatarMiniAdapter(ApplicationController controller) {
        controller.getResources();
        inflater = (LayoutInflater) controller.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = controller.getCacheManager();
        // The dimension is resolved in pixels and truncated to int. The same value is used both to
        // build the avatar URL and to load the image into the view.
        avatarSize = (int) controller.getResources().getDimension(R.dimen.avatar_thumbnail_mini_size);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Keeps the given list itself, so later edits to it show up at the next bind. The caller must
     * notify the adapter after replacing it.
     */
    public void setUsers(ArrayList<UserInfo> users) {
        this.users = users;
    }


    /**
     * Can be set at any time, because the click handler reads this field when a tap happens, not
     * when the item was bound.
     */
    public void setUserListener(FeedInteractionListener userListener) {
        this.userListener = userListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position indexes users directly, and RecyclerView only asks for positions below
        // getItemCount.
        final UserInfo info = users.get(position);
        AvatarMiniHolder vh = (AvatarMiniHolder) holder;
        vh.bind(info);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        view = inflater.inflate(R.layout.item_avatar_mini, parent, false);
        holder = new AvatarMiniHolder(view);
        return holder;
    }


    /**
     * Holds one avatar item. As an inner class it reads the adapter's imageLoader, avatarSize and
     * userListener directly.
     */
    class AvatarMiniHolder extends ClickableViewHolder {
        private RoundedImageView avatarImage;
        private TextView avatarName;
        private View layoutAvatar;

        public AvatarMiniHolder(View itemView) {
            super(itemView);
            layoutAvatar = itemView.findViewById(R.id.layout_avatar_mini);
            avatarImage = itemView.findViewById(R.id.img_onmedia_avatar_mini);
            avatarName = itemView.findViewById(R.id.tvw_onmedia_avatar_mini);
        }

        @Override
        public void bind(Object object) {
            final UserInfo info = (UserInfo) object;
            // An avatar value that is empty or equal to "0" yields an empty string. Any other
            // value is turned into a URL by AvatarManager from the avatar, the msisdn and
            // avatarSize.
            String avatar = (TextUtils.isEmpty(info.getAvatar()) || "0".equals(info.getAvatar())) ? "" : imageLoader.buildAvatarUrl(info.getAvatar(), info.getMsisdn(), avatarSize);
            imageLoader.setAvatarByJid(avatarImage, avatarName, avatar, info.getMsisdn(), info.getName(), avatarSize);
            // A new listener is set on every bind, so a recycled holder reports the UserInfo it
            // currently shows rather than one it showed before.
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
