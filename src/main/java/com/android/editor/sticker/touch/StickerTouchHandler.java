/*
 * Callbacks for one touch mode: each phase receives the StickerView and its MotionEvent, so
 * implementations act through the view and need no stored state.
 */
package com.android.editor.sticker.touch;

import android.view.MotionEvent;

import com.android.editor.sticker.StickerView;

public interface StickerTouchHandler {

    void onDown(StickerView stickerView, MotionEvent event);

    void onUp(StickerView stickerView, MotionEvent event);

    void onMove(StickerView stickerView, MotionEvent event);
}
