/*
 * Search callback for screen actions: close, back, choosing a result of any type, or choosing a
 * keyword pair.
 */
package com.jalrolix.mocha.module.search.listener;

import com.jalrolix.mocha.module.search.model.KeySearchPair;

public interface SearchActionListener extends SearchCallback {

    void onClose();

    void onBack();

    void onResultSelected(Object item);

    void onKeyPairSelected(KeySearchPair keyPair);
}
