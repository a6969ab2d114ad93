/*
 * Holds no state, so one instance can serve any gesture. Each move event is handed whole to
 * StickerView.rotateCurrentSticker, and a down event is ignored.
 */
package com.android.editor.sticker.touch;

import android.view.MotionEvent;

import com.android.editor.sticker.StickerView;

/**
 * Rotates the current sticker while moving. On lift it reports onStickerRotateFinished.
 */
public class StickerRotateTouchHandler implements StickerTouchHandler {

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        // The operation listener is optional, and without one the lift is silent. The sticker
        // reported is whichever is current at the moment of lift.
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView
                    .getOnStickerOperationListener()
                    .onStickerRotateFinished(stickerView.getCurrentSticker());
        }
    }

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
        // no op
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
        stickerView.rotateCurrentSticker(event);
    }
}
