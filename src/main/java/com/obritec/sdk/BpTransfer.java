/*
 * Describes a money transfer sent either to a phone number or to a BpPayTarget bank account. Every
 * public constructor reduces the amount to a long, turns it into a decimal string, and hands off
 * to the private constructor. That constructor validates the input and fills in default content.
 * The fields without access modifiers are visible in the package so that BpGift can fill them
 * itself through the empty constructor.
 */
package com.obritec.sdk;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.obritec.sdk.util.InputValidator;

@Keep
public class BpTransfer {
    String orderId;
    String content;
    String price;
    private String phone;
    private BpPayTarget bankAccount;

    /**
     * Leaves every field null and runs no checks. BpGift relies on it and does its own validation.
     */
    public BpTransfer() {
    }

    /**
     * For example, amount 20 with inThousands set becomes 20000 and is stored as "20000".
     */
    public BpTransfer(String content, long amount, boolean inThousands, @NonNull String phone, @NonNull String orderId) {
        this(content, inThousands ? (amount * 1000) : amount, phone, orderId);
    }

    public BpTransfer(String content, long amount, boolean inThousands, @NonNull BpPayTarget bankAccount, @NonNull String orderId) {
        this(content, inThousands ? (amount * 1000) : amount, bankAccount, orderId);
    }

    public BpTransfer(String content, long amount, @NonNull String phone, @NonNull String orderId) {
        // Transfers built from a phone pass a null target, and the bank-account variant below
        // passes a null phone, so exactly one destination is set.
        this(content, Long.toString(amount), phone, null, orderId);
    }

    public BpTransfer(String content, long amount, @NonNull BpPayTarget bankAccount, @NonNull String orderId) {
        this(content, Long.toString(amount), null, bankAccount, orderId);
    }

    public BpTransfer(String content, long amount, int amountMultiple, @NonNull String phone, @NonNull String orderId) {
        this(content, (amount * amountMultiple), phone, orderId);
    }

    public BpTransfer(String content, long amount, int amountMultiple, @NonNull BpPayTarget bankAccount, @NonNull String orderId) {
        this(content, (amount * amountMultiple), bankAccount, orderId);
    }

    private BpTransfer(String content, String amount, String phone, BpPayTarget bankAccount, @NonNull String orderId) {
        this.content = content;
        this.price = amount;
        this.phone = phone;
        this.bankAccount = bankAccount;
        this.orderId = orderId;
        // At least one destination is required: a non-empty phone, or a target with a non-empty
        // account number. A phone that is present must also pass isValidPhone. The zero check
        // compares the string, so only an exact "0" is rejected.
        if (InputValidator.isEmpty(phone) && (bankAccount == null || InputValidator.isEmpty(bankAccount.getBankAccount())))
            throw new RuntimeException("Phone or PayTarget cannot be empty");
        if (!InputValidator.isEmpty(phone) && !InputValidator.isValidPhone(phone))
            throw new RuntimeException("Invalidated phone number");
        if (amount.equals("0"))
            throw new RuntimeException("Price cannot be 0");
        if (InputValidator.isEmpty(orderId))
            throw new RuntimeException("OrderId cannot be empty");
        if (InputValidator.isEmpty(content))
            this.content = "Chuyển tiền qua ViettelPay";
    }

    /**
     * These delegate to the pay target, so they need a transfer built with a BpPayTarget.
     * Transfers built from a phone store null there.
     */
    public String getBankAccount() {
        return bankAccount.getBankAccount();
    }

    public String getBankCode() {
        return bankAccount.getBankCode();
    }

    public String getContent() {
        return content;
    }

    public String getFormattedAmount() {
        return InputValidator.formatPrice(price) + "đ";
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrice() {
        return price;
    }

    public BpPayTarget getTarget() {
        return bankAccount;
    }
}
