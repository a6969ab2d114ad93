/*
 * Carries the store response's result code, collection list and store info through Gson's
 * field-name mapping; a key absent from the response leaves its field null or 0.
 */
package com.jalrolix.mocha.database.model;

import java.util.ArrayList;

/**
 * The sticker store response read by Gson.
 */
public class StickerCollectionResponse {
    private int code;
    private ArrayList<StickerCollection> stickerCollection;
    private StoreInfo storeInfo;

    public int getCode() {
        return code;
    }

    public ArrayList<StickerCollection> getStickerCollection() {
        return stickerCollection;
    }

    public StoreInfo getStoreInfo() {
        return storeInfo;
    }
}
