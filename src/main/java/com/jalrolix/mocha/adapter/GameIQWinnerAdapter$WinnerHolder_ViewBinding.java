/*
 * Fills a winner holder's six view fields from its row by id: avatar image, avatar text, avatar
 * frame, name, prize and row layout, each looked up as required and cast to its declared type.
 * unbind clears the holder reference and all six fields, and calling it again throws
 * IllegalStateException because the reference is already null.
 */
package com.jalrolix.mocha.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class GameIQWinnerAdapter$WinnerHolder_ViewBinding implements Unbinder {
   private GameIQWinnerAdapter.WinnerHolder holder;

   @UiThread
   public GameIQWinnerAdapter$WinnerHolder_ViewBinding(GameIQWinnerAdapter.WinnerHolder holder, View source) {
      this.holder = holder;
      // findRequiredViewAsType fails when an id is missing from the row or its view has the wrong
      // class, so the layout must hold all six ids with these types.
      holder.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", CircleImageView.class);
      holder.tvAvatar = Utils.findRequiredViewAsType(source, R.id.tvAvatar, "field 'tvAvatar'", TextView.class);
      holder.flAvatar = Utils.findRequiredViewAsType(source, R.id.flAvatar, "field 'flAvatar'", FrameLayout.class);
      holder.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
      holder.tvPrize = Utils.findRequiredViewAsType(source, R.id.tvPrize, "field 'tvPrize'", TextView.class);
      holder.rlViewHolder = Utils.findRequiredViewAsType(source, R.id.rlViewHolder, "field 'rlViewHolder'", RelativeLayout.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      GameIQWinnerAdapter.WinnerHolder holder = this.holder;
      if (holder == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.holder = null;
         holder.imgAvatar = null;
         holder.tvAvatar = null;
         holder.flAvatar = null;
         holder.tvName = null;
         holder.tvPrize = null;
         holder.rlViewHolder = null;
      }
   }
}
