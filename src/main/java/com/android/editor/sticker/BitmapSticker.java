/*
 * Draws a bitmap through the sticker's transform matrix, stretched into a rectangle that runs from
 * the origin to the base width and height. The size setters change only the stored numbers, so
 * updateBounds must be called before the next draw for a new size to show. When no bitmap is set,
 * draw paints a fallback drawable into the same rectangle instead.
 */
package com.android.editor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class BitmapSticker extends Sticker {

    private Bitmap bitmap;

    private int baseHeight;

    private int baseWidth;

    /**
     * Destination rectangle for every draw; updateBounds replaces it with a new Rect rather than
     * changing it in place.
     */
    private Rect bounds;

    private Drawable fallbackDrawable;

    private Paint paint;

    private String description;

    private String name;

    public BitmapSticker(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        this.bitmap = bitmap;
        matrix = new Matrix();
        baseWidth = width;
        baseHeight = height;
        locked = false;
        paint = new Paint();
        paint.setAntiAlias(true);

        bounds = new Rect(0, 0, getBaseWidth(),
                getBaseHeight());
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }


    @Override
    public void resetMatrix() {
        super.resetMatrix();
    }

    @Override
    public void updateBounds() {
        bounds = new Rect(0, 0, getBaseWidth(),
                getBaseHeight());
    }

    @Override
    public void setBaseWidth(int width) {
        baseWidth = width;
    }

    @Override
    public int getBaseHeight() {
        return baseHeight;
    }

    @Override
    public int getBaseWidth() {
        return baseWidth;
    }

    @Override
    public void setBaseHeight(int height) {
        baseHeight = height;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // concat keeps any transform the canvas already carries, and the restore below removes the
        // matrix again, so drawing after this call is unaffected.
        canvas.concat(matrix);
        if (bitmap == null) {
            if (fallbackDrawable == null) {
                // Loaded only on the first bitmap-less draw and then cached, so later draws reuse
                // the same drawable and its bounds are reset each time.
                fallbackDrawable = ContextCompat.getDrawable(getContext(), ColorResources.guest_book_item);
            }
            fallbackDrawable.setBounds(bounds);
            fallbackDrawable.draw(canvas);
        } else {
            // A null source rectangle takes the whole bitmap and stretches it to bounds. For
            // example, a 200x100 bitmap with base size 100x100 is squeezed to 100x100.
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }
        canvas.restore();
    }

}
