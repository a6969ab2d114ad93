/*
 * Carries paging state: an optional string cursor plus an offset and a limit. Unset values stay
 * null and -1, which differ from any real cursor and from a zero offset or limit.
 */
package com.jalrolix.mocha.database.model.message;

public class PagingCursor {
    private String cursor = null;
    private int offset = -1;
    private int limit = -1;

    public PagingCursor() {
    }

    public String getCursor() {
        return cursor;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
