package com.jalrolix.mocha.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.home.model.PackagesResponse;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.holder.DataPackageDetailHolder;

import java.util.ArrayList;

/**
 * The data package list: the service's description on top, then each group's title followed by
 * its packages; tapping a package hands it to the listener.
 */
public class DataPackagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_DESCRIPTION = 0;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_PACKAGE = 2;

    private final LayoutInflater inflater;
    private final ArrayList<Object> groups;
    private final DataPackageDetailHolder.OnPackageClickListener listener;
    private final ArrayList<Object> rows = new ArrayList<>();
    private String description;

    public DataPackagesAdapter(Activity activity, ArrayList<Object> groups, DataPackageDetailHolder.OnPackageClickListener listener) {
        this.inflater = LayoutInflater.from(activity);
        this.groups = groups;
        this.listener = listener;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private void buildRows() {
        rows.clear();
        if (!TextUtils.isEmpty(description)) rows.add(description);
        for (Object group : groups) {
            if (!(group instanceof PackagesResponse.PackageList)) continue;
            rows.add(group);
            rows.addAll(((PackagesResponse.PackageList) group).getPackages());
        }
    }

    @Override
    public int getItemCount() {
        buildRows();
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof PackagesResponse.PackageList) return TYPE_GROUP;
        if (row instanceof PackagesResponse.PackageInfo) return TYPE_PACKAGE;
        return TYPE_DESCRIPTION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_PACKAGE ? R.layout.holder_data_package_item
                : viewType == TYPE_GROUP ? R.layout.holder_data_package_group : R.layout.holder_data_package_description;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        TextView title = holder.itemView.findViewById(R.id.tv_title);
        if (row instanceof PackagesResponse.PackageList) {
            title.setText(((PackagesResponse.PackageList) row).getTitle());
        } else if (row instanceof PackagesResponse.PackageInfo) {
            final PackagesResponse.PackageInfo item = (PackagesResponse.PackageInfo) row;
            title.setText(item.getName());
            TextView desc = holder.itemView.findViewById(R.id.tv_desc);
            desc.setText(TextUtils.isEmpty(item.getDesc()) ? "" : Html.fromHtml(item.getDesc()));
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) listener.onPackageClick(item);
            });
        } else {
            title.setText(Html.fromHtml(String.valueOf(row)));
        }
    }
}
