/*
 * Reports an hour and minute together with a long timestamp.
 */
package app.listener;

public interface OnTimeChangedListener {
    void onTimeChanged(int hourOfDay, int minute, long timestamp);
}
