/*
 * Reduces RecyclerTouchListener to one row-click hook: onItemClicked forwards to onItemPressed,
 * and the sub-item and long-click callbacks do nothing.
 */
package com.jalrolix.mocha.module.newsdetail.touch;

import android.view.View;

import com.jalrolix.mocha.module.newdetails.view.BaseNewsAdapter;

public abstract class SimpleTouchHandler extends RecyclerTouchListener {
    public abstract void onItemPressed(BaseNewsAdapter adapter, View view, int position);

    /**
     * On long press the base class still fires haptic feedback and sets the row pressed.
     */
    @Override
    public void onItemLongClicked(BaseNewsAdapter adapter, View view, int position) {

    }

    @Override
    public void onSubItemClicked(BaseNewsAdapter adapter, View view, int position) {

    }

    @Override
    public void onSubItemLongClicked(BaseNewsAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemClicked(BaseNewsAdapter adapter, View view, int position) {
        onItemPressed(adapter, view, position);
    }
}
