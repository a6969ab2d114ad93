/*
 * Single callback receiving the SCStore a user selects.
 */
package com.jalrolix.mocha.module.selfcare.event;

import com.jalrolix.mocha.module.selfcare.model.SCStore;

public interface StoreListener {
    void onStoreSelected(SCStore store);
}
