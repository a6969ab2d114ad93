/*
 * Drag start, move and end callbacks, each given untyped data and an index.
 */
package app.listener;

public interface DragListener {
    void onDragStart(Object data, int index);

    void onDragEnd(Object data, int index);

    void onDragMove(Object data, int index);
}
