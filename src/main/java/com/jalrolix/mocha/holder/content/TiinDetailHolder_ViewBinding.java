/*
 * Assigns the holder's view fields by id from the inflated source view and clears them again on
 * unbind. Only layout_root is required, so a layout without it fails when binding. The text and
 * image views are optional, type-checked lookups. The option button is fetched with plain
 * findViewById, so it is null when the layout lacks it.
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

public class TiinDetailHolder_ViewBinding implements Unbinder {
    private TiinDetailHolder holder;

    @UiThread
    public TiinDetailHolder_ViewBinding(TiinDetailHolder holder, View source) {
        this.holder = holder;

        holder.viewRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'viewRoot'");
        holder.ivCover = Utils.findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        holder.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        holder.tvDesc = Utils.findOptionalViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        holder.tvTotalView = Utils.findOptionalViewAsType(source, R.id.tv_total_view, "field 'tvTotalView'", TextView.class);
        holder.tvDatetime = Utils.findOptionalViewAsType(source, R.id.tv_datetime, "field 'tvDatetime'", TextView.class);
        holder.btnOption = source.findViewById(R.id.button_option);
    }

    @CallSuper
    @Override
    public void unbind() {
        TiinDetailHolder holder = this.holder;
        // The first unbind clears holder, so a second unbind throws instead of silently doing
        // nothing.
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
        holder.btnOption = null;
    }
}
