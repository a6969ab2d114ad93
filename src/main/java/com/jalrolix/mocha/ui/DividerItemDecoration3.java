package com.jalrolix.mocha.ui;

import android.content.Context;

/**
 * The divider of option lists and sheets; drawn as DividerItemDecoration2.
 */
public class DividerItemDecoration3 extends DividerItemDecoration2 {

    public DividerItemDecoration3(Context context, int orientation) {
        super(context, orientation);
    }
}
