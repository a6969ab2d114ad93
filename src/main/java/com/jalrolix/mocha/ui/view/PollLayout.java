/*
 * Horizontal row built in code: a title taking the free width, a vote count and a voters icon,
 * over a rounded grey background. setPollItem fills those views from a PollOption and stores the
 * option's share of the total votes. onDraw then paints a translucent rounded bar that wide from
 * the left edge, darker when the option is selected and the row is not read-only.
 */
package com.jalrolix.mocha.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.PollOption;

/**
 * One poll option row: the option text and its vote count over a bar filled in proportion to the
 * option's share of all votes, plus an icon that opens the voters list.
 */
public class PollLayout extends LinearLayout {

    /**
     * Both fills share one RGB value; the selected fill has the higher alpha, so it looks darker.
     */
    private static final int FILL_COLOR = Color.parseColor("#336C3CE1");
    private static final int FILL_COLOR_SELECTED = Color.parseColor("#666C3CE1");

    private final GradientDrawable viewRoot = new GradientDrawable();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF fillRect = new RectF();
    private final TextView tvPollTitle;
    private final TextView tvPollStatus;
    private final ImageView ivPollViewDetailVote;
    /**
     * Corner radius shared by the background and the fill bar so their corners match.
     */
    private final float radius;
    /**
     * Share of votes, from 0 to 1, that sets the fill bar's width.
     */
    private float fraction;

    public PollLayout(Context context) {
        this(context, null);
    }

    public PollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // LinearLayout skips onDraw by default; this turns it on so the fill bar is painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        radius = 6 * density;
        int pad = (int) (10 * density);
        setPadding(pad, pad / 2, pad, pad / 2);
        viewRoot.setCornerRadius(radius);
        viewRoot.setColor(Color.parseColor("#F2F2F5"));
        setBackground(viewRoot);

        tvPollTitle = new TextView(context);
        tvPollTitle.setTextColor(Color.parseColor("#222222"));
        tvPollTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvPollTitle.setMaxLines(2);
        // Zero width with weight 1 lets the title take whatever space the count and the icon
        // leave.
        addView(tvPollTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        tvPollStatus = new TextView(context);
        tvPollStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvPollStatus.setTextColor(Color.parseColor("#6C3CE1"));
        tvPollStatus.setPadding(pad / 2, 0, pad / 2, 0);
        addView(tvPollStatus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ivPollViewDetailVote = new ImageView(context);
        ivPollViewDetailVote.setImageResource(R.drawable.ic_poll_view_voters);
        int icon = (int) (24 * density);
        addView(ivPollViewDetailVote, new LayoutParams(icon, icon));
    }

    public TextView getTvPollTitle() {
        return tvPollTitle;
    }

    public TextView getTvPollStatus() {
        return tvPollStatus;
    }

    public ImageView getIvPollViewDetailVote() {
        return ivPollViewDetailVote;
    }

    /** Background of the row (its colour can be changed). */
    public GradientDrawable getViewRoot() {
        return viewRoot;
    }

    public void setPollItem(PollOption item, int totalVote, boolean readOnly) {
        tvPollTitle.setText(item.getText());
        int votes = item.getVoteCount();
        tvPollStatus.setText(String.valueOf(votes));
        // Capped at 1, and 0 when no votes exist in total; e.g. 3 of 12 votes gives 0.25, a bar a
        // quarter of the row wide.
        fraction = totalVote > 0 ? Math.min(1f, votes / (float) totalVote) : 0f;
        // The selected fill is used only when the row is not read-only.
        fillPaint.setColor(item.isSelected() && !readOnly ? FILL_COLOR_SELECTED : FILL_COLOR);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn after onDraw, so the bar lies over the background but under the
        // title, count and icon.
        super.onDraw(canvas);
        if (fraction > 0f) {
            // The bar spans the row's full height, padding included.
            fillRect.set(0, 0, getWidth() * fraction, getHeight());
            canvas.drawRoundRect(fillRect, radius, radius, fillPaint);
        }
    }
}
