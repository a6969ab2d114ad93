/*
 * Callback the item holder uses to report a toggled expand state.
 */
package com.jalrolix.mocha.module.selfcare.fragment.loyalty.introduction;

import app.listener.ReplaceListener;

public interface LoyaltyItemListener extends ReplaceListener {

    void onItemChanged(Object object, int position);
}
