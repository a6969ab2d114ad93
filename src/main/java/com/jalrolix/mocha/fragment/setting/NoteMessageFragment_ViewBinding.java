/*
 * Butter Knife binding for NoteMessageFragment: after the base class binds its views, the
 * constructor looks up the required RecyclerView by id and assigns it to the fragment, and unbind
 * clears it again.
 */
package com.jalrolix.mocha.fragment.setting;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class NoteMessageFragment_ViewBinding extends BaseSettingFragment_ViewBinding {
    private NoteMessageFragment target;

    @UiThread
    public NoteMessageFragment_ViewBinding(NoteMessageFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_setting, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        NoteMessageFragment target = this.target;
        // A second unbind throws, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        super.unbind();
    }
}
