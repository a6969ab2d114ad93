/*
 * Base RecyclerView adapter that holds the context used to inflate rows, plus a tag set to the
 * concrete class's simple name for logging.
 */
package com.jalrolix.mocha.module.keeng.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public abstract class KeengBaseAdapter<T extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<T> {
    protected final String tag = getClass().getSimpleName();
    protected Context context;

    public KeengBaseAdapter(Context context, String message) {
        this.context = context;
    }
    public KeengBaseAdapter(Context context) {
        this.context = context;
    }
}
