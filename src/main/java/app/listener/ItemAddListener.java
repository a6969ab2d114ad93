/*
 * Reports an added item as untyped data with its index.
 */
package app.listener;

public interface ItemAddListener {
    void onItemAdded(Object data, int index);
}
