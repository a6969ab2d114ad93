/*
 * Shows a titled, horizontally scrolling section of telecom promotions from a LoyaltyDataResponse,
 * with a view-all link that notifies a LoyaltyHomeListener. The constructor builds a
 * PromotionAdapter over a holder-owned list; bind refills that list and sets the adapter mode from
 * the response type.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.home.holder;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.selfcare.response.LoyaltyDataResponse;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty.home.LoyaltyHomeListener;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty.home.PromotionAdapter;

import java.util.ArrayList;

public class SectionHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private RecyclerView recyclerView;
    private AppCompatTextView headerText;
    private AppCompatTextView viewAllText;
    /**
     * Refilled in place by bind; it is the list given to the adapter in the constructor.
     */
    private ArrayList<Object> items;
    private PromotionAdapter adapter;
    private LoyaltyHomeListener listener;

    public SectionHolder(View itemView, Activity activity, LoyaltyHomeListener listener) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recycler_view);
        headerText = itemView.findViewById(R.id.tv_header);
        viewAllText = itemView.findViewById(R.id.tv_view_all);
        this.listener = listener;
        items = new ArrayList<>();
        // The adapter is always created with its full flag off and laid out horizontally.
        adapter = new PromotionAdapter(activity, listener, false);
        adapter.setItems(items);
        BaseRecyclerAdapter.setupHorizontalDivider(activity, recyclerView, null, adapter, true);
    }


    @Override
    public void bind(Object object, int position) {
        if (object instanceof LoyaltyDataResponse) {
            // The header updates on every bind, even when a null telecom list below leaves the
            // previous rows and mode in place.
            headerText.setText(((LoyaltyDataResponse) object).getTitle());
            // getTelecomPromotion() must not be null. An empty list clears whatever items were
            // bound before.
            if (((LoyaltyDataResponse) object).getTelecomPromotion() != null) {
                if (items == null) {
                    items = new ArrayList<>();
                } else {
                    items.clear();
                }
                items.addAll(((LoyaltyDataResponse) object).getTelecomPromotion());
                if (adapter != null) {
                    // The response type is used directly as the adapter mode, e.g. type 2 sets
                    // mode 2.
                    adapter.setMode(((LoyaltyDataResponse) object).getType());
                    adapter.notifyDataSetChanged();
                }
            }
            // The view-all handler always reports the fixed value 23 to the listener.
            viewAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemChanged(23);
                }
            });

        }
    }
}
