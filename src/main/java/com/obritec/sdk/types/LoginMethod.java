package com.obritec.sdk.types;

import com.lumitel.superapp.R;

/**
 * Ways a merchant lets the user pay. Only ACCOUNT is handled by the SDK.
 */
public enum LoginMethod {
    ACCOUNT(R.string.bp_from_account_or_card),
    INTERNET_BANKING(R.string.bp_from_internet_banking);

    public final int titleRes;

    LoginMethod(int titleRes) {
        this.titleRes = titleRes;
    }
}
