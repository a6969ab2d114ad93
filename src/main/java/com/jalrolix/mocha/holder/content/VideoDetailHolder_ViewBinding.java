/*
 * Assigns the video holder's ten view fields from the inflated source and clears them on unbind.
 * layout_root is required, so a layout without it fails when binding. The image and text views are
 * optional lookups with a type check. The option button and the live-stream marker use plain
 * findViewById. Any optional view the layout lacks stays null, and the holder's null checks skip
 * it.
 */
package com.jalrolix.mocha.holder.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class VideoDetailHolder_ViewBinding implements Unbinder {
    private VideoDetailHolder holder;

    @UiThread
    public VideoDetailHolder_ViewBinding(VideoDetailHolder holder, View source) {
        this.holder = holder;

        holder.viewRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot'");
        holder.ivCover = Utils.findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        holder.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        holder.tvDesc = Utils.findOptionalViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        holder.tvTotalView = Utils.findOptionalViewAsType(source, R.id.tv_total_view, "field 'tvTotalView'", TextView.class);
        holder.tvDatetime = Utils.findOptionalViewAsType(source, R.id.tv_datetime, "field 'tvDatetime'", TextView.class);
        holder.tvDuration = Utils.findOptionalViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
        holder.btnOption = source.findViewById(R.id.button_option);
        holder.ivAvatar = Utils.findOptionalViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        holder.ivLiveStream = source.findViewById(R.id.iv_live_stream);
    }

    @CallSuper
    @Override
    public void unbind() {
        // The first call clears holder, so unbinding twice throws. After unbind, every view field
        // of the holder is null again.
        VideoDetailHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
        }

        holder.viewRoot = null;
        holder.ivCover = null;
        holder.tvTitle = null;
        holder.tvDesc = null;
        holder.tvTotalView = null;
        holder.tvDatetime = null;
        holder.tvDuration = null;
        holder.btnOption = null;
        holder.ivAvatar = null;
        holder.ivLiveStream = null;
    }
}
