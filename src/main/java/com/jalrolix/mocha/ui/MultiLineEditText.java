/*
 * Lets a multi-line field request a keyboard action key. The flags stored by setEditerAction are
 * written into the EditorInfo each time an input connection is created.
 */
package com.jalrolix.mocha.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Multi-line input whose keyboard can still show an action key (send) instead of a new line.
 */
public class MultiLineEditText extends AppCompatEditText {
    private boolean editerActionEnabled;
    private int editerActionFlags;

    public MultiLineEditText(Context context) {
        super(context);
    }

    public MultiLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect on the next input connection.
     */
    public void setEditerAction(boolean enableActions, int actionFlag) {
        editerActionEnabled = enableActions;
        editerActionFlags = actionFlag;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo info) {
        InputConnection inputConnection = super.onCreateInputConnection(info);
        if (editerActionEnabled) {
            // Replaces the action bits with the stored flags, for example IME_ACTION_SEND. It then
            // clears IME_FLAG_NO_ENTER_ACTION, which a multi-line TextView sets, so the keyboard
            // shows the action key. The clear comes last, so it holds even if the stored flags
            // include that bit.
            info.imeOptions &= ~EditorInfo.IME_MASK_ACTION;
            info.imeOptions |= editerActionFlags;
            info.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return inputConnection;
    }
}
