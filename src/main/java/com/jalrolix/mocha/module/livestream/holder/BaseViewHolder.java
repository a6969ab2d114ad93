/*
 * Common parent for the live-stream row holders: adapters call bind with the list item and its
 * position, and each subclass casts the item to the type it expects.
 */
package com.jalrolix.mocha.module.livestream.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    private View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    /**
     * The item arrives as Object, so a wrong type fails at the subclass's cast.
     */
    public abstract void bind(Object item, int position);
}
