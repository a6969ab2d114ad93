/*
 * An option sheet that opens fully expanded and closes without stopping at a collapsed height.
 */
package com.jalrolix.mocha.module.keeng.widget.bottomsheet;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The option sheets of the app; they open fully expanded.
 */
public class BottomSheetDialog2 extends BottomSheetDialog {

    public BottomSheetDialog2(Context context) {
        super(context);
        // With skipCollapsed, dragging the sheet down hides it straight away instead of leaving it
        // half open.
        getBehavior().setSkipCollapsed(true);
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show(), so the sheet is expanded each time it opens, not only the first
        // time.
        getBehavior().setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
    }
}
