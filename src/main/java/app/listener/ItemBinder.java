/*
 * Bind and recycle callbacks for an object and its position.
 */
package app.listener;

public interface ItemBinder {
    void onBindView(Object obj, int pos);

    void onRecycleView(Object obj, int pos);
}
