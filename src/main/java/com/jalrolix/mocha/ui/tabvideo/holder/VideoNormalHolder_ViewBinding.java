/*
 * Connects VideoNormalHolder's annotated fields and click handler to the views of its row. The
 * constructor, run when the holder calls ButterKnife.bind, looks up each view by id in source,
 * checks its type and stores it in the holder's field. Six views also get a debouncing click
 * listener that forwards to onViewClicked, and those views are kept in this object's own fields so
 * unbind can detach them. unbind nulls every holder field and listener, and a second call throws
 * because target is cleared first.
 */
package com.jalrolix.mocha.ui.tabvideo.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class VideoNormalHolder_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind and used as the marker that bindings are gone.
   */
  private VideoNormalHolder target;

  /**
   * Clickable views are kept here because the holder's fields are nulled during unbind, and
   * iv_more has no holder field at all.
   */
  private View viewControllerHear;

  private View viewControllerComment;

  private View viewControllerShare;

  private View viewItemVideoRoot;

  private View viewControllerChannel;

  private View viewMore;

  /**
   * Must run on the UI thread. Each required lookup throws if the id is missing from source or,
   * for the typed form, the view has another type, so the layout must contain every id listed
   * here.
   */
  @UiThread
  public VideoNormalHolder_ViewBinding(final VideoNormalHolder target, View source) {
    this.target = target;

    View view;
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    target.ivWatchLater = Utils.findRequiredViewAsType(source, R.id.ivWatchLater, "field 'ivWatchLater'", ImageView.class);
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.ivThumbnail, "field 'ivThumbnail'", ImageView.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.ivVideo, "field 'ivVideo'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivHear = Utils.findRequiredViewAsType(source, R.id.ivHear, "field 'ivHear'", ImageView.class);
    target.tvNumberHear = Utils.findRequiredViewAsType(source, R.id.tvNumberHear, "field 'tvNumberHear'", TextView.class);
    // Found once as a plain View so the same object can be cast into the field and also receive
    // the click listener; the description text only feeds the error message.
    view = Utils.findRequiredView(source, R.id.llControllerHear, "field 'llControllerHear' and method 'onViewClicked'");
    target.llControllerHear = Utils.castView(view, R.id.llControllerHear, "field 'llControllerHear'", LinearLayout.class);
    viewControllerHear = view;
    // DebouncingOnClickListener shares one enabled flag among all its listeners and resets it on a
    // later main-thread post, so a second tap before that reset, even on another row view, is
    // dropped; p0 is the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivComment = Utils.findRequiredViewAsType(source, R.id.ivComment, "field 'ivComment'", ImageView.class);
    target.tvNumberComment = Utils.findRequiredViewAsType(source, R.id.tvNumberComment, "field 'tvNumberComment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llControllerComment, "field 'llControllerComment' and method 'onViewClicked'");
    target.llControllerComment = Utils.castView(view, R.id.llControllerComment, "field 'llControllerComment'", LinearLayout.class);
    viewControllerComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);
    target.tvNumberShare = Utils.findRequiredViewAsType(source, R.id.tvNumberShare, "field 'tvNumberShare'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llControllerShare, "field 'llControllerShare' and method 'onViewClicked'");
    target.llControllerShare = Utils.castView(view, R.id.llControllerShare, "field 'llControllerShare'", LinearLayout.class);
    viewControllerShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivChannel = Utils.findRequiredViewAsType(source, R.id.ivChannel, "field 'ivChannel'", ImageView.class);
    target.tvChannel = Utils.findRequiredViewAsType(source, R.id.tvChannel, "field 'tvChannel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.itemVideoRoot, "field 'itemVideoRoot' and method 'onViewClicked'");
    target.itemVideoRoot = Utils.castView(view, R.id.itemVideoRoot, "field 'itemVideoRoot'", LinearLayout.class);
    viewItemVideoRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llControllerChannel, "field 'llControllerChannel' and method 'onViewClicked'");
    target.llControllerChannel = Utils.castView(view, R.id.llControllerChannel, "field 'llControllerChannel'", LinearLayout.class);
    viewControllerChannel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvView = Utils.findRequiredViewAsType(source, R.id.tvView, "field 'tvView'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    // No holder field exists for iv_more, so only the click listener is attached and the view is
    // kept in viewMore for unbind.
    view = Utils.findRequiredView(source, R.id.iv_more, "method 'onViewClicked'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoNormalHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the holder's null checks on views become live; its bind methods skip
    // the guarded views.
    target.ivPlay = null;
    target.ivWatchLater = null;
    target.ivThumbnail = null;
    target.ivVideo = null;
    target.tvTitle = null;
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
    target.tvView = null;
    target.tvTime = null;
    target.tvDuration = null;

    // Removing the listeners drops the views' references to the holder held by the click
    // callbacks, which capture target; the stored views are then released.
    viewControllerHear.setOnClickListener(null);
    viewControllerHear = null;
    viewControllerComment.setOnClickListener(null);
    viewControllerComment = null;
    viewControllerShare.setOnClickListener(null);
    viewControllerShare = null;
    viewItemVideoRoot.setOnClickListener(null);
    viewItemVideoRoot = null;
    viewControllerChannel.setOnClickListener(null);
    viewControllerChannel = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}
