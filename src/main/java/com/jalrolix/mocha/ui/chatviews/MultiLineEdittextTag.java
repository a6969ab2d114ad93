/*
 * An EditText based on TagsCompletionView whose keyboard action key can be replaced through
 * setEditerAction. On newer API levels it loads drop-down backgrounds through ContextCompat.
 */
package com.jalrolix.mocha.ui.chatviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.jalrolix.mocha.helper.AndroidVersionUtils;
import com.jalrolix.mocha.ui.tokenautocomplete.TagsCompletionView;

public class MultiLineEdittextTag extends TagsCompletionView {
    private boolean editerActionEnabled = false;
    private int editerActionFlags;

    public MultiLineEdittextTag(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MultiLineEdittextTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLineEdittextTag(Context context) {
        super(context);
    }

    /**
     * The action is replaced only when the existing action bits share a bit with the configured
     * flags. The no-enter-action flag is then cleared, so the keyboard shows the action key even
     * for multi-line input.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo info) {
        InputConnection inputConnection = super.onCreateInputConnection(info);
        if (editerActionEnabled) {
            int imeActions = info.imeOptions & EditorInfo.IME_MASK_ACTION;
            if ((imeActions & editerActionFlags) != 0) {
                // clear the existing action
                info.imeOptions ^= imeActions;
                // set the configured action
                info.imeOptions |= editerActionFlags;
            }
            // if the IME_FLAG_NO_ENTER_ACTION flag is set, we need to unset it
            if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
                info.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
            }
        }
        return inputConnection;
    }

    @Override
    public void setDropDownBackgroundResource(@DrawableRes int id) {
        // On the newer API path the drawable is resolved through ContextCompat and set directly
        // instead of going through the superclass.
        if (AndroidVersionUtils.isNewApi()) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), id);
            setDropDownBackgroundDrawable(drawable);
        } else {
            super.setDropDownBackgroundResource(id);
        }
    }

    /**
     * This affects only input connections created after the call, because the IME options are
     * applied in onCreateInputConnection.
     */
    public void setEditerAction(boolean enableActions, int actionFlag) {
        editerActionEnabled = enableActions;
        editerActionFlags = actionFlag;
    }
}
