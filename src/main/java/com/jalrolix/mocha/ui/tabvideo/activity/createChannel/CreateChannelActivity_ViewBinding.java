/*
 * Connects each view id in the activity's layout to the matching activity field and routes the
 * four clickable views to onViewClicked. The constructor looks up every view by id in the source
 * view, failing on a missing view and casting each one to its declared type. It keeps the
 * clickable views in private fields so unbind can detach their listeners later. unbind clears the
 * target's view fields and listeners and works only once: a second call finds the target already
 * null and throws. Clicks pass through debouncing listeners, which drop close repeat clicks,
 * before reaching the activity's click switch.
 */
package com.jalrolix.mocha.ui.tabvideo.activity.createChannel;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class CreateChannelActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind; unbind checks it first to reject a second call.
     */
    private CreateChannelActivity target;

    /**
     * These four views are kept only so unbind can remove their click listeners.
     */
    private View viewBack;

    private View viewCompleted;

    private View viewChannelAvatar;

    private View viewTermsAndConditions;

    /**
     * The description strings name the field and method and appear in the error raised when an id
     * is missing or the view has the wrong type.
     */
    @UiThread
    public CreateChannelActivity_ViewBinding(final CreateChannelActivity target, View source) {
        this.target = target;

        View view;
        // Clickable views use findRequiredView followed by castView, so the untyped View can be
        // stored for unbind; views without listeners use findRequiredViewAsType.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        viewBack = view;
        // Every click listener here forwards to the same onViewClicked, which switches on the view
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
        target.ivChannelAvatar = Utils.findRequiredViewAsType(source, R.id.ivChannelAvatar, "field 'ivChannelAvatar'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.flChannelAvatar, "field 'flChannelAvatar' and method 'onViewClicked'");
        target.flChannelAvatar = Utils.castView(view, R.id.flChannelAvatar, "field 'flChannelAvatar'", LinearLayout.class);
        viewChannelAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvLimitNameChannel = Utils.findRequiredViewAsType(source, R.id.tvLimitNameChannel, "field 'tvLimitNameChannel'", TextView.class);
        target.edNameChannel = Utils.findRequiredViewAsType(source, R.id.edNameChannel, "field 'edNameChannel'", EditText.class);
        target.tvLimitDescriptionChannel = Utils.findRequiredViewAsType(source, R.id.tvLimitDescriptionChannel, "field 'tvLimitDescriptionChannel'", TextView.class);
        target.edDescriptionChannel = Utils.findRequiredViewAsType(source, R.id.edDescriptionChannel, "field 'edDescriptionChannel'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnCompleted, "field 'btnCompleted' and method 'onViewClicked'");
        target.btnCompleted = Utils.castView(view, R.id.btnCompleted, "field 'btnCompleted'", RoundTextView.class);
        viewCompleted = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        target.tvAvatar = Utils.findRequiredViewAsType(source, R.id.tvAvatar, "field 'tvAvatar'", TextView.class);
        target.checkboxAcceptTermsConditions = Utils.findRequiredViewAsType(source, R.id.checkbox_accept_terms_conditions, "field 'checkboxAcceptTermsConditions'", AppCompatCheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_terms_and_conditions, "field 'tvTermsAndConditions' and method 'onViewClicked'");
        target.tvTermsAndConditions = Utils.castView(view, R.id.tv_terms_and_conditions, "field 'tvTermsAndConditions'", TextView.class);
        viewTermsAndConditions = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The cover view is bound with no click handler.
        target.ivChannelCover = Utils.findRequiredViewAsType(source, R.id.iv_channel_cover, "field 'ivChannelCover'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field is nulled before any other work, so a
        // repeated call throws instead of clearing fields again.
        CreateChannelActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field; the activity's show methods check for null before using these
        // views.
        target.ivBack = null;
        target.header = null;
        target.ivChannelAvatar = null;
        target.flChannelAvatar = null;
        target.tvLimitNameChannel = null;
        target.edNameChannel = null;
        target.tvLimitDescriptionChannel = null;
        target.edDescriptionChannel = null;
        target.btnCompleted = null;
        target.tvTitle = null;
        target.ivAvatar = null;
        target.tvAvatar = null;
        target.checkboxAcceptTermsConditions = null;
        target.tvTermsAndConditions = null;
        target.ivChannelCover = null;

        // Each listener is removed before its stored view is dropped, so the views no longer reach
        // the activity through their click handlers.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewChannelAvatar.setOnClickListener(null);
        viewChannelAvatar = null;
        viewCompleted.setOnClickListener(null);
        viewCompleted = null;
        viewTermsAndConditions.setOnClickListener(null);
        viewTermsAndConditions = null;
    }
}
