/*
 * Parses LRC lyric text into two lists kept in step, one of times in milliseconds sorted ascending
 * and one of lines. updateTime and seekTo choose the current line from the player position. onDraw
 * centers the current line vertically and places the others one lineHeight apart above and below
 * it, drawing the current line in currentPaint and the rest in normalPaint.
 */
package com.jalrolix.mocha.module.keeng.widget.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a timed (LRC) lyric: the line being sung sits in the middle in the current color, the
 * others above and below it in the timeline color.
 */
public class LrcView extends View {
    /**
     * Matches [m:s] with one or two digits each, plus an optional fraction of one to three digits
     * after "." or ":". Tags such as [ar:...] do not match, so those rows add nothing.
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:[.:](\\d{1,3}))?]");

    /**
     * times.get(i) is the start of lines.get(i). loadLrc keeps both lists the same length and
     * sorted by time.
     */
    private final List<Long> times = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int currentLine;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        normalPaint.setTextSize(textSize);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(0xFF888888);
        currentPaint.setTextSize(textSize);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setColor(0xFF000000);
        // Lines are spaced at twice the text size, which leaves a gap between them.
        lineHeight = textSize * 2;
    }

    /**
     * Reads an LRC text; returns false when it has no timed line.
     */
    public boolean loadLrc(String lrc) {
        times.clear();
        lines.clear();
        // Any previous lyric is dropped before parsing, and a null text leaves the view empty.
        currentLine = 0;
        if (lrc != null) {
            List<long[]> order = new ArrayList<>();
            List<String> texts = new ArrayList<>();
            for (String row : lrc.split("\\r?\\n")) {
                Matcher m = TIME.matcher(row);
                // Every time tag is removed from the row, and the remaining text is shared by each
                // time the row carries. For example, "[00:10][00:40]Hi" gives two entries, both
                // "Hi".
                String text = row.replaceAll(TIME.pattern(), "").trim();
                while (m.find()) {
                    long ms = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000;
                    if (m.group(3) != null) {
                        String frac = m.group(3);
                        // The fraction is scaled to milliseconds by its length: "5" and "50" both
                        // give 500, and "500" stays 500. So [01:02.5] is 60000+2000+500=62500.
                        ms += Long.parseLong(frac) * (frac.length() == 1 ? 100 : frac.length() == 2 ? 10 : 1);
                    }
                    // Each entry stores its time with the index of its text, so sorting can
                    // reorder rows while keeping each text with its time.
                    order.add(new long[]{ms, texts.size()});
                    texts.add(text);
                }
            }
            // List.sort is stable, so lines with the same time keep their order from the file.
            order.sort((a, b) -> Long.compare(a[0], b[0]));
            for (long[] entry : order) {
                times.add(entry[0]);
                lines.add(texts.get((int) entry[1]));
            }
        }
        invalidate();
        // False for null text, or when no row had a time tag.
        return !lines.isEmpty();
    }

    public void setCurrentColor(int color) {
        currentPaint.setColor(color);
        invalidate();
    }

    public void setTimelineTextColor(int color) {
        normalPaint.setColor(color);
        invalidate();
    }

    /**
     * Moves to the line sung at the given position (milliseconds).
     */
    public void updateTime(long time) {
        int line = 0;
        for (int i = 0; i < times.size(); i++) {
            if (times.get(i) <= time) line = i;
            else break;
        }
        // Redraws only when the line changes, since this runs on each progress update.
        if (line != currentLine) {
            currentLine = line;
            invalidate();
        }
    }

    public void seekTo(long time) {
        currentLine = 0;
        updateTime(time);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < lines.size(); i++) {
            // y is the text baseline, which is shifted one lineHeight for each line away from the
            // current one.
            float y = centerY + (i - currentLine) * lineHeight;
            // Skips lines more than one lineHeight beyond the top or bottom edge, so a long lyric
            // only draws what can be seen.
            if (y < -lineHeight || y > getHeight() + lineHeight) continue;
            canvas.drawText(lines.get(i), x, y, i == currentLine ? currentPaint : normalPaint);
        }
    }
}
