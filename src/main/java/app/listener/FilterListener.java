/*
 * Single callback receiving the new filter query string.
 */
package app.listener;

public interface FilterListener {
    public void onFilterChanged(String query);
}
