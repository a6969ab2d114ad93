/*
 * Callbacks from promotion list rows to their host: a changed position, a tapped gift, and a
 * tapped gift together with its index.
 */
package com.jalrolix.mocha.module.selfcare.fragment.promotion;

import com.jalrolix.mocha.module.selfcare.model.SCGiftModel;

public interface PromotionListener {
    void onItemChanged(int position);

    void onGiftClicked(SCGiftModel item);

    void onGiftClickedAt(SCGiftModel gift, int index);
}
