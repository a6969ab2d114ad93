/*
 * Wires an episode holder to its inflated row: it looks up the tv_episode view, stores it as the
 * holder's text field and sends debounced clicks on it to the holder's click handler. unbind
 * undoes this by clearing the holder reference, the field and the listener, and a second call
 * throws IllegalStateException.
 */
package com.jalrolix.mocha.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class EpisodeAdapter$EpisodeHolder_ViewBinding implements Unbinder {
   private EpisodeAdapter.EpisodeHolder holder;
   private View clickedView;

   @UiThread
   public EpisodeAdapter$EpisodeHolder_ViewBinding(EpisodeAdapter.EpisodeHolder holder, View source) {
      this.holder = holder;
      View view = Utils.findRequiredView(source, R.id.tv_episode, "field 'tvEpisode' and method 'onViewClicked'");
      holder.tvEpisode = Utils.castView(view, R.id.tv_episode, "field 'tvEpisode'", TextView.class);
      // The same view is both the bound field and the click target, so it is kept here for unbind
      // to remove the listener.
      this.clickedView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View source) {
            holder.onViewClicked();
         }
      });
   }

   @Override
   @CallSuper
   public void unbind() {
      EpisodeAdapter.EpisodeHolder holder = this.holder;
      if (holder == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.holder = null;
         holder.tvEpisode = null;
         this.clickedView.setOnClickListener(null);
         this.clickedView = null;
      }
   }
}
