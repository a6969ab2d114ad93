/*
 * Base for list holders that are not RecyclerView holders: a subclass inflates its layout in
 * createView, registers the root through attachView, and later fills it in bind. Besides the
 * context and the root view, it keeps selectable, highlighted, checked, expanded and enabled
 * flags. All of these start false, and they are only stored here, so changing one does nothing on
 * screen by itself.
 */
package com.jalrolix.mocha.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseHolder {

    protected Context context;

    private boolean selectable = false;

    private boolean highlighted = false;

    private boolean checked = false;

    private boolean expanded = false;

    private boolean enabled = false;


    private View rootView;

    public BaseHolder() {
    }

    protected Context getContext() {
        return context;
    }

    public View getRootView() {
        return rootView;
    }

    protected boolean isSelectable() {
        return selectable;
    }

    protected boolean isHighlighted() {
        return highlighted;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    protected void setContext(Context context) {
        this.context = context;
    }

    /**
     * The root is made non-focusable before it is stored, and this stored view is what getRootView
     * returns afterwards.
     */
    protected void attachView(View rootView) {
        rootView.setFocusable(false);
        this.rootView = rootView;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The subclasses in this package inflate a fresh layout, find their child views, tag the view
     * with the holder and then call attachView.
     */
    public abstract void createView(ViewGroup parent, View convertView, int position,
                                    LayoutInflater inflater);

    public abstract void bind(Object data);
}
