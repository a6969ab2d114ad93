/*
 * Declares a video row holder with thumbnail, number, thumbnail container and title views bound by
 * annotation, plus a click handler on the item root.
 */
package com.jalrolix.mocha.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.tabvideo.VideoAdapter;

class FilmAdapter$FilmHolder extends VideoAdapter.VideoViewHolder {
   @BindView(R.id.iv_thumb)
   ImageView ivThumb;
   @BindView(R.id.tv_number)
   TextView tvNumber;
   @BindView(R.id.root_thumb)
   RelativeLayout rootThumb;
   @BindView(R.id.tv_title)
   TextView tvTitle;

   protected FilmAdapter$FilmHolder() {
      super(null);
   }

   @OnClick({R.id.root_item_movie_update_base})
   public void onViewClicked() {
      throw null;
   }
}
