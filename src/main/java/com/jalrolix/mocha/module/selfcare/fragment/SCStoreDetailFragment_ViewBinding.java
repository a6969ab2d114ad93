/*
 * Connects an SCStoreDetailFragment to its inflated layout: the constructor looks up each required
 * view by id, casts it and stores it in the matching fragment field. The back, direction and call
 * views also get click listeners that forward to the fragment's onClick. unbind undoes all of this
 * once, clearing the fields and removing the listeners.
 */
package com.jalrolix.mocha.module.selfcare.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.textview.TextDrawableView;

public class SCStoreDetailFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind and set to null there; a null value marks the bindings as already cleared.
   */
  private SCStoreDetailFragment target;

  /**
   * The three click views are kept so that unbind can remove their listeners even after the
   * fragment's own fields are cleared.
   */
  private View btnBackView;

  private View btnDirectionView;

  private View btnCallView;

  @UiThread
  public SCStoreDetailFragment_ViewBinding(final SCStoreDetailFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method that need the view, and is used in the
    // error raised when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", AppCompatImageView.class);
    btnBackView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before forwarding one to the
    // fragment; the same wiring is repeated for the direction and call buttons below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // findRequiredViewAsType combines the lookup and the cast for views that have no click
    // handler.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.layoutBack = Utils.findRequiredViewAsType(source, R.id.layout_back, "field 'layoutBack'", RelativeLayout.class);
    target.markerOptionTitle = Utils.findRequiredViewAsType(source, R.id.marker_option_title, "field 'markerOptionTitle'", AppCompatTextView.class);
    target.markerOptionContent = Utils.findRequiredViewAsType(source, R.id.marker_option_content, "field 'markerOptionContent'", AppCompatTextView.class);
    target.markerOptionProgress = Utils.findRequiredViewAsType(source, R.id.marker_option_progress, "field 'markerOptionProgress'", ProgressLoading.class);
    target.markerOptionLayout = Utils.findRequiredViewAsType(source, R.id.marker_option_layout, "field 'markerOptionLayout'", RelativeLayout.class);
    target.fragmentSendLocationMarkerCenterIcon = Utils.findRequiredViewAsType(source, R.id.fragment_send_location_marker_center_icon, "field 'fragmentSendLocationMarkerCenterIcon'", AppCompatImageView.class);
    target.fragmentSendLocationFriendBtn = Utils.findRequiredViewAsType(source, R.id.fragment_send_location_friend_btn, "field 'fragmentSendLocationFriendBtn'", AppCompatImageView.class);
    target.layoutMap = Utils.findRequiredViewAsType(source, R.id.layout_map, "field 'layoutMap'", RelativeLayout.class);
    target.txtStoreName = Utils.findRequiredViewAsType(source, R.id.txt_store_name, "field 'txtStoreName'", AppCompatTextView.class);
    target.imgDistance = Utils.findRequiredViewAsType(source, R.id.img_distance, "field 'imgDistance'", ImageView.class);
    target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txt_distance, "field 'txtDistance'", TextDrawableView.class);
    view = Utils.findRequiredView(source, R.id.btn_direction, "field 'btnDirection' and method 'onClick'");
    target.btnDirection = Utils.castView(view, R.id.btn_direction, "field 'btnDirection'", TextView.class);
    btnDirectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.imgTimeOpen = Utils.findRequiredViewAsType(source, R.id.img_time_open, "field 'imgTimeOpen'", ImageView.class);
    target.txtTimeOpen = Utils.findRequiredViewAsType(source, R.id.txt_time_open, "field 'txtTimeOpen'", TextDrawableView.class);
    view = Utils.findRequiredView(source, R.id.btn_call, "field 'btnCall' and method 'onClick'");
    target.btnCall = Utils.castView(view, R.id.btn_call, "field 'btnCall'", TextView.class);
    btnCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'layoutInfo'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SCStoreDetailFragment target = this.target;
    // A second call to unbind fails here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so any later call already sees the
    // bindings as cleared.
    this.target = null;

    target.btnBack = null;
    target.tvTitle = null;
    target.layoutBack = null;
    target.markerOptionTitle = null;
    target.markerOptionContent = null;
    target.markerOptionProgress = null;
    target.markerOptionLayout = null;
    target.fragmentSendLocationMarkerCenterIcon = null;
    target.fragmentSendLocationFriendBtn = null;
    target.layoutMap = null;
    target.txtStoreName = null;
    target.imgDistance = null;
    target.txtDistance = null;
    target.btnDirection = null;
    target.imgTimeOpen = null;
    target.txtTimeOpen = null;
    target.btnCall = null;
    target.layoutInfo = null;

    // Removing the listeners stops the views from keeping the fragment alive through the anonymous
    // listeners, which hold a reference to it.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnDirectionView.setOnClickListener(null);
    btnDirectionView = null;
    btnCallView.setOnClickListener(null);
    btnCallView = null;
  }
}
