/*
 * Shows a titled block in the rank tab that holds a nested vertical list of the rank definitions
 * from an SCTabRankModel. The constructor builds a RankMyInfoAdapter once and hands it this items
 * list and the listener. bind then refills that same list and notifies the adapter, so the nested
 * rows follow each new model without a new adapter. The divider and the view-all link are hidden
 * on every bind.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.rank.holder;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.selfcare.fragment.rank.RankListener;
import com.jalrolix.mocha.module.selfcare.fragment.rank.RankMyInfoAdapter;
import com.jalrolix.mocha.module.selfcare.model.SCTabRankModel;

import java.util.ArrayList;

public class RankInfoHolder extends BaseRecyclerAdapter.BaseViewHolder {

    @BindView(R.id.tv_header)
    AppCompatTextView tvHeader;
    @BindView(R.id.tv_view_all)
    AppCompatTextView tvViewAll;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.line)
    View line;

    private RankMyInfoAdapter adapter;
    /**
     * This object is given to the adapter in the constructor, and bind clears and refills it
     * instead of assigning a new list.
     */
    private ArrayList<Object> items = new ArrayList<>();

    public RankInfoHolder(View itemView, Activity activity, RankListener listener) {
        super(itemView);

        // recyclerView must already be assigned when super(itemView) returns, since it is used
        // below.
        adapter = new RankMyInfoAdapter(activity);
        adapter.setListener(listener);
        adapter.setItems(items);
        BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView, null, adapter, true);
    }

    @Override
    public void bind(Object item, int position) {
        if (item instanceof SCTabRankModel) {
            tvHeader.setText(((SCTabRankModel) item).getTitle());
            line.setVisibility(View.GONE);
            tvViewAll.setVisibility(View.GONE);

            // An empty rank list clears the rows from the previous bind.
            if (((SCTabRankModel) item).getRankDefineInfo().size() > 0) {
                if (items == null) {
                    items = new ArrayList<>();
                } else {
                    // Clearing before addAll stops rows building up across binds; e.g. a model
                    // with 3 ranks bound after one with 5 shows 3 rows, not 8.
                    items.clear();
                }
                items.addAll(((SCTabRankModel) item).getRankDefineInfo());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (items != null) {
                    items.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
