/*
 * Shows a MovieTabItem's sub-items in a nested RecyclerView through a MovieStatusAdapter sized by
 * HomeMenuUtils.getThirdGridWidth. The adapter is given the items list built here, so bind only
 * clears and refills it and then notifies the adapter.
 */
package com.jalrolix.mocha.module.movie.holder;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.category.adapter.MovieStatusAdapter;
import com.jalrolix.mocha.module.category.listener.TabMovieCallback;
import com.jalrolix.mocha.module.category.wrapper.MovieTabItem;
import com.jalrolix.mocha.module.content.convert.HomeMenuUtils;

import java.util.ArrayList;

public class HorizontalRecyclerHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private ArrayList<Object> items = new ArrayList<>();
    private MovieTabItem content;

    @BindView(R.id.recycler_view)
    @Nullable
    RecyclerView recyclerView;

    private MovieStatusAdapter adapter;
    public HorizontalRecyclerHolder(View itemView, Activity activity, TabMovieCallback callback) {
        super(itemView);
        adapter = new MovieStatusAdapter(activity);
        // The display mode value comes from HomeMenuUtils and is used as given.
        adapter.setDisplayMode(HomeMenuUtils.getThirdGridWidth());
        adapter.setCallback(callback);
        adapter.setItems(items);
        // Linear layout with the default divider drawable between entries.
        BaseRecyclerAdapter.setupLinearWithDivider(activity, recyclerView,
                null, adapter, R.drawable.divider_default);
    }

    @Override
    public void bind(Object data, int position) {
        // The list is cleared in place so the adapter keeps the same instance; non-MovieTabItem
        // data leaves it empty and content null.
        if (items == null) items = new ArrayList<>();
        else items.clear();

        if (data instanceof MovieTabItem) {
            this.content = (MovieTabItem) data;
            items.addAll(content.getSubItems());
        } else{
            content = null;
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }


}
