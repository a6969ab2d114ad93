// Stand-in for the WheelView library (com.lukedeighton:wheelview, custom build, not served): a wheel that is flung, spins and brakes.
package com.lukedeighton.wheelview.adapter;

import java.util.List;

public abstract class WheelArrayAdapter<T> implements WheelAdapter {
    private final List<T> items;

    public WheelArrayAdapter(List<T> items) {
        this.items = items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
