/*
 * A full-screen dialog that shows an optional title, an optional message and zero to three action
 * buttons, and reports each tap to a Callback before dismissing itself. Callers chain the setters
 * and then show the dialog. onCreate inflates the layout, looks up the views, copies the stored
 * fields into them and attaches click listeners, in that order. Because the fields are read only
 * in onCreate, setter calls made after the dialog was first created do not change what it shows.
 * Links in an HTML message are rerouted so that a tap hands the URL to the callback instead of
 * opening it.
 */
package com.jalrolix.mocha.v5.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.v5.callback.Callback;

public class CommonDialog extends Dialog implements View.OnClickListener {

    private TextView titleView, messageView, actionView, twoFirstView, twoSecondView, firstView, secondView, thirdView;
    private View twoActionLayout, threeActionLayout;

    private boolean linkifyMessage;
    private String title, primaryText, altText, message, secondaryText;
    /**
     * Takes priority over message: when it is set, it is shown as is, and message and
     * linkifyMessage are ignored.
     */
    private SpannableStringBuilder spannableMessage;

    private Callback actionListener;

    public CommonDialog(BaseSlidingFragmentActivity activity, boolean cancelable) {
        super(activity, R.style.DialogFullscreen);
        setCancelable(cancelable);
    }


    private void bindData() {
        // Title
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Message
        if (spannableMessage != null) {
            messageView.setText(spannableMessage);
        } else if (!TextUtils.isEmpty(message)) {
            if (linkifyMessage) {
                // HTML is parsed and its links are turned into callback spans; otherwise the raw
                // string is shown, tags included.
                setHtmlMessage(messageView, message);
            } else {
                messageView.setText(message);
            }
        } else {
            messageView.setVisibility(View.GONE);
        }

        // Action
        if (!TextUtils.isEmpty(primaryText)) {
            if (!TextUtils.isEmpty(altText)) {
                if (!TextUtils.isEmpty(secondaryText)) {
                    actionView.setVisibility(View.GONE);
                    twoActionLayout.setVisibility(View.GONE);
                    threeActionLayout.setVisibility(View.VISIBLE);

                    // In the three-button row the order is primary, secondary, alt; in the
                    // two-button row below it is alt, then primary.
                    firstView.setText(primaryText);
                    secondView.setText(secondaryText);
                    thirdView.setText(altText);
                }
                // Alt and primary
                else {
                    actionView.setVisibility(View.GONE);
                    twoActionLayout.setVisibility(View.VISIBLE);
                    threeActionLayout.setVisibility(View.GONE);

                    twoFirstView.setText(altText);
                    twoSecondView.setText(primaryText);
                }
            }
            // Primary
            else {
                actionView.setVisibility(View.VISIBLE);
                twoActionLayout.setVisibility(View.GONE);
                threeActionLayout.setVisibility(View.GONE);

                actionView.setText(primaryText);
            }
        } else {
            actionView.setVisibility(View.GONE);
            twoActionLayout.setVisibility(View.GONE);
            threeActionLayout.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        titleView = findViewById(R.id.tvTitleDialog);
        messageView = findViewById(R.id.tvMessageDialog);

        actionView = findViewById(R.id.tvAction);
        twoFirstView = findViewById(R.id.tvTwoFirst);
        twoSecondView = findViewById(R.id.tvTwoSecond);
        firstView = findViewById(R.id.tvFirst);
        secondView = findViewById(R.id.tvSecond);
        thirdView = findViewById(R.id.tvThird);
        twoActionLayout = findViewById(R.id.clTwoAction);
        threeActionLayout = findViewById(R.id.llThreeAction);
    }

    private void bindListeners() {
        actionView.setOnClickListener(this);
        twoFirstView.setOnClickListener(this);
        twoSecondView.setOnClickListener(this);
        firstView.setOnClickListener(this);
        secondView.setOnClickListener(this);
        thirdView.setOnClickListener(this);
    }

    /**
     * Swaps a URLSpan for a ClickableSpan over the same range with the same flags; the new span
     * reads actionListener only when tapped, so a listener set later still receives the URL, and
     * with no listener the link does nothing.
     */
    public void replaceUrlSpan(SpannableStringBuilder builder, URLSpan span) {
        int start = builder.getSpanStart(span);
        int end = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onMessage(span.getURL());
                }
            }
        };

        // Range and flags were read above while the old span was attached, since getSpanStart
        // returns -1 for a span that has been removed.
        builder.setSpan(clickable, start, end, flags);
        builder.removeSpan(span);
    }

    public CommonDialog setActionListener(Callback actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    public CommonDialog setAltText(String altText) {
        this.altText = altText;
        return this;
    }

    public CommonDialog setSpannableMessage(SpannableStringBuilder spannableMessage) {
        this.spannableMessage = spannableMessage;
        return this;
    }

    public void setHtmlMessage(TextView messageView, String text) {
        String htmlString = text;
        Spanned spanned = Html.fromHtml(htmlString);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // getSpans returns a separate array, so replacing spans inside the loop does not disturb
        // the iteration.
        URLSpan spans[] = builder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : spans) {
            replaceUrlSpan(builder, span);
        }
        messageView.setText(builder);
        // Without LinkMovementMethod the TextView does not route taps to the clickable spans.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public CommonDialog setPrimaryText(String title) {
        this.primaryText = title;
        return this;
    }

    public CommonDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Callbacks follow the text role: primary (tvAction, tvTwoSecond, tvFirst) calls
        // onCancelled, alt (tvTwoFirst, tvThird) calls onReady, and secondary (tvSecond) calls
        // onFinished.
        switch (view.getId()) {
            case R.id.tvAction:
                if (actionListener != null) {
                    actionListener.onCancelled();
                }
                break;

            case R.id.tvTwoFirst:
                if (actionListener != null) {
                    actionListener.onReady();
                }
                break;

            case R.id.tvTwoSecond:
                if (actionListener != null) {
                    actionListener.onCancelled();
                }
                break;

            case R.id.tvFirst:
                if (actionListener != null) {
                    actionListener.onCancelled();
                }
                break;

            case R.id.tvSecond:
                if (actionListener != null) {
                    actionListener.onFinished();
                }
                break;

            case R.id.tvThird:
                if (actionListener != null) {
                    actionListener.onReady();
                }
                break;

            default:
                break;
        }

        // Every tap dismisses, including ids not matched above and taps made with no listener set.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; Android rejects window feature requests once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_common);

        // setContentView must come first so these ids resolve, and findViews must precede bindData
        // and bindListeners, which use the view fields it assigns.
        findViews();
        bindData();
        bindListeners();
    }
}
