/*
 * Maps AllModel types to a fixed set of view types and binds only SongHolder rows from their
 * model. Song-like types 1 and 415 share 107, types 3 and 416 share 111, and types 2 and 20 share
 * 31. Any other type gives 0. A missing model gives 24 at any position.
 */
package com.jalrolix.mocha.module.keeng.adapter.list;

import android.content.Context;

import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;
import com.jalrolix.mocha.module.keeng.base.KeengMediaAdapter;
import com.jalrolix.mocha.module.keeng.holder.SongHolder;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

import java.util.List;

public class TypedListAdapter extends KeengMediaAdapter {
    /**
     * Stored by reference; a null or empty list gives a count of 0.
     */
    protected List<AllModel> models;

    public TypedListAdapter(Context context, List<AllModel> models, String titleFrom) {
        super(context, titleFrom);
        this.models = models;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Rows whose holder is not a SongHolder are not bound here.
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
        // Unlike ModelListAdapter, any position without a model gives 24, not just the last one.
        if (item == null) {
            return 24;
        }
        // Pairs of types share a view type, for example 416 is shown with the same row type, 111,
        // as 3.
        switch (item.getType()) {
            case 1:
                return 107;
            case 2:
                return 31;
            case 3:
                return 111;
            case 20:
                return 31;
            case 415:
                return 107;
            case 416:
                return 111;
        }
        return 0;
    }


    /**
     * Returns null when the list is null. When get fails, for example with an out-of-range index,
     * the exception is logged and null is returned instead of being thrown.
     */
    public AllModel getModel(int position) {
        try {
            if (models != null) {
                return models.get(position);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            KeengLogger.logException(tag, e);
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }
        return null;
    }

}
