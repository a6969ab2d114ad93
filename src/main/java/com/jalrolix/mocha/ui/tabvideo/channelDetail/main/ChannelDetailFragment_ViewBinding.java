/*
 * Binds the views of a channel detail layout into fields of a ChannelDetailFragment and hooks four
 * of them to click handlers, then detaches all of it in unbind. The constructor looks up each id
 * in the source view and fails at once if a required view is missing or has the wrong type. It
 * keeps the four clickable views in its own fields so that unbind can remove their listeners after
 * the fragment's fields are cleared. Both methods are meant for the UI thread, and unbind can
 * succeed only once per instance.
 */
package com.jalrolix.mocha.ui.tabvideo.channelDetail.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.view.tab_video.SubscribeChannelLayout;

public class ChannelDetailFragment_ViewBinding implements Unbinder {
   /**
    * The fragment being bound; unbind sets it to null, and that null is how a second unbind call
    * is detected.
    */
   private ChannelDetailFragment target;
   
   /**
    * This and the next three fields keep the clickable views, because unbind nulls the fragment's
    * fields first and still needs these views to remove their listeners.
    */
   private View ivBackView;
   
   private View emptyRetryButtonView;
   
   private View ivChannelEditorView;
   
   private View ivUploadVideoView;
   
   
   /**
    * Each lookup runs against source in order, and a missing or mistyped view throws before any
    * later fields are assigned, so a failure here can leave the fragment partly bound.
    */
   @UiThread
   public ChannelDetailFragment_ViewBinding(final ChannelDetailFragment target, View source) {
      this.target = target;
      
      View view;
      // The description string goes into the exception message if the id is not found under
      // source, naming both the field and the click method that depend on it.
      view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onIvBackClicked'");
      // castView throws if the view found under iv_back is not an ImageView, so the layout must
      // use that type or a subclass.
      target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
      this.ivBackView = view;
      // The debouncing listener drops clicks that come in quick succession, so a double tap
      // triggers onIvBackClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onIvBackClicked();
         }
      });
      // Views without a click handler use the combined find-and-cast call and are not kept in this
      // class, since unbind only has to clear the fragment's field for them.
      target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
      target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
      target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
      // This id is resolved from com.prisator.R, not the app's R. The layout has to contain
      // a CoordinatorLayout under that id.
      target.content = Utils.findRequiredViewAsType(source, com.prisator.R.id.content, "field 'content'", CoordinatorLayout.class);
      target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", ProgressLoading.class);
      target.frameLoading = Utils.findRequiredViewAsType(source, R.id.frame_loading, "field 'frameLoading'", LinearLayout.class);
      target.emptyProgress = Utils.findRequiredViewAsType(source, R.id.empty_progress, "field 'emptyProgress'", ProgressLoading.class);
      target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
      target.emptyRetryText1 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text1, "field 'emptyRetryText1'", TextView.class);
      target.emptyRetryText2 = Utils.findRequiredViewAsType(source, R.id.empty_retry_text2, "field 'emptyRetryText2'", TextView.class);
      view = Utils.findRequiredView(source, R.id.empty_retry_button, "field 'emptyRetryButton' and method 'onEmptyRetryButtonClicked'");
      target.emptyRetryButton = Utils.castView(view, R.id.empty_retry_button, "field 'emptyRetryButton'", ImageView.class);
      this.emptyRetryButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onEmptyRetryButtonClicked();
         }
      });
      target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
      target.frameEmpty = Utils.findRequiredViewAsType(source, R.id.frame_empty, "field 'frameEmpty'", LinearLayout.class);
      target.ivChannelCover = Utils.findRequiredViewAsType(source, R.id.iv_channel_cover, "field 'ivChannelCover'", ImageView.class);
      target.ivChannelAvatar = Utils.findRequiredViewAsType(source, R.id.iv_channel_avatar, "field 'ivChannelAvatar'", RoundedImageView.class);
      target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.tv_channel_name, "field 'tvChannelName'", TextView.class);
      view = Utils.findRequiredView(source, R.id.iv_channel_editor, "field 'ivChannelEditor' and method 'onIvChannelEditorClicked'");
      // The view under iv_channel_editor is cast to TextView, so the layout must declare a
      // TextView or a subclass there despite the field's prefix.
      target.ivChannelEditor = Utils.castView(view, R.id.iv_channel_editor, "field 'ivChannelEditor'", TextView.class);
      this.ivChannelEditorView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onIvChannelEditorClicked();
         }
      });
      target.btnChannelSubscription = Utils.findRequiredViewAsType(source, R.id.button_channel_subscription, "field 'btnChannelSubscription'", SubscribeChannelLayout.class);
      target.tvNumberSubscriptions = Utils.findRequiredViewAsType(source, R.id.tv_number_subscriptions, "field 'tvNumberSubscriptions'", TextView.class);
      target.tvNumberVideo = Utils.findRequiredViewAsType(source, R.id.tv_number_video, "field 'tvNumberVideo'", TextView.class);
      view = Utils.findRequiredView(source, R.id.iv_upload_video, "field 'ivUploadVideo' and method 'onIvUploadClicked'");
      target.ivUploadVideo = Utils.castView(view, R.id.iv_upload_video, "field 'ivUploadVideo'", AppCompatImageView.class);
      this.ivUploadVideoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onIvUploadClicked();
         }
      });
      target.ivChannelName = Utils.findRequiredViewAsType(source, R.id.iv_channel_name, "field 'ivChannelName'", AppCompatImageView.class);
   }
   
   @Override
   @CallSuper
   public void unbind() {
      // The field is copied and cleared before any other work, so a repeated call throws at once
      // and does not run the rest of the teardown twice.
      ChannelDetailFragment target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;
      
      // Clearing every bound field leaves the fragment holding no references into the discarded
      // view tree.
      target.ivBack = null;
      target.tvTitle = null;
      target.viewPager = null;
      target.tabLayout = null;
      target.appBarLayout = null;
      target.content = null;
      target.loadingView = null;
      target.frameLoading = null;
      target.emptyProgress = null;
      target.emptyText = null;
      target.emptyRetryText1 = null;
      target.emptyRetryText2 = null;
      target.emptyRetryButton = null;
      target.emptyLayout = null;
      target.frameEmpty = null;
      target.ivChannelCover = null;
      target.ivChannelAvatar = null;
      target.tvChannelName = null;
      target.ivChannelEditor = null;
      target.btnChannelSubscription = null;
      target.tvNumberSubscriptions = null;
      target.tvNumberVideo = null;
      target.ivUploadVideo = null;
      target.ivChannelName = null;
      
      // Removing the listeners also releases the anonymous listeners, which each hold the fragment
      // through the captured target.
      this.ivBackView.setOnClickListener(null);
      this.ivBackView = null;
      this.emptyRetryButtonView.setOnClickListener(null);
      this.emptyRetryButtonView = null;
      this.ivChannelEditorView.setOnClickListener(null);
      this.ivChannelEditorView = null;
      this.ivUploadVideoView.setOnClickListener(null);
      this.ivUploadVideoView = null;
   }
}
