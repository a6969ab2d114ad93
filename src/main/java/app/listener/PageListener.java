/*
 * Tab selection and reselection callbacks, each given the tab index.
 */
package app.listener;

public interface PageListener {
    void onTabSelected(int index);

    void onTabReselected(int index);
}
