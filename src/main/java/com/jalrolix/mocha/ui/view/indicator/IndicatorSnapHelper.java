package com.jalrolix.mocha.ui.view.indicator;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list one item at a time and moves the indicator to the item it snaps to.
 */
public class IndicatorSnapHelper extends PagerSnapHelper {
    private final OverflowPagerIndicator indicator;

    public IndicatorSnapHelper(OverflowPagerIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (position != RecyclerView.NO_POSITION && position < layoutManager.getItemCount()) {
            indicator.onPageSelected(position);
        }
        return position;
    }
}
