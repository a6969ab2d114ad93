/*
 * Holds one Tiin article row; when given a positive width and the layout has an iv_cover image, it
 * resizes that cover to the width, with the height derived from a fixed 1.67 width-to-height
 * ratio.
 */
package com.jalrolix.mocha.module.tiin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;

public class SpecialTiinViewHolder extends DetailViewHolder {
    ImageView cover;

    public SpecialTiinViewHolder(View view, int width) {
        super(view);
        cover = view.findViewById(R.id.iv_cover);
        if (width > 0 && cover != null) {
            ViewGroup.LayoutParams params = cover.getLayoutParams();
            params.width = width;
            // For width 300 the height is (int) (300 / 1.67) = (int) 179.64 = 179, because the
            // cast drops the fraction.
            params.height = (int) (width / 1.67);
            cover.setLayoutParams(params);
            cover.requestLayout();
        }
    }
}
