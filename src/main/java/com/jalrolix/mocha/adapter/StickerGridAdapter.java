/*
 * Fills a grid of sticker images from a list of StickerItem, relying on EmoticonBaseAdapter to
 * build or reuse each cell view. setStickers stores the list and sets the count from its size.
 * getView then sizes and pads the image from dimension resources, loads the sticker by its
 * collection and sticker id, and sends a tap to the listener.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.helper.image.ImageLoader;
import app.util.Logger;

import java.util.List;

public class StickerGridAdapter extends EmoticonBaseAdapter {

    private static final String TAG = StickerGridAdapter.class.getSimpleName();
    private List<StickerItem> stickers;

    public StickerGridAdapter(Context context, EmoticonActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setStickers(List<StickerItem> stickers) {
        this.stickers = stickers;
        // The count must match the list size because getView indexes stickers by position; a null
        // list throws here.
        this.setCount(stickers.size());
        Logger.info(TAG, "setListStickerItem " + count);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getEmoticonView(position, convertView, parent);
        int mainSize = context.getResources().getDimensionPixelSize(R.dimen.sticker_grid_height);
        emoticonImage.getLayoutParams().height = mainSize;
        emoticonImage.getLayoutParams().width = mainSize;
        int padding = context.getResources().getDimensionPixelSize(R.dimen.margin_more_content_5);
        emoticonImage.setPadding(padding, padding, padding, padding);
        final StickerItem sticker = stickers.get(position);
        ImageLoader.getInstance(context).displayStickerImage(emoticonImage, sticker.getCollectionId(), sticker.getStickerId());
        // The click listener is replaced on each call, so a recycled cell always sends the sticker
        // for its current position.
        emoticonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEmoticonSent(sticker);
            }
        });
        return view;
    }
}
