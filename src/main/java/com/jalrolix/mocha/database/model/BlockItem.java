package com.jalrolix.mocha.database.model;

/**
 * A number with its block state: 1 blocks it, 0 unblocks it.
 */
public class BlockItem {
    private String number;
    private int status;

    public BlockItem(String number, int status) {
        this.number = number;
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }
}
