/*
 * Value object for one transfer: the constructor sets all seven fields and only getters follow, so
 * a transfer cannot change after it is built.
 */
package com.jalrolix.mocha.database.model;

/**
 * A money transfer to a friend entered in the transfer dialog; type is the bank mode.
 */
public class BankPlusTransfer {
    private String friendNumber;
    private String friendName;
    private long amount;
    private String amountText;
    private String content;
    private String orderId;
    private int type;

    /**
     * Arguments are stored exactly as given, with no check for null strings or for the range of
     * amount.
     */
    public BankPlusTransfer(String friendNumber, String friendName, long amount, String amountText, String content,
                            String orderId, int type) {
        this.friendNumber = friendNumber;
        this.friendName = friendName;
        this.amount = amount;
        this.amountText = amountText;
        this.content = content;
        this.orderId = orderId;
        this.type = type;
    }

    public String getFriendNumber() {
        return friendNumber;
    }

    public String getFriendName() {
        return friendName;
    }

    public long getAmount() {
        return amount;
    }

    public String getContent() {
        return content;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getType() {
        return type;
    }
}
