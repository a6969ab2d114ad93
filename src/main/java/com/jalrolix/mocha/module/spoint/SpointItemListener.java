/*
 * Callback that SpointAdapter hands to its action rows for a tapped point item.
 */
package com.jalrolix.mocha.module.spoint;

import com.jalrolix.mocha.database.model.accumulatepoint.AccumulatePointItem;

public interface SpointItemListener {
    void onItemClick(AccumulatePointItem item);
}
