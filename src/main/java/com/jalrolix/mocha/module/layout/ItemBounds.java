/*
 * Holds a box's left, top, right and bottom edges, plus a depth, a position and a long duration,
 * and each getter returns its value as a decimal string. Each constructor sets a different subset
 * of fields and leaves the rest at zero. Left and top have no setters, so only the four-edge
 * constructor can give them a value.
 */
package com.jalrolix.mocha.module.layout;

public class ItemBounds {
    private int left;
    private int top;
    private int right;
    private long duration;
    private int bottom;
    private int depth;
    private int position;

    public ItemBounds() {
    }

    /**
     * Converts with String.valueOf, so a depth of 3 comes back as "3" and an unset field comes
     * back as "0".
     */
    public String getDepth() {
        return String.valueOf(depth);
    }

    public String getLeft() {
        return String.valueOf(left);
    }

    public String getPosition() {
        return String.valueOf(position);
    }

    public String getBottom() {
        return String.valueOf(bottom);
    }

    public String getRight() {
        return String.valueOf(right);
    }

    public String getTop() {
        return String.valueOf(top);
    }

    public String getDuration() {
        return String.valueOf(duration);
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Left and top stay 0 with this constructor.
     */
    public ItemBounds(int right, int bottom) {
        this.right = right;
        this.bottom = bottom;
    }

    public ItemBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public ItemBounds(int right, int bottom, int depth) {
        this.right = right;
        this.bottom = bottom;
        this.depth = depth;
    }

    public ItemBounds(int position) {
        this.position = position;
    }
}
