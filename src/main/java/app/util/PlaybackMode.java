/*
 * Two playback modes, single or multiple, as plain constants.
 */
package app.util;

public enum PlaybackMode {
    Single,
    Multiple
}
