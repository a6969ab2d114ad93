/*
 * Keeps one Matrix for pan and zoom: resetMatrix centres the picture so it just covers the
 * viewport, the gesture detectors post-scale or post-translate that matrix, and constrain pulls it
 * back after each gesture. The viewport is recomputed from the view size and ratio when the size,
 * ratio or bitmap changes. crop maps the viewport back through the inverse matrix to cut from the
 * held bitmap. Loader decodes a path or content URI at a bounded size before handing the result to
 * setBitmap.
 */
package com.jalrolix.mocha.ui.CropImageNew;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;

import app.util.Logger;

/**
 * Crop area: the picture can be dragged and pinched under a fixed viewport (rectangle of the given
 * width / height ratio, or an oval); outside it is dimmed. {@link #crop()} returns the part of the
 * picture inside the viewport.
 */
public class CropView extends AppCompatImageView {

    private static final String TAG = CropView.class.getSimpleName();
    /**
     * Longest side, in pixels, allowed after sampled decoding.
     */
    private static final int MAX_DECODE_SIDE = 2048;
    /**
     * Zoom limit, as a multiple of the smallest scale that still covers the viewport.
     */
    private static final float MAX_ZOOM = 5f;

    private final Matrix matrix = new Matrix();
    private final RectF viewport = new RectF();
    private final RectF imageRect = new RectF();
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final Loader loader = new Loader();
    private float viewportRatio = 1f;
    private boolean oval;
    private Bitmap bitmap;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        dimPaint.setColor(Color.parseColor("#99000000"));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                constrain();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // onScroll distances are the previous position minus the current one, so the
                // picture moves by their negation to follow the finger.
                matrix.postTranslate(-dx, -dy);
                constrain();
                return true;
            }
        });
    }

    public Loader getLoader() {
        return loader;
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** Viewport width divided by its height. */
    public void setViewportRatio(float ratio) {
        if (ratio > 0) viewportRatio = ratio;
        // Pan and zoom are reset because the viewport size changes with the ratio; a ratio of 0 or
        // less keeps the old ratio but still resets.
        resetMatrix();
    }

    public void setIsOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    /** The part of the picture inside the viewport, at the picture's own resolution. */
    public Bitmap crop() {
        if (bitmap == null || viewport.isEmpty()) return null;
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return null;
        // Example: a viewport of (48, 468, 1032, 1452) with matrix scale 0.984 and offset (-444,
        // 468) gives src (500, 0, 1500, 1000) in bitmap pixels.
        RectF src = new RectF(viewport);
        inverse.mapRect(src);
        // Rounding can push the mapped rect just past the bitmap, so the origin is clamped at 0
        // and the size to what is left of the bitmap.
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(src.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(src.height()));
        if (width <= 0 || height <= 0) return null;
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A drawable wrapping the bitmap already held goes straight to the superclass, so pan and
        // zoom are kept; a new bitmap goes through setBitmap, which resets them.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != bitmap) {
            setBitmap(((BitmapDrawable) drawable).getBitmap());
        } else {
            super.setImageDrawable(drawable);
        }
    }

    private void computeViewport() {
        float w = getWidth();
        float h = getHeight();
        if (w == 0 || h == 0) {
            viewport.setEmpty();
            return;
        }
        // Example: a 1080x1920 view at density 3 has a 48px margin. Ratio 1 gives vw = vh = 984,
        // which fits the 1824px limit, so the viewport is (48, 468, 1032, 1452). If the height
        // would not fit, it is capped and the width follows from the ratio.
        float margin = 16 * getResources().getDisplayMetrics().density;
        float vw = w - 2 * margin;
        float vh = vw / viewportRatio;
        if (vh > h - 2 * margin) {
            vh = h - 2 * margin;
            vw = vh * viewportRatio;
        }
        viewport.set((w - vw) / 2f, (h - vh) / 2f, (w + vw) / 2f, (h + vh) / 2f);
    }

    private void resetMatrix() {
        computeViewport();
        matrix.reset();
        if (bitmap != null && !viewport.isEmpty()) {
            // The larger ratio makes the picture cover the viewport both ways: a 2000x1000 bitmap
            // in a 984px square gets 0.984, is 1968x984 on screen, and is offset by (-444, 468) to
            // centre it.
            float scale = Math.max(viewport.width() / bitmap.getWidth(), viewport.height() / bitmap.getHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate(viewport.centerX() - bitmap.getWidth() * scale / 2f,
                    viewport.centerY() - bitmap.getHeight() * scale / 2f);
        }
        setImageMatrix(matrix);
        invalidate();
    }

    /** Keeps the viewport covered by the picture and the zoom within bounds. */
    private void constrain() {
        if (bitmap == null || viewport.isEmpty()) return;
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
        float scale = imageRect.width() / bitmap.getWidth();
        float minScale = Math.max(viewport.width() / bitmap.getWidth(), viewport.height() / bitmap.getHeight());
        // Factor that brings the zoom back into [minScale, 5 * minScale], applied around the
        // viewport centre; for example, a scale of 0.5 with minScale 0.984 gives 1.968.
        float fix = scale < minScale ? minScale / scale : scale > minScale * MAX_ZOOM ? minScale * MAX_ZOOM / scale : 1f;
        if (fix != 1f) {
            matrix.postScale(fix, fix, viewport.centerX(), viewport.centerY());
            imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(imageRect);
        }
        // After that rescale the picture is at least as large as the viewport, so at most one side
        // per axis can leave a gap, and the shift closes it.
        float dx = imageRect.left > viewport.left ? viewport.left - imageRect.left
                : imageRect.right < viewport.right ? viewport.right - imageRect.right : 0;
        float dy = imageRect.top > viewport.top ? viewport.top - imageRect.top
                : imageRect.bottom < viewport.bottom ? viewport.bottom - imageRect.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the event, so the detectors keep getting the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewport.isEmpty()) return;
        dimPath.reset();
        // With even-odd fill, the viewport shape inside the full-view rectangle becomes a hole, so
        // only the area outside it is dimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (oval) {
            dimPath.addOval(viewport, Path.Direction.CW);
        } else {
            dimPath.addRect(viewport, Path.Direction.CW);
        }
        canvas.drawPath(dimPath, dimPaint);
        if (oval) {
            canvas.drawOval(viewport, borderPaint);
        } else {
            canvas.drawRect(viewport, borderPaint);
        }
    }

    /** Puts a picture into the view, from a bitmap or a path / URI string. */
    public class Loader {
        public void load(Bitmap source) {
            setBitmap(source);
        }

        public void load(String path) {
            setBitmap(decode(path));
        }

        private Bitmap decode(String path) {
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // This first pass reads only the size, without allocating pixels.
                bounds.inJustDecodeBounds = true;
                readInto(path, bounds);
                int sample = 1;
                while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIDE) sample *= 2;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                return readInto(path, options);
            } catch (Exception e) {
                // On any failure, null goes to setBitmap, which clears the drawable.
                Logger.error(TAG, "decode " + path, e);
                return null;
            }
        }

        private Bitmap readInto(String path, BitmapFactory.Options options) throws Exception {
            // A string containing "://" is opened as a URI through the ContentResolver; anything
            // else is read as a file path.
            if (path != null && path.contains("://")) {
                try (InputStream in = getContext().getContentResolver().openInputStream(Uri.parse(path))) {
                    return BitmapFactory.decodeStream(in, null, options);
                }
            }
            return BitmapFactory.decodeFile(path, options);
        }
    }
}
