/*
 * Attaches the five views of ContactDetailHolder from a row layout with ButterKnife, and unbind
 * sets them all back to null. A second call to unbind throws IllegalStateException.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class ContactDetailHolder_ViewBinding implements Unbinder {
    private ContactDetailHolder target;

    @UiThread
    public ContactDetailHolder_ViewBinding(ContactDetailHolder target, View source) {
        this.target = target;

        // These optional lookups leave a field null when its id is missing, and only a view of the
        // wrong type throws.
        target.ivCover = Utils.findOptionalViewAsType(source, R.id.iv_cover, "field 'ivCover'", CircleImageView.class);
        target.tvAvatar = Utils.findOptionalViewAsType(source, R.id.tv_avatar, "field 'tvAvatar'", TextView.class);
        target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDesc = Utils.findOptionalViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        // Plain findViewById with no type check, because the field is a generic View. It is null
        // when the layout has no submit button, which the holder's constructor checks for.
        target.btnSubmit = source.findViewById(R.id.button_submit);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactDetailHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCover = null;
        target.tvAvatar = null;
        target.tvTitle = null;
        target.tvDesc = null;
        target.btnSubmit = null;
    }
}
