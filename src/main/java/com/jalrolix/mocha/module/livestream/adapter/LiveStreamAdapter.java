/*
 * Shows a live-stream feed of LiveComment rows in a RecyclerView, and each row's type picks one of
 * five holder layouts. getItemViewType returns the comment's own type value. onCreateViewHolder
 * maps types 1 to 4 to the say-hi, friend-watch, like-video and follow-channel holders, and any
 * other value to the plain comment holder. onBindViewHolder then passes the comment and its
 * position to that holder's bind. Holders get the activity, video, listeners and callback only
 * when they are created, so these values must be set before rows are built.
 */
package com.jalrolix.mocha.module.livestream.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.StatusChangedListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.livestream.holder.BaseViewHolder;
import com.jalrolix.mocha.module.livestream.holder.CommentViewHolder;
import com.jalrolix.mocha.module.livestream.holder.FollowChannelViewHolder;
import com.jalrolix.mocha.module.livestream.holder.FriendWatchViewHolder;
import com.jalrolix.mocha.module.livestream.holder.LikeVideoViewHolder;
import com.jalrolix.mocha.module.livestream.holder.SayHiViewHolder;
import com.jalrolix.mocha.module.livestream.listener.CommentActionListener;
import com.jalrolix.mocha.module.livestream.model.LiveComment;

import java.util.ArrayList;

public class LiveStreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseSlidingFragmentActivity activity;
    /**
     * This is the caller's own list, not a copy, and its order is the display order.
     */
    private ArrayList<LiveComment> items;
    private LayoutInflater inflater;
    private CommentActionListener listener;
    private TagMocha.OnClickTag tagClickListener;
    private Video video;
    /**
     * Only comment holders created after setCallback receive this value, because it is read inside
     * onCreateViewHolder.
     */
    private StatusChangedListener callback;

    /**
     * The video is passed on only to the say-hi and follow-channel holders, and only at the moment
     * they are created.
     */
    public LiveStreamAdapter(BaseSlidingFragmentActivity activity, ArrayList<LiveComment> mArrComment,Video video, CommentActionListener listener, TagMocha.OnClickTag tagClickListener) {
        this.activity = activity;
        items = mArrComment;
        this.video = video;
        inflater = LayoutInflater.from(activity);
        this.listener = listener;
        this.tagClickListener = tagClickListener;
    }

    /**
     * Holders that already exist keep the callback they were built with, which is null if this
     * method was not called first.
     */
    public void setCallback(StatusChangedListener callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no positions and items.get is
        // never reached on null.
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The comment's stored type is used directly as the view type, so the cases in
        // onCreateViewHolder must match the values that LiveComment carries.
        LiveComment item = items.get(position);
        return item.getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder built below extends BaseViewHolder, so this check passes for each row
        // created by this adapter.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(items.get(position), position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // Case order has no effect. For example, type 3 gives the like-video layout, and types 0
        // or 5 fall to the default comment row.
        switch (viewType){
            case 1:
                View viewSayHi = inflater.inflate(R.layout.holder_ls_say_hi, parent, false);
                viewHolder = new SayHiViewHolder(viewSayHi, activity, video, listener);
                break;
            case 2:
                View viewFriend = inflater.inflate(R.layout.holder_ls_friend_watch, parent, false);
                viewHolder = new FriendWatchViewHolder(viewFriend, activity, listener);
                break;
            case 4:
                View viewFollow = inflater.inflate(R.layout.holder_ls_follow_channel, parent, false);
                viewHolder = new FollowChannelViewHolder(viewFollow, activity, video, listener);
                break;
            case 3:
                View viewLike = inflater.inflate(R.layout.holder_ls_like_video, parent, false);
                viewHolder = new LikeVideoViewHolder(viewLike, activity, listener);
                break;
            default:
                View viewMsg = inflater.inflate(R.layout.holder_ls_msg, parent, false);
                // The callback is read here at creation time and is later handed to the comment
                // text's emoticon rendering.
                viewHolder = new CommentViewHolder(viewMsg, activity, listener, tagClickListener, callback);
                break;
        }
        return viewHolder;
    }
}
