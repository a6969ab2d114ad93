/*
 * Lists provinces and narrows them to names containing a search text, reporting the tapped
 * province to an optional listener. setProvinces keeps the full list and builds a separate working
 * copy. filter rebuilds that copy from the full list on each call and redraws. Counting, binding
 * and clicks all read the copy, so a position always refers to a row in the filtered list.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.model.SCProvince;

import java.util.ArrayList;

public class ProvinceAdapter extends KeengBaseAdapter<DetailViewHolder> {

    /**
     * Full list from the caller, never changed here; each filter pass copies from it.
     */
    private ArrayList<SCProvince> allProvinces;
    /**
     * Cleared and refilled in place by filter, and null until setProvinces runs, so setProvinces
     * must be called before filter.
     */
    private ArrayList<SCProvince> filteredProvinces;
    private OnProvinceSelectedListener listener;

    public ProvinceAdapter(Context context){
        super(context);
    }

    // Interface để xử lý sự kiện click
    public interface OnProvinceSelectedListener {
        void onProvinceSelected(SCProvince province);
    }

    // Phương thức để thiết lập listener
    public void setOnProvinceSelectedListener(OnProvinceSelectedListener listener) {
        this.listener = listener;
    }

    // Phương thức xử lý click
    private void onItemClick(int position, View view) {
        if (listener != null) {
            // Looks the position up in the filtered list when the tap happens, which matches what
            // the row showed when it was bound.
            listener.onProvinceSelected(filteredProvinces.get(position));
        }
    }

    public void filter(String text) {
        filteredProvinces.clear();
        // An empty query restores every province, in its original order.
        if (text.isEmpty()) {
            filteredProvinces.addAll(allProvinces);
        } else {
            for (int i = 0 ; i<allProvinces.size(); i++) {
                // Case-insensitive substring match: the query "GA" is lowered to "ga", so a
                // province named "Muganga" is kept.
                if (allProvinces.get(i).getName().toLowerCase().contains(text.toLowerCase())) {
                    filteredProvinces.add(allProvinces.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filteredProvinces != null ? filteredProvinces.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        final SCProvince item = filteredProvinces.get(position);
        if (item != null) {
            // A null or empty name is shown as an empty string.
            holder.setText(R.id.txt_name, TextUtils.isEmpty(item.getName()) ? "" : item.getName());

            holder.itemView.setOnClickListener(view -> onItemClick(position, view));
        }

    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_province, null);
        return new DetailViewHolder(view);
    }

    public void setProvinces(ArrayList<SCProvince> provinces) {
        this.allProvinces = provinces;
        // A fresh copy, so the clear and add calls in filter never touch the caller's list.
        this.filteredProvinces = new ArrayList<>(allProvinces);
    }

}
