package com.jalrolix.mocha.ui.viewpagerindicator;

/**
 * A pager adapter whose tabs show icons rather than titles.
 */
public interface IconIndicatorProvider {
    IconIndicator getIconIndicator(int position);
}
