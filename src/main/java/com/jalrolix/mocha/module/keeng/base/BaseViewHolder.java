package com.jalrolix.mocha.module.keeng.base;

import android.view.View;

import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;

/**
 * Row holder of the media lists; rows report taps to the adapter's item listener.
 */
public class BaseViewHolder extends DetailViewHolder {
    protected KeengItemClickListener itemClickListener;

    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder(View view, KeengItemClickListener listener) {
        super(view);
        this.itemClickListener = listener;
    }
}
