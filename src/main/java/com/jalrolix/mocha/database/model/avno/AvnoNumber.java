package com.jalrolix.mocha.database.model.avno;

/**
 * A virtual number offered for sale, with its price and the warning shown for it.
 */
public class AvnoNumber {
    private String virtualNumber;
    private String price;
    private String warning;

    public AvnoNumber(String virtualNumber, String price, String warning) {
        this.virtualNumber = virtualNumber;
        this.price = price;
        this.warning = warning;
    }

    public String getVirtualNumber() {
        return virtualNumber;
    }

    public String getNumber() {
        return virtualNumber;
    }

    public String getPrice() {
        return price;
    }
}
