/*
 * Full-screen message dialog whose title, message and one to three buttons are configured through
 * setters before it is shown. onCreate binds views and then picks the layout from which action
 * labels are non-empty. Each button click maps to a Callback method and then dismisses the dialog.
 * HTML messages get their links rewritten so that a tap reports the URL to the callback instead of
 * opening it.
 */
package com.jalrolix.mocha.v5.dialog;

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

    private Callback listener;

    private String message;

    /**
     * Button labels; an empty primaryAction means no buttons, and tertiaryAction is used only when
     * secondaryAction is also set.
     */
    private String title, primaryAction, secondaryAction, tertiaryAction;

    private TextView primaryButton, firstButton, secondButton, thirdButton;
    private View twoActionLayout, threeActionLayout;

    private TextView titleView, messageView, twoFirstButton, twoSecondButton;
    private boolean messageIsHtml;
    /**
     * Styled message shown when the message is not HTML; it takes precedence over the plain
     * message string.
     */
    private Spanned messageSpanned;

    public CommonDialog(BaseSlidingFragmentActivity activity, boolean cancelable) {
        super(activity, R.style.DialogFullscreen);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_common);
        bindViews();
        // Fields are read only here, so setters called after the dialog is created have no visible
        // effect.
        updateViews();
        setClickListeners();
    }

    private void updateViews() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // The message view is hidden only when both the plain string and the spanned text are
        // absent.
        if (TextUtils.isEmpty(message) && messageSpanned == null) {
            messageView.setVisibility(View.GONE);
        } else {
            if (messageIsHtml) {
                // In HTML mode the plain message string is parsed, even if a spanned message was
                // also set.
                setHtmlMessage(messageView, message);
            } else {
                if (messageSpanned != null) {
                    messageView.setText(messageSpanned);
                } else {
                    messageView.setText(message);
                }
            }
        }

        // Layout choice, for example: primary only gives one button; primary plus secondary gives
        // the two-button row; all three give the three-button row.
        if (TextUtils.isEmpty(primaryAction)) {
            primaryButton.setVisibility(View.GONE);
            twoActionLayout.setVisibility(View.GONE);
            threeActionLayout.setVisibility(View.GONE);

        } else {
            if (TextUtils.isEmpty(secondaryAction)) {
                primaryButton.setVisibility(View.VISIBLE);
                twoActionLayout.setVisibility(View.GONE);
                threeActionLayout.setVisibility(View.GONE);
                primaryButton.setText(primaryAction);
            } else {
                if (TextUtils.isEmpty(tertiaryAction)) {
                    primaryButton.setVisibility(View.GONE);
                    twoActionLayout.setVisibility(View.VISIBLE);
                    threeActionLayout.setVisibility(View.GONE);
                    twoFirstButton.setText(primaryAction);
                    twoSecondButton.setText(secondaryAction);
                } else {
                    primaryButton.setVisibility(View.GONE);
                    twoActionLayout.setVisibility(View.GONE);
                    threeActionLayout.setVisibility(View.VISIBLE);
                    firstButton.setText(primaryAction);
                    // In the three-button row, tertiary takes the middle slot and secondary the
                    // last.
                    secondButton.setText(tertiaryAction);
                    thirdButton.setText(secondaryAction);
                }
            }
        }
    }


    private void bindViews() {
        titleView = findViewById(R.id.tvTitleDialog);
        messageView = findViewById(R.id.tvMessageDialog);
        primaryButton = findViewById(R.id.tvAction);
        twoFirstButton = findViewById(R.id.tvTwoFirst);
        twoSecondButton = findViewById(R.id.tvTwoSecond);
        firstButton = findViewById(R.id.tvFirst);
        secondButton = findViewById(R.id.tvSecond);
        thirdButton = findViewById(R.id.tvThird);
        twoActionLayout = findViewById(R.id.clTwoAction);
        threeActionLayout = findViewById(R.id.llThreeAction);
    }

    private void setClickListeners() {
        primaryButton.setOnClickListener(this);
        twoFirstButton.setOnClickListener(this);
        twoSecondButton.setOnClickListener(this);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Primary-label buttons report onCancelled, secondary-label buttons (tvTwoSecond, tvThird)
        // report onReady, and the tertiary button reports onFinished.
        switch (view.getId()) {
            case R.id.tvAction:
            case R.id.tvTwoFirst:
            case R.id.tvFirst:
                if (listener != null) {
                    this.listener.onCancelled();
                }
                break;
            case R.id.tvTwoSecond:
                if (listener != null) {
                    this.listener.onReady();
                }
                break;
            case R.id.tvSecond:
                if (listener != null) {
                    this.listener.onFinished();
                }
                break;
            case R.id.tvThird:
                if (listener != null) {
                    this.listener.onReady();
                }
                break;
            default:
                break;
        }
        // Any click dismisses, whether or not a listener is set.
        dismiss();
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setPrimaryAction(String primaryAction) {
        this.primaryAction = primaryAction;
        return this;
    }

    /**
     * Unlike the other setters, this returns void and cannot be chained.
     */
    public void setMessageSpanned(Spanned spanned) {
        this.messageSpanned = spanned;
    }

    public void setHtmlMessage(TextView tv, String msg) {
        Spanned sp = Html.fromHtml(msg);
        SpannableStringBuilder sb = new SpannableStringBuilder(sp);

        // Collects every link span over the whole text so each can be replaced.
        URLSpan[] urls = sb.getSpans(0, sp.length(), URLSpan.class);
        for (final URLSpan urlSpan : urls) {
            replaceUrlSpan(sb, urlSpan);
        }
        tv.setText(sb);
        // LinkMovementMethod is needed for ClickableSpan taps to reach onClick.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Copies the link's start, end and flags so the new clickable span covers the same text and
     * behaves the same way when edited.
     */
    public void replaceUrlSpan(SpannableStringBuilder ssb, final URLSpan urlSpan) {
        int start = ssb.getSpanStart(urlSpan);
        int end = ssb.getSpanEnd(urlSpan);
        int flags = ssb.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The URL goes to the callback, so the caller decides what a link tap does.
                    listener.onMessage(urlSpan.getURL());
                }
            }
        };
        ssb.setSpan(clickableSpan, start, end, flags);
        // Removing the original span keeps the default URL handling from also firing on the same
        // tap.
        ssb.removeSpan(urlSpan);

    }
}
