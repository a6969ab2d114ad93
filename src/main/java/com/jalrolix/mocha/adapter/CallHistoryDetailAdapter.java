/*
 * RecyclerView adapter that shows the detail rows of a call history, one CallHistoryDetail per
 * row. onCreateViewHolder inflates a single row layout into the inner holder, and onBindViewHolder
 * hands the item at that position to the holder's bind. bind writes the formatted call time and
 * call-out text, then picks a status icon from direction and state. The icon is tinted red for
 * state 3, and the duration is hidden for states 3, 4 and 5.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.callhistory.CallHistoryDetail;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.holder.ClickableViewHolder;

import java.util.ArrayList;

public class CallHistoryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<CallHistoryDetail> items;
    private ApplicationController application;
    private LayoutInflater inflater;

    public CallHistoryDetailAdapter(ApplicationController application,
                                    ArrayList<CallHistoryDetail> items) {
        this.application = application;
        this.inflater = (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter for the RecyclerView to
     * redraw.
     */
    public void setItems(ArrayList<CallHistoryDetail> items) {
        this.items = items;
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CallHistoryDetailHolder.
        CallHistoryDetailHolder callHistoryHolder = (CallHistoryDetailHolder) holder;
        callHistoryHolder.bind(this.getItem(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CallHistoryDetailHolder(this.inflater.inflate(R.layout.holder_call_history_detail,
                parent, false), this.application);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever rows are inserted or removed.
        return position;
    }

    private class CallHistoryDetailHolder extends ClickableViewHolder {
        private TextView durationText;
        private TextView hoursText;
        private ImageView statusIcon;
        private TextView statusText;
        private Context context;
        /**
         * The context here is the application object passed by onCreateViewHolder; it is used for
         * resources and colours.
         */
        CallHistoryDetailHolder(View view, Context context) {
            super(view);
            this.context = context;
            this.hoursText = (TextView)view.findViewById(R.id.holder_call_history_detail_hours);
            this.statusText = (TextView)view.findViewById(R.id.holder_call_history_detail_status);
            this.durationText = (TextView)view.findViewById(R.id.holder_call_history_detail_duration);
            this.statusIcon = (ImageView)view.findViewById(R.id.holder_call_history_status);
        }

        @Override
        public void bind(Object item) {
            CallHistoryDetail detail = (CallHistoryDetail) item;
            Resources res = this.context.getResources();
            this.hoursText.setText(TimeUtils.formatCallTime(detail.getCallTime(), res));
            this.statusText.setText(ListUtils.getCallOutText(res, detail.getCallOut()));
            this.statusIcon.setImageResource(ListUtils.getCallStatusIcon(detail.getCallDirection(), detail.getCallState()));
            // The default tint is set on every bind, so a recycled holder last tinted red for
            // state 3 is reset before the state check.
            this.statusIcon.setColorFilter(ContextCompat.getColor(this.context, R.color.text_last_message));
            if (detail.getCallState() == 3) {
                this.statusIcon.setColorFilter(ContextCompat.getColor(this.context, com.prisator.R.color.red));
            }

            // The duration is shown for any state except 3, 4 and 5; for example, state 3 gives a
            // red icon and no duration. INVISIBLE keeps the text's layout space, so the row does
            // not shift.
            if (detail.getCallState() != 5 && detail.getCallState() != 4 &&
                    detail.getCallState() != 3) {
                this.durationText.setVisibility(View.VISIBLE);
                this.durationText.setText(ListUtils.formatDuration(detail.getDuration()));
            } else {
                this.durationText.setVisibility(View.INVISIBLE);
            }

        }
    }

}
