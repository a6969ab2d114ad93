package com.jalrolix.mocha.module.keeng.home.adapter;

import android.content.Context;

import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;
import com.jalrolix.mocha.module.keeng.base.KeengMediaAdapter;
import com.jalrolix.mocha.module.keeng.holder.SongHolder;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

import java.util.List;

/**
 * Picks a row view type from each model's getType value and binds all rows through SongHolder.
 */
public class MixedModelAdapter extends KeengMediaAdapter {

    protected List<AllModel> models;

    public MixedModelAdapter(Context context, List<AllModel> models, String tag) {
        super(context, tag);
        this.models = models;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        // Only SongHolder rows are bound. bindModel receives null when getModel finds no model.
        if (baseViewHolder instanceof SongHolder) {
            SongHolder holder = (SongHolder) baseViewHolder;

            holder.bindModel(context, getModel(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0.
        if (models != null && models.size() > 0) {
            return models.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        AllModel song = getModel(position);
        if (song == null) {
            return 0;
        }
        // Maps the model type to its view type
        switch (song.getType()) {
            case 1:
                return 61;
            case 2:
                return 59;
            case 3:
                return 60;
        }
        return 0;
    }

    public AllModel getModel(int position) {
        // A null list, or any exception from the lookup, is logged and yields null.
        if (models != null) {
            try {
                return models.get(position);
            } catch (ArrayIndexOutOfBoundsException e) {
                KeengLogger.logException(tag, e);
            } catch (Exception e) {
                KeengLogger.logException(tag, e);
            }
        }
        return null;
    }
}
