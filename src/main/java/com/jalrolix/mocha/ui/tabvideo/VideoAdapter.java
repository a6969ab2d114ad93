/*
 * Video-list adapter over plain objects that forwards binding to its VideoViewHolder rows and
 * hands each holder a reference to the adapter when its view attaches.
 */
package com.jalrolix.mocha.ui.tabvideo;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class VideoAdapter extends BaseListAdapter<Object, RecyclerView.LayoutManager, VideoAdapter.VideoViewHolder> {

    public VideoAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        holder.bind(items, position);
    }

    /**
     * The base payload call binds the full row through the two-argument method, so bindPayload
     * always runs after bind.
     */
    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        holder.bindPayload(items, position, payloads);
    }

    /**
     * The base load-more check runs before the holder receives the adapter.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull VideoViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.attach(this);
    }

    /**
     * The holder is told before the base detach runs.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull VideoViewHolder holder) {
        holder.detach(this);
        super.onViewDetachedFromWindow(holder);
    }

    public static class VideoViewHolder extends BaseViewHolder {

        @Nullable
        protected VideoAdapter adapter;

        public VideoViewHolder(View itemView) {
            super(itemView);
        }

        public void attach(@Nullable VideoAdapter adapter) {
            this.adapter = adapter;
        }

        public void detach(@Nullable VideoAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
