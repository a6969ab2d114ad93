/*
 * Butter Knife view binding for VideoChannelFragment. The constructor looks up each required view
 * in the source hierarchy, casts it and stores it in the fragment's fields. It also attaches
 * debounced click listeners that call the fragment's upload and empty-retry handlers. unbind
 * reverses this by nulling those fields and detaching both listeners, and it can succeed only once
 * per binding.
 */
package com.jalrolix.mocha.ui.tabvideo.channelDetail.video;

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

public class VideoChannelFragment_ViewBinding implements Unbinder {

    /**
     * unbind sets this to null, which is how a second unbind call is detected.
     */
    private VideoChannelFragment target;
    /**
     * Kept so that unbind can remove the click listener from the upload button.
     */
    private View uploadView;
    /**
     * Kept so that unbind can remove the click listener from the retry button.
     */
    private View emptyRetryView;

    @UiThread
    public VideoChannelFragment_ViewBinding(final VideoChannelFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception if the id is missing or the view has the wrong type,
        // and the quoted text names the field in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.emptyProgress = Utils.findRequiredViewAsType(source, R.id.empty_progress, "field 'emptyProgress'", ProgressLoading.class);
        target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", TextView.class);
        target.tvEmptyDes = Utils.findRequiredViewAsType(source, R.id.tvEmptyDes, "field 'tvEmptyDes'", TextView.class);
        target.icEmpty = Utils.findRequiredViewAsType(source, R.id.icEmpty, "field 'icEmpty'", ImageView.class);
        // The view is found untyped first so that the same View can be kept for unbind and given
        // the listener, and only then cast for the field.
        View view = Utils.findRequiredView(source, R.id.btnUpload, "field 'btnUpload' and method 'onBtnUploadClicked'");
        target.btnUpload = Utils.castView(view, R.id.btnUpload, "field 'btnUpload'", RoundTextView.class);
        uploadView = view;
        // The debouncing listener filters out rapid repeat taps. It captures target, so unbind
        // must remove it to drop that reference to the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnUploadClicked();
            }
        });
        target.emptyRetryText1 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text1, "field 'emptyRetryText1'", TextView.class);
        target.emptyRetryText2 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text2, "field 'emptyRetryText2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.empty_retry_button, "field 'emptyRetryButton' and method 'onEmptyRetryButtonClicked'");
        target.emptyRetryButton = Utils.castView(view, R.id.empty_retry_button, "field 'emptyRetryButton'", ImageView.class);
        emptyRetryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEmptyRetryButtonClicked();
            }
        });
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
        target.frameEmpty = Utils.findRequiredViewAsType(source, R.id.frame_empty, "field 'frameEmpty'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoChannelFragment target = this.target;
        // A second call finds target already null and throws, so bindings cannot be cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
        target.emptyProgress = null;
        target.tvEmptyTitle = null;
        target.tvEmptyDes = null;
        target.icEmpty = null;
        target.btnUpload = null;
        target.emptyRetryText1 = null;
        target.emptyRetryText2 = null;
        target.emptyRetryButton = null;
        target.emptyLayout = null;
        target.frameEmpty = null;

        // Detaching the listeners releases the anonymous listeners, which still hold the fragment
        // through the captured constructor parameter.
        uploadView.setOnClickListener(null);
        uploadView = null;
        emptyRetryView.setOnClickListener(null);
        emptyRetryView = null;
    }
}
