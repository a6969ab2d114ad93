/*
 * Lists packages with name, short description and icon in a recycler view. A click on a row passes
 * that package to the callback given at construction. The list is set with `setPackages`, and the
 * caller refreshes the view.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.event.PackageListener;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.util.ImageLoaderUtils;

import java.util.ArrayList;

public class PackageAdapter extends KeengBaseAdapter<DetailViewHolder> {
    private ArrayList<SCPackage> packages;
    private PackageListener callback;
    public PackageAdapter(Context context, PackageListener callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        // A null entry leaves the row unbound.
        SCPackage item = packages.get(position);
        if (item != null) {
            holder.setText(R.id.tvName, TextUtils.isEmpty(item.getName()) ? "" : item.getName());
            holder.setText(R.id.tvDescription, TextUtils.isEmpty(item.getShortDes()) ? "" : item.getShortDes());
            // Loads the icon URL with the default image settings of `ImageLoaderUtils`.
            ImageLoaderUtils.loadImageDefault(context, (ImageView) holder.getView(R.id.imvImage), item.getIconUrl());
            // A new listener on each bind captures this row's package, so recycled rows never
            // report an earlier item. A null callback makes clicks do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onPackageSelected(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return packages != null ? packages.size() : 0;
    }

    @Override
    public @NonNull
    DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sc_account_sevice, null);
        return new DetailViewHolder(view);
    }

    /**
     * Replaces the list reference only; `notifyDataSetChanged` must follow for the view to update.
     */
    public void setPackages(ArrayList<SCPackage> packages) {
        this.packages = packages;
    }
}
