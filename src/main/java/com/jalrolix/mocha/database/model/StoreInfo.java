package com.jalrolix.mocha.database.model;

import java.util.ArrayList;

/**
 * Server ids of the sticker collections the store hides or removed.
 */
public class StoreInfo {
    private ArrayList<Integer> hiddenCollections;
    private ArrayList<Integer> removedCollections;

    public ArrayList<Integer> getHiddenCollections() {
        return hiddenCollections;
    }

    public ArrayList<Integer> getRemovedCollections() {
        return removedCollections;
    }
}
