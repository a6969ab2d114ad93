/*
 * Holds the add-image cell; each bind sets the cell's height to its current width so the cell
 * shows as a square.
 */
package com.jalrolix.mocha.adapter.feedback;

import android.view.View;

import com.jalrolix.mocha.holder.ClickableViewHolder;

public class AddImageHolder extends ClickableViewHolder {
    public AddImageHolder(View view) {
        super(view);
    }

    @Override
    public void bind(Object item) {
        getRootView().getLayoutParams().height = getRootView().getWidth();
        getRootView().invalidate();
    }
}
