/*
 * Holds its own checked flag and a thumb position from 0 (off) to 1 (on). setChecked changes the
 * flag at once, moves the thumb by animation or, when detached, directly, and then notifies the
 * listener. Size and drawing both come from the label width and fixed dp track sizes, and the
 * thumb position also sets the track colour. Every click path, including a caller's click
 * listener, goes through toggle.
 */
package com.jalrolix.mocha.v5.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

/**
 * On/off switch of the settings screens: an optional label (android:text) on the left and a rounded
 * track with a sliding thumb on the right. A tap toggles it; its listener is told which switch changed.
 * A plain View (not a CompoundButton) so that callers' {@code setOnCheckedChangeListener(null)} and
 * two-argument lambdas resolve to the one listener type below.
 */
public class SwitchButton extends View implements Checkable {

    private static final int COLOR_ON = 0xFF6C3CE1;
    private static final int COLOR_OFF = 0xFFD5D5DA;
    private static final long ANIM_MS = 180L;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();

    private boolean checked;
    /**
     * True while the listener runs, so a setChecked made from inside the callback changes the
     * state without a nested notification.
     */
    private boolean broadcasting;
    /**
     * 0 is the off end and 1 the on end; values in between occur mid-animation and also mix the
     * track colour.
     */
    private float thumbFraction;
    private ValueAnimator animator;
    private CharSequence text;
    private OnCheckedChangeListener listener;

    private final float trackWidth;
    private final float trackHeight;
    private final float thumbInset;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackWidth = dp(44);
        trackHeight = dp(24);
        thumbInset = dp(3);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(0xFF222222);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics()));
        if (attrs != null) {
            // Index 0 reads checked and index 1 reads text, in the order of this array.
            TypedArray a = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.checked, android.R.attr.text});
            try {
                checked = a.getBoolean(0, false);
                text = a.getText(1);
            } finally {
                a.recycle();
            }
        }
        // Starts at rest in the state read from XML, with no animation.
        thumbFraction = checked ? 1f : 0f;
        setClickable(true);
        setFocusable(true);
        // Calls super so that this default is not wrapped by the override below.
        super.setOnClickListener(v -> toggle());
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** A click listener set by a caller runs after the switch has toggled. */
    @Override
    public void setOnClickListener(final OnClickListener l) {
        if (l == null) {
            super.setOnClickListener(v -> toggle());
        } else {
            super.setOnClickListener(v -> {
                toggle();
                l.onClick(v);
            });
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setChecked(boolean value) {
        // Setting the current value does nothing and notifies no one.
        if (checked == value) {
            return;
        }
        checked = value;
        animateThumb(value ? 1f : 0f);
        refreshDrawableState();
        if (broadcasting) {
            return;
        }
        broadcasting = true;
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
        broadcasting = false;
    }

    private void animateThumb(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Off-window the thumb jumps straight to the end without an animator.
        if (!isAttachedToWindow()) {
            thumbFraction = target;
            invalidate();
            return;
        }
        // Starting from the current fraction lets a reversal in mid-animation carry on from where
        // the thumb is.
        animator = ValueAnimator.ofFloat(thumbFraction, target);
        animator.setDuration(ANIM_MS);
        animator.addUpdateListener(a -> {
            thumbFraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            // Snaps the thumb to the final state, since the cancelled animation would otherwise
            // leave it part way.
            thumbFraction = checked ? 1f : 0f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A label adds its width plus a 12dp gap; a 100px label at density 2 gives 100 + 24 + 88 =
        // 212px before padding.
        float textWidth = TextUtils.isEmpty(text) ? 0f : textPaint.measureText(text, 0, text.length()) + dp(12);
        int desiredW = (int) Math.ceil(textWidth + trackWidth) + getPaddingLeft() + getPaddingRight();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Height is the larger of the 24dp track and one line of text.
        int desiredH = (int) Math.ceil(Math.max(trackHeight, fm.descent - fm.ascent)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredW, widthMeasureSpec), resolveSize(desiredH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float right = getWidth() - getPaddingRight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The track is pinned to the right padding edge and centred vertically in the padded area.
        trackRect.set(right - trackWidth, centerY - trackHeight / 2f, right, centerY + trackHeight / 2f);

        trackPaint.setColor(blend(COLOR_OFF, COLOR_ON, thumbFraction));
        // A disabled switch draws its track at about 43% opacity (110 of 255).
        trackPaint.setAlpha(isEnabled() ? 255 : 110);
        float radius = trackHeight / 2f;
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);

        float thumbRadius = radius - thumbInset;
        // The thumb centre travels from one radius inside one end to one radius inside the other;
        // at density 1 the 44 by 24dp track gives a 12px radius, 20px of travel and a 9px thumb.
        float startX = trackRect.left + radius;
        float endX = trackRect.right - radius;
        canvas.drawCircle(startX + (endX - startX) * thumbFraction, centerY, thumbRadius, thumbPaint);

        if (!TextUtils.isEmpty(text)) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the text's box on centerY.
            float baseline = centerY - (fm.ascent + fm.descent) / 2f;
            // The label gets the space left of the track minus the 12dp gap and is cut with an
            // ellipsis if it is longer; a negative width is clamped to 0.
            float maxWidth = trackRect.left - dp(12) - getPaddingLeft();
            CharSequence shown = TextUtils.ellipsize(text, new android.text.TextPaint(textPaint),
                    Math.max(0f, maxWidth), TextUtils.TruncateAt.END);
            canvas.drawText(shown, 0, shown.length(), getPaddingLeft(), baseline, textPaint);
        }
    }

    private static int blend(int from, int to, float f) {
        // Each channel moves linearly, so f = 0.5 gives the midpoint of each channel between the
        // two colours.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.argb(a, r, g, b);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws because the track alpha depends on isEnabled.
        invalidate();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
