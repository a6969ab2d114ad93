/*
 * Shows a box title as a list header and turns a title click into a drag start on the listener.
 * bind only stores the box and sets the title; the click handler reads the stored box when
 * clicked.
 */
package com.jalrolix.mocha.module.video.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.listener.DragListener;
import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.videohome.model.BannerDataItem;

public class HeaderListVideoHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;

    BannerDataItem videoBox;

    public HeaderListVideoHolder(View convertView, final Activity activity, final DragListener listener) {
        super(convertView);
        bindClickListener(listener);
    }

    private void bindClickListener(final DragListener listener) {
        if (tvTitle != null) {
            tvTitle.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (videoBox != null && listener != null) {
                        // Uses getAdapterPosition() at click time rather than the position given
                        // to bind, which this holder ignores.
                        listener.onDragStart(videoBox, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public void bind(Object item, int position) {
        if (item instanceof BannerDataItem) {
            videoBox = (BannerDataItem) item;

            if (tvTitle != null) {
                tvTitle.setText(videoBox.getTitle());
            }
        } else {
            // Clearing the box stops title clicks from reaching the listener; the title text stays
            // as before.
            this.videoBox = null;
        }
    }
}
