/*
 * A LinearLayout that inflates a fixed loading layout into itself and switches between states:
 * spinner, empty, no connection, typed empty, or hidden. The constructors run initViews, which
 * inflates and caches the child views. Each show method makes this view visible and sets the
 * visibility of the progress panel, error texts, error panel, retry button and icon so that only
 * one state shows. In edit mode nothing is inflated and the cached fields stay null, so the show
 * methods depend on running outside the layout editor.
 */
package com.jalrolix.mocha.module.keeng.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lumitel.superapp.R;

public class LoadingView extends LinearLayout {
    private View progressBarLayout;
    private ProgressBar progressWheel;
    private TextView loadingErrorText;
    private TextView loadingErrorSubText;
    private TextView loadingEmptyText;
    private View loadingErrorLayout;
    private TextView btnRetry;
    private View emptyLayout;
    private ImageView iconView;

    public LoadingView(Context context) {
        super(context);
        initViews(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        if (!isInEditMode()) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Attaches the inflated children directly to this view, so they are found by the
            // lookups that follow.
            inflater.inflate(R.layout.layout_loading, this, true);

            // At construction the view has no parent yet, so getRootView() returns this view and
            // the lookups search only the freshly inflated children.
            progressBarLayout = getRootView().findViewById(R.id.progress_bar_layout);
            loadingErrorText = (TextView) getRootView().findViewById(R.id.loadingerror);
            loadingErrorSubText = (TextView) getRootView().findViewById(R.id.loadingerror_subtext);
            loadingEmptyText = (TextView) getRootView().findViewById(R.id.loading_empty);
            emptyLayout = getRootView().findViewById(R.id.empty_layout);
            btnRetry = (TextView) getRootView().findViewById(R.id.btn_retry);
            loadingErrorLayout = getRootView().findViewById(R.id.loading_error_layout);
            LinearLayout layoutMain = (LinearLayout) getRootView().findViewById(R.id.layout_main);
            iconView = (ImageView) getRootView().findViewById(R.id.icon);
            progressWheel = (ProgressBar) getRootView().findViewById(R.id.progress_wheel);
        }
    }

    /**
     * The visible result is the progress panel alone. The error text and retry label are filled in
     * but stay hidden, and the wheel keeps its current drawable.
     */
    public void showConnectionError() {
        setVisibility(VISIBLE);
        progressBarLayout.setVisibility(VISIBLE);
        loadingErrorText.setText(getContext().getResources().getString(R.string.connection_error2));
        btnRetry.setText(getContext().getResources().getString(R.string.retry));

        loadingErrorText.setVisibility(GONE);
        loadingErrorSubText.setVisibility(GONE);
        loadingErrorLayout.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
        btnRetry.setVisibility(GONE);
        iconView.setVisibility(GONE);
    }

