package com.jalrolix.mocha.module.newdetails.utils;

/**
 * How many news detail pages NewsDetailActivity has stacked; the detail shows its close-all
 * button from the second page on.
 */
public final class DetailStack {
    public static int depth = 1;

    private DetailStack() {
    }
}
