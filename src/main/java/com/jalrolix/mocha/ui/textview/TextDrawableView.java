/*
 * Text view that reads image resources from the app's TextDrawable attribute set and shows them as
 * compound drawables. Both inflation constructors run applyDrawables. The context-only constructor
 * has no attributes and sets none.
 */
package com.jalrolix.mocha.ui.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalrolix.mocha.app.AppStyleables;

public class TextDrawableView extends AppCompatTextView {

    public TextDrawableView(Context context) {
        super(context);
    }

    public TextDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDrawables(attrs, android.R.attr.textViewStyle);
    }

    public TextDrawableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDrawables(attrs, defStyleAttr);
    }

    @SuppressLint("CustomViewStyleable")
    private void applyDrawables(AttributeSet attributeSet, int defStyleAttr) {
        // Skipped when there are no attributes and in the layout editor preview, where
        // isInEditMode is true.
        if (attributeSet != null && !isInEditMode()) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, AppStyleables.TextDrawable, defStyleAttr, 0);
            Drawable drawableLeft, drawableRight, drawableTop, drawableBottom;

            Resources resources = getResources();
            if (resources != null) {
                drawableLeft = null;
                drawableRight = null;
                drawableTop = null;
                drawableBottom = null;
                // Style indices: 2 is left, 1 is right, 3 is top and 0 is bottom. -1 marks an
                // unset attribute, and only positive ids are loaded.
                int leftId = typedArray.getResourceId(2, -1);
                if (leftId > 0)
                    drawableLeft = resources.getDrawable(leftId);
                int rightId = typedArray.getResourceId(1, -1);
                if (rightId > 0)
                    drawableRight = resources.getDrawable(rightId);
                int topId = typedArray.getResourceId(3, -1);
                if (topId > 0)
                    drawableTop = resources.getDrawable(topId);
                int bottomId = typedArray.getResourceId(0, -1);
                if (bottomId > 0)
                    drawableBottom = resources.getDrawable(bottomId);
            } else {
                drawableBottom = null;
                drawableTop = null;
                drawableRight = null;
                drawableLeft = null;
            }

            // Recycled only after every id has been read; the drawables already loaded do not
            // depend on the array.
            typedArray.recycle();

            // Left and right go into the relative start and end slots, so in right-to-left layouts
            // they appear mirrored. When nothing was set, the view's existing compound drawables
            // are left as they are.
            if (drawableLeft != null || drawableTop != null || drawableRight != null || drawableBottom != null)
                setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        }
    }
}
