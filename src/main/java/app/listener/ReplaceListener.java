/*
 * Reports a replaced item as untyped data with its position.
 */
package app.listener;

public interface ReplaceListener {
    void onItemReplaced(Object data, int position);
}
