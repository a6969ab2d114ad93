/*
 * Pair of no-argument callbacks for opening and closing.
 */
package app.listener;

public interface OpenCloseListener {
    void onOpen();
    void onClose();
}
