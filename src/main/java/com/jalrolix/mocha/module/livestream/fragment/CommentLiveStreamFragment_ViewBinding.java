/*
 * Looks up the comment screen's views in an inflated layout, stores them in the fields of a
 * CommentLiveStreamFragment, and wires eight of them to forward debounced clicks to the fragment's
 * onViewClicked. The constructor does all binding in one pass on the UI thread, and unbind
 * reverses it once by clearing every bound field and detaching the eight listeners. The viewSource
 * fields exist only so unbind can still reach the clickable views after the fragment's own fields
 * have been nulled.
 */
package com.jalrolix.mocha.module.livestream.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.TagTextView;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.roundview.RoundLinearLayout;
import com.jalrolix.mocha.ui.roundview.RoundRelativeLayout;
import com.jalrolix.mocha.ui.tokenautocomplete.TagsCompletionView;

/**
 * Implements Unbinder so whoever created it can release every view reference with a single unbind
 * call.
 */
public class CommentLiveStreamFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by the first unbind, and a null value here is how a repeated
   * unbind is detected.
   */
  private CommentLiveStreamFragment target;

  /**
   * The clickable views are kept in binding order (avatar, like, share, send, unread banner,
   * spaceFake, close, comment avatar) so unbind can clear their listeners, and they are read
   * nowhere else.
   */
  private View viewSource;

  private View viewSource1;

  private View viewSource2;

  private View viewSource3;

  private View viewSource4;

  private View viewSource5;

  private View viewSource6;

  private View viewSource7;

  /**
   * Each findRequired lookup throws if the id is absent from source, and each typed lookup or
   * castView throws if the view is not of the given class. A layout that drops or retypes any of
   * these ids therefore fails here rather than later through a null field, and the quoted strings
   * only name the field in that error.
   */
  @UiThread
  public CommentLiveStreamFragment_ViewBinding(CommentLiveStreamFragment target, View source) {
    this.target = target;

    // Reused for each clickable lookup: the raw View is found once, cast into its typed field,
    // remembered in a viewSource field and given its listener.
    View view;
    target.rvMessage = Utils.findRequiredViewAsType(source, R.id.rvMessage, "field 'rvMessage'", RecyclerView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvAvatar = Utils.findRequiredViewAsType(source, R.id.tvAvatar, "field 'tvAvatar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.viewAvatar, "field 'viewAvatar' and method 'onViewClicked'");
    target.viewAvatar = Utils.castView(view, R.id.viewAvatar, "field 'viewAvatar'", FrameLayout.class);
    viewSource = view;
    // The anonymous listener captures target, so the view holds the fragment until unbind removes
    // it. ButterKnife's debouncing ignores further clicks on any view using it until a posted
    // re-enable runs, and p0 is the clicked view, which lets one onViewClicked serve all eight.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", TagsCompletionView.class);
    view = Utils.findRequiredView(source, R.id.ivLike, "field 'ivLike' and method 'onViewClicked'");
    target.ivLike = Utils.castView(view, R.id.ivLike, "field 'ivLike'", ImageView.class);
    viewSource1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivShare, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, R.id.ivShare, "field 'ivShare'", ImageView.class);
    viewSource2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = Utils.castView(view, R.id.btnSend, "field 'btnSend'", ImageView.class);
    viewSource3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // layoutComment, rootView, layoutReplyComment and viewWarningSpam are bound as plain View, so
    // no type check applies to them.
    target.layoutComment = Utils.findRequiredView(source, R.id.layout_comment, "field 'layoutComment'");
    target.viewComment = Utils.findRequiredViewAsType(source, R.id.viewComment, "field 'viewComment'", RoundRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.viewUnreadMsg, "field 'viewUnreadMsg' and method 'onViewClicked'");
    target.viewUnreadMsg = Utils.castView(view, R.id.viewUnreadMsg, "field 'viewUnreadMsg'", RoundLinearLayout.class);
    viewSource4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.spaceFake, "field 'spaceFake' and method 'onViewClicked'");
    target.spaceFake = Utils.castView(view, R.id.spaceFake, "field 'spaceFake'", RelativeLayout.class);
    viewSource5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.layoutReplyComment = Utils.findRequiredView(source, R.id.layout_reply_comment, "field 'layoutReplyComment'");
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onViewClicked'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", ImageView.class);
    viewSource6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // Unlike the other clickable views this one skips castView, since the field accepts a plain
    // View.
    view = Utils.findRequiredView(source, R.id.viewAvatarComment, "field 'viewAvatarComment' and method 'onViewClicked'");
    target.viewAvatarComment = view;
    viewSource7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // None of the remaining views, from the single-comment row through the spam warning, gets a
    // listener in this binding.
    target.ivAvatarComment = Utils.findRequiredViewAsType(source, R.id.ivAvatarComment, "field 'ivAvatarComment'", CircleImageView.class);
    target.tvAvatarComment = Utils.findRequiredViewAsType(source, R.id.tvAvatarComment, "field 'tvAvatarComment'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvNumberLike = Utils.findRequiredViewAsType(source, R.id.tvNumberLike, "field 'tvNumberLike'", TextView.class);
    target.ivLikeCmt = Utils.findRequiredViewAsType(source, R.id.ivLikeCmt, "field 'ivLikeCmt'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TagTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.tvReply, "field 'tvReply'", TextView.class);
    target.tvDot = Utils.findRequiredViewAsType(source, R.id.tvDot, "field 'tvDot'", TextView.class);
    target.rvCommentLevel2 = Utils.findRequiredViewAsType(source, R.id.rvCommentLevel2, "field 'rvCommentLevel2'", RecyclerView.class);
    target.viewWarningSpam = Utils.findRequiredView(source, R.id.layout_warning_spam, "field 'viewWarningSpam'");
    target.tvMsgSpam = Utils.findRequiredViewAsType(source, R.id.tv_warning_spam, "field 'tvMsgSpam'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local and cleared before any other work, so a second call throws at
    // once instead of repeating the teardown.
    CommentLiveStreamFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the fragment's references to the inflated view tree.
    target.rvMessage = null;
    target.ivAvatar = null;
    target.tvAvatar = null;
    target.viewAvatar = null;
    target.etComment = null;
    target.ivLike = null;
    target.ivShare = null;
    target.btnSend = null;
    target.layoutComment = null;
    target.viewComment = null;
    target.viewUnreadMsg = null;
    target.spaceFake = null;
    target.rootView = null;
    target.layoutReplyComment = null;
    target.btnClose = null;
    target.tvTitle = null;
    target.viewAvatarComment = null;
    target.ivAvatarComment = null;
    target.tvAvatarComment = null;
    target.tvName = null;
    target.tvNumberLike = null;
    target.ivLikeCmt = null;
    target.tvContent = null;
    target.tvTime = null;
    target.tvReply = null;
    target.tvDot = null;
    target.rvCommentLevel2 = null;
    target.viewWarningSpam = null;
    target.tvMsgSpam = null;

    // Detaching each listener breaks the link from the view back to the fragment that the
    // constructor captured. This has to go through the viewSource fields because the matching
    // target fields were nulled just above.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;
    viewSource2.setOnClickListener(null);
    viewSource2 = null;
    viewSource3.setOnClickListener(null);
    viewSource3 = null;
    viewSource4.setOnClickListener(null);
    viewSource4 = null;
    viewSource5.setOnClickListener(null);
    viewSource5 = null;
    viewSource6.setOnClickListener(null);
    viewSource6 = null;
    viewSource7.setOnClickListener(null);
    viewSource7 = null;
  }
}
