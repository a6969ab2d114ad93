package com.android.editor.sticker.utils;

import com.android.editor.sticker.Sticker;

/**
 * One undoable edit of one sticker: StickerView.revertAction goes back to the before-state and
 * applyAction forward to the after-state.
 */
public class StickerAction {

    /**
     * TextEditorDialog keeps the type by ordinal, so the order of the constants is fixed.
     */
    public enum ActionType {
        ADD, DELETE, MOVE, SCALE, ROTATE, BRING_TO_TOP, CHANGE_TEXT, CHANGE_TEXT_LAYER
    }

    private Sticker sticker;
    private ActionType actionType;
    private StickerState beforeState;
    private StickerState afterState;

    public Sticker getSticker() {
        return sticker;
    }

    public void setSticker(Sticker sticker) {
        this.sticker = sticker;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public StickerState getBeforeState() {
        return beforeState;
    }

    public void setBeforeState(StickerState beforeState) {
        this.beforeState = beforeState;
    }

    public StickerState getAfterState() {
        return afterState;
    }

    public void setAfterState(StickerState afterState) {
        this.afterState = afterState;
    }
}
