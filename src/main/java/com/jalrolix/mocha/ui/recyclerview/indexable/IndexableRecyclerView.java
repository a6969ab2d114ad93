/*
 * Adds a letter index bar drawn over the list's right edge, fed by the adapter when it implements
 * SectionIndexer. Setting an adapter reads its sections once; updateIndexAdapter must be called
 * again to pick up changed sections. draw lays out the bar rectangle that the touch methods
 * hit-test, so before the first draw the rect is empty and no touch hits it. A press on the bar is
 * taken from the children, and moving along the bar scrolls to the first row of the section under
 * the finger until release clears the highlight.
 */
package com.jalrolix.mocha.ui.recyclerview.indexable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with a section index bar (A, B, C, ...) along its right edge. The bar shows when the
 * index adapter is a {@link SectionIndexer}; touching a letter jumps to the first row of its section.
 */
public class IndexableRecyclerView extends RecyclerView {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    /**
     * Pixel sizes fixed at construction from 20dp and 4dp.
     */
    private final float barWidth;
    private final float barMargin;

    private SectionIndexer indexer;
    private Object[] sections;
    private boolean hideFastScroll;
    /**
     * True from a press inside the bar until release or cancel; moves are handled only while it is
     * set.
     */
    private boolean touchingBar;
    /**
     * Index of the section drawn bold; -1 while the bar is not being touched.
     */
    private int currentSection = -1;

    public IndexableRecyclerView(Context context) {
        this(context, null);
    }

    public IndexableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        barWidth = dp(20);
        barMargin = dp(4);
        textPaint.setColor(Color.parseColor("#6C3CE1"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        barPaint.setColor(Color.parseColor("#22000000"));
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // Each adapter change also refreshes the index, so an adapter that is not a SectionIndexer
        // hides the bar.
        setIndexAdapter(adapter);
    }

    /** Uses the adapter's sections for the index bar (none if it is not a SectionIndexer). */
    public void setIndexAdapter(@Nullable Adapter<?> adapter) {
        // Any adapter that is not a SectionIndexer, or null, clears the index.
        indexer = adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
        updateSections();
    }

    /** Re-reads the sections after the adapter's data changed. */
    public void updateIndexAdapter(@Nullable Adapter<?> adapter) {
        setIndexAdapter(adapter);
    }

    public void setHideFastScroll(boolean hide) {
        hideFastScroll = hide;
        invalidate();
    }

    private void updateSections() {
        // Read once here; the bar keeps showing these sections until they are read again.
        sections = indexer != null ? indexer.getSections() : null;
        invalidate();
    }

    private boolean barVisible() {
        // Hidden when turned off, with no indexer, or when the indexer returns no sections.
        return !hideFastScroll && sections != null && sections.length > 0;
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn after super.draw so that the bar sits on top of the rows.
        super.draw(canvas);
        if (!barVisible()) return;
        float right = getWidth() - barMargin;
        // The bar is 20dp wide, 4dp in from the right edge, and spans the padded height minus the
        // margins.
        barRect.set(right - barWidth, getPaddingTop() + barMargin, right, getHeight() - getPaddingBottom() - barMargin);
        if (touchingBar) {
            canvas.drawRoundRect(barRect, barWidth / 2f, barWidth / 2f, barPaint);
        }
        // Each section gets an equal slice: 26 letters on a 520-pixel bar get 20 pixels each,
        // centred at 10, 30, 50 and so on.
        float step = barRect.height() / sections.length;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < sections.length; i++) {
            float cy = barRect.top + step * i + step / 2f;
            textPaint.setFakeBoldText(i == currentSection);
            // Shifting the baseline by half of ascent plus descent centres the glyph vertically on
            // cy.
            canvas.drawText(String.valueOf(sections[i]), barRect.centerX(), cy - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Intercepting the down event from the children sends the rest of the gesture to
        // onTouchEvent.
        if (barVisible() && e.getAction() == MotionEvent.ACTION_DOWN && barRect.contains(e.getX(), e.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (barVisible()) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Presses outside the bar fall through to normal list scrolling.
                    if (barRect.contains(e.getX(), e.getY())) {
                        touchingBar = true;
                        jumpTo(e.getY());
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchingBar) {
                        jumpTo(e.getY());
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touchingBar) {
                        touchingBar = false;
                        // Clearing currentSection lets the next press jump again, even to the same
                        // letter.
                        currentSection = -1;
                        invalidate();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    private void jumpTo(float y) {
        // Section under the finger: with 20-pixel slices, y at 75 below the bar top gives section
        // 3. The clamp keeps drags past either end on the first or last section.
        int section = (int) ((y - barRect.top) / (barRect.height() / sections.length));
        section = Math.max(0, Math.min(sections.length - 1, section));
        // Moving within the same letter does nothing, so the list is not re-scrolled on every move
        // event.
        if (section == currentSection) return;
        currentSection = section;
        int position = indexer.getPositionForSection(section);
        LayoutManager lm = getLayoutManager();
        // Offset 0 puts the section's first row at the top, while plain scrollToPosition only
        // brings it into view.
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        // Redraws so that the new section shows in bold.
        invalidate();
    }
}