    public void showLoadingWithIcon(int iconRes) {
        setVisibility(VISIBLE);
        progressBarLayout.setVisibility(VISIBLE);
        loadingErrorText.setText(getContext().getResources().getString(R.string.connection_error2));
        btnRetry.setText(getContext().getResources().getString(R.string.retry));
        loadingErrorText.setVisibility(GONE);
        loadingErrorSubText.setVisibility(GONE);
        loadingErrorLayout.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
        btnRetry.setVisibility(GONE);
        iconView.setVisibility(GONE);
        // A zero or negative resource id keeps whatever indeterminate drawable the wheel already
        // has.
        if (iconRes > 0) {
            progressWheel.setIndeterminateDrawable(getContext().getResources().getDrawable(iconRes));
        }
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progressBarLayout.setVisibility(VISIBLE);
        loadingErrorText.setText(getContext().getResources().getString(R.string.connection_error2));
        btnRetry.setText(getContext().getResources().getString(R.string.retry));
        loadingErrorText.setVisibility(GONE);
        loadingErrorSubText.setVisibility(GONE);
        loadingErrorLayout.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
        btnRetry.setVisibility(GONE);
        iconView.setVisibility(GONE);
        // Always resets the wheel to the default circular drawable, replacing any custom one set
        // by showLoadingWithIcon.
        progressWheel.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.circular_progress_bar_mocha));
    }

    /**
     * EMPTY
     */
    public void showEmpty() {
        setVisibility(VISIBLE);
        progressBarLayout.setVisibility(GONE);
        loadingErrorText.setVisibility(VISIBLE);
        loadingErrorSubText.setVisibility(GONE);
        loadingErrorLayout.setVisibility(VISIBLE);
        btnRetry.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(R.drawable.ic_no_data);
        // The string resource is parsed as HTML, so markup inside it is rendered rather than shown
        // as text.
        loadingErrorText.setText(Html.fromHtml(getResources().getString(R.string.pull_to_load_more_no_result)));
    }

    public void showEmptyWithMessage(String message) {
        setVisibility(VISIBLE);
        progressBarLayout.setVisibility(GONE);
        loadingErrorText.setVisibility(VISIBLE);
        loadingErrorSubText.setVisibility(GONE);
        loadingErrorLayout.setVisibility(VISIBLE);
        btnRetry.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(R.drawable.ic_no_data);
        // A null or empty message keeps the text left by the previous call.
        if (!TextUtils.isEmpty(message))
            loadingErrorText.setText(Html.fromHtml(message));
    }

    /**
     * NO CONNECTION
     */
    public void showNoConnection() {
        setVisibility(VISIBLE);
        progressBarLayout.setVisibility(GONE);
        loadingErrorText.setVisibility(VISIBLE);
        loadingErrorSubText.setVisibility(GONE);
        loadingErrorLayout.setVisibility(VISIBLE);
        btnRetry.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        // No text is set here, so the error text keeps whatever an earlier call put in it.
        iconView.setImageResource(R.drawable.ic_no_connect);
    }

    public void showNoConnectionWithMessage(String message) {
        setVisibility(VISIBLE);
        progressBarLayout.setVisibility(GONE);
        loadingErrorText.setVisibility(VISIBLE);
        loadingErrorSubText.setVisibility(GONE);
        loadingErrorLayout.setVisibility(VISIBLE);
        btnRetry.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(R.drawable.ic_no_connect);
        // As in showEmptyWithMessage, an empty message leaves the previous text in place.
        if (!TextUtils.isEmpty(message))
            loadingErrorText.setText(Html.fromHtml(message));

    }

    /**
     * VIEW COMPLETED
     */
    public void hideAll() {
        // iconView and emptyLayout keep their state, but nothing inside shows while this view is
        // GONE.
        setVisibility(GONE);
        progressBarLayout.setVisibility(GONE);
        loadingErrorText.setVisibility(GONE);
        loadingErrorSubText.setVisibility(GONE);
        loadingErrorLayout.setVisibility(GONE);
        btnRetry.setVisibility(GONE);
    }

    public void showEmptyForType(int type) {
        setVisibility(VISIBLE);
        progressBarLayout.setVisibility(GONE);
        loadingErrorText.setVisibility(VISIBLE);
        // Unlike the other empty states, the sub-text line is shown here.
        loadingErrorSubText.setVisibility(VISIBLE);
        loadingErrorLayout.setVisibility(VISIBLE);
        btnRetry.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        // Types 1, 2 and 3 pick the music, album and mv icon and strings. Any other value shows
        // the panels with the icon and texts from an earlier call.
        switch (type) {
            case 3:
                iconView.setImageResource(R.drawable.ic_empty_mv);
                loadingErrorText.setText(R.string.music_mv_list_empty_error);
                loadingErrorSubText.setText(R.string.music_mv_list_empty_sub_error);
                break;
            case 2:
                iconView.setImageResource(R.drawable.ic_empty_album);
                loadingErrorText.setText(R.string.music_album_list_empty_error);
                loadingErrorSubText.setText(R.string.music_album_list_empty_sub_error);
                break;
            case 1:
                iconView.setImageResource(R.drawable.ic_empty_music);
                loadingErrorText.setText(R.string.music_list_empty_error);
                loadingErrorSubText.setText(R.string.music_list_empty_sub_error);
                break;
        }
    }

    public void setBtnRetryListener(OnClickListener btnRetryListener) {
        // A null listener is ignored, so an existing listener cannot be cleared through this
        // method.
        if (btnRetryListener != null) {
            btnRetry.setOnClickListener(btnRetryListener);
        }
    }

    public void setLoadingErrorListener(OnClickListener loadingErrorListener) {
        // Clicks on the error text itself trigger this listener; null is ignored, as with the
        // retry listener.
        if (loadingErrorListener != null) {
            loadingErrorText.setOnClickListener(loadingErrorListener);
        }
    }
}
