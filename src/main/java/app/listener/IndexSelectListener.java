/*
 * Single callback receiving the selected index as an int.
 */
package app.listener;

public interface IndexSelectListener {
    void onIndexSelected(int index);
}
