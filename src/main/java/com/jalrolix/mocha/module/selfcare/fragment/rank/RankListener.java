/*
 * Callbacks from rank list rows to their host: a data change, a tap on account info, and an
 * account pick by its id.
 */
package com.jalrolix.mocha.module.selfcare.fragment.rank;

public interface RankListener {
    void onDataChanged(Object model, int type);

    void onAccountInfoClicked();

    void onAccountSelected(String vtAccountId);
}
