/*
 * Gets the item of a tapped row from either list adapter.
 */
package com.obritec.sdk.view;

public interface ItemClickCallback<T> {
    void onItemClick(T item);
}
