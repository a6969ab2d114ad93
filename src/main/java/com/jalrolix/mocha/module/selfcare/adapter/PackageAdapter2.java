/*
 * Lists SCPackage entries as rows, each with an icon loaded from a URL, a name and a short
 * description. The package list and an optional click listener are supplied through setters after
 * construction. A tap on a row's container view goes through onPackageClicked to
 * OnPackageClickListener.onPackageClick with that row's package.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.util.ImageLoaderUtils;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;

import java.util.ArrayList;

public class PackageAdapter2 extends KeengBaseAdapter<DetailViewHolder> {

    private ArrayList<SCPackage> packages;
    private OnPackageClickListener listener;

    public PackageAdapter2(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sc_package_holder, null);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        // Elements are used without a null check, so the list must not contain null entries.
        SCPackage scPackage = packages.get(position);
        ImageLoaderUtils.loadImageDefault(context, (ImageView) holder.findView(R.id.iv_image), scPackage.getIconUrl());
        holder.setText(R.id.tv_name, scPackage.getName());
        holder.setText(R.id.tv_description, scPackage.getShortDes());
        holder.findView(R.id.cl_sc_package).setOnClickListener(view -> onPackageClicked(scPackage, view));
    }

    private void onPackageClicked(SCPackage scPackage, View view) {
        // The listener is optional; without one, taps on rows do nothing.
        if (listener != null) {
            listener.onPackageClick(scPackage);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be shown before setPackages.
        return packages != null ? packages.size() : 0;
    }

    public void setPackages(ArrayList<SCPackage> packages) {
        this.packages = packages;
    }

    public void setListener(OnPackageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for a tap on a package row; it receives the SCPackage bound to that row.
     */
    public interface OnPackageClickListener {
        void onPackageClick(SCPackage scPackage);
    }
}
