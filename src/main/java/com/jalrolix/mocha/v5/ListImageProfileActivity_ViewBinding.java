/*
 * ButterKnife binding for ListImageProfileActivity: the constructor fills the activity's three
 * view fields from the source view by id, and unbind sets them back to null.
 * findRequiredViewAsType throws if a view is missing or has the wrong type. A second unbind throws
 * IllegalStateException because the activity reference is cleared on the first.
 */
package com.jalrolix.mocha.v5;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class ListImageProfileActivity_ViewBinding implements Unbinder {
    private ListImageProfileActivity activity;

    @UiThread
    public ListImageProfileActivity_ViewBinding(ListImageProfileActivity activity, View source) {
        this.activity = activity;

        activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewListImage, "field 'recyclerView'", RecyclerView.class);
        activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleToolbar, "field 'tvTitle'", AppCompatTextView.class);
        activity.icBack = Utils.findRequiredViewAsType(source, R.id.icBackToolbar, "field 'icBack'", AppCompatImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ListImageProfileActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.activity = null;

        activity.recyclerView = null;
        activity.tvTitle = null;
        activity.icBack = null;
    }
}
