/*
 * A LinearLayout that inflates a shared loading layout into itself and switches its children
 * between a spinner, a no-result message, an empty or error message, a sign-in error and a hidden
 * state. Each show method makes the container visible and sets the visibility of most children
 * itself, so the last call decides what is shown. Callers attach their own click handling to the
 * retry button and the error text through the two setters. The child fields are filled only
 * outside edit mode, so every other method here expects a running app.
 */
package com.jalrolix.mocha.module.selfcare.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lumitel.superapp.R;

public class LoadingViewSC extends LinearLayout {

    private View progressBarLayout;
    private TextView errorText;
    private TextView errorSubText;
    private TextView retryButton;
    private View errorLayout;
    private View emptyLayout;
    private TextView emptyText;
    private ImageView icon;
    private LinearLayout mainLayout;

    public LoadingViewSC(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this one. At
     * construction time this view has no parent yet, so getRootView() returns this view and each
     * lookup searches only its own subtree.
     */
    private void initView(Context context) {
        if (!isInEditMode()) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mInflater.inflate(R.layout.layout_loading_sc, this, true);
            progressBarLayout = getRootView().findViewById(R.id.progress_bar_layout);
            errorText = (TextView) getRootView().findViewById(R.id.loadingerror);
            errorSubText = (TextView) getRootView().findViewById(R.id.loadingerror_subtext);
            emptyText = (TextView) getRootView().findViewById(R.id.loading_empty);

            emptyLayout = getRootView().findViewById(R.id.empty_layout);
            retryButton = (TextView) getRootView().findViewById(R.id.btn_retry);
            errorLayout = getRootView().findViewById(R.id.loading_error_layout);
            mainLayout = (LinearLayout) getRootView().findViewById(R.id.layout_main);
            icon = getRootView().findViewById(R.id.icon);


        }
    }

    /**
     * Resets the error text and the retry label to their defaults. A later showEmpty, which does
     * not set text, therefore shows the default error string instead of a message left over from
     * an earlier error.
     */
    public void showLoading() {
        setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.VISIBLE);
        errorText.setText(getContext().getResources().getString(R.string.e601_error_but_undefined));
        retryButton.setText(getContext().getResources().getString(R.string.retry));
        errorText.setVisibility(View.GONE);
        errorSubText.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
    }

    /**
     * The string resource is parsed as HTML, so markup inside it is rendered rather than shown
     * literally.
     */
    public void showNoResult() {
        setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        errorSubText.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
        icon.setImageResource(R.drawable.ic_my_lumiid);
        errorText.setText(Html.fromHtml(getResources().getString(R.string.pull_to_load_more_no_result)));
    }

    /**
     * The text of errorText is left unchanged, so this shows whatever text was set last. The empty
     * layout's visibility is not changed here.
     */
    public void showEmpty() {
        setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        errorSubText.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
        icon.setImageResource(R.drawable.ic_my_lumiid);
    }

    /**
     * The error state with the given message (a null or empty message keeps the current text).
     */
    public void showError(String message) {
        // All visibility comes from showEmpty, so the two states differ only in their text.
        showEmpty();
        if (!TextUtils.isEmpty(message)) {
            errorText.setText(message);
        }
    }

    /**
     * Hiding the container alone would hide everything. The children are reset as well, so showing
     * the container again without a show method does not bring back the spinner or the error
     * block.
     */
    public void hide() {
        setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        errorSubText.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    /**
     * This is the only method that changes the background or shows the icon. No method here sets
     * the background back, and the retry button keeps its sign-in label until showLoading restores
     * the default.
     */
    public void showSignInError(String errorTxt) {
        setVisibility(View.VISIBLE);
        mainLayout.setBackgroundColor(getResources().getColor(R.color.white));
        progressBarLayout.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.ic_my_lumiid);
        errorText.setVisibility(View.VISIBLE);
        errorSubText.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(errorTxt)) {
            errorText.setText(errorTxt);
        }
        retryButton.setText(Html.fromHtml(getResources().getString(R.string.sign_in)));
    }

    /**
     * A null listener is ignored, so an existing listener cannot be cleared through this method.
     */
    public void setBtnRetryListener(OnClickListener listener) {
        if (listener != null) {
            retryButton.setOnClickListener(listener);
        }
    }

    public void setLoadingErrorListener(OnClickListener listener) {
        if (listener != null) {
            errorText.setOnClickListener(listener);
        }
    }

    /**
     * Used when the view is inflated from XML. All three constructors run the same initView.
     */
    public LoadingViewSC(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingViewSC(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
