/*
 * Shows LiveComment rows in a RecyclerView, using the same message layout and CommentViewHolder2
 * for every row. The list is the caller's own and is read again on every count and bind.
 * getItemViewType still reports each comment's type, so RecyclerView keeps a separate recycling
 * pool per type even though every type gets the same view.
 */
package com.jalrolix.mocha.module.livestream.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.module.livestream.holder.BaseViewHolder;
import com.jalrolix.mocha.module.livestream.holder.CommentViewHolder2;
import com.jalrolix.mocha.module.livestream.listener.CommentActionListener;
import com.jalrolix.mocha.module.livestream.model.LiveComment;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseSlidingFragmentActivity activity;
    private ArrayList<LiveComment> items;
    private LayoutInflater inflater;
    private CommentActionListener listener;
    private TagMocha.OnClickTag tagClickListener;

    public MessageAdapter(BaseSlidingFragmentActivity activity, ArrayList<LiveComment> mArrComment, CommentActionListener listener, TagMocha.OnClickTag tagClickListener) {
        this.activity = activity;
        items = mArrComment;
        inflater = LayoutInflater.from(activity);
        this.listener = listener;
        this.tagClickListener = tagClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no position is ever requested from it.
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Here the type only separates the recycling pools, because onCreateViewHolder ignores
        // viewType.
        LiveComment item = items.get(position);
        return item.getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(items.get(position), position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The same layout and holder class are used whatever the viewType is.
        View viewMsg = inflater.inflate(R.layout.holder_ls_msg, parent, false);
        return new CommentViewHolder2(viewMsg, activity, listener, tagClickListener);
    }
}
