/*
 * Shows store rows with a name, an address and an optional distance, and passes the tapped store
 * to the StoreListener given at construction. setStores hands in the list, binding reads it by
 * position, and getItemCount reports zero rows while the list is null.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.event.StoreListener;
import com.jalrolix.mocha.module.selfcare.util.SelfCareUtils;
import com.jalrolix.mocha.module.selfcare.model.SCStore;

import java.util.List;

public class StoreAdapter extends KeengBaseAdapter<DetailViewHolder> {

    private StoreListener listener;
    private List<SCStore> stores;

    public StoreAdapter(Context context, StoreListener listener){
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        // A null entry still gets a row: its text is left as the recycled view had it, and a tap
        // reports null to the listener.
        final SCStore store = stores.get(position);
        if (store != null) {
            holder.setText(R.id.tvName, store.getName());
            holder.setText(R.id.tvAddress, store.getAddr());
            // Visibility is set in both branches, so a recycled row that hid the distance shows it
            // again for a store that has one.
            if(store.getDistance() != null){
                holder.getView(R.id.tvDistance).setVisibility(View.VISIBLE);
                // The distance goes through SelfCareUtils.formatPrice and then gets a " km"
                // suffix.
                holder.setText(R.id.tvDistance, SelfCareUtils.formatPrice(store.getDistance()) + " km");
            }else {
                holder.getView(R.id.tvDistance).setVisibility(View.GONE);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStoreSelected(store);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stores != null ? stores.size() : 0;
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sc_store, null);
        return new DetailViewHolder(view);
    }

    /**
     * Keeps the given list reference without copying it.
     */
    public void setStores(List<SCStore> stores) {
        this.stores = stores;
    }
}
