/*
 * Binds a film holder's four views from its row by id, each required and cast to the field's type,
 * and sends debounced clicks on the item root to the holder's click handler. unbind clears the
 * four fields and the root's listener, and throws IllegalStateException when the holder reference
 * is null.
 */
package com.jalrolix.mocha.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;

public class FilmAdapter$FilmHolder_ViewBinding implements Unbinder {
   private FilmAdapter$FilmHolder holder;
   private View clickedView;

   @UiThread
   public FilmAdapter$FilmHolder_ViewBinding(FilmAdapter$FilmHolder holder, View source) {
      this.holder = holder;
      holder.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
      holder.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
      holder.rootThumb = Utils.findRequiredViewAsType(source, R.id.root_thumb, "field 'rootThumb'", RelativeLayout.class);
      holder.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      // The item root is looked up only for its click, so no holder field receives it; it is kept
      // in clickedView so unbind can remove the listener.
      View view = Utils.findRequiredView(source, R.id.root_item_movie_update_base, "method 'onViewClicked'");
      this.clickedView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View source) {
            // Reads the binding's holder field at click time rather than the constructor argument.
            FilmAdapter$FilmHolder_ViewBinding.this.holder.onViewClicked();
         }
      });
   }

   @Override
   @CallSuper
   public void unbind() {
      FilmAdapter$FilmHolder holder = this.holder;
      if (holder == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         holder.ivThumb = null;
         holder.tvNumber = null;
         holder.rootThumb = null;
         holder.tvTitle = null;
         this.clickedView.setOnClickListener(null);
         this.clickedView = null;
      }
   }
}
