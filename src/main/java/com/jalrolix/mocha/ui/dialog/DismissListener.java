/*
 * Single no-argument callback; TransferBankPlusDialog calls it after its own dismiss has
 * completed.
 */
package com.jalrolix.mocha.ui.dialog;

public interface DismissListener {
    void onDismiss();
}
