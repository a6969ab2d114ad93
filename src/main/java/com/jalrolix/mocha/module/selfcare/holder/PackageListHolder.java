/*
 * Lists packages in a vertical RecyclerView through PackageAdapter2 and acts as the adapter's
 * click listener. A tapped package opens TabSelfCareActivity with the package, TYPE 5 and the
 * source type.
 */
package com.jalrolix.mocha.module.selfcare.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.TabSelfCareActivity;
import com.jalrolix.mocha.module.selfcare.adapter.PackageAdapter2;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;

import java.util.ArrayList;

public class PackageListHolder extends DetailViewHolder implements PackageAdapter2.OnPackageClickListener {

    private RecyclerView recycler;
    private AppCompatTextView titleText;
    private PackageAdapter2 adapter;
    private Context context;
    /**
     * Forwarded as KEY_FROM_SOURCE and read at click time, so setSourceType may be called after
     * bindPackages; it is 0 if never set.
     */
    private int sourceType;

    public PackageListHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        bindViews(itemView);
    }

    private void bindViews(View view) {
        recycler = (RecyclerView) view.findViewById(R.id.rv_package);
        titleText = (AppCompatTextView) view.findViewById(R.id.tv_title);
    }

    @Override
    public void onPackageClick(SCPackage pack) {
        // context must be a HomeActivity, or this cast throws ClassCastException. SCPackage goes
        // through putExtra, so it is Parcelable or Serializable.
        Intent intent = new Intent((HomeActivity) context, TabSelfCareActivity.class);
        intent.putExtra("TYPE", 5);
        intent.putExtra("DATA", pack);
        intent.putExtra("KEY_FROM_SOURCE", sourceType);
        ((HomeActivity) context).startActivity(intent);
    }

    /**
     * Builds a new adapter and layout manager on every call, replacing the previous ones instead
     * of updating the old adapter in place.
     */
    public void bindPackages(ArrayList<SCPackage> packages) {
        adapter = new PackageAdapter2(context);
        adapter.setPackages(packages);
        adapter.setListener(this);

        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(adapter);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setSourceType(int type) {
        sourceType = type;
    }
}
