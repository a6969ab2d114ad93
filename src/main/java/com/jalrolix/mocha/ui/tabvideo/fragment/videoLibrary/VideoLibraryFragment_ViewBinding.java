/*
 * Connects the fragment's view fields to the views of an inflated layout and later clears them.
 * The constructor looks up each id under the given root view and assigns the result to the
 * matching fragment field. unbind nulls those same fields and the stored target, so each binding
 * can be unbound only once. ButterKnife.bind in the fragment returns an instance of this class as
 * the Unbinder the fragment keeps.
 */
package com.jalrolix.mocha.ui.tabvideo.fragment.videoLibrary;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.SwipyRefresh.SwipyRefreshLayout;

public class VideoLibraryFragment_ViewBinding implements Unbinder {
    private VideoLibraryFragment target;

    @UiThread
    public VideoLibraryFragment_ViewBinding(VideoLibraryFragment target, View source) {
        this.target = target;

        // Each lookup throws when its id is missing, and the typed lookups also throw when the
        // view has another type, so the layout must contain all nine views.
        target.recyclerViewVideo = Utils.findRequiredViewAsType(source, R.id.recyclerViewVideo, "field 'recyclerViewVideo'", RecyclerView.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.swipyRefreshLayoutVideo = Utils.findRequiredViewAsType(source, R.id.swipyRefreshLayoutVideo, "field 'swipyRefreshLayoutVideo'", SwipyRefreshLayout.class);
        // A plain lookup with no type check, since the field is a View.
        target.rootNotifyNoData = Utils.findRequiredView(source, R.id.rootNotifyNoData, "field 'rootNotifyNoData'");
        target.tvNoDataInfo = Utils.findRequiredViewAsType(source, R.id.tvNoDataInfo, "field 'tvNoDataInfo'", TextView.class);
        target.tvAddFavorite = Utils.findRequiredViewAsType(source, R.id.tvAddFavorite, "field 'tvAddFavorite'", TextView.class);
        target.tvNoDataInfoTitle = Utils.findRequiredViewAsType(source, R.id.tvNoDataInfoTitle, "field 'tvNoDataInfoTitle'", TextView.class);
        target.ivSave = Utils.findRequiredViewAsType(source, R.id.ivSave, "field 'ivSave'", ImageView.class);
        target.tvSave = Utils.findRequiredViewAsType(source, R.id.tvSave, "field 'tvSave'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoLibraryFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the binding keeps no reference to the fragment afterwards.
        this.target = null;

        target.recyclerViewVideo = null;
        target.tvCount = null;
        target.swipyRefreshLayoutVideo = null;
        target.rootNotifyNoData = null;
        target.tvNoDataInfo = null;
        target.tvAddFavorite = null;
        target.tvNoDataInfoTitle = null;
        target.ivSave = null;
        target.tvSave = null;
    }
}
