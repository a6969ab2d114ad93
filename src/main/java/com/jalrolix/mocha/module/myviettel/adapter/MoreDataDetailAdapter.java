/*
 * Shows a list of arbitrary objects, with one MoreDataDetailHolder per non-null entry, each wired
 * to the shared detail listener.
 */
package com.jalrolix.mocha.module.myviettel.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.myviettel.listener.DetailListener;
import com.jalrolix.mocha.module.myviettel.holder.MoreDataDetailHolder;

public class MoreDataDetailAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    /**
     * Handed to each MoreDataDetailHolder at creation, so set it before rows are first created.
     */
    private DetailListener listener;

    public MoreDataDetailAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        // Any non-null object gives type 2. Null gives 0, which falls to the EmptyViewHolder
        // branch.
        if (object != null) return 2;
        else return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(getItem(position),position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only 2 and 0 are ever produced, so this branch is the only one that builds a detail row.
        if(viewType==2){
            return new MoreDataDetailHolder(inflater.inflate(R.layout.holder_more_data_detail_mvt, parent, false), listener);
        }
        return new EmptyViewHolder(inflater,parent);

    }

    public void setListener(DetailListener listener) {
        this.listener = listener;
    }
}
