package app.swipe;

/**
 * How many rows of a swipe adapter may be open at once.
 */
public enum Mode {
    Single
}
