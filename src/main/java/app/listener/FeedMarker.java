package app.listener;

// Marker interface without methods.
public interface FeedMarker {
}
