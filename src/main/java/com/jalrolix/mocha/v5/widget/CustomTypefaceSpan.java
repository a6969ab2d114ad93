/*
 * Swaps the paint's typeface for this span both when measuring and when drawing, so the laid-out
 * width matches the drawn text; apply never uses the family name passed to the parent.
 */
package com.jalrolix.mocha.v5.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.annotation.NonNull;

/**
 * Draws a span of text in the given typeface, such as a medium name before a regular action.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        apply(ds);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        if (typeface == null) return;
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // Styles the old paint asked for that the new typeface lacks are faked: old bold italic
        // (3) with a bold typeface (1) leaves 2, so italic is faked by skewing.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
        if ((fake & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);
        paint.setTypeface(typeface);
    }
}
