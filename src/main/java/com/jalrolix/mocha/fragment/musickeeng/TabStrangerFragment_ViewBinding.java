/*
 * Binds seven views of a TabStrangerFragment to its fields with the Butter Knife library, and
 * later clears them. The constructor looks each view up by resource id inside the given root view
 * and stores it on the target. unbind then nulls the same fields and forgets the target, so each
 * binding can be cleared only once.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;

public class TabStrangerFragment_ViewBinding implements Unbinder {
    private TabStrangerFragment target;

    @UiThread
    public TabStrangerFragment_ViewBinding(TabStrangerFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, and the quoted
        // string names the field in that message.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.ivAddFriend = Utils.findRequiredViewAsType(source, R.id.ivAddFriend, "field 'ivAddFriend'", AppCompatImageView.class);
        target.ivPhoneStranger = Utils.findRequiredViewAsType(source, R.id.ivPhoneStranger, "field 'ivPhoneStranger'", AppCompatImageView.class);
        target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", AppCompatImageView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.icBack = Utils.findRequiredViewAsType(source, R.id.icBackToolbar, "field 'icBack'", AppCompatImageView.class);
        target.tvTabTitle = Utils.findRequiredViewAsType(source, R.id.tv_tab_name, "field 'tvTabTitle'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TabStrangerFragment target = this.target;
        // A second call finds the target already null and throws, rather than silently clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.ivAddFriend = null;
        target.ivPhoneStranger = null;
        target.ivMore = null;
        target.tabLayout = null;
        target.icBack = null;
        target.tvTabTitle = null;
    }
}
