package com.obritec.sdk.item;

import android.content.Context;

import com.obritec.sdk.Bank;
import com.obritec.sdk.model.server.res.Account;

/**
 * One source the user can pay from: a linked bank account, or one money source of the wallet
 * account (isMoneySource, source names it). transFee and supported come from the fee request.
 */
public class BankItem {
    public Account.AccountInfo accountInfo;
    public String bankCode;
    public String source;
    public String accountNumber;
    public String referenceId;
    public boolean isMoneySource;
    public Long transFee;
    public boolean supported = true;

    public BankItem(Account.AccountInfo accountInfo, String accountNumber, String source, boolean isMoneySource) {
        this.accountInfo = accountInfo;
        this.bankCode = accountInfo.getBankCode();
        this.referenceId = accountInfo.referenceId;
        this.accountNumber = accountNumber;
        this.source = source;
        this.isMoneySource = isMoneySource;
    }

    public String getBankCode() {
        return bankCode;
    }

    /**
     * Bank (or money source) name with the last four digits of the account, e.g. "Quân Đội
     * (*5678)".
     */
    public String getDisplayName(Context context) {
        String name = Bank.getBank(isMoneySource ? source : bankCode).getBankName();
        if (accountNumber == null || accountNumber.length() < 4) {
            return name;
        }
        return name + " (*" + accountNumber.substring(accountNumber.length() - 4) + ")";
    }
}
