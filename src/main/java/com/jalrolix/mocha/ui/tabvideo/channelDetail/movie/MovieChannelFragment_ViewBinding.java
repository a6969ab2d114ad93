/*
 * Connects a MovieChannelFragment to its layout: the constructor looks up each required view by id
 * inside the given root, assigns it to the fragment's field, and attaches debounced click
 * listeners that call onBtnUploadClicked and onEmptyRetryButtonClicked. unbind reverses all of
 * this by nulling every field, detaching both listeners and forgetting the fragment, so the
 * fragment's code must treat its view fields as possibly null afterwards. Each instance can be
 * unbound once; the nulled target makes a second call throw.
 */
package com.jalrolix.mocha.ui.tabvideo.channelDetail.movie;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class MovieChannelFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null means the bindings are gone.
     */
    private MovieChannelFragment target;

    /**
     * Kept so unbind can detach the click listeners from the same view objects.
     */
    private View btnUploadView;
    private View emptyRetryButtonView;

    @UiThread
    public MovieChannelFragment_ViewBinding(final MovieChannelFragment target, View source) {
        this.target = target;

        // Throws if the id is missing from the layout or the view is not of the given class; the
        // quoted text names the field in that error message.
        target.emptyProgress = Utils.findRequiredViewAsType(source, R.id.empty_progress, "field 'emptyProgress'", ProgressLoading.class);
        target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
        target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", TextView.class);
        target.tvEmptyDes = Utils.findRequiredViewAsType(source, R.id.tvEmptyDes, "field 'tvEmptyDes'", TextView.class);
        target.icEmpty = Utils.findRequiredViewAsType(source, R.id.icEmpty, "field 'icEmpty'", ImageView.class);
        // Looked up once as a plain View so the same object serves both as the typed field and as
        // the click target.
        View view = Utils.findRequiredView(source, R.id.btnUpload, "field 'btnUpload' and method 'onBtnUploadClicked'");
        target.btnUpload = Utils.castView(view, R.id.btnUpload, "field 'btnUpload'", RoundTextView.class);
        btnUploadView = view;
        // The debouncing listener drops extra clicks that arrive in quick succession, so a double
        // tap triggers the upload handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnUploadClicked();
            }
        });
        target.emptyRetryText1 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text1, "field 'emptyRetryText1'", TextView.class);
        target.emptyRetryText2 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text2, "field 'emptyRetryText2'", TextView.class);
        // Reuses the local variable; the earlier view is already saved in btnUploadView.
        view = Utils.findRequiredView(source, R.id.empty_retry_button, "field 'emptyRetryButton' and method 'onEmptyRetryButtonClicked'");
        target.emptyRetryButton = Utils.castView(view, R.id.empty_retry_button, "field 'emptyRetryButton'", ImageView.class);
        emptyRetryButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEmptyRetryButtonClicked();
            }
        });
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
        target.frameEmpty = Utils.findRequiredViewAsType(source, R.id.frame_empty, "field 'frameEmpty'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the field is nulled so the views can still be cleared below.
        MovieChannelFragment target = this.target;
        // Guards against a second unbind, when every view field would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptyProgress = null;
        target.emptyText = null;
        target.tvEmptyTitle = null;
        target.tvEmptyDes = null;
        target.icEmpty = null;
        target.btnUpload = null;
        target.emptyRetryText1 = null;
        target.emptyRetryText2 = null;
        target.emptyRetryButton = null;
        target.emptyLayout = null;
        target.frameEmpty = null;
        target.recyclerView = null;
        target.refreshLayout = null;

        // The anonymous listeners capture the fragment, so detaching them stops the views from
        // keeping it reachable.
        btnUploadView.setOnClickListener(null);
        btnUploadView = null;
        emptyRetryButtonView.setOnClickListener(null);
        emptyRetryButtonView = null;
    }
}
