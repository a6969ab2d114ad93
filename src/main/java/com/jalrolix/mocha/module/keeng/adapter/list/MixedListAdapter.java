/*
 * Uses the item handling of AllModelAdapter and only sets the view type for each row from the
 * model's type field. Types 1, 2 and 3 map to 38, 59 and 111, and any other type maps to 31. A
 * null item at the last position gives 24, and a null item anywhere else gives 0.
 */
package com.jalrolix.mocha.module.keeng.adapter.list;

import android.content.Context;

import com.jalrolix.mocha.module.keeng.base.AllModelAdapter;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;
import com.jalrolix.mocha.module.keeng.model.AllModel;

import java.util.List;

public class MixedListAdapter extends AllModelAdapter {


    public MixedListAdapter(Context context, List<AllModel> allModels, String title) {
        super(context, allModels, title);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Binding is left entirely to AllModelAdapter.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        AllModel item = getItem(position);
        if (item == null) {
            // last position without a model shows the load-more row
            if (position == getItemCount() - 1) {
                return 24;
            }
            return 0;
        }
        // This reads the type field directly rather than through a getter.
        switch (item.type) {
            case 1:
                return 38;
            case 2:
                return 59;
            case 3:
                return 111;
        }
        return 31;
    }
}
