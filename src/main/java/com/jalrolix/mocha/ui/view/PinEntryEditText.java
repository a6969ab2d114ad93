/*
 * Numeric edit text that hides its own background and cursor and instead draws a row of equal
 * rounded boxes, one per allowed digit, with each typed digit centred in its box. A length filter
 * caps input at pinLength, and a text watcher tells the listener whenever the text reaches exactly
 * that length.
 */
package com.jalrolix.mocha.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Code input drawn as one box per digit; the listener hears the code once every box is filled.
 */
public class PinEntryEditText extends AppCompatEditText {
    /**
     * Both the number of boxes drawn and the maximum number of digits.
     */
    private static final int DEFAULT_LENGTH = 6;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private int pinLength = DEFAULT_LENGTH;
    private OnPinEnteredListener pinEnteredListener;

    public PinEntryEditText(Context context) {
        super(context);
        init();
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        setBackground(null);
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps input at pinLength characters, so the last digit reaches the full-length check and
        // no input goes past it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinLength)});
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change that leaves exactly pinLength characters, not only the
                // first time the code is complete; nothing happens while no listener is set.
                if (pinEnteredListener != null && s.length() == pinLength) {
                    pinEnteredListener.onPinEntered(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.pinEnteredListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An 8dp gap between boxes; e.g. a 300px content width at density 2 gives gap 16 and
        // boxWidth (300 - 16 * 5) / 6, about 36.7.
        float space = getResources().getDisplayMetrics().density * 8;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float boxWidth = (width - space * (pinLength - 1)) / pinLength;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        boxPaint.setColor(getCurrentTextColor());
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        for (int i = 0; i < pinLength; i++) {
            float left = getPaddingLeft() + i * (boxWidth + space);
            box.set(left, top, left + boxWidth, bottom);
            // The box where the next digit goes is fully opaque while focused and the others use
            // alpha 120; once every box is filled, length equals pinLength and no box is
            // highlighted.
            boxPaint.setAlpha(i == length && hasFocus() ? 255 : 120);
            canvas.drawRoundRect(box, space / 2, space / 2, boxPaint);
            if (i < length) {
                // The baseline is shifted by half of descent plus ascent so the glyph sits
                // vertically centred in the box.
                float baseline = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
                // Draws only the i-th character.
                canvas.drawText(text, i, i + 1, box.centerX(), baseline, textPaint);
            }
        }
    }

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }
}
