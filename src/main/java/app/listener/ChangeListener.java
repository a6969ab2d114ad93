/*
 * Reports a changed item as untyped data together with its position.
 */
package app.listener;

public interface ChangeListener {
    void onItemChanged(Object data, int position);
}
