/*
 * Ignores down and move, and on lift hands control to StickerView.performUpAction, which decides
 * what the lift does. The handler keeps no state.
 */
package com.android.editor.sticker.touch;

import android.view.MotionEvent;

import com.android.editor.sticker.StickerView;

public class StickerUpTouchHandler implements StickerTouchHandler {


    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
        // no op
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        stickerView.performUpAction();
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
        // no op
    }
}
