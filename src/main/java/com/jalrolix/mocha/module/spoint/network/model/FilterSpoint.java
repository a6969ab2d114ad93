package com.jalrolix.mocha.module.spoint.network.model;

import java.io.Serializable;

/**
 * The S-point history filter: which points (typePoint, sent as pointType) and which deals
 * (dealPoint, sent as transType).
 */
public class FilterSpoint implements Serializable {
    private final int typePoint;
    private final int dealPoint;

    public FilterSpoint(int typePoint, int dealPoint) {
        this.typePoint = typePoint;
        this.dealPoint = dealPoint;
    }

    public int getTypePoint() {
        return typePoint;
    }

    public int getDealPoint() {
        return dealPoint;
    }
}
