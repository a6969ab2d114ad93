/*
 * Shows a titled list of postage details. The constructor fixes the display mode on
 * PostageDetailListAdapter, and bindPostageDetails swaps in the title and the detail rows.
 */
package com.jalrolix.mocha.module.selfcare.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.adapter.PostageDetailListAdapter;
import com.jalrolix.mocha.module.selfcare.model.SCPostageDetailInfo;

public class PostageDetailHolder extends DetailViewHolder {

    private TextView title;
    private RecyclerView recycler;
    private LinearLayoutManager layoutManager;
    private PostageDetailListAdapter adapter;

    public PostageDetailHolder(Context context, View itemView, int mode) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.tvTitle);
        recycler = (RecyclerView) itemView.findViewById(R.id.recycler_view);

        adapter = new PostageDetailListAdapter(context, mode);

        // Layout settings are applied only if the RecyclerView has no item decorations yet; the
        // adapter is attached regardless.
        if (recycler.getItemDecorationCount() <= 0) {
            layoutManager = new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false);
            recycler.setHasFixedSize(true);
            recycler.setNestedScrollingEnabled(false);
            recycler.setLayoutManager(layoutManager);
        }

        recycler.setAdapter(adapter);
    }

    /**
     * postageDetailInfo must be non-null. notifyDataSetChanged redraws the list with the new rows,
     * and the mode chosen at construction cannot change afterwards.
     */
    public void bindPostageDetails(SCPostageDetailInfo postageDetailInfo) {
        title.setText(postageDetailInfo.getTitle());

        adapter.setDetails(postageDetailInfo.getData());
        adapter.notifyDataSetChanged();
    }

}
