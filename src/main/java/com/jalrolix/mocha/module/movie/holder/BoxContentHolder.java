/*
 * Shows one MovieTabItem as a titled box whose nested RecyclerView lists the item's sub-items.
 * Taps on the title or the "view all" view report the item to the callback. The constructor builds
 * a MovieTabAdapter that is handed the holder's own items list, so bind only refills that list and
 * notifies the adapter rather than passing a new list. The content field holds the last bound item
 * and is read by the click listeners at tap time.
 */
package com.jalrolix.mocha.module.movie.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.category.adapter.MovieTabAdapter;
import com.jalrolix.mocha.module.category.listener.TabMovieCallback;
import com.jalrolix.mocha.module.category.wrapper.MovieTabItem;

import java.util.ArrayList;

public class BoxContentHolder extends BaseRecyclerAdapter.BaseViewHolder {

    /**
     * The adapter is given this same list instance in the constructor, so bind clears and refills
     * it in place and the adapter keeps seeing the current data.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Last bound item, or null when the bound data was not a MovieTabItem; the click listeners
     * then do nothing.
     */
    private MovieTabItem content;
    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    @Nullable
    RecyclerView recyclerView;
    @BindView(R.id.tv_view_all)
    @Nullable
    View btnMore;

    private MovieTabAdapter adapter;

    /**
     * spanCount only picks the layout setup and is not passed on: exactly 5 selects the linear
     * setup with divider, any other value the vertical default.
     */
    public BoxContentHolder(View itemView, Activity activity, TabMovieCallback callback, int spanCount) {
        super(itemView);
        adapter = new MovieTabAdapter(activity);
        adapter.setListener(callback);
        adapter.setItems(items);
        if (5 == spanCount) {
            BaseRecyclerAdapter.setupLinearDefaultDivider(activity, recyclerView,
                    null, adapter, true);
        } else {
            BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView,null, adapter, true);
        }
        // Title and "view all" fire the same callback with the box's info and the current adapter
        // position; content is read at click time, so the item reported is whichever was bound
        // last.
        if (tvTitle != null) tvTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (content != null && callback != null) {
                    callback.onItemClicked(content.getInfo(), getAdapterPosition());
                }
            }
        });
        if (btnMore != null) btnMore.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (content != null && callback != null) {
                    callback.onItemClicked(content.getInfo(), getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void bind(Object data, int position) {
        // items is initialised at declaration, so the null branch is only a guard; clearing
        // happens before the type check, so non-MovieTabItem data leaves the list empty.
        if (items == null) items = new ArrayList<>();
        else items.clear();

        if (data instanceof MovieTabItem) {
            this.content = (MovieTabItem) data;
            // Example: an item with 3 sub-items leaves exactly those 3 in the list, with the
            // previous box's entries gone.
            items.addAll(content.getSubItems());
            if (tvTitle != null) tvTitle.setText(content.getTitle());
        } else{
            content = null;
        }
        // A full data-set notification is used because the whole list content was replaced.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public RecyclerView getRecyclerView(){
        return recyclerView;
    }
}
