/*
 * Reports a width and a height as ints, with no unit stated.
 */
package app.tabvideo.layout;

public interface Dimensions {

    int getWidth();
    int getHeight();
}
