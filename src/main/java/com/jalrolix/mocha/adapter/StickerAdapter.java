/*
 * Fills an emoticon-style grid with sticker images, reusing the base class's cell view and sizing
 * each image as a square before loading it through ImageLoader. The row count is cached through
 * setCount whenever the sticker list is set, and tapping a cell sends that StickerItem to the
 * action listener's onEmoticonSent.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.helper.image.ImageLoader;

import java.util.ArrayList;

public class StickerAdapter extends EmoticonBaseAdapter {
    private static final String TAG = StickerAdapter.class.getSimpleName();
    private ArrayList<StickerItem> stickers;

    public StickerAdapter(Context context, EmoticonActionListener listener,
                          ArrayList<StickerItem> stickers){
        this.context = context;
        this.listener = listener;
        this.stickers = stickers;
        // Caches the size; if the list later changes in place, the old count stays until
        // setStickers is called again.
        setCount(this.stickers.size());
        Logger.info(TAG, "setListStickerItem " + this.count);
    }

    public void setStickers(ArrayList<StickerItem> stickers){
        this.stickers = stickers;
        // Same count caching as the constructor, so replacing the list also updates the row count.
        setCount(this.stickers.size());
        Logger.info(TAG, "setListStickerItem " + this.count);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inherited emoticonImage and emoticonLayout fields are read only after
        // getEmoticonView has run for this position.
        View view = getEmoticonView(position, convertView, parent);
        StickerItem sticker = stickers.get(position);
        // Width and height both take sticker_grid_height, giving a square image.
        emoticonImage.getLayoutParams().height = context.getResources()
                .getDimensionPixelSize(R.dimen.sticker_grid_height);
        emoticonImage.getLayoutParams().width = context.getResources()
                .getDimensionPixelSize(R.dimen.sticker_grid_height);
        int padding = context.getResources()
                .getDimensionPixelSize(R.dimen.margin_more_content_5);
        emoticonImage.setPadding(padding, padding, padding, padding);
        // The image is looked up by collection id and sticker id, not by position.
        ImageLoader.getInstance(context).displayStickerImage(emoticonImage,
                sticker.getCollectionId(), sticker.getStickerId());
        // A new click listener is set on each getView, so a recycled cell sends the sticker it
        // currently shows.
        emoticonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEmoticonSent(sticker);
            }
        });
        return view;
    }
}
