/*
 * Lists FeedAction entries as comment rows, all inflated from one layout into CommentHolder
 * instances. The constructor takes the list and three listeners. The ItemClickListener is attached
 * once per holder, at creation. The tag-click listener and the FeedActionListener are reattached
 * on each bind, together with the item and its position. The reply mode set through
 * setCommentEnabled is applied only when holders are created, so it must be set before the list
 * creates its rows.
 */
package com.jalrolix.mocha.adapter.feed2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.FeedActionListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedAction;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.holder.onmedia.CommentHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class FeedActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<FeedAction> feedActions = new ArrayList<>();
    private ApplicationController controller;
    private FeedActionListener actionListener;
    private TagMocha.OnClickTag tagClickListener;
    private ItemClickListener holderListener;
    private LayoutInflater inflater;
    /**
     * Read only in onCreateViewHolder, so holders created before a change keep the old reply mode.
     */
    private boolean commentEnabled;

    public FeedActionAdapter(ApplicationController controller, final ArrayList<FeedAction> feedActions,
            FeedActionListener actionListener, TagMocha.OnClickTag tagClickListener, ItemClickListener holderListener) {
        this.feedActions = feedActions;
        this.controller = controller;
        this.actionListener = actionListener;
        this.tagClickListener = tagClickListener;
        this.holderListener = holderListener;
        inflater = (LayoutInflater) controller.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps the list reference only, and the caller must notify the adapter afterwards. A null
     * list makes getItemCount return 0.
     */
    public void setFeedActions(ArrayList<FeedAction> feedActions) {
        this.feedActions = feedActions;
    }

    @Override
    public int getItemCount() {
        return feedActions == null || feedActions.isEmpty() ? 0 : feedActions.size();
    }

    /**
     * Has no bounds or null check; callers pass only positions below getItemCount.
     */
    public Object getItem(int i) {
        return feedActions.get(i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates nothing but CommentHolder.
        CommentHolder vh = (CommentHolder) holder;
        vh.setOnClickTag(tagClickListener);
        vh.setListener(actionListener);
        // Listeners are bound before the content, and the position is stored last. This way the
        // holder already has its tag and action listeners when bind runs.
        vh.bindListeners(position, getItem(position));
        vh.bind(getItem(position));
        vh.setPosition(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        view = inflater.inflate(R.layout.holder_onmedia_comment_status, parent, false);
        holder = new CommentHolder(view, controller);
        ((CommentHolder) holder).setReplyMode(commentEnabled);
        // This overload of setListener takes the ItemClickListener. onBindViewHolder later calls
        // setListener again with the FeedActionListener.
        if (holderListener != null) {
            ((CommentHolder) holder).setListener(holderListener);
        }
        return holder;
    }

    public void setCommentEnabled(boolean enabled) {
        commentEnabled = enabled;
    }

}
