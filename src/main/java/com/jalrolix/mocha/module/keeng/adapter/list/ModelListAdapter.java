/*
 * Shows a list of AllModel items in which only SongHolder rows are bound from their model; other
 * holder types are left as created. getModel is shared by binding and by view-type selection.
 * Types 1, 2 and 3 map to 30, 59 and 60, and other types map to 31. A null model at the last
 * position gives 24, and elsewhere it gives 0.
 */
package com.jalrolix.mocha.module.keeng.adapter.list;

import android.content.Context;

import app.util.Logger;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;
import com.jalrolix.mocha.module.keeng.base.KeengMediaAdapter;
import com.jalrolix.mocha.module.keeng.holder.SongHolder;
import com.jalrolix.mocha.module.keeng.model.AllModel;

import java.util.List;

public class ModelListAdapter extends KeengMediaAdapter {
    /**
     * Protected so subclasses can read or replace the backing list; a null or empty list counts as
     * no rows.
     */
    protected List<AllModel> models;

    public ModelListAdapter(Context context, List<AllModel> models, String titleFrom) {
        super(context, titleFrom);
        this.models = models;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Holders of any other class get no binding here.
        if (holder instanceof SongHolder) {
            AllModel model = getModel(position);
            ((SongHolder) holder).bindModel(context, model);
        }
    }

    @Override
    public int getItemCount() {
        if (models != null && models.size() > 0) {
            return models.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        AllModel item = getModel(position);
        if (item == null) {
            // last position without a model shows the load-more row
            if (position == getItemCount() - 1) {
                return 24;
            }
            return 0;
        }
        switch (item.getType()) {
            case 1:
                return 30;
            case 2:
                return 59;
            case 3:
                return 60;
        }
        return 31;
    }


    /**
     * A null list gives null. An out-of-range index, or any other failure, is logged under tag and
     * also gives null, so view-type lookups at odd positions still get an answer.
     */
    public AllModel getModel(int position) {
        try {
            if (models != null) {
                return models.get(position);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.d(tag, "Error:", e);
        } catch (Exception e) {
            Logger.d(tag, "Error:", e);
        }
        return null;
    }

}
