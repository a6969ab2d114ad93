/*
 * Connects a BoxMusicHolder to its inflated layout by storing each looked-up view in the holder's
 * fields and attaching click handlers to the two header rows, then undoes all of it in unbind.
 * Every field view is optional and may stay null, which is why the holder null-checks them, while
 * layout_title and layout_song_title are required and a missing one fails construction.
 */
package com.jalrolix.mocha.module.search.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class BoxMusicHolder_ViewBinding implements Unbinder {
  private BoxMusicHolder target;

  private View viewLayoutTitle;

  private View viewLayoutSongTitle;

  @UiThread
  public BoxMusicHolder_ViewBinding(BoxMusicHolder target, View source) {
    this.target = target;

    View view;
    target.line = source.findViewById(R.id.line);
    target.lineMiddle = source.findViewById(R.id.line_middle);
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTitleSong = Utils.findOptionalViewAsType(source, R.id.tv_song_title, "field 'tvTitleSong'", TextView.class);
    target.recyclerMV = Utils.findOptionalViewAsType(source, R.id.recycler_mv, "field 'recyclerMV'", RecyclerView.class);
    target.recyclerSong = Utils.findOptionalViewAsType(source, R.id.recycler_song, "field 'recyclerSong'", RecyclerView.class);
    target.tvSeeAll = Utils.findOptionalViewAsType(source, R.id.tv_see_all, "field 'tvSeeAll'", TextView.class);
    target.tvSeeAllSong = Utils.findOptionalViewAsType(source, R.id.tv_see_all_song, "field 'tvSeeAllSong'", TextView.class);
    // Each header row gets its own debouncing listener, so rapid repeated taps on one row reach
    // the holder once; the video row calls onClickItem, the song row onClickSongItem.
    view = Utils.findRequiredView(source, R.id.layout_title, "method 'onClickItem'");
    viewLayoutTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_song_title, "method 'onClickSongItem'");
    viewLayoutSongTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSongItem();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BoxMusicHolder target = this.target;
    // Guards against a second unbind, which would otherwise dereference the already cleared header
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.line = null;
    target.lineMiddle = null;
    target.tvTitle = null;
    target.tvTitleSong = null;
    target.recyclerMV = null;
    target.recyclerSong = null;
    target.tvSeeAll = null;
    target.tvSeeAllSong = null;

    // Both header listeners are removed so the rows no longer reach the holder through the click
    // callbacks.
    viewLayoutTitle.setOnClickListener(null);
    viewLayoutTitle = null;
    viewLayoutSongTitle.setOnClickListener(null);
    viewLayoutSongTitle = null;
  }
}
