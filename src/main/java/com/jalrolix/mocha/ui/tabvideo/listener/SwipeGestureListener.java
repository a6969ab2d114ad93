/*
 * Turns a fling into one of four directions. onFling passes the start and end touch points to
 * computeDirection, which gets an angle in degrees from computeAngle. SwipeDirection.fromAngle
 * then maps that angle to up, down, left or right and hands it to onSwipe, whose result onFling
 * returns. Angles run counterclockwise from the positive x axis, with screen y inverted, so 90
 * means upward.
 */
package com.jalrolix.mocha.ui.tabvideo.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public enum SwipeDirection {
        up, down, left, right;

        /**
         * Sectors are half-open, from min up to but not including max: 45 to 135 is up, 0 to 45
         * and 315 to 360 are right, and 225 to 315 is down. Everything else falls to left,
         * including 135 to 225.
         */
        public static SwipeDirection fromAngle(double angle) {
            if (isInRange(angle, 45, 135)) {
                return SwipeDirection.up;
            }
            else if (isInRange(angle, 0, 45) || isInRange(angle, 315, 360)) {
                return SwipeDirection.right;
            }
            else if (isInRange(angle, 225, 315)) {
                return SwipeDirection.down;
            }
            else {
                return SwipeDirection.left;
            }

        }

        private static boolean isInRange(double value, float min, float max) {
            return value >= min && value < max;
        }
    }

    public double computeAngle(final float x1, final float y1,
                               final float x2, final float y2) {
        // y1 - y2 flips screen y so that upward is positive. Adding pi moves atan2's range into
        // [0, 2pi], and the +180 mod 360 below undoes that half turn, giving [0, 360). Example: a
        // swipe from (0,100) to (0,0) gives atan2(100, 0) = pi/2, which becomes 270, then 450 %
        // 360 = 90, which is up.
        double angle = (Math.atan2(y1 - y2, x2 - x1) + Math.PI) * 180 / Math.PI;

        return (180 + angle) % 360;
    }

    public SwipeDirection computeDirection(final float x1, final float y1,
                                           final float x2, final float y2) {
        final double angle = computeAngle(x1, y1, x2, y2);
        return SwipeDirection.fromAngle(angle);
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        // Without both events no direction can be computed, so the fling is reported as not
        // handled.
        if (event1 == null || event2 == null) {
            return false;
        }

        final SwipeDirection direction = computeDirection(event1.getX(), event1.getY(), event2.getX(), event2.getY());

        return onSwipe(direction);
    }

    public boolean onSwipe(SwipeGestureListener.SwipeDirection direction) {
        throw null;
    }
}
