package com.jalrolix.mocha.module.newdetails.view;

import android.view.View;

/**
 * Holder type of the Tiin article lists; BaseNewsAdapter builds it through this constructor.
 */
public class BaseNewsViewHolder extends DetailViewHolder {

    public BaseNewsViewHolder(View view) {
        super(view);
    }
}
