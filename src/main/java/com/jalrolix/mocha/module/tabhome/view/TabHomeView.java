/*
 * Collects the list-adapter callbacks the home tab screen needs: drag, move, expand, add, bind,
 * replace and swipe come from the extended interfaces. The four methods here add item and model
 * clicks with their positions, a data-updated signal, and selection changes for a ThreadModel.
 */
package com.jalrolix.mocha.module.tabhome.view;

import app.home.model.banner.ItemMoreHome;
import app.listener.DragListener;
import app.listener.ExpandListener;
import app.listener.HeaderFooterBinder;
import app.listener.ItemAddListener;
import app.listener.ItemBinder;
import app.listener.ItemMoveListener;
import app.listener.ReplaceListener;
import app.listener.SwipeActionListener;

import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;

public interface TabHomeView extends DragListener, HeaderFooterBinder, ItemMoveListener, ExpandListener, ItemAddListener,
        ItemBinder, ReplaceListener, SwipeActionListener {
    void onItemClicked(ItemMoreHome data, int positionInModel);

    void onModelClicked(TabHomeModel clickedModel, int adapterPosition);

    void onDataUpdated();

    void onSelectionChanged(ThreadModel item);
}
