package app.listener;

/**
 * Marker interface for adapters handed to {@link SwipeAdapter}.
 */
public interface SwipeAdapterInterface {
}
