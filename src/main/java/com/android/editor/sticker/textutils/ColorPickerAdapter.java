/*
 * Shows a grid of color swatches built from a list of ColorItem entries. Each cell is forced to a
 * square whose side is one eighth of the screen width, and inflated cells are reused through a
 * holder stored in the view tag. The swatch gets a one-unit border only when its color is exactly
 * opaque white, and the check icon shows only for the selected item.
 */
package com.android.editor.sticker.textutils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.editor.sticker.LayoutIds;
import com.android.editor.sticker.ViewIds;

import java.util.ArrayList;

public class ColorPickerAdapter extends BaseAdapter {
    private static final String TAG = ColorPickerAdapter.class.getSimpleName();

    private ArrayList<ColorItem> items = new ArrayList<>();

    private Context context;
    private int itemSize;
    private LayoutInflater inflater;

    public ColorPickerAdapter(Context context, ArrayList<ColorItem> items) {
        super();

        this.context = context;
        inflater = LayoutInflater.from(context);
        // The caller's list is kept, not copied, so changes made to it later show up once the
        // adapter is refreshed.
        this.items = items;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // Multiplying before dividing keeps integer precision: on a 1080 px wide screen, 10 * 1080
        // / 80 = 135 px per cell. Writing 10 / 80 first would give 0.
        itemSize = 10 * displayMetrics.widthPixels / 80;
    }

    @Override
    public ColorItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null != parent) {
            String message = "getView: " + parent.getWidth();
        }
        ColorHolder holder;
        // A new row is inflated only when no recycled view is offered. The holder is kept in the
        // tag so later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.holder_select_color, parent, false);
            holder = new ColorHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ColorHolder) convertView.getTag();
        }
        // The size is set again on every call, not only after inflating, so a recycled cell always
        // ends up itemSize by itemSize.
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        layoutParams.width = layoutParams.height = itemSize;
        holder.bind(getItem(position));
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across changes to the list.
        return position;
    }

    private class ColorHolder {
        private PickColorImageView colorImage;
        private ImageView checkedIcon;

        public ColorHolder(View view) {
            colorImage = view.findViewById(ViewIds.holder_select_color_image);
            checkedIcon = view.findViewById(ViewIds.holder_select_color_checked);
        }

        public void bind(final ColorItem item) {
            colorImage.setImageDrawable(new ColorDrawable(item.getColor()));

            // This is an exact int match against 0xFFFFFFFF. A white with any other alpha gets no
            // border.
            if (item.getColor() == Color.WHITE) {
                colorImage.setBorderWidth(1);
            } else {
                colorImage.setBorderWidth(0);
            }

            // GONE removes the check icon from layout, while VISIBLE shows it over the selected
            // swatch.
            if (item.isSelected()) {
                checkedIcon.setVisibility(View.VISIBLE);
            } else {
                checkedIcon.setVisibility(View.GONE);
            }
        }
    }
}
