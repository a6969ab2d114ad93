/*
 * Shows a section title as a full-width row inside a staggered grid, splitting the grid's column
 * cells into titled groups.
 */
package com.jalrolix.mocha.holder.guestbook;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.holder.ClickableViewHolder;

public class DividerHolder extends ClickableViewHolder {

    private String title;

    private TextView dividerText;

    private ApplicationController appController;
    private int width;

    public DividerHolder(View itemView, Context context) {
        super(itemView);
        appController = (ApplicationController) context.getApplicationContext();
        dividerText = itemView.findViewById(R.id.guest_book_divider);

        width = appController.getScreenShortSide();

        // Takes the whole short side, not a third like the cells around it.
        itemView.getLayoutParams().width = width;
    }

    @Override
    public void bind(Object item) {
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)
                getRootView().getLayoutParams();
        // Full span makes the row cover every column. The cast requires the holder to sit in a
        // StaggeredGridLayoutManager, or it throws ClassCastException.
        params.setFullSpan(true);
        // The bound item is the title string itself.
        title = (String) item;
        dividerText.setText(title);
    }
}
