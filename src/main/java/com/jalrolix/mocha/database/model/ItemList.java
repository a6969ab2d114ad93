package com.jalrolix.mocha.database.model;

import java.util.List;

/**
 * A row that shows its items as one horizontal list (for example the official accounts).
 */
public class ItemList {
    private List<?> items;

    public ItemList(List<?> items) {
        this.items = items;
    }

    public List<?> getItems() {
        return items;
    }
}
