package com.jalrolix.mocha.ui.guestbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a pager, with the current page's dot filled.
 */
public class EmoPageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentItem;

    public EmoPageIndicator(Context context) {
        this(context, null);
    }

    public EmoPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF888888);
    }

    public void setViewPager(@NonNull ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                invalidate();
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        if (viewPager != null) viewPager.setCurrentItem(item);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count <= 1) return;
        float radius = getResources().getDisplayMetrics().density * 3;
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setAlpha(i == currentItem ? 255 : 90);
            canvas.drawCircle(x + i * step, y, radius, paint);
        }
    }
}
