/*
 * Looks up each view field of OMFeedMovieViewHolder by resource id inside a given root view, and
 * clears those fields again on unbind. ButterKnife's required lookups fail with an exception whose
 * message names the field when the layout lacks an id, and the typed variant also checks that the
 * view has the expected class.
 */
package com.jalrolix.mocha.holder.onmedia.feeds;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class OMFeedMovieViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind sets it to null; that null value is how a second unbind is
   * detected.
   */
  private OMFeedMovieViewHolder target;

  /**
   * source must be the inflated item root containing every listed id. One missing id stops
   * construction, and the fields assigned before it stay set.
   */
  @UiThread
  public OMFeedMovieViewHolder_ViewBinding(OMFeedMovieViewHolder target, View source) {
    this.target = target;

    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    // dark is looked up without a type argument, so any View subclass is accepted here.
    target.dark = Utils.findRequiredView(source, R.id.dark, "field 'dark'");
    target.ivIconBanner = Utils.findRequiredViewAsType(source, R.id.iv_icon_banner, "field 'ivIconBanner'", ImageView.class);
    target.tvContentBanner = Utils.findRequiredViewAsType(source, R.id.tv_content_banner, "field 'tvContentBanner'", TextView.class);
    target.btnBanner = Utils.findRequiredViewAsType(source, R.id.btn_banner, "field 'btnBanner'", RoundTextView.class);
    target.frameBanner = Utils.findRequiredViewAsType(source, R.id.frame_banner, "field 'frameBanner'", LinearLayout.class);
    target.ivIconBannerConform = Utils.findRequiredViewAsType(source, R.id.iv_icon_banner_conform, "field 'ivIconBannerConform'", ImageView.class);
    target.tvContentBannerConform = Utils.findRequiredViewAsType(source, R.id.tv_content_banner_conform, "field 'tvContentBannerConform'", TextView.class);
    target.tvBtnBannerConform = Utils.findRequiredViewAsType(source, R.id.tv_btn_banner_conform, "field 'tvBtnBannerConform'", RoundTextView.class);
    target.frameBannerConform = Utils.findRequiredViewAsType(source, R.id.frame_banner_conform, "field 'frameBannerConform'", LinearLayout.class);
    target.rootFrameBanner = Utils.findRequiredViewAsType(source, R.id.root_frame_banner, "field 'rootFrameBanner'", RelativeLayout.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.ivPoster = Utils.findRequiredViewAsType(source, R.id.iv_poster, "field 'ivPoster'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tvCategory, "field 'tvCategory'", TextView.class);
    target.ivHear = Utils.findRequiredViewAsType(source, R.id.ivHear, "field 'ivHear'", ImageView.class);
    target.tvNumberHear = Utils.findRequiredViewAsType(source, R.id.tvNumberHear, "field 'tvNumberHear'", TextView.class);
    target.llControllerHear = Utils.findRequiredViewAsType(source, R.id.llControllerHear, "field 'llControllerHear'", LinearLayout.class);
    target.ivComment = Utils.findRequiredViewAsType(source, R.id.ivComment, "field 'ivComment'", ImageView.class);
    target.tvNumberComment = Utils.findRequiredViewAsType(source, R.id.tvNumberComment, "field 'tvNumberComment'", TextView.class);
    target.llControllerComment = Utils.findRequiredViewAsType(source, R.id.llControllerComment, "field 'llControllerComment'", LinearLayout.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);
    target.tvNumberShare = Utils.findRequiredViewAsType(source, R.id.tvNumberShare, "field 'tvNumberShare'", TextView.class);
    target.llControllerShare = Utils.findRequiredViewAsType(source, R.id.llControllerShare, "field 'llControllerShare'", LinearLayout.class);
    target.ivChannel = Utils.findRequiredViewAsType(source, R.id.ivChannel, "field 'ivChannel'", CircleImageView.class);
    target.tvChannel = Utils.findRequiredViewAsType(source, R.id.tvChannel, "field 'tvChannel'", TextView.class);
    target.itemVideoRoot = Utils.findRequiredViewAsType(source, R.id.itemVideoRoot, "field 'itemVideoRoot'", LinearLayout.class);
    target.llControllerChannel = Utils.findRequiredViewAsType(source, R.id.llControllerChannel, "field 'llControllerChannel'", RelativeLayout.class);
    // The field name differs from its id: llLikeShareComment is bound to R.id.llController, so a
    // layout change must keep that id.
    target.llLikeShareComment = Utils.findRequiredViewAsType(source, R.id.llController, "field 'llLikeShareComment'", LinearLayout.class);
    // Also untyped, matching the plain View declaration of btnOpenKeeng.
    target.btnOpenKeeng = Utils.findRequiredView(source, R.id.button_open_keeng, "field 'btnOpenKeeng'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The reference is copied into a local so this.target can be cleared first while the holder's
    // fields are still reachable.
    OMFeedMovieViewHolder target = this.target;
    // Unbinding is allowed only once; a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every listed view field on the holder is null, so holder code that can
    // still run later, such as bannerListener, has to handle null views.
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
    target.ivCover = null;
    target.ivPoster = null;
    target.tvTitle = null;
    target.tvCategory = null;
    target.ivHear = null;
    target.tvNumberHear = null;
    target.llControllerHear = null;
    target.ivComment = null;
    target.tvNumberComment = null;
    target.llControllerComment = null;
    target.ivShare = null;
    target.tvNumberShare = null;
    target.llControllerShare = null;
    target.ivChannel = null;
    target.tvChannel = null;
    target.itemVideoRoot = null;
    target.llControllerChannel = null;
    target.llLikeShareComment = null;
    target.btnOpenKeeng = null;
  }
}
