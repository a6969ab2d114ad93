/*
 * Connects the movie detail fragment to its layout. The constructor looks up each view, checks it
 * against the field's type, assigns it to the fragment, and attaches listeners so that nine views
 * all call the fragment's onViewClicked(View) with the tapped view. Most lookups are optional and
 * leave a field null when the id is absent. The root and the clickable views are required, and
 * construction fails if one is missing. unbind clears every field and listener, may run only once,
 * and after it the fragment's view fields are null.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.movieDetail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.ui.view.LinkTextView;
import com.jalrolix.mocha.ui.view.tab_video.SubscribeChannelLayout;
import com.vtm.adslib.template.TemplateView;

public class MovieDetailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets this to null to mark the binding as spent.
   */
  private MovieDetailFragment target;

  /**
   * Each View field here keeps a clickable view separately from the fragment's field, so unbind
   * can remove its listener. llControllerSave has only this reference and no fragment field.
   */
  private View btnBannerView;

  private View tvBtnBannerConformView;

  private View reChannelInfoView;

  private View llControllerHearView;

  private View llControllerCommentView;

  private View ivSaveView;

  private View llControllerShareView;

  private View tvDescriptionView;

  private View llControllerSaveView;

  @UiThread
  public MovieDetailFragment_ViewBinding(final MovieDetailFragment target, View source) {
    this.target = target;

    View view;
    // Required: any layout used with this fragment must contain layout_root, or Utils throws.
    target.rootView = Utils.findRequiredView(source, R.id.layout_root, "field 'rootView'");
    // Optional lookups like this one leave the field null when the id is absent, so fragment code
    // must null-check them. A view of the wrong type still makes the cast throw with the field
    // name.
    target.ivBackground = Utils.findOptionalViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    // Plain findViewById, so dark is simply null when the layout has no such view.
    target.dark = source.findViewById(R.id.dark);
    target.ivIconBanner = Utils.findOptionalViewAsType(source, R.id.iv_icon_banner, "field 'ivIconBanner'", ImageView.class);
    target.tvContentBanner = Utils.findOptionalViewAsType(source, R.id.tv_content_banner, "field 'tvContentBanner'", TextView.class);
    // Required because a click handler is attached; the description names the method, so a missing
    // view reports which binding failed.
    view = Utils.findRequiredView(source, R.id.btn_banner, "method 'onViewClicked'");
    // The cast checks that the found view is a RoundTextView and throws, naming the field, if it
    // is not.
    target.btnBanner = Utils.castView(view, R.id.btn_banner, "field 'btnBanner'", RoundTextView.class);
    btnBannerView = view;
    // Every listener in this constructor passes the tapped view as v, so the single onViewClicked
    // handler receives which of the nine sources was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.frameBanner = Utils.findOptionalViewAsType(source, R.id.frame_banner, "field 'frameBanner'", LinearLayout.class);
    target.ivIconBannerConform = Utils.findOptionalViewAsType(source, R.id.iv_icon_banner_conform, "field 'ivIconBannerConform'", ImageView.class);
    target.tvContentBannerConform = Utils.findOptionalViewAsType(source, R.id.tv_content_banner_conform, "field 'tvContentBannerConform'", TextView.class);
    // The confirm banner button is bound like the first banner button and shares the same handler.
    view = Utils.findRequiredView(source, R.id.tv_btn_banner_conform, "method 'onViewClicked'");
    target.tvBtnBannerConform = Utils.castView(view, R.id.tv_btn_banner_conform, "field 'tvBtnBannerConform'", RoundTextView.class);
    tvBtnBannerConformView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.frameBannerConform = Utils.findOptionalViewAsType(source, R.id.frame_banner_conform, "field 'frameBannerConform'", LinearLayout.class);
    target.rootFrameBanner = Utils.findOptionalViewAsType(source, R.id.root_frame_banner, "field 'rootFrameBanner'", RelativeLayout.class);
    target.space = Utils.findOptionalViewAsType(source, R.id.space, "field 'space'", Space.class);
    target.tvSubscriptionsChannel = Utils.findOptionalViewAsType(source, R.id.tvSubscriptionsChannel, "field 'tvSubscriptionsChannel'", TextView.class);
    target.ivChannel = Utils.findOptionalViewAsType(source, R.id.ivChannel, "field 'ivChannel'", RoundedImageView.class);
    target.tvChannelName = Utils.findOptionalViewAsType(source, R.id.tvChannelName, "field 'tvChannelName'", TextView.class);
    target.tvNumberSubscriptionsChannel = Utils.findOptionalViewAsType(source, R.id.tvNumberSubscriptionsChannel, "field 'tvNumberSubscriptionsChannel'", TextView.class);
    // The channel info block is clickable as a whole, so it is required even though the channel
    // views inside it are optional.
    view = Utils.findRequiredView(source, R.id.reChannelInfo, "method 'onViewClicked'");
    target.reChannelInfo = Utils.castView(view, R.id.reChannelInfo, "field 'reChannelInfo'", RelativeLayout.class);
    reChannelInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivVideo = Utils.findOptionalViewAsType(source, R.id.ivVideo, "field 'ivVideo'", ImageView.class);
    target.frVideo = Utils.findOptionalViewAsType(source, R.id.frVideo, "field 'frVideo'", FrameLayout.class);
    target.frController = Utils.findOptionalViewAsType(source, R.id.frController, "field 'frController'", FrameLayout.class);
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvNumberSeen = Utils.findOptionalViewAsType(source, R.id.tvNumberSeen, "field 'tvNumberSeen'", TextView.class);
    target.tvPublish = Utils.findOptionalViewAsType(source, R.id.tvPublish, "field 'tvPublish'", TextView.class);
    target.tvNumberVideos = Utils.findOptionalViewAsType(source, R.id.tvNumberVideos, "field 'tvNumberVideos'", TextView.class);
    // The description text is both clickable and required, and the cast demands a LinkTextView.
    view = Utils.findRequiredView(source, R.id.tvDescription, "method 'onViewClicked'");
    target.tvDescription = Utils.castView(view, R.id.tvDescription, "field 'tvDescription'", LinkTextView.class);
    tvDescriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivHear = Utils.findOptionalViewAsType(source, R.id.ivHear, "field 'ivHear'", ImageView.class);
    target.tvNumberHear = Utils.findOptionalViewAsType(source, R.id.tvNumberHear, "field 'tvNumberHear'", TextView.class);
    // The hear, comment and share rows follow one pattern: the icon and count are optional, and
    // the row itself is required and clickable.
    view = Utils.findRequiredView(source, R.id.llControllerHear, "method 'onViewClicked'");
    target.llControllerHear = Utils.castView(view, R.id.llControllerHear, "field 'llControllerHear'", LinearLayout.class);
    llControllerHearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivComment = Utils.findOptionalViewAsType(source, R.id.ivComment, "field 'ivComment'", ImageView.class);
    target.tvNumberComment = Utils.findOptionalViewAsType(source, R.id.tvNumberComment, "field 'tvNumberComment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llControllerComment, "method 'onViewClicked'");
    target.llControllerComment = Utils.castView(view, R.id.llControllerComment, "field 'llControllerComment'", LinearLayout.class);
    llControllerCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivShare = Utils.findOptionalViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);
    target.tvNumberShare = Utils.findOptionalViewAsType(source, R.id.tvNumberShare, "field 'tvNumberShare'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llControllerShare, "method 'onViewClicked'");
    target.llControllerShare = Utils.castView(view, R.id.llControllerShare, "field 'llControllerShare'", LinearLayout.class);
    llControllerShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Save can be tapped on this icon and also on the llControllerSave row further down; both taps
    // reach the same handler with a different v.
    view = Utils.findRequiredView(source, R.id.ivSave, "method 'onViewClicked'");
    target.ivSave = Utils.castView(view, R.id.ivSave, "field 'ivSave'", ImageView.class);
    ivSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSaveStatus = Utils.findOptionalViewAsType(source, R.id.tvSaveStatus, "field 'tvSaveStatus'", TextView.class);
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.ivClose = Utils.findOptionalViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    // The view with id btn_subscribe_channel is stored in subscribeChannelLayout, so the field
    // name and the id differ here.
    target.subscribeChannelLayout = Utils.findOptionalViewAsType(source, R.id.btn_subscribe_channel, "field 'subscribeChannelLayout'", SubscribeChannelLayout.class);
    target.llSubscription = Utils.findOptionalViewAsType(source, R.id.ll_subscription, "field 'llSubscription'", FrameLayout.class);
    // Like dark, a plain lookup that is null when the layout lacks the view.
    target.layoutEpisode = source.findViewById(R.id.layout_episode);
    target.tvListEpisodes = Utils.findOptionalViewAsType(source, R.id.tv_list_episodes, "field 'tvListEpisodes'", TextView.class);
    target.rootChannelInfo = Utils.findOptionalViewAsType(source, R.id.root_channel_info, "field 'rootChannelInfo'", RelativeLayout.class);
    target.layout_ads = Utils.findOptionalViewAsType(source, R.id.layout_ads, "field 'layout_ads'", TemplateView.class);
    // Looked up only to attach a listener; nothing is assigned to the fragment, so the fragment
    // has no field for this row.
    view = Utils.findRequiredView(source, R.id.llControllerSave, "method 'onViewClicked'");
    llControllerSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieDetailFragment target = this.target;
    // A second unbind throws here before any field or listener is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references into the view tree, so the views can be
    // collected once nothing else holds them.
    target.rootView = null;
    target.ivBackground = null;
    target.dark = null;
    target.ivIconBanner = null;
    target.tvContentBanner = null;
    target.btnBanner = null;
    target.frameBanner = null;
    target.ivIconBannerConform = null;
    target.tvContentBannerConform = null;
    target.tvBtnBannerConform = null;
    target.frameBannerConform = null;
    target.rootFrameBanner = null;
    target.space = null;
    target.tvSubscriptionsChannel = null;
    target.ivChannel = null;
    target.tvChannelName = null;
    target.tvNumberSubscriptionsChannel = null;
    target.reChannelInfo = null;
    target.ivVideo = null;
    target.frVideo = null;
    target.frController = null;
    target.tvTitle = null;
    target.tvNumberSeen = null;
    target.tvPublish = null;
    target.tvNumberVideos = null;
    target.tvDescription = null;
    target.ivHear = null;
    target.tvNumberHear = null;
    target.llControllerHear = null;
    target.ivComment = null;
    target.tvNumberComment = null;
    target.llControllerComment = null;
    target.ivShare = null;
    target.tvNumberShare = null;
    target.llControllerShare = null;
    target.ivSave = null;
    target.tvSaveStatus = null;
    target.recyclerView = null;
    target.ivClose = null;
    target.subscribeChannelLayout = null;
    target.llSubscription = null;
    target.layoutEpisode = null;
    target.tvListEpisodes = null;
    target.rootChannelInfo = null;
    target.layout_ads = null;

    // Listeners come off through the stored references, because the matching fragment fields are
    // already null and llControllerSave never had one. Without this, the views would keep calling
    // into the fragment.
    btnBannerView.setOnClickListener(null);
    btnBannerView = null;
    tvBtnBannerConformView.setOnClickListener(null);
    tvBtnBannerConformView = null;
    reChannelInfoView.setOnClickListener(null);
    reChannelInfoView = null;
    tvDescriptionView.setOnClickListener(null);
    tvDescriptionView = null;
    llControllerHearView.setOnClickListener(null);
    llControllerHearView = null;
    llControllerCommentView.setOnClickListener(null);
    llControllerCommentView = null;
    llControllerShareView.setOnClickListener(null);
    llControllerShareView = null;
    ivSaveView.setOnClickListener(null);
    ivSaveView = null;
    llControllerSaveView.setOnClickListener(null);
    llControllerSaveView = null;
  }
}
