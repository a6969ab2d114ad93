/*
 * Left and right swipe callbacks, each given an untyped item and position.
 */
package app.listener;

public interface SwipeActionListener {
    void onSwipeLeft(Object i, int position);

    void onSwipeRight(Object i, int position);
}
