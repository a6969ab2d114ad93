/*
 * Shows a list of AgencyInfo records in a RecyclerView, one row per record, each inflated from
 * item_agency_history. The adapter keeps the list given to its constructor and reads it on every
 * count and bind, so changes to that list appear only after this adapter is notified. Each bound
 * row shows the time, the name with its number in brackets, the amount with its currency, and a
 * placeholder avatar. Its select button passes the row's record to the OnAgencySelectListener.
 */
package com.jalrolix.mocha.adapter.avno;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.avno.AgencyInfo;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.ArrayList;

public class AgencyHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseSlidingFragmentActivity activity;
    private ArrayList<AgencyInfo> items;
    private ApplicationController application;
    private OnAgencySelectListener listener;

    public AgencyHistoryAdapter(BaseSlidingFragmentActivity baseSlidingFragmentActivity, ArrayList<AgencyInfo> info, OnAgencySelectListener callback) {
        this.activity = baseSlidingFragmentActivity;
        // The cast assumes the activity's Application is an ApplicationController. Its cache
        // manager supplies the avatar placeholders in bind.
        this.application = (ApplicationController) baseSlidingFragmentActivity.getApplication();
        this.items = info;
        this.listener = callback;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so onBindViewHolder is never called and items.get
        // is not reached.
        if (items != null && !items.isEmpty()) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder builds only AgencyViewHolder, so this cast holds for every position.
        AgencyViewHolder reloadHolder = (AgencyViewHolder) holder;
        reloadHolder.bind(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_agency_history, parent, false);
        return new AgencyViewHolder(view);
    }

    private class AgencyViewHolder extends ClickableViewHolder {
        TextView timeView;
        TextView nameView;
        TextView amountView;
        RoundTextView selectButton;

        CircleImageView avatarView;

        public AgencyViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            amountView = (TextView) itemView.findViewById(R.id.tvAmount);
            selectButton = (RoundTextView) itemView.findViewById(R.id.btnSelect);
            avatarView = (CircleImageView) itemView.findViewById(R.id.ivTime);
        }

        @Override
        public void bind(Object item) {
            AgencyInfo info = (AgencyInfo) item;
            timeView.setText(info.getTime());
            // Example: name "A" and number "123" show as "A (123)".
            nameView.setText(info.getName() + " (" + info.getNumber() + ")");
            amountView.setText(info.getAmount() + " " + info.getCurrency());
            // A new listener is set on every bind because recycled holders move to other records.
            // The listener field is read at click time, so with no callback the tap does nothing.
            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAgencySelected(info);
                    }
                }
            });

            // The avatar is a placeholder bitmap that the application's cache manager builds from
            // the name, not a loaded picture.
            avatarView.setImageBitmap(application.getCacheManager().getPlaceholderBitmap(info.getName()));
        }
    }

    /**
     * Callback for a tapped select button. It receives the record bound to that row when the tap
     * happened.
     */
    public interface OnAgencySelectListener {
        void onAgencySelected(AgencyInfo info);
    }
}
