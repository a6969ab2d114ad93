/*
 * Eight per-item events with untyped data; DefaultItemEventListener gives all eight empty bodies.
 */
package app.listener;

public interface ItemEventListener {
    void onItemCreated(Object data);

    void onItemBound(Object data);

    void onItemAttached(Object data);

    void onItemDetached(Object data);

    void onItemAnimated(Object data);

    void onItemFocused(Object data);

    void onItemBlurred(Object data);

    void onItemHovered(Object data);
}
