/*
 * Serializable search-result base; the subclasses here return small section counts from count, not
 * item totals.
 */
package com.jalrolix.mocha.module.search.model;

import java.io.Serializable;

public abstract class BaseSearchResult implements Serializable {
    public abstract int count();
}
