/*
 * Paints a Drawable inside a rectangle of the sticker's base size, placed on screen by the
 * inherited matrix. The base size is set in the constructor and changed by the setters. The bounds
 * rectangle is rebuilt only when updateBounds is called. draw applies the matrix, so the drawable
 * is stretched to the base size and then moved and rotated.
 */
package com.android.editor.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Sticker that paints a drawable stretched to its base size. The base size starts at the
 * drawable's intrinsic size.
 */
public class DrawableSticker extends Sticker {

    private final Drawable drawable;
    private int baseWidth;
    private int baseHeight;
    private final Rect bounds = new Rect();

    public DrawableSticker(Context context, Drawable drawable) {
        super(context);
        this.drawable = drawable;
        // Each sticker gets its own matrix, so moving one sticker never moves another.
        matrix = new Matrix();
        baseWidth = drawable.getIntrinsicWidth();
        baseHeight = drawable.getIntrinsicHeight();
        updateBounds();
    }

    @Override
    public void setBaseWidth(int baseWidth) {
        // Only the field changes here; draw uses the old bounds until updateBounds runs, as
        // StickerView.setGeometry does right after both setters.
        this.baseWidth = baseWidth;
    }

    @Override
    public void setBaseHeight(int baseHeight) {
        this.baseHeight = baseHeight;
    }

    @Override
    public int getBaseWidth() {
        return baseWidth;
    }

    @Override
    public int getBaseHeight() {
        return baseHeight;
    }

    @Override
    public void updateBounds() {
        bounds.set(0, 0, baseWidth, baseHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        // Bounds are set on every draw because the bounds may have changed since the last frame.
        drawable.setBounds(bounds);
        drawable.draw(canvas);
        canvas.restore();
    }
}
