/*
 * Renders the text length instead of the text. The background and cursor are removed. Every
 * constructor runs init, which allows only numeric password input capped at ITEM_COUNT characters,
 * so the typed length never exceeds the four circles that onDraw centres in the view.
 */
package com.jalrolix.mocha.v5.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * PIN input drawn as a row of circles, filled as the digits are typed; the digits are not shown.
 */
public class ViewPIN extends AppCompatEditText {
    private static final int ITEM_COUNT = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewPIN(Context context) {
        super(context);
        init();
    }

    public ViewPIN(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewPIN(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackground(null);
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(ITEM_COUNT)});
        // The 1.5 dp stroke outlines the empty circles.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
    }

    public int getItemCount() {
        return ITEM_COUNT;
    }

    public void clear() {
        setText("");
    }

    public void clearText() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float radius = 7 * density;
        float space = 24 * density;
        float total = ITEM_COUNT * radius * 2 + (ITEM_COUNT - 1) * space;
        // With density 2, radius is 14 and space is 48, so total = 4*28 + 3*48 = 256; on a 400 px
        // wide view the first centre is at (400-256)/2 + 14 = 86.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        int length = getText() == null ? 0 : getText().length();
        // The circles use the current text colour, so setTextColor recolours them.
        paint.setColor(getCurrentTextColor());
        for (int i = 0; i < ITEM_COUNT; i++) {
            paint.setStyle(i < length ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + space;
        }
    }
}
