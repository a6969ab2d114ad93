/*
 * Single callback that reports an action code applied to a TiinCategory.
 */
package com.jalrolix.mocha.module.tiin.base.callback;

import com.jalrolix.mocha.module.tiin.model.TiinCategory;

public interface TiinCallback {
    void onItemAction(TiinCategory tiinCategory, int action);
}
