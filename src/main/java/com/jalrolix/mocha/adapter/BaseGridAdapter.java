/*
 * Abstract list adapter for grid rows: subclasses report, per position, a row type, column count,
 * row view, id and whether the row is selectable or expandable. It also implements the AdapterView
 * click and long-click listener interfaces, and both handlers are final, so subclasses cannot
 * replace them.
 */
package com.jalrolix.mocha.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public abstract class BaseGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public abstract int getRowType(int position);

    public abstract int getColumnCount(int position);

    public abstract View getRowView(int position, View convertView, ViewGroup parent);

    public abstract boolean isRowSelectable(int position);

    public abstract boolean isRowExpandable(int position);

    public abstract int getRowId(int position);

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        throw null;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        throw null;
    }
}
