/*
 * Item removal and swap callbacks, each given untyped data and a position.
 */
package app.listener;

public interface ItemMoveListener {
   void onItemRemoved(Object data, int position);

   void onItemSwapped(Object data, int position);
}
