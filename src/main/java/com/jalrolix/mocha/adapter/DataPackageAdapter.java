/*
 * Shows a mixed list of PackagesResponse objects, built on BaseRecyclerAdapter's Object list.
 * getItemViewType maps PackageList to 1 and PackageInfo to 2, and anything else to -1.
 * onCreateViewHolder picks a box holder, a detail holder or an empty placeholder from that code.
 * Box and detail holders share one selection listener, and only a box holder in the last position
 * receives the footer text.
 */
package com.jalrolix.mocha.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.home.model.PackagesResponse;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.holder.BoxDataPackagesHolder;
import com.jalrolix.mocha.holder.DataPackageDetailHolder;

import java.util.ArrayList;

public class DataPackageAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {
    private DataPackageDetailHolder.OnPackageSelectedListener listener;

    public DataPackageAdapter(Activity activity, ArrayList<Object> arrayList, DataPackageDetailHolder.OnPackageSelectedListener listener) {
        super(activity, arrayList);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object instanceof PackagesResponse.PackageList) {
            return 1;
        } else if (object instanceof PackagesResponse.PackageInfo) {
            return 2;
        } else {
            return -1;
        }
    }

    /**
     * Stays null until setFooterText is called, and only the last row is ever given it.
     */
    private String footerText;

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int index) {

        // With 3 items, index 2 gives 2 + 1 == 3, so that row receives footerText and the others
        // get "". An EmptyViewHolder matches neither branch and is left unbound.
        if (holder instanceof BoxDataPackagesHolder) {
            ((BoxDataPackagesHolder)holder).bindData(getItem(index), index, (index + 1 == getItemCount() ? footerText : ""));
        } else if (holder instanceof DataPackageDetailHolder) {
            holder.bind(getItem(index), index);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        BaseViewHolder holder;
        switch (type){
            case 1:{ //Multiple
                View view = inflater.inflate(R.layout.holder_box_data_packages, parent, false);
                holder = new BoxDataPackagesHolder(view, activity, listener);
                break;
            }
            case 2:
            {
                View view = inflater.inflate(R.layout.holder_data_package_detail, parent, false);
                holder = new DataPackageDetailHolder(view, activity, listener);
                break;
            }
            default:{
                // Objects of unknown type get an empty placeholder holder instead of failing in
                // the switch.
                holder = new EmptyViewHolder(inflater,parent);
                break;
            }
        }
        return holder;
    }

    /**
     * Nothing is notified here, so the text shows only the next time the last row is bound.
     */
    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }
}
