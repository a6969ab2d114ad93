/*
 * Shows one row per TiinCategory with its name and a follow switch, and turns each toggle into a
 * change on that category object plus a call to the supplied TiinCallback. The selected flag on
 * each item is the state shared with the caller: the row reads it when bound, and the toggle
 * writes it before notifying the callback.
 */
package com.jalrolix.mocha.module.setting.category.adapter;

import android.content.Context;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.view.BaseDetailAdapter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.tiin.model.TiinCategory;
import com.jalrolix.mocha.module.tiin.base.callback.TiinCallback;
import com.jalrolix.mocha.v5.widget.SwitchButton;

import java.util.List;

public class FollowCategoryAdapter extends BaseDetailAdapter<TiinCategory, DetailViewHolder> {

    private TiinCallback settingListener;

    public FollowCategoryAdapter(Context context, List<TiinCategory> items, TiinCallback l) {
        super(R.layout.item_setting_category, items);
        settingListener = l;
    }

    @Override
    protected void bindItem(DetailViewHolder holder, final TiinCategory item) {

        // The null checks let this adapter bind a layout that lacks the title or the switch
        // without failing.
        if (holder.getView(R.id.tvTitle) != null)
            holder.setText(R.id.tvTitle, item.getCategoryName());

        if (holder.getView(R.id.btnFollow) != null) {
            final SwitchButton switchButton = (SwitchButton) holder.getView(R.id.btnFollow);
            // The listener is detached before the model state is applied, so that a listener left
            // from this holder's earlier item cannot be reached if setChecked notifies listeners.
            switchButton.setOnCheckedChangeListener(null);
            switchButton.setChecked(item.isSelected());
            switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                    item.setSelected(isChecked);
                    // The position is read when the switch changes, not when the row is bound, so
                    // it reflects where the row sits at the moment of the toggle.
                    settingListener.onItemAction(item, holder.getAdapterPosition());
                }
            });
        }
    }
}
