/*
 * Drives zoom and pan of an ImageView through three matrices. baseMatrix fits the drawable into
 * the view, suppMatrix holds the user's scale and translation, and drawMatrix is their product,
 * set on the view. Pinch and double-tap scale suppMatrix and a drag translates it. Each change
 * goes through applyMatrix, which rebuilds drawMatrix and then shifts suppMatrix so the picture
 * stays centred or covers the view's edges. update resets both matrices; the owning view calls it
 * on each new drawable, and it also runs here when the view's size changes.
 */
package com.jalrolix.mocha.ui.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch / double-tap zoom and drag. The picture starts fitted to the view; a tap
 * is reported with its position as fractions of the picture, or as a tap outside it.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * These bounds apply to suppMatrix alone, relative to the fitted size: 1 is fitted, 4 is four
     * times that.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2.5f;
    private static final float MAX_SCALE = 4f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Scratch array for reading suppMatrix in getScale.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // MATRIX scale type is needed for setImageMatrix to take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Scaling is allowed unless it would push further past a bound: at 4 only
                // shrinking passes, and at 1 only growing.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    // Clamps the factor so the result stays within 1..4: at scale 3.5, a factor of
                    // 1.5 becomes 4/3.5, about 1.14.
                    factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // While a pinch is running, or at the fitted size, no pan happens and the scroll
                // is not consumed.
                if (scaleDetector.isInProgress() || getScale() <= MIN_SCALE) return false;
                // Scroll distances are the previous position minus the current one, hence the
                // negation to move the picture with the finger.
                suppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                // Once panning has started, the parent must not take the gesture away.
                imageView.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Toggles: below 2.5 it zooms to 2.5, and at 2.5 or above it goes back to 1.
                float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                // The ratio scales around the tap point: from 1 to 2.5 the factor is 2.5, and from
                // 4 back to 1 it is 0.25.
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener == null) return false;
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    // Fractions of the drawn rectangle: a tap at x 150 on a picture drawn from 100
                    // to 300 gives 0.25.
                    photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                } else {
                    photoTapListener.onOutsidePhotoTap();
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public float getScale() {
        // The square root of scaleX² plus skewY² is the scale factor even under rotation; with
        // only scales and translations it equals MSCALE_X.
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /** Re-fits the picture, e.g. after a new drawable was set. */
    public void update() {
        Drawable d = imageView.getDrawable();
        // Content size inside the padding.
        int viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // With no drawable, an empty one, or a view not yet laid out, baseMatrix stays the
        // identity; onLayoutChange calls update again once the size arrives.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewW > 0 && viewH > 0) {
            // CENTER keeps the aspect ratio and centres: a 2000x1000 drawable in a 1000x1000 area
            // scales by 0.5 and sits 250 pixels down.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewW, viewH), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) return null;
        // Returns one shared rect, overwritten on every call and mapped through the current
        // drawMatrix.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    private void applyMatrix() {
        // The first pass finds where the picture lands with the current suppMatrix.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            // keep the picture on screen: centred when smaller than the view, edges inside otherwise
            float viewW = imageView.getWidth();
            float viewH = imageView.getHeight();
            // Example: a 1000-wide view with a 600-wide picture at left 0 gets dx 200. A 2000-wide
            // picture at left 100 gets dx -100, so its left edge meets the view's.
            float dx = rect.width() <= viewW ? (viewW - rect.width()) / 2f - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < viewW ? viewW - rect.right : 0;
            float dy = rect.height() <= viewH ? (viewH - rect.height()) / 2f - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < viewH ? viewH - rect.bottom : 0;
            // The correction is folded into suppMatrix so that later gestures start from the
            // corrected position; drawMatrix is then rebuilt with it.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        // When zoomed, the parent may not intercept from the first event on, so panning can start
        // at once.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getScale() > MIN_SCALE) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Claiming ACTION_DOWN keeps the rest of the gesture coming to this listener.
        return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        // Only size changes re-fit; a move without resizing keeps the current zoom.
        if (r - l != or - ol || b - t != ob - ot) {
            update();
        }
    }

    public interface OnPhotoTapListener {
        /** x, y: position of the tap as fractions (0..1) of the picture's width and height. */
        void onPhotoTap(View view, float x, float y);

        /**
         * Also called when there is no drawable, since then there is no picture rectangle to hit.
         */
        void onOutsidePhotoTap();
    }
}
