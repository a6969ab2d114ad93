/*
 * Gives empty bodies to the five SwipeLayout.SwipeListener callbacks, so a subclass overrides only
 * the swipe stages it needs and the rest stay silent.
 */
package app.listener;

import com.jalrolix.mocha.ui.SwipeLayout;

public class SwipeListenerAdapter implements SwipeLayout.SwipeListener {

    @Override
    public void onSwipeUpdate(SwipeLayout layout, int left, int top) {

    }

    @Override
    public void onSwipeStart(SwipeLayout layout) {

    }

    @Override
    public void onSwipeProgress(SwipeLayout layout, float fraction, float state) {

    }

    @Override
    public void onSwipeSettled(SwipeLayout layout) {

    }

    @Override
    public void onSwipeEnd(SwipeLayout layout) {

    }
}
