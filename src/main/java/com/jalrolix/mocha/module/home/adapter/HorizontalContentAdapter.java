/*
 * Extends ContentAdapter so that the seven horizontal row types build a HorizontalContentHolder, a
 * nested list holder that is given the row's view type. All other types fall back to the parent's
 * holders. Its getItemViewType skips the parent's forced type and TabHomeSelection handling and
 * uses only the TabHomeModel type, or -1.
 */
package com.jalrolix.mocha.module.home.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;
import com.jalrolix.mocha.module.tab_home.holder.HorizontalContentHolder;

public class HorizontalContentAdapter extends ContentAdapter {

    public HorizontalContentAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object instanceof TabHomeModel) {
            return ((TabHomeModel) object).getType();
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Object object = getItem(position);
        Logger.log(tag, "onBindViewHolder position:" + position + ", item: " + object);
        holder.bind(object, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Horizontal rows are rendered as a nested list
        if ((viewType == 12
                || viewType == 18
                || viewType == 15
                || viewType == 21
                || viewType == 27
                || viewType == 29
                || viewType == 24)) {
            return new HorizontalContentHolder(inflater.inflate(R.layout.holder_recycler_view, parent, false), activity, listener, viewType);
        }
        // Any other type, such as 11 or 4, is built by ContentAdapter, and -1 ends there as an
        // EmptyViewHolder.
        return super.onCreateViewHolder(parent, viewType);
    }
}
