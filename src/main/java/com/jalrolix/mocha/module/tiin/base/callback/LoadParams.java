/*
 * Value holder for a load request: a type fixed by the constructor and a refresh flag set through
 * the chainable setRefresh, as in new LoadParams(2).setRefresh(true). The no-argument constructor
 * leaves type 0 and refresh false.
 */
package com.jalrolix.mocha.module.tiin.base.callback;

public class LoadParams {
    private int type;
    private boolean refresh;

    public int getType() {
        return type;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public LoadParams() {
    }

    public LoadParams setRefresh(boolean refresh) {
        this.refresh = refresh;
        return this;
    }

    public LoadParams(int type) {
        this.type = type;
    }
}
