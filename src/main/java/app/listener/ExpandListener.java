/*
 * Item collapse and expand callbacks, each given untyped data and a position.
 */
package app.listener;

public interface ExpandListener {
   void onItemCollapsed(Object data, int position);

    void onItemExpanded(Object data, int position);
}
