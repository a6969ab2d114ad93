/*
 * Shows a list of airtime offers, one row per item, each with a name, an optional description and
 * a submit button. The caller stores the list with setItems and passes an AirTimeListener at
 * construction. Binding reads each row's element as an SCAirTimeInfo, and a press on the submit
 * button hands that element to the listener.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.event.AirTimeListener;
import com.jalrolix.mocha.module.selfcare.model.SCAirTimeInfo;

import java.util.ArrayList;

public class AirTimeAdapter<T> extends KeengBaseAdapter<DetailViewHolder> {

    /**
     * Declared with the type parameter, but onBindViewHolder casts every element to SCAirTimeInfo,
     * so only that type may be stored here; null until setItems is called.
     */
    private ArrayList<T> items;

    private AirTimeListener listener;

    public AirTimeAdapter(Context context, AirTimeListener listener) {
        super(context);
        this.listener=listener;
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sc_airtime_data, null);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        SCAirTimeInfo airTime = (SCAirTimeInfo) items.get(position);

        if (airTime != null) {
            ((TextView) holder.findView(R.id.tvName)).setText(airTime.getName());

            // TextUtils.isEmpty is true for both null and "", so either case hides the description
            // with GONE, which also frees its space in the row.
            if (!TextUtils.isEmpty(airTime.getDescription())) {
                ((TextView) holder.findView(R.id.tvDescription)).setVisibility(View.VISIBLE);
                ((TextView) holder.findView(R.id.tvDescription)).setText(airTime.getDescription());
            } else {
                ((TextView) holder.findView(R.id.tvDescription)).setVisibility(View.GONE);
            }

            ((TextView) holder.findView(R.id.btnSubmit)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The handler captures airTime, so each button reports the item bound at
                        // its own position when the tap happens.
                        listener.onAirTimeSelected(airTime);
                    }
                }
            });
        }
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setItems runs.
        return items != null ? items.size() : 0;
    }

    public void setItems(ArrayList<T> items) {
        // Only the reference is stored; nothing here asks the view to redraw.
        this.items = items;
    }
}
