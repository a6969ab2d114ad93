/*
 * Binds SocialFriendFragment's views and routes clicks on ivBack and ivSearch to onViewClicked
 * through ButterKnife's debouncing click listener. Each clickable view is also kept in its own
 * field, so that unbind can detach its listener.
 */
package com.jalrolix.mocha.fragment.contact;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;

public class SocialFriendFragment_ViewBinding implements Unbinder {
  private SocialFriendFragment target;

  /**
   * Kept so unbind can remove the click listener from this exact view.
   */
  private View ivBackView;

  private View ivSearchView;

  @UiThread
  public SocialFriendFragment_ViewBinding(SocialFriendFragment target, View source) {
    this.target = target;

    View view;
    // Looks up the view once, then uses it both to fill the field and to receive the click
    // listener.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before the first click has
    // finished dispatching, preventing double back presses.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  /**
   * A second call throws IllegalStateException because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    SocialFriendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivSearch = null;
    target.tabLayout = null;
    target.viewPager = null;

    // Detaching listeners stops the views from holding the listener that refers to the fragment.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
  }
}
