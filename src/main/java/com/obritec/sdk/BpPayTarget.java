/*
 * Describes the account that receives a bank transfer. It holds a required account number, a
 * required bank code and an optional holder name. Only the constructor validates, and BpTransfer
 * reads the account number and bank code from it.
 */
package com.obritec.sdk;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obritec.sdk.util.InputValidator;

@Keep
public class BpPayTarget {
    @NonNull
    private String bankAccount;
    /**
     * Despite its name, this field holds the bank code, and it is returned by getBankCode.
     */
    @NonNull
    private String bankName;
    @Nullable
    private String bankUsername;

    public BpPayTarget(@NonNull String bankAccount, @NonNull String bankName, @Nullable String bankUsername) {
        this.bankAccount = bankAccount;
        this.bankName = bankName;
        this.bankUsername = bankUsername;
        // The fields are assigned before the checks, but a failing check throws, so no half-built
        // object reaches the caller.
        if (InputValidator.isEmpty(bankAccount))
            throw new RuntimeException("Bank Account Number cannot be empty");
        if (InputValidator.isEmpty(bankName))
            throw new RuntimeException("Bank Code cannot be empty");
    }

    @NonNull
    public String getBankAccount() {
        return bankAccount;
    }

    @NonNull
    public String getBankCode() {
        return bankName;
    }

    @Nullable
    public String getBankUsername() {
        return bankUsername;
    }

    /**
     * The setters skip the constructor's emptiness checks, so they can leave the required fields
     * blank.
     */
    public void setBankAccount(@NonNull String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBankName(@NonNull String bankName) {
        this.bankName = bankName;
    }

    public void setBankUsername(@Nullable String bankUsername) {
        this.bankUsername = bankUsername;
    }
}
