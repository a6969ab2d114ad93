/*
 * Single callback receiving a progress value as an int.
 */
package app.listener;

public interface ProgressListener {

    void onProgressChanged(int i);
}
