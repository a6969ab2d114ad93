/*
 * Shows the built-in emoticons as a grid of bitmaps, handing the base class the emoticon names and
 * reporting a tap with the emoticon's name, text syntax and index.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolix.mocha.helper.emoticon.EmoticonManager;
import com.jalrolix.mocha.helper.emoticon.EmoticonReplacer;

public class ThumbnailGridAdapter extends EmoticonBaseAdapter {

    public ThumbnailGridAdapter(Context context, EmoticonActionListener listener) {
        super(EmoticonReplacer.getEmoticonNames());
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = getEmoticonView(position, convertView, parent);
        // The bitmap file name is the emoticon name with ".png" appended.
        emoticonImage.setImageBitmap(EmoticonManager.getInstance(context)
                .getBitmap(emoticons[position] + ".png"));
        emoticonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The syntax is read at tap time by the same index as the name, so the names and
                // syntaxes arrays must stay in the same order.
                String syntax = EmoticonReplacer.getEmoticonSyntaxes()[position];
                listener.onEmoticonPicked(emoticons[position], syntax, position);
            }
        });
        return view;
    }
}
