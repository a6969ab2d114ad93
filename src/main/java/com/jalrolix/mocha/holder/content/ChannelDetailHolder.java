/*
 * Shows one list row with a title, a description line and a cover image, filled from a Content
 * (given directly or wrapped in a TabHomeModel) or from a Channel. The constructor optionally
 * fixes the row width and attaches click handlers once. Each later bind stores the item that those
 * handlers read when clicked. A root click goes to the listener's onBindView and the option button
 * to onRecycleView; text and image views may be absent from the layout, so each use is
 * null-checked.
 */
package com.jalrolix.mocha.holder.content;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.listener.DebouncedClickListener;
import app.listener.ItemBinder;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.tabhome.model.Content;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;

public class ChannelDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {

  @BindView(R.id.iv_cover)
  @Nullable
  ImageView ivCover;

  @BindView(R.id.layout_root)
  View viewRoot;

  @BindView(R.id.tv_title)
  @Nullable
  TextView tvTitle;

  @BindView(R.id.tv_desc)
  @Nullable
  TextView tvDesc;

  @BindView(R.id.button_option)
  @Nullable
  View btnOption;

  private Object item;
  private Resources resources;

  public ChannelDetailHolder(View itemView, Activity activity, ItemBinder listener, int width) {
    super(itemView);
    resources = activity.getResources();
    setListeners(listener);
    // A width of zero or less keeps the layout's own width; a positive value overrides the root's
    // layout width in pixels, e.g. 300 gives a 300-pixel-wide row.
    if (width > 0) {
      ViewGroup.LayoutParams lp = viewRoot.getLayoutParams();
      lp.width = width;
      viewRoot.setLayoutParams(lp);
      viewRoot.requestLayout();
    }
  }

  private void bindMedia(Content media) {
    if (tvTitle != null) {
      tvTitle.setText(media.getName());
    }
    if (tvDesc != null) {
      tvDesc.setText(media.getDescription());
      // Set visible again because the Channel branch of bind can set this view to GONE, and a
      // recycled holder would otherwise keep it hidden.
      tvDesc.setVisibility(View.VISIBLE);
    }
    ImageBusiness.loadChannelAvatarSized(media.getImage(), ivCover);
  }

  /**
   * Returns an empty string for zero or negative counts, the raw number when resources are
   * missing, the singular string for exactly 1, and otherwise the plural string with ListUtils
   * formatting the count.
   */
  private String formatFollowers(long followers) {
    if (followers <= 0) return "";
    if (resources == null) return String.valueOf(followers);
    if (followers == 1) return String.format(resources.getString(R.string.onmedia_follower), String.valueOf(1));
    return String.format(resources.getString(R.string.onmedia_followers), ListUtils.formatNumber(followers));
  }

  private void setListeners(ItemBinder listener) {
    if (viewRoot != null) {
      viewRoot.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
          // Clicks before the first bind, while item is still null, do nothing; the position is
          // read at click time, not at bind time.
          if (item != null && listener != null) {
            listener.onBindView(item, getAdapterPosition());
          }
        }
      });
    }
    if (btnOption != null) {
      btnOption.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
          if (item != null && listener != null) {
            listener.onRecycleView(item, getAdapterPosition());
          }
        }
      });
    }
  }

  @Override
  public void bind(Object item, int position) {
    this.item = item;
    if (item instanceof Content) {
      bindMedia((Content) item);
    } else if (item instanceof TabHomeModel) {
      TabHomeModel tabHomeItem = (TabHomeModel) item;
      if (tabHomeItem.getObject() instanceof Content) {
        bindMedia((Content) tabHomeItem.getObject());
      }
    } else if (item instanceof Channel) {
      Channel channel = (Channel) item;
      if (tvTitle != null) {
        tvTitle.setText(channel.getName());
      }
      if (tvDesc != null) {
        tvDesc.setText(formatFollowers(channel.getNumFollow()));
        // A count of 0 gives an empty string from formatFollowers and hides the view with GONE.
        tvDesc.setVisibility(channel.getNumFollow() > 0 ? View.VISIBLE : View.GONE);
      }
      ImageBusiness.loadChannelAvatarSized(channel.getUrlImage(), ivCover);
    }
  }
}
