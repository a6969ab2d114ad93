/*
 * Shows one titled box of videos as a horizontal list. The constructor builds a VideoBoxAdapter
 * over the holder's items list and makes both the title and "view all" views report
 * onBoxTitleClick. Each bind stores the box and position, refills items in place, sets the title,
 * box type and "view all" visibility, then notifies the adapter. Clicks read the stored box and
 * position at the moment they happen.
 */
package com.jalrolix.mocha.module.video.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.videobox.adapter.VideoBoxAdapter;
import com.jalrolix.mocha.module.videohome.listener.VideoBoxListener;
import com.jalrolix.mocha.module.videohome.model.BannerDataItem;

import java.util.ArrayList;

public class BoxVideoHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;
    @BindView(R.id.tv_view_all)
    @Nullable
    TextView btnMore;
    @BindView(R.id.recycler_view)
    @Nullable
    RecyclerView recyclerView;
    @BindView(R.id.line)
    @Nullable
    View line;

    private BannerDataItem videoBox;
    private VideoBoxAdapter adapter;
    /**
     * Handed to the adapter once in the constructor; bind clears and refills this instance instead
     * of replacing it.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Position from the last bind, not the live adapter position; both click handlers report it.
     */
    private int position;

    public BoxVideoHolder(View convertView, final Activity activity, final VideoBoxListener listener) {
        super(convertView);
        adapter = new VideoBoxAdapter(activity);
        adapter.setListener(listener);
        adapter.setItems(items);
        BaseRecyclerAdapter.setupHorizontalDivider(activity, recyclerView, null, adapter, true);

        // Optional views are null when the layout lacks them, so listeners attach only to views
        // that exist.
        if (tvTitle != null) {
            tvTitle.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Null before a BannerDataItem is bound or after another item type is bound,
                    // so such clicks do nothing.
                    if (videoBox != null && listener != null) {
                        listener.onBoxTitleClick(videoBox, position);
                    }
                }
            });
        }

        if (btnMore != null) {
            btnMore.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (videoBox != null && listener != null) {
                        listener.onBoxTitleClick(videoBox, position);
                    }
                }
            });
        }
    }

    @Override
    public void bind(Object item, int position) {
        this.position = position;
        if (item instanceof BannerDataItem) {
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            videoBox = (BannerDataItem) item;
            // getList() must not return null, as ArrayList.addAll throws on a null collection.
            items.addAll(videoBox.getList());

            if (tvTitle != null) {
                tvTitle.setText(videoBox.getTitle());
            }
            if (adapter != null) {
                adapter.setBoxType(videoBox.getType());
                adapter.notifyDataSetChanged();
            }
            if (btnMore != null) {
                btnMore.setVisibility(videoBox.isShowMore() ? View.VISIBLE : View.GONE);
            }
        } else {
            // Only the box is cleared; the views keep what the previous bind showed.
            this.videoBox = null;
        }
    }
}
