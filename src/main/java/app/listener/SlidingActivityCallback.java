/*
 * Notified when a BaseSlidingFragmentActivity is attached or detached, plus an argument-free
 * reset.
 */
package app.listener;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;

public interface SlidingActivityCallback {
        void onActivityAttached(final BaseSlidingFragmentActivity activity);
        void onActivityDetached(final BaseSlidingFragmentActivity activity);
        void onActivityReset();
    }
