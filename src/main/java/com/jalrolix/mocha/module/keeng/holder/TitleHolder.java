/*
 * Holds the tvTitle text view of a header row for an adapter to set; it adds no click handling.
 */
package com.jalrolix.mocha.module.keeng.holder;

import android.view.View;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;

public class TitleHolder extends BaseViewHolder {
    public TextView title;

    public TitleHolder(View view) {
        super(view);
        title = view.findViewById(R.id.tvTitle);
    }
}
