/*
 * Binds all thirteen views of HeaderProfileHolder with ButterKnife's required lookups, and unbind
 * clears them all. This binding has to run before the holder's constructor reads btnLearnMore, or
 * the learn-more click listener is never attached.
 */
package com.jalrolix.mocha.module.myviettel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class HeaderProfileHolder_ViewBinding implements Unbinder {
    private HeaderProfileHolder target;

    @UiThread
    public HeaderProfileHolder_ViewBinding(HeaderProfileHolder target, View source) {
        this.target = target;

        // Required lookups throw IllegalStateException, naming the quoted field, when the layout
        // lacks the id or the view has the wrong type. The holder therefore needs a layout that
        // contains every one of these views.
        target.tvAvatarDefault = Utils.findRequiredViewAsType(source, R.id.tv_avatar_default, "field 'tvAvatarDefault'", TextView.class);
        target.tvContactAvatar = Utils.findRequiredViewAsType(source, R.id.tv_contact_avatar, "field 'tvContactAvatar'", TextView.class);
        target.ivProfileAvatar = Utils.findRequiredViewAsType(source, R.id.iv_profile_avatar, "field 'ivProfileAvatar'", CircleImageView.class);
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", EllipsisTextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        // These two fields are a plain View, so findRequiredView is used with no type cast.
        target.viewPackageInfo = Utils.findRequiredView(source, R.id.layout_package_info, "field 'viewPackageInfo'");
        target.tvPackageName = Utils.findRequiredViewAsType(source, R.id.tv_package_name, "field 'tvPackageName'", TextView.class);
        target.tvDataLeft = Utils.findRequiredViewAsType(source, R.id.tv_data_left, "field 'tvDataLeft'", TextView.class);
        target.tvExpireDate = Utils.findRequiredViewAsType(source, R.id.tv_expire_date, "field 'tvExpireDate'", TextView.class);
        target.btnLearnMore = Utils.findRequiredView(source, R.id.button_learn_more, "field 'btnLearnMore'");
    }

    @Override
    @CallSuper
    public void unbind() {
        HeaderProfileHolder target = this.target;
        // Calling unbind twice throws here, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAvatarDefault = null;
        target.tvContactAvatar = null;
        target.ivProfileAvatar = null;
        target.ivCover = null;
        target.tvName = null;
        target.tvPhone = null;
        target.tvTitle = null;
        target.tvDesc = null;
        target.viewPackageInfo = null;
        target.tvPackageName = null;
        target.tvDataLeft = null;
        target.tvExpireDate = null;
        target.btnLearnMore = null;
    }
}
