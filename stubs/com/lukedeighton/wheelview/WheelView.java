// Stand-in for the WheelView library (com.lukedeighton:wheelview, custom build with start and stop listeners, not served):
// a wheel that is flung, spins and brakes.
package com.lukedeighton.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.lukedeighton.wheelview.adapter.WheelAdapter;

/**
 * A fling starts the wheel turning clockwise at the fling's speed (at least MIN_SPEED). It keeps
 * that speed until slow speed is switched on; from there it brakes evenly and comes to rest
 * exactly BRAKE_ANGLE degrees further on, which is when the stop listener is told. The angle only
 * grows, so angle / 360 counts the turns made.
 */
public class WheelView extends View {
    private static final float BRAKE_ANGLE = 720f;
    private static final float MIN_SPEED = 540f;
    private static final float MAX_SPEED = 2160f;

    private WheelAdapter adapter;
    private Drawable wheelDrawable;
    private float angle;
    private boolean wheelEnable = true;
    private boolean slowSpeed;
    private boolean spinning;
    private float speed;
    private float brakeTarget;
    private float deceleration;
    private long lastFrame;
    private float lastTouchAngle;
    private VelocityTracker velocityTracker;
    private OnWheelStartListener onWheelStartListener;
    private OnWheelStopListener onWheelStopListener;
    private OnWheelAngleChangeListener onWheelAngleChangeListener;

    /** Told when a fling sets the wheel turning. */
    public interface OnWheelStartListener {
        void onWheelStart();
    }

    /** Told when the wheel has braked to rest. */
    public interface OnWheelStopListener {
        void onWheelStop();
    }

    public interface OnWheelAngleChangeListener {
        void onWheelAngleChange(float angle);
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!spinning) return;
            long now = SystemClock.uptimeMillis();
            float dt = Math.max(0, now - lastFrame) / 1000f;
            lastFrame = now;
            if (slowSpeed) {
                if (deceleration == 0f) {
                    brakeTarget = angle + BRAKE_ANGLE;
                    deceleration = speed * speed / (2f * BRAKE_ANGLE);
                }
                float remaining = brakeTarget - angle;
                float v = (float) Math.sqrt(2f * deceleration * remaining);
                float step = Math.max(v * dt, 0.05f);
                if (step >= remaining) {
                    changeAngle(brakeTarget);
                    stopSpinning();
                    if (onWheelStopListener != null) onWheelStopListener.onWheelStop();
                    return;
                }
                changeAngle(angle + step);
            } else {
                deceleration = 0f;
                changeAngle(angle + speed * dt);
            }
            postOnAnimation(this);
        }
    };

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setWheelDrawable(Drawable drawable) {
        this.wheelDrawable = drawable;
        invalidate();
    }

    /**
     * Turns the wheel so that the given item sits at the top.
     */
    public void setPosition(int position) {
        int count = adapter != null ? adapter.getCount() : 0;
        changeAngle(count > 0 ? position * 360f / count : 0f);
    }

    public float getAngle() {
        return angle;
    }

    public void setWheelEnable(boolean enable) {
        this.wheelEnable = enable;
    }

    public void setSlowSpeed(boolean slowSpeed) {
        this.slowSpeed = slowSpeed;
    }

    /** Whether the wheel is turning. */
    public boolean isSpinning() {
        return spinning;
    }

    /**
     * Stops the wheel where it is, without telling the stop listener.
     */
    public void setWheelStop() {
        stopSpinning();
    }

    public void setOnWheelStartListener(OnWheelStartListener listener) {
        this.onWheelStartListener = listener;
    }

    public void setOnWheelStopListener(OnWheelStopListener listener) {
        this.onWheelStopListener = listener;
    }

    public void setOnWheelAngleChangeListener(OnWheelAngleChangeListener listener) {
        this.onWheelAngleChangeListener = listener;
    }

    private void changeAngle(float newAngle) {
        angle = newAngle;
        if (onWheelAngleChangeListener != null) onWheelAngleChangeListener.onWheelAngleChange(angle);
        invalidate();
    }

    private void stopSpinning() {
        spinning = false;
        speed = 0f;
        deceleration = 0f;
        removeCallbacks(frame);
    }

    private float touchAngle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !wheelEnable || spinning) return false;
        float current = touchAngle(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                lastTouchAngle = current;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) velocityTracker.addMovement(event);
                float delta = current - lastTouchAngle;
                if (delta > 180f) delta -= 360f;
                if (delta < -180f) delta += 360f;
                lastTouchAngle = current;
                if (delta > 0f) changeAngle(angle + delta);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float pixelsPerSecond = 0f;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    pixelsPerSecond = (float) Math.hypot(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) fling(pixelsPerSecond);
                return true;
            default:
                return false;
        }
    }

    private void fling(float pixelsPerSecond) {
        float radius = Math.max(1f, Math.min(getWidth(), getHeight()) / 2f);
        float degreesPerSecond = (float) Math.toDegrees(pixelsPerSecond / radius);
        speed = Math.min(MAX_SPEED, Math.max(MIN_SPEED, degreesPerSecond));
        deceleration = 0f;
        spinning = true;
        lastFrame = SystemClock.uptimeMillis();
        if (onWheelStartListener != null) onWheelStartListener.onWheelStart();
        postOnAnimation(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int half = size / 2;
        canvas.save();
        canvas.rotate(angle, cx, cy);
        if (wheelDrawable != null) {
            wheelDrawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            wheelDrawable.draw(canvas);
        }
        int count = adapter != null ? adapter.getCount() : 0;
        int itemHalf = size / 10;
        for (int i = 0; i < count; i++) {
            Drawable item = adapter.getDrawable(i);
            if (item == null) continue;
            canvas.save();
            canvas.rotate(i * 360f / count, cx, cy);
            int top = (int) cy - half + itemHalf;
            item.setBounds((int) cx - itemHalf, top, (int) cx + itemHalf, top + itemHalf * 2);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }
}
