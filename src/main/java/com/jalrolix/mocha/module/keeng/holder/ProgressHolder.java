/*
 * Holder for a loading row that shows a progress wheel; it passes no click listener to the base
 * class.
 */
package com.jalrolix.mocha.module.keeng.holder;

import android.view.View;
import android.widget.ProgressBar;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;

public class ProgressHolder extends BaseViewHolder {

    public ProgressHolder(View view) {
        super(view, null);
        ProgressBar progressBar = view.findViewById(R.id.progress_wheel);
    }
}
