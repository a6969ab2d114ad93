/*
 * Wraps a CopyOnWriteArrayList of SocialFriendInfo as one Serializable object. getItems returns
 * the same list object that was passed to the constructor, so changes made through either
 * reference are shared.
 */
package com.jalrolix.mocha.database.model;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

import com.jalrolix.mocha.database.model.socialfriend.SocialFriendInfo;

public class ItemListHolder implements Serializable {

    private CopyOnWriteArrayList<SocialFriendInfo> items;

    public ItemListHolder(CopyOnWriteArrayList<SocialFriendInfo> list) {
        this.items = list;
    }

    public CopyOnWriteArrayList<SocialFriendInfo> getItems() {
        return items;
    }
}
