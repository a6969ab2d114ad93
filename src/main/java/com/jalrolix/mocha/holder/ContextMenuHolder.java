/*
 * Holds one row of a context menu list: createView inflates the row layout, keeps its text and
 * icon views and tags the row with this holder, and bind shows a MenuItem's title and icon.
 */
package com.jalrolix.mocha.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.MenuItem;

public class ContextMenuHolder extends BaseHolder {

    private TextView textView;
    private ImageView iconView;
    private ContextMenuHolder self = this;

    public ContextMenuHolder(Context context) {
    }

    private void showMenuItem(MenuItem item) {
        textView.setText(item.getTitle());
        // An icon resource of -1 means the item has no icon, so the icon view is set to GONE and
        // takes up no space.
        if (item.getIconRes() != -1) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(item.getIconRes());
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        // The passed convertView is not reused: a new row is inflated on every call and the
        // parameter is simply overwritten.
        convertView = inflater.inflate(R.layout.holder_context_menu, parent, false);
        self.textView = (TextView) convertView.findViewById(R.id.item_context_menu_text);
        self.iconView = (ImageView) convertView.findViewById(R.id.item_context_menu_icon);
        // Tagging the row with the holder lets code that only has the view get this holder back
        // through getTag.
        convertView.setTag(self);
        attachView(convertView);
    }

    @Override
    public void bind(Object data) {
        showMenuItem((MenuItem) data);
    }
}
