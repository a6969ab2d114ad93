/*
 * Shows the subscriber section of the rank tab: a header, a nested vertical list of the model's
 * subscribers through a SubscriberAdapter, a view-all link and an add-phone button. The adapter
 * and its backing list are built once in the constructor. bind then refills the list in place and
 * notifies the adapter. Both click handlers call the RankListener given at construction.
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
import com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.rank.subscriber.SubscriberAdapter;
import com.jalrolix.mocha.module.selfcare.model.SCPackageTelecom;
import com.jalrolix.mocha.module.selfcare.model.SCTabRankModel;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.ArrayList;

public class RankSubscriberHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private SubscriberAdapter adapter;
    private ArrayList<Object> items;
    private RankListener listener;

    @BindView(R.id.tv_header)
    AppCompatTextView tvHeader;
    @BindView(R.id.tv_view_all)
    AppCompatTextView tvViewAll;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.btn_add_phone)
    RoundTextView btnAddPhone;

    /**
     * listener must be non-null by the time either button is tapped, since the handlers call it
     * without a check.
     */
    public RankSubscriberHolder(View itemView, Activity activity, RankListener listener) {
        super(itemView);
        this.listener = listener;
        items = new ArrayList<>();
        adapter = new SubscriberAdapter(activity);
        adapter.setItems(items);
        // recyclerView must already be assigned when super(itemView) returns, since it is used
        // here.
        BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView, null, adapter, true);
    }

    @Override
    public void bind(Object item, int position) {
        if (item instanceof SCTabRankModel) {
            tvHeader.setText(((SCTabRankModel) item).getTitle());

            // With no subscribers, the nested list is cleared and the view-all link is hidden.
            if (((SCTabRankModel) item).getSubscribers().size() > 0) {
                if (items == null) {
                    items = new ArrayList<>();
                } else {
                    // Clearing first makes each bind replace the rows instead of appending to
                    // them.
                    items.clear();
                }
                items.addAll(((SCTabRankModel) item).getSubscribers());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                tvViewAll.setVisibility(View.VISIBLE);
                tvViewAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // View-all sends only the first subscriber's account id; e.g. with
                        // subscribers [A, B] it passes A's id.
                        String accountId = ((SCTabRankModel) item).getSubscribers().get(0).getVtAccountId();
                        listener.onAccountSelected(accountId);
                    }
                });
            } else {
                if (items != null) {
                    items.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Hiding the link in the empty case keeps its listener from an earlier bind from
                // being tapped.
                tvViewAll.setVisibility(View.GONE);
            }

            // The add-phone handler is set whether or not there are subscribers.
            btnAddPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAccountInfoClicked();
                }
            });
        }
    }
}
