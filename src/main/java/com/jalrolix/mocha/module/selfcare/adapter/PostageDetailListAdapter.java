/*
 * Lists SCPostageDetail usage records, one row each with the number, the amount used, the charge
 * in Fbu, the start time text and an icon. The mode passed at construction fixes how the duration
 * field is shown for every row.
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
import com.jalrolix.mocha.module.keeng.utils.TimeUtils;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.selfcare.util.SelfCareUtils;
import com.jalrolix.mocha.module.selfcare.model.SCPostageDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PostageDetailListAdapter extends KeengBaseAdapter<DetailViewHolder> {

    private ArrayList<SCPostageDetail> details;

    private String timePattern = "HH:mm:ss";

    /**
     * Fixed at construction; 3 selects the data-volume format in onBindViewHolder.
     */
    private int mode;

    public PostageDetailListAdapter(Context context, int mode) {
        super(context);

        new SimpleDateFormat(timePattern, Locale.US);

        this.mode = mode;
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sc_postage_detail, null);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        SCPostageDetail data = details.get(position);

        if (data != null) {
            // A null or empty number shows as an empty string.
            holder.setText(R.id.tvName, (TextUtils.isEmpty(data.getIsdn()) ? "" : data.getIsdn()));
            // mode 3 shows data volume, the others a call duration
            if (mode == 3) {
                holder.setText(R.id.tvDuration, data.getDuration() + "  MB");
            } else {
                // getDuration is taken as seconds and scaled to milliseconds for
                // TimeUtils.formatDuration, e.g. 90 becomes 90000; the cast to long drops any
                // fraction below a millisecond.
                holder.setText(R.id.tvDuration, TimeUtils.formatDuration((long) (data.getDuration() * 1000)));
            }
            holder.setText(R.id.tvValue, SelfCareUtils.formatNumber(data.getValue()) + " Fbu");
            // The start time is shown as the text received, without reformatting.
            holder.setText(R.id.tvTime, data.getStart_time());

            holder.setImage(R.id.imvImage, data.getIcon());
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be attached before setDetails.
        return details != null ? details.size() : 0;
    }

    public void setDetails(ArrayList<SCPostageDetail> details) {
        this.details = details;
    }
}
