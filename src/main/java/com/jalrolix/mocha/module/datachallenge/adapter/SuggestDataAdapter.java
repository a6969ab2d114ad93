/*
 * Lists DataPackage items in rows built by SuggestDataDetailHolder, and each holder gets the
 * activity and the listener. The listener is handed over when a holder is created, so setListener
 * should run before rows are laid out.
 */
package com.jalrolix.mocha.module.datachallenge.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.datachallenge.listener.InviteListener;
import com.jalrolix.mocha.module.datachallenge.model.DataPackage;
import com.jalrolix.mocha.module.myviettel.holder.SuggestDataDetailHolder;

/**
 * The data packages that may be given to the selected friend; a tap picks one.
 */
public class SuggestDataAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, DataPackage> {
    private InviteListener listener;

    public SuggestDataAdapter(Activity activity) {
        super(activity);
    }

    public void setListener(InviteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Binding hands the holder the row's DataPackage and its position.
        holder.bind(getItem(position), position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the list itself.
        return new SuggestDataDetailHolder(inflater.inflate(R.layout.holder_suggest_data_mvt_dc, parent, false),
                activity, listener);
    }
}
