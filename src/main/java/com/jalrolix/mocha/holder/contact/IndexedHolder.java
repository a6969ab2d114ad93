/*
 * Base for indexed rows. It stores an index that is -1 until setIndex is called, and a checked
 * flag that starts false.
 */
package com.jalrolix.mocha.holder.contact;

import android.view.View;

import com.jalrolix.mocha.holder.ClickableViewHolder;

public abstract class IndexedHolder extends ClickableViewHolder {
    private int index = -1;
    private boolean isChecked = false;

    public IndexedHolder(View itemView) {
        super(itemView);
    }

    public void setSpan(int span) {}

    public int getIndex() {
        return index;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
