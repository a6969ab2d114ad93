/*
 * No-argument callbacks for subscribing and unsubscribing.
 */
package app.listener;

public interface SubscriptionListener {
    void onSubscribed();
    void onUnsubscribed();
}
