/*
 * Shows one comic row with a title and cover image, filled from a Content given directly or
 * wrapped in a TabHomeModel. The constructor attaches one root click handler that passes the
 * stored item and its current adapter position to the listener's onItemAdded, and ignores clicks
 * made before any bind. setType picks the image loader that later binds use, so it has to be
 * called before bind for its value to apply.
 */
package com.jalrolix.mocha.holder.content;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.listener.DebouncedClickListener;
import app.listener.ItemAddListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.tabhome.model.Content;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;

public class ComicDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {

  @BindView(R.id.layout_root)
  View viewRoot;

  @BindView(R.id.iv_cover)
  @Nullable
  ImageView ivCover;

  @BindView(R.id.tv_title)
  @Nullable
  TextView tvTitle;

  private Object item;
  /**
   * Defaults to 0, which selects the plain image loader until setType changes it.
   */
  private int type;

  public ComicDetailHolder(View itemView, Activity activity, ItemAddListener listener) {
    super(itemView);
    setListeners(listener);
  }

  private void bindItem(Content item) {
    if (tvTitle != null) {
      tvTitle.setText(item.getName());
    }
    // Type 26 loads the cover through the 16:9 loader; any other value, including the default 0,
    // uses the plain loader.
    if (type == 26) {
      ImageBusiness.loadImage16x9(ivCover, item.getImage());
    } else {
      ImageBusiness.loadImage(ivCover, item.getImage());
    }
  }

  private void setListeners(ItemAddListener listener) {
    if (viewRoot != null) {
      viewRoot.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
          if (item != null && listener != null) {
            listener.onItemAdded(item, getAdapterPosition());
          }
        }
      });
    }
  }

  @Override
  public void bind(Object item, int position) {
    this.item = item;
    if (item instanceof Content) {
      bindItem((Content) item);
    } else if (item instanceof TabHomeModel) {
      TabHomeModel tabHomeItem = (TabHomeModel) item;
      if (tabHomeItem.getObject() instanceof Content) {
        bindItem((Content) tabHomeItem.getObject());
      }
    }
  }

  /**
   * Returns this so the call can be chained right after construction.
   */
  public ComicDetailHolder setType(int type) {
    this.type = type;
    return this;
  }
}
