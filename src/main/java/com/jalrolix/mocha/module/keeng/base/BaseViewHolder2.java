package com.jalrolix.mocha.module.keeng.base;

import android.view.View;

import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;

/**
 * Row holder that looks its views up by id (the saving and security lists).
 */
public class BaseViewHolder2 extends DetailViewHolder {

    public final View convertView;

    public BaseViewHolder2(View view) {
        super(view);
        convertView = view;
    }

    public View getConvertView() {
        return convertView;
    }

    public BaseViewHolder2 setImageRes(int viewId, int imageRes) {
        setImage(viewId, imageRes);
        return this;
    }

    public BaseViewHolder2 setTextRes(int viewId, int textRes) {
        setText(viewId, textRes);
        return this;
    }
}
