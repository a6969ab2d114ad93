package app.api.util.network;

/**
 * Has no methods; an implementation receives only the events whose callback interfaces it also
 * implements.
 */
public interface TabVideoListener {
    // Marker interface for tabvideo callbacks
}
