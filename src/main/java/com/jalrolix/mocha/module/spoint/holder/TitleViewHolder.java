/*
 * Shows the title of an AccumulatePointItem as a header row in a list.
 */
package com.jalrolix.mocha.module.spoint.holder;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.accumulatepoint.AccumulatePointItem;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;

public class TitleViewHolder extends DetailViewHolder {
    private AppCompatTextView titleText;

    public TitleViewHolder(View view, Activity activity) {
        super(view);
        titleText = view.findViewById(R.id.tv_title);
    }

    /**
     * A null item leaves the previous title on screen.
     */
    public void bind(AccumulatePointItem item) {
        if (item != null) {
            titleText.setText(item.getTitle());
        }
    }
}
