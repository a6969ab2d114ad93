/*
 * Extends a drawable sticker with a filled circle drawn behind its drawable, plus an integer
 * position given at construction. drawIcon paints the circle at the stored center with the
 * caller's paint, then runs the inherited draw so its output lands on top. Touch callbacks go
 * unchanged to an optional listener and do nothing while none is set.
 */
package com.android.editor.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.android.editor.sticker.touch.StickerTouchHandler;

public class CircleIconSticker extends DrawableSticker implements StickerTouchHandler {

    private int position = 0;
    private float centerX;
    private float centerY;
    /**
     * The 30f default is overwritten in the constructor by the sticker_icon_radius dimension,
     * which getDimension returns already converted to pixels.
     */
    private float iconRadius = 30f;
    private StickerTouchHandler listener;

    public CircleIconSticker(Context context, Drawable drawable, int forDefault) {
        super(context, drawable);
        this.position = forDefault;
        iconRadius = context.getResources().getDimension(DimenResources.sticker_icon_radius);
        String message = "iconRadius: " + iconRadius;
    }


    public void drawIcon(Canvas canvas, Paint paint) {
        // The center fields start at 0, so until both setters have run the circle is centered on
        // the canvas origin.
        canvas.drawCircle(centerX, centerY, iconRadius, paint);
        super.draw(canvas);
    }

    public float getIconRadius() {
        return iconRadius;
    }

    public int getPosition() {
        return position;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setListener(StickerTouchHandler listener) {
        this.listener = listener;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
        if (listener != null)
            listener.onDown(stickerView, event);
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        if (listener != null)
            listener.onUp(stickerView, event);
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
        if (listener != null)
            listener.onMove(stickerView, event);
    }

}
