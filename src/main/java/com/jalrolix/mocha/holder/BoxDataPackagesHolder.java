/*
 * Renders one titled group of data packages as a row that holds a nested list. The constructor
 * builds a DataPackageAdapter over the holder's own items list and sets up the RecyclerView with a
 * divider. bindData then swaps that list's contents for the group's packages and refreshes the
 * adapter. Package selection goes straight to the listener given at construction.
 */
package com.jalrolix.mocha.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.home.model.PackagesResponse;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.adapter.DataPackageAdapter;

import java.util.ArrayList;

public class BoxDataPackagesHolder extends BaseRecyclerAdapter.BaseViewHolder {

    @BindView(R.id.line)
    @Nullable
    View line;

    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;

    @BindView(R.id.tv_label_end)
    @Nullable
    TextView tvLabelEnd;

    @BindView(R.id.recycler_view)
    @Nullable
    RecyclerView recyclerView;
    private DataPackageAdapter adapter;
    /**
     * This list is handed to the adapter once and is refilled in place, never replaced.
     */
    private ArrayList<Object> items = new ArrayList<>();

    public BoxDataPackagesHolder(View view, Activity activity, DataPackageDetailHolder.OnPackageSelectedListener listener) {
        super(view);
        adapter = new DataPackageAdapter(activity, items, listener);
        BaseRecyclerAdapter.setupLinearWithDivider(activity, recyclerView, null, adapter, R.drawable.divider_default);
    }

    /**
     * Items that are not a PackageList are ignored, so the row keeps whatever it showed before.
     */
    public void bindData(Object item, int position, String labelEnd) {
        if (item instanceof PackagesResponse.PackageList) {
            PackagesResponse.PackageList packageList = (PackagesResponse.PackageList) item;
            // The separator line is hidden for the first group (position 0) and shown for every
            // later one.
            if (line != null) line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            if (tvTitle != null) tvTitle.setText(packageList.getTitle());

            if (tvLabelEnd != null) {
                // An empty or null label hides the end label instead of showing blank text.
                if (TextUtils.isEmpty(labelEnd)) {
                    tvLabelEnd.setVisibility(View.GONE);
                } else {
                    tvLabelEnd.setVisibility(View.VISIBLE);
                    tvLabelEnd.setText(labelEnd);
                }
            }

            // Clearing before adding keeps the same list object the adapter was built with, so
            // notifyDataSetChanged redraws it with only this group's packages.
            items.clear();
            items.addAll(packageList.getPackages());
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }
}
