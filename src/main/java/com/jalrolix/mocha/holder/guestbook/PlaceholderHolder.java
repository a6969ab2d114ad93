/*
 * Fills a grid slot with an empty cell the same size as BackgroundHolder's image: a third of the
 * screen's short side wide, and 1.6802 times that tall.
 */
package com.jalrolix.mocha.holder.guestbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.holder.ClickableViewHolder;

public class PlaceholderHolder extends ClickableViewHolder {

    private Context context;

    private ApplicationController appController;
    private int width;

    public PlaceholderHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        appController = (ApplicationController) context.getApplicationContext();
        context.getResources();
        width = appController.getScreenShortSide();
        // Sizes the whole item view, not an inner image as the image holders do.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = width / 3;
        params.height = (int) (params.width * 1.6802f);
    }

    /**
     * There is nothing to bind; the cell keeps its size and stays blank.
     */
    @Override
    public void bind(Object item) {

    }
}
