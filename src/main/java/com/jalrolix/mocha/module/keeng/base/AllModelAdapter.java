/*
 * Lists AllModel items on top of KeengMediaAdapter and binds each SongHolder row to the item at
 * its position. The view type, and so the holder built for a row, comes from the parent class or a
 * subclass.
 */
package com.jalrolix.mocha.module.keeng.base;

import android.content.Context;

import app.util.Logger;

import com.jalrolix.mocha.module.keeng.holder.SongHolder;
import com.jalrolix.mocha.module.keeng.model.AllModel;

import java.util.List;

public class AllModelAdapter extends KeengMediaAdapter {

    protected List<AllModel> items;

    public AllModelAdapter(Context context, List<AllModel> items, String lastId) {
        super(context, lastId);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Other holder types, such as loading or empty rows, are not bound here.
        if (holder instanceof SongHolder) {
            AllModel item = getItem(position);
            ((SongHolder) holder).bindModel(context, item);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows.
        return items == null || items.size() <= 0 ? 0 : items.size();
    }

    /**
     * Returns null instead of throwing when the list is null or the index is out of range; the
     * error is logged.
     */
    public AllModel getItem(int i) {
        AllModel notify = null;
        if (items != null) {
            try {
                notify = items.get(i);
            } catch (ArrayIndexOutOfBoundsException e) {
                Logger.error(tag, "Error:", e);
            } catch (Exception e) {
                Logger.error(tag, "Error:", e);
            }
        }
        return notify;
    }
}
