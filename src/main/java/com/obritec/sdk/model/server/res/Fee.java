package com.obritec.sdk.model.server.res;

import com.obritec.sdk.item.BankItem;

/**
 * One source in a fee request, and the fee and support the server answers for it.
 */
public class Fee {
    public String bankCode;
    public String source;
    public String accountNumber;
    public String referenceId;
    public Long transFee;
    public int support;

    public Fee(BankItem item) {
        this.bankCode = item.bankCode;
        this.source = item.source;
        this.accountNumber = item.accountNumber;
        this.referenceId = item.referenceId;
    }

    public boolean isSupport() {
        return support == 1;
    }
}
