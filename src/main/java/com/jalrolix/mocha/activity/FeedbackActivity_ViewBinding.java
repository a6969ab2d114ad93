/*
 * Binds the activity's five view fields by resource id and attaches click handlers to the back
 * icon and the send text, then undoes all of it on unbind. Both handlers are
 * DebouncingOnClickListener instances, which drop a click that arrives immediately after another.
 * The two clicked views are kept in their own fields so unbind can detach their listeners after
 * the target's fields are cleared.
 */
package com.jalrolix.mocha.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.lumitel.superapp.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    private View ivBackView;
    private View tvSendView;
    @UiThread
    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click binding. The description names both, so a
        // missing id reports which field and method depend on it.
        view = Utils.findRequiredView(source, R.id.icBackToolbar, "field 'ivBack' and method 'onIvBackClicked'");
        target.ivBack = Utils.castView(view, R.id.icBackToolbar, "field 'ivBack'", AppCompatImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvBackClicked();
            }
        });
        target.etContent = Utils.findRequiredViewAsType(source, R.id.edtInputFeedback, "field 'etContent'", TextInputEditText.class);
        target.recPhoto = Utils.findRequiredViewAsType(source, R.id.recyclerViewImageFeedback, "field 'recPhoto'", RecyclerView.class);
        // castView checks that the found view is an AppCompatTextView, and throws with the field
        // name if it is not.
        view = Utils.findRequiredView(source, R.id.tvSend, "field 'tvSend'");
        target.tvSend = Utils.castView(view, R.id.tvSend, "field 'tvSend'", AppCompatTextView.class);
        tvSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnSendFeedbackClicked();
            }
        });
        target.tvSendImageFeedback = Utils.findRequiredViewAsType(source, R.id.tvSendImageFeedback, "field 'tvSendImageFeedback'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackActivity target = this.target;
        // A second unbind throws, because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.etContent = null;
        target.recPhoto = null;
        target.tvSend = null;
        target.tvSendImageFeedback = null;

        // Removing the listeners stops these views from calling into the activity after unbinding.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvSendView.setOnClickListener(null);
        tvSendView = null;
    }
}
