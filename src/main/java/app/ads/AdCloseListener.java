/*
 * Ad managers call onAdShown on display, onAdClosed when done or skipped.
 */
package app.ads;

public interface AdCloseListener {
    void onAdShown();
    void onAdClosed();
}
