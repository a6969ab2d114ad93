/*
 * Shows a titled section of promotions in a nested RecyclerView, fed either from a
 * LoyaltyDataResponse or from an SCTabLumitelModel. The constructor builds one PromotionAdapter
 * over a list owned by the holder and lays it out horizontally or vertically; bind refills that
 * list, sets the adapter's display mode and shows the divider only when there is something to
 * list.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty_v2.home.holder;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.selfcare.response.LoyaltyDataResponse;
import com.jalrolix.mocha.module.selfcare.fragment.promotion.PromotionListener;
import com.jalrolix.mocha.module.selfcare.fragment.loyalty.home.PromotionAdapter;
import com.jalrolix.mocha.module.selfcare.model.SCTabLumitelModel;

import java.util.ArrayList;

public class PromotionSectionHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private RecyclerView recyclerView;
    private AppCompatTextView headerText;
    private AppCompatTextView viewAllText;
    private View divider;
    /**
     * Refilled in place by bind; it is the list handed to the adapter in the constructor.
     */
    private ArrayList<Object> items;
    private PromotionAdapter adapter;
    private PromotionListener listener;

    public PromotionSectionHolder(View itemView, Activity activity, PromotionListener listener, boolean isHorizontal, boolean isFull) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recycler_view);
        headerText = itemView.findViewById(R.id.tv_header);
        viewAllText = itemView.findViewById(R.id.tv_view_all);
        divider = itemView.findViewById(R.id.line);
        this.listener = listener;
        items = new ArrayList<>();
        // isFull is passed straight to the adapter; isHorizontal only picks the divider layout
        // below.
        adapter = new PromotionAdapter(activity, listener, isFull);
        adapter.setItems(items);
        if (isHorizontal) {
            BaseRecyclerAdapter.setupHorizontalDivider(activity, recyclerView, null, adapter, true);
        } else {
            BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, adapter, true);
        }
    }


    @Override
    public void bind(Object object, int position) {
        if (object instanceof LoyaltyDataResponse) {
            headerText.setText(((LoyaltyDataResponse) object).getTitle());
            // getLumitelPromotion() must not return null, since size() is called on it directly. A
            // non-empty list shows the divider and uses the response type as the adapter mode.
            if (((LoyaltyDataResponse) object).getLumitelPromotion().size() > 0) {
                if (items == null) {
                    items = new ArrayList<>();
                } else {
                    items.clear();
                }
                items.addAll(((LoyaltyDataResponse) object).getLumitelPromotion());
                divider.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.setMode(((LoyaltyDataResponse) object).getType());
                    adapter.notifyDataSetChanged();
                }
            } else {
                // An empty list clears the rows and hides the divider; the adapter mode stays as
                // set by the previous bind.
                if (items != null) {
                    items.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                divider.setVisibility(View.GONE);
            }
            // The view-all handler always reports the fixed value 30 to the listener, whatever
            // section was bound.
            viewAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemChanged(30);
                }
            });

        }

        if (object instanceof SCTabLumitelModel) {
            headerText.setText(((SCTabLumitelModel) object).getTitle());
            // Tab sections never show the view-all link.
            viewAllText.setVisibility(View.GONE);
            if (((SCTabLumitelModel) object).getLumitelPromotion().size() > 0) {
                if (items == null) {
                    items = new ArrayList<>();
                } else {
                    items.clear();
                }
                items.addAll(((SCTabLumitelModel) object).getLumitelPromotion());
                divider.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    // Tab type 1 maps to adapter mode 3; any other type, e.g. 2, maps to mode 4.
                    if (((SCTabLumitelModel) object).getType() == 1){
                        adapter.setMode(3);
                    }else {
                        adapter.setMode(4);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Same empty handling as above: rows cleared, divider hidden, mode unchanged.
                if (items != null) {
                    items.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                divider.setVisibility(View.GONE);
            }
        }
    }
}
