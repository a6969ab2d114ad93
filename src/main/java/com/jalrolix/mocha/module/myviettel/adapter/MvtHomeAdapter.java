/*
 * Builds the home screen as a list of mixed section objects: a profile header, a more-data
 * section, a utilities footer and a promotions group. getItemViewType maps each object's class to
 * a number, onCreateViewHolder maps that number to a holder and layout, and onBindViewHolder
 * passes the object on. All four section holders share one detail listener, which is read when
 * each holder is created.
 */
package com.jalrolix.mocha.module.myviettel.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.myviettel.listener.DetailListener;
import com.jalrolix.mocha.module.myviettel.model.FooterItem;
import com.jalrolix.mocha.module.myviettel.model.HotGroup;
import com.jalrolix.mocha.module.myviettel.model.MoreDataItem;
import com.jalrolix.mocha.module.myviettel.model.MyViettelInfo;
import com.jalrolix.mocha.module.myviettel.holder.HeaderProfileHolder;
import com.jalrolix.mocha.module.myviettel.holder.MoreDataHolder;
import com.jalrolix.mocha.module.myviettel.holder.PromotionHolder;
import com.jalrolix.mocha.module.myviettel.holder.UtilitiesHolder;

public class MvtHomeAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    /**
     * Read only inside onCreateViewHolder, so setListener must come before the first layout for
     * the sections to receive it.
     */
    private DetailListener listener;

    public MvtHomeAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        // The class checks run in order and the first match wins. For example, a MoreDataItem
        // gives 2, while null or any unlisted class gives 0 and so an EmptyViewHolder.
        if (object instanceof MyViettelInfo) {
            return 1;
        } else if (object instanceof MoreDataItem) {
            return 2;
        } else if(object instanceof FooterItem){
            return 3;
        }else if (object instanceof HotGroup){
            return 4;
        }
        else return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(getItem(position),position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case  1:
                return new HeaderProfileHolder(inflater.inflate(R.layout.holder_header_profile_mvt, parent, false), listener);
            case  2:
                // The more-data and promotion holders also take the activity, whereas the header
                // and utilities holders get only the view and listener.
                return new MoreDataHolder(activity, inflater.inflate(R.layout.holder_more_data_mvt, parent, false), listener);
            case 3:
                return new UtilitiesHolder(inflater.inflate(R.layout.holder_utilities_mvt, parent, false), listener);
            case 4:
                return new PromotionHolder(activity, inflater.inflate(R.layout.holder_promotion_mvt, parent, false), listener);
            default:
                return new EmptyViewHolder(inflater, parent);
        }

    }

    public void setListener(DetailListener listener) {
        this.listener = listener;
    }
}
