/*
 * Click listener that passes a click on to onDebouncedClick only when 800 ms have passed since the
 * previous click.
 */
package app.listener;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime;
    private static final int DEBOUNCE_DELAY = 800; // 800 ms

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        long elapsed = now - lastClickTime;
        // Stored even for skipped clicks, so taps at 1000, 1500 and 2200 ms fire once, because
        // 2200 is measured from 1500.
        lastClickTime = now;
        if (elapsed < DEBOUNCE_DELAY) {
            // Ignore the click
            return;
        }
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);
}
