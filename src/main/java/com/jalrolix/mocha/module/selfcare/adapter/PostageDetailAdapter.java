/*
 * Shows postage detail entries under two fixed rows: position 0 shows the queried period and
 * position 1 a header, then one PostageDetailHolder row per SCPostageDetailInfo. getItemViewType
 * maps positions to layouts, onCreateViewHolder builds the matching holder, and onBindViewHolder
 * offsets detail positions by two. setRange supplies the service type and time range, which are
 * read when holders are created and bound.
 */
package com.jalrolix.mocha.module.selfcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.holder.PostageDetailHolder;
import com.jalrolix.mocha.module.selfcare.model.SCPostageDetailInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PostageDetailAdapter extends KeengBaseAdapter<DetailViewHolder> {

    private ArrayList<SCPostageDetailInfo> postageDetails;
    private long startTime;
    private long endTime;
    private int serviceType;

    private SimpleDateFormat dateFormat;

    public PostageDetailAdapter(Context context) {
        super(context);

        postageDetails = new ArrayList<>();
        startTime = 0;
        endTime = 0;
        serviceType = 0;

        // A fixed US locale keeps the "dd-MM-yyyy" digits independent of the device language.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DetailViewHolder holder;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sc_postage_detail_info, null);
            holder = new DetailViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sc_header, null);
            holder = new DetailViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sc_postage_detail_title, null);
            // serviceType is read here, at creation, so a later setRange does not change holders
            // that already exist.
            holder = new PostageDetailHolder(context, view, serviceType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        // Detail rows are recognised by holder class, not by position; the header row at position
        // 1 needs no binding.
        if (holder instanceof PostageDetailHolder) {
            PostageDetailHolder postageDetailHolder = (PostageDetailHolder) holder;
            // the first two rows are the date range and the header
            postageDetailHolder.bindPostageDetails(postageDetails.get(position - 2));
        } else if (position == 0) {
            // startTime and endTime are epoch milliseconds; DateFormat.format accepts the boxed
            // Long as a Number. Both stay 0 until setRange is called.
            holder.setText(R.id.tvDate, dateFormat.format(startTime) + " - " + dateFormat.format(endTime));
        }
    }

    @Override
    public int getItemCount() {
        // With no details nothing is shown, not even the date and header rows; otherwise two rows
        // are added, e.g. 3 details give 5 rows and position 4 binds details index 2.
        if (postageDetails == null || postageDetails.size() == 0) {
            return 0;
        } else {
            return postageDetails.size() + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Stores the service type used by detail holders created from now on and the range shown in
     * the date row.
     */
    public void setRange(int serviceType, long startTime, long endTime, double total) {
        this.serviceType = serviceType;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setPostageDetails(ArrayList<SCPostageDetailInfo> postageDetails) {
        // Accepts null, which getItemCount treats as empty.
        this.postageDetails = postageDetails;
    }
}
