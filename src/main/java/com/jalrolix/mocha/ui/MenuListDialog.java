/*
 * Builds the AlertDialog once from the items' titles. On a tap it looks the item up by the tapped
 * row index and passes its tag and id to the listener with a null view.
 */
package com.jalrolix.mocha.ui;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.jalrolix.mocha.database.model.MenuItem;

import java.util.ArrayList;

import app.listener.ItemViewListener;

/**
 * Dialog listing menu items under an optional title; a pick reports the item's tag and id.
 */
public class MenuListDialog {

    private final AlertDialog dialog;

    public MenuListDialog(Activity activity, String title, ArrayList<MenuItem> menuItems, ItemViewListener listener) {
        // A null list gives a dialog with no rows. The click handler indexes this same list by row
        // position, so row i stays item i only while the list is left unchanged.
        final ArrayList<MenuItem> items = menuItems != null ? menuItems : new ArrayList<>();
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < items.size(); i++) {
            labels[i] = items.get(i).getTitle();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setItems(labels, (d, which) -> {
            MenuItem item = items.get(which);
            if (listener != null) {
                listener.onViewItemSelected(null, item.getTag(), item.getId());
            }
        });
        // A null or empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
