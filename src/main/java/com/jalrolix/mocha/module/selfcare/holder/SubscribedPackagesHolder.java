/*
 * Shows a titled list of subscribed packages or services through PackageAdapter, which receives
 * the PackageListener for selections. The type given at construction picks the title text on each
 * bind.
 */
package com.jalrolix.mocha.module.selfcare.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.adapter.PackageAdapter;
import com.jalrolix.mocha.module.selfcare.event.PackageListener;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;

import java.util.ArrayList;

public class SubscribedPackagesHolder extends DetailViewHolder {

    private TextView title;
    private RecyclerView recycler;
    private LinearLayoutManager layoutManager;
    private PackageAdapter adapter;
    /**
     * 1 selects the subscribed-packages title; every other value, including the default 0, selects
     * the subscribed-services title.
     */
    private int type = 0;
    private Context context;

    public SubscribedPackagesHolder(Context context, View itemView,
                                    PackageListener packageListener, int type) {
        super(itemView);

        this.context = context;
        this.type = type;

        title = (TextView) itemView.findViewById(R.id.tvTitle);
        recycler = (RecyclerView) itemView.findViewById(R.id.recycler_view);

        adapter = new PackageAdapter(context, packageListener);

        // Layout manager and scroll settings are applied only when no item decorations exist;
        // otherwise layoutManager stays null.
        if (recycler.getItemDecorationCount() <= 0) {
            layoutManager = new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false);
            recycler.setHasFixedSize(true);
            recycler.setNestedScrollingEnabled(false);
            recycler.setLayoutManager(layoutManager);
        }

        recycler.setAdapter(adapter);
    }

    /**
     * Example: type 1 gives sc_package_subscribed, while type 0 or 2 gives sc_services_subscribed.
     * The package list is then replaced and redrawn in full.
     */
    public void bindPackages(ArrayList<SCPackage> packages) {
        if (type == 1) {
            title.setText(context.getString(R.string.sc_package_subscribed));
        } else {
            title.setText(context.getString(R.string.sc_services_subscribed));
        }

        adapter.setPackages(packages);
        adapter.notifyDataSetChanged();
    }

}
