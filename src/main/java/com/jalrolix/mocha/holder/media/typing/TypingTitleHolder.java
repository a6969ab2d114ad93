/*
 * Shows a title-and-icon row for a MediaAttachment whose height and width fields carry Android
 * resource ids. The height names a string resource for the title and the width names a drawable
 * for the icon. A click passes the stored attachment to the listener's onSongSelected.
 */
package com.jalrolix.mocha.holder.media.typing;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.chat.MediaSearchAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.message.MediaAttachment;
import com.jalrolix.mocha.helper.ParseUtils;
import com.jalrolix.mocha.holder.ClickableViewHolder;

/**
 * show title and icon
 */
public class TypingTitleHolder extends ClickableViewHolder {

    private TextView titleText;
    private ImageView iconImage;
    // listener
    private MediaSearchAdapter.MediaSelectionListener listener;
    private MediaAttachment item;
    private Resources resources;

    public TypingTitleHolder(ApplicationController app, View itemView, MediaSearchAdapter.MediaSelectionListener listener) {
        super(itemView);
        this.listener = listener;

        resources = app.getResources();
        titleText = (TextView) itemView.findViewById(R.id.holder_typing_item_title);
        iconImage = (ImageView) itemView.findViewById(R.id.holder_typing_item_icon);
    }

    @Override
    public void bind(Object item) {
        // A NullPointerException anywhere in binding, for example from a null item, is swallowed.
        // The row then keeps whatever text, icon and click listener it had before. A
        // non-MediaAttachment item still throws ClassCastException, because only the null case is
        // caught.
        try {

            this.item = (MediaAttachment) item;
            // title
            titleText.setText(ParseUtils.formatText(resources.getString(this.item.getHeight())));
            // icon

            iconImage.setImageResource(this.item.getWidth());
            // click
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler reads the field when the click happens, so it reports whichever
                    // attachment was bound last.
                    listener.onSongSelected(TypingTitleHolder.this.item);
                }
            });
        } catch (NullPointerException e) {
        }
    }
}
