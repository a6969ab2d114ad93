/*
 * Connects a MovieDetailHolder's view fields to views found in a row layout, and clears them
 * again. The constructor looks up each id under the source view: layout_root is required, while
 * any other view may be absent, leaving its field null. unbind nulls every field and can succeed
 * only once per binding.
 */
package com.jalrolix.mocha.holder.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.androidtagview.TagContainerLayout;

public class MovieDetailHolder_ViewBinding implements Unbinder {
    /**
     * The holder being bound. unbind sets it to null, which is how a second unbind is detected.
     */
    private MovieDetailHolder target;

    @UiThread
    public MovieDetailHolder_ViewBinding(MovieDetailHolder target, View source) {
        this.target = target;

        // findRequiredView throws when layout_root is missing, so viewRoot is non-null after a
        // successful binding.
        target.viewRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot'");
        target.ivCover = Utils.findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDesc = Utils.findOptionalViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.tvTotalView = Utils.findOptionalViewAsType(source, R.id.tv_total_view, "field 'tvTotalView'", TextView.class);
        target.tvDuration = Utils.findOptionalViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
        // button_option and iv_like are plain View fields, so findViewById needs no cast, and a
        // missing id leaves the field null.
        target.btnOption = source.findViewById(R.id.button_option);
        target.tagContainerLayout = Utils.findOptionalViewAsType(source,
            R.id.tag_view, "field 'tagContainerLayout'", TagContainerLayout.class);
        target.ivLike = source.findViewById(R.id.iv_like);
        target.progressBar = Utils.findOptionalViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);


    }

    @Override
    @CallSuper
    public void unbind() {
        MovieDetailHolder target = this.target;
        // A second call throws because the target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.viewRoot = null;
        target.ivCover = null;
        target.tvTitle = null;
        target.tvDesc = null;
        target.tvTotalView = null;
        target.tvDuration = null;
        target.btnOption = null;
        target.tagContainerLayout = null;
        target.ivLike = null;
        target.progressBar = null;

    }
}
