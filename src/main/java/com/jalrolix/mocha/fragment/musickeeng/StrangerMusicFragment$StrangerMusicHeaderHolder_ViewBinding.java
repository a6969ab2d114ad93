/*
 * Binds a StrangerMusicHeaderHolder to its views. The constructor looks up the cover image and the
 * header root in the source view, and it wires a debounced click on the root to the holder's
 * onViewClicked. unbind undoes both steps, so neither the holder nor the listener keeps a
 * reference to the views.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class StrangerMusicFragment$StrangerMusicHeaderHolder_ViewBinding implements Unbinder {

    private StrangerMusicFragment.StrangerMusicHeaderHolder target;

    private View rootView;

    @UiThread
    public StrangerMusicFragment$StrangerMusicHeaderHolder_ViewBinding(final StrangerMusicFragment.StrangerMusicHeaderHolder target, View source) {
        this.target = target;

        View view;
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.root_item_stranger_music_header, "method 'onViewClicked'");
        // The root is kept in a field so that unbind can detach the click listener installed
        // below.
        rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }

        });
    }

    @Override
    @CallSuper
    public void unbind() {
        StrangerMusicFragment.StrangerMusicHeaderHolder target = this.target;
        // target is set to null by the first unbind, so calling unbind a second time throws here
        // instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCover = null;

        rootView.setOnClickListener(null);
        rootView = null;
    }

}
