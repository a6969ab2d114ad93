/*
 * Shows one history entry: its title, created date, unit and a signed point amount followed by the
 * spoint label.
 */
package com.jalrolix.mocha.module.spoint.holder;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.spoint.network.model.StatisticalItemModel;

public class StatisticalItemViewHolder extends RecyclerView.ViewHolder {
    private AppCompatTextView titleText;
    private AppCompatTextView dateText;
    private AppCompatTextView nameText;
    private AppCompatTextView pointText;
    private Activity activity;

    public StatisticalItemViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;

        titleText = itemView.findViewById(R.id.tv_title);
        dateText = itemView.findViewById(R.id.tv_desc);
        nameText = itemView.findViewById(R.id.tv_name_spoint);
        pointText = itemView.findViewById(R.id.tv_number_spoint);
    }

    public void bind(StatisticalItemModel model) {
        // A null model leaves the previous entry's texts on screen.
        if (model == null) return;

        titleText.setText(model.getTitle());
        dateText.setText(model.getCreatedDate());
        nameText.setText(model.getUnit());

        // Only positive amounts get the "+ " prefix. For example, 5 shows as "+ 5" followed by the
        // label, -3 shows as "-3" followed by the label, and 0 shows as "0" followed by the label.
        // Negative numbers carry their own sign.
        if (model.getPoint() > 0) {
            pointText.setText("+ " + model.getPoint() + activity.getString(R.string.spoint));
        } else {
            pointText.setText(model.getPoint() +  activity.getString(R.string.spoint));
        }
    }
}
