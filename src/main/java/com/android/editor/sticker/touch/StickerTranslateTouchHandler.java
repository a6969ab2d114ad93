/*
 * Drags the current sticker. Each move event goes to StickerView.translateCurrentSticker and down
 * is ignored. On lift, the view's operation listener, if one is set, receives
 * onStickerDragFinished with whichever sticker is current then. The handler holds no state of its
 * own.
 */
package com.android.editor.sticker.touch;

import android.view.MotionEvent;

import com.android.editor.sticker.StickerView;

public class StickerTranslateTouchHandler implements StickerTouchHandler {

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
        stickerView.translateCurrentSticker(event);
    }

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
        // no op
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView
                    .getOnStickerOperationListener()
                    .onStickerDragFinished(stickerView.getCurrentSticker());
        }
    }
}
