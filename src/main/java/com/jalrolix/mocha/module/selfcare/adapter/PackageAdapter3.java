/*
 * Shows a list of self-care packages as rows with an underlined name and an icon, and reports a
 * tapped package to the PackageActionListener given at construction. The caller supplies the list
 * through setPackages. Each bind reads the list by position and wires both the name and the icon
 * to the same callback, so tapping either one selects that package.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.event.PackageActionListener;
import com.jalrolix.mocha.module.selfcare.model.SCPackage;
import com.jalrolix.mocha.module.selfcare.util.ImageLoaderUtils;

import java.util.ArrayList;

public class PackageAdapter3 extends KeengBaseAdapter<DetailViewHolder> {

    /**
     * May be null, in which case taps on the name or icon do nothing.
     */
    private PackageActionListener listener;
    /**
     * Null until setPackages runs; getItemCount then reports zero rows, so onBindViewHolder is
     * never reached with a null list.
     */
    private ArrayList<SCPackage> packages;

    public PackageAdapter3(Context context, PackageActionListener listener){
        super(context);
        this.listener = listener;
    }

    private void onNameClick(SCPackage scp, View view) {
        if (listener != null) {
            listener.onPackageSelected(scp);
        }
    }

    private void onImageClick(SCPackage scp, View view) {
        if (listener != null) {
            listener.onPackageSelected(scp);
        }
    }

    @Override
    public int getItemCount() {
        return packages != null ? packages.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        final SCPackage scp = packages.get(position);
        SpannableString spannableString = new SpannableString(scp.getName());
        // Underlines the whole name, from index 0 to its length, so the name reads as a link.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        holder.setText(R.id.tvName, spannableString);
        ImageLoaderUtils.loadImageDefault(context, (ImageView) holder.getView(R.id.ivContentImage), scp.getIconUrl());

        // Listeners are set again on every bind, because a recycled holder would otherwise still
        // report the package it showed before.
        holder.getView(R.id.tvName).setOnClickListener(view -> onNameClick(scp, view));
        holder.getView(R.id.ivContentImage).setOnClickListener(view -> onImageClick(scp, view));

    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sc_vas_service, null);
        return new DetailViewHolder(view);
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it appear in the rows
     * once the adapter is told to redraw.
     */
    public void setPackages(ArrayList<SCPackage> packages) {
        this.packages = packages;
    }
}
