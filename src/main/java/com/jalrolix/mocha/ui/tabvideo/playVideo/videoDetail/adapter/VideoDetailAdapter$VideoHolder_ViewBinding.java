/*
 * Binds the views of one video detail row to the fields of VideoDetailAdapter.VideoHolder and
 * later releases them. The constructor finds every view by resource id inside the inflated row and
 * stores it in the matching holder field. unbind nulls the same fields and forgets the holder. The
 * stored target also marks whether the binding is still live, so the two calls must run in that
 * order and unbind only once. ButterKnife.bind(this, itemView) in the holder's constructor finds
 * this class by the target class name plus the "_ViewBinding" suffix, so the class name and
 * constructor signature must stay as they are.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.videoDetail.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.ui.view.LinkTextView;
import com.jalrolix.mocha.ui.view.tab_video.SubscribeChannelLayout;
import com.vtm.adslib.template.TemplateView;

/**
 * Implements Unbinder so that one call can drop every view reference the holder was given.
 */
public class VideoDetailAdapter$VideoHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. It is non-null from construction until unbind and null
   * afterwards, which is how a second unbind is detected.
   */
  private VideoDetailAdapter.VideoHolder target;

  /**
   * Must run on the main thread because it reads the view hierarchy.
   */
  @UiThread
  public VideoDetailAdapter$VideoHolder_ViewBinding(VideoDetailAdapter.VideoHolder target,
      View source) {
    // Saved first so that unbind can later reach the same holder.
    this.target = target;

    // Each lookup searches the hierarchy under source for the id and casts the result to the given
    // class. A missing view or a view of another type throws IllegalStateException with the quoted
    // field description in its message, so a layout without any of these ids fails when the holder
    // is created, not when the view is first used.
    target.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'", Space.class);
    target.tvSubscriptionsChannel = Utils.findRequiredViewAsType(source, R.id.tvSubscriptionsChannel, "field 'tvSubscriptionsChannel'", TextView.class);
    target.llSubscription = Utils.findRequiredViewAsType(source, R.id.ll_subscription, "field 'llSubscription'", FrameLayout.class);
    target.ivChannel = Utils.findRequiredViewAsType(source, R.id.ivChannel, "field 'ivChannel'", RoundedImageView.class);
    target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.tvChannelName, "field 'tvChannelName'", TextView.class);
    target.tvNumberSubscriptionsChannel = Utils.findRequiredViewAsType(source, R.id.tvNumberSubscriptionsChannel, "field 'tvNumberSubscriptionsChannel'", TextView.class);
    target.btnSubscribeChannel = Utils.findRequiredViewAsType(source, R.id.btn_subscribe_channel, "field 'btnSubscribeChannel'", SubscribeChannelLayout.class);
    target.reChannelInfo = Utils.findRequiredViewAsType(source, R.id.reChannelInfo, "field 'reChannelInfo'", RelativeLayout.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.ivVideo, "field 'ivVideo'", ImageView.class);
    target.frVideo = Utils.findRequiredViewAsType(source, R.id.frVideo, "field 'frVideo'", FrameLayout.class);
    target.frController = Utils.findRequiredViewAsType(source, R.id.frController, "field 'frController'", FrameLayout.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.ivIconBanner = Utils.findRequiredViewAsType(source, R.id.iv_icon_banner, "field 'ivIconBanner'", ImageView.class);
    target.tvContentBanner = Utils.findRequiredViewAsType(source, R.id.tv_content_banner, "field 'tvContentBanner'", TextView.class);
    target.btnBanner = Utils.findRequiredViewAsType(source, R.id.btn_banner, "field 'btnBanner'", RoundTextView.class);
    target.frameBanner = Utils.findRequiredViewAsType(source, R.id.frame_banner, "field 'frameBanner'", LinearLayout.class);
    target.ivIconBannerConform = Utils.findRequiredViewAsType(source, R.id.iv_icon_banner_conform, "field 'ivIconBannerConform'", ImageView.class);
    target.tvContentBannerConform = Utils.findRequiredViewAsType(source, R.id.tv_content_banner_conform, "field 'tvContentBannerConform'", TextView.class);
    target.tvBtnBannerConform = Utils.findRequiredViewAsType(source, R.id.tv_btn_banner_conform, "field 'tvBtnBannerConform'", RoundTextView.class);
    target.frameBannerConform = Utils.findRequiredViewAsType(source, R.id.frame_banner_conform, "field 'frameBannerConform'", LinearLayout.class);
    target.rootFrameBanner = Utils.findRequiredViewAsType(source, R.id.root_frame_banner, "field 'rootFrameBanner'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.llDescription = Utils.findRequiredViewAsType(source, R.id.llDescription, "field 'llDescription'", LinearLayout.class);
    target.tvTotalView = Utils.findRequiredViewAsType(source, R.id.tv_total_view, "field 'tvTotalView'", TextView.class);
    // tvDescription must be a LinkTextView, because the holder registers link, click and read-more
    // listeners on it.
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", LinkTextView.class);
    target.tvDatetime = Utils.findRequiredViewAsType(source, R.id.tv_datetime, "field 'tvDatetime'", TextView.class);
    target.tvNumberVideos = Utils.findRequiredViewAsType(source, R.id.tvNumberVideos, "field 'tvNumberVideos'", TextView.class);
    target.ivHear = Utils.findRequiredViewAsType(source, R.id.ivHear, "field 'ivHear'", AppCompatImageView.class);
    target.tvNumberHear = Utils.findRequiredViewAsType(source, R.id.tvNumberHear, "field 'tvNumberHear'", TextView.class);
    target.llControllerHear = Utils.findRequiredViewAsType(source, R.id.llControllerHear, "field 'llControllerHear'", LinearLayout.class);
    target.ivComment = Utils.findRequiredViewAsType(source, R.id.ivComment, "field 'ivComment'", AppCompatImageView.class);
    target.tvNumberComment = Utils.findRequiredViewAsType(source, R.id.tvNumberComment, "field 'tvNumberComment'", TextView.class);
    target.llControllerComment = Utils.findRequiredViewAsType(source, R.id.llControllerComment, "field 'llControllerComment'", LinearLayout.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", AppCompatImageView.class);
    target.tvNumberShare = Utils.findRequiredViewAsType(source, R.id.tvNumberShare, "field 'tvNumberShare'", TextView.class);
    target.llControllerShare = Utils.findRequiredViewAsType(source, R.id.llControllerShare, "field 'llControllerShare'", LinearLayout.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.ivSave, "field 'ivSave'", ImageView.class);
    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", CircleImageView.class);
    target.rootComment = Utils.findRequiredViewAsType(source, R.id.root_comment, "field 'rootComment'", LinearLayout.class);
    // vLine, hide and dark use findRequiredView with no type, so any View under those ids is
    // accepted.
    target.vLine = Utils.findRequiredView(source, R.id.vLine, "field 'vLine'");
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", LinearLayout.class);
    target.hide = Utils.findRequiredView(source, R.id.hide, "field 'hide'");
    target.dark = Utils.findRequiredView(source, R.id.dark, "field 'dark'");
    // layout_ads must be the ads library's TemplateView, because the holder passes it to AdManager
    // to render a native ad.
    target.layout_ads = Utils.findRequiredViewAsType(source, R.id.layout_ads, "field 'layout_ads'", TemplateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is nulled, so the clearing below still has a reference.
    VideoDetailAdapter.VideoHolder target = this.target;
    // A second call finds target null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding stops referring to the holder even while the
    // holder lives on.
    this.target = null;

    // Every field set in the constructor is nulled here in the same order. A field added to one
    // list must also be added to the other, or the holder keeps that view after unbind.
    target.space = null;
    target.tvSubscriptionsChannel = null;
    target.llSubscription = null;
    target.ivChannel = null;
    target.tvChannelName = null;
    target.tvNumberSubscriptionsChannel = null;
    target.btnSubscribeChannel = null;
    target.reChannelInfo = null;
    target.ivVideo = null;
    target.frVideo = null;
    target.frController = null;
    target.ivBackground = null;
    target.ivIconBanner = null;
    target.tvContentBanner = null;
    target.btnBanner = null;
    target.frameBanner = null;
    target.ivIconBannerConform = null;
    target.tvContentBannerConform = null;
    target.tvBtnBannerConform = null;
    target.frameBannerConform = null;
    target.rootFrameBanner = null;
    target.tvTitle = null;
    target.llDescription = null;
    target.tvTotalView = null;
    target.tvDescription = null;
    target.tvDatetime = null;
    target.tvNumberVideos = null;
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
    target.ivUserAvatar = null;
    target.rootComment = null;
    target.vLine = null;
    target.main = null;
    target.hide = null;
    target.dark = null;
    target.layout_ads = null;
  }
}
