/*
 * Lists FlaggedText topics, one text row each. A row's selected state is restored from isFlagged
 * on every bind. A tap reports the adapter position to OnTopicSelectedListener and marks that row
 * and its text as selected at once. The adapter never changes the flags itself, so other rows
 * change only if the listener updates the data and refreshes the list.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.database.model.FlaggedText;
import com.jalrolix.mocha.holder.ClickableViewHolder;

import java.util.ArrayList;

public class StrangerTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseSlidingFragmentActivity activity;
    private LayoutInflater inflater;
    private ArrayList<FlaggedText> topics = new ArrayList<>();
    private OnTopicSelectedListener listener;

    public StrangerTopicAdapter(BaseSlidingFragmentActivity activity, ArrayList<FlaggedText> topics, OnTopicSelectedListener listener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.topics = topics;
        this.listener = listener;
    }

    public void setTopics(ArrayList<FlaggedText> topics) {
        // Replaces the list without notifying, so the caller refreshes the adapter.
        this.topics = topics;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if(topics == null)
            return 0;
        return topics.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TopicViewHolder)holder).bind(topics.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.holder_stranger_topic, parent, false);
        return new TopicViewHolder(activity, itemView, listener);
    }

    private class TopicViewHolder extends ClickableViewHolder {

        private FlaggedText topic;
        private TextView messageView;
        private OnTopicSelectedListener listener;
        private View itemView;

        public TopicViewHolder(Context context, View itemView, OnTopicSelectedListener listener) {
            super(itemView);
            this.itemView = itemView;
            this.listener = listener;
            messageView = itemView.findViewById(R.id.holder_stranger_topic_message);
        }

        @Override
        public void bind(Object object) {
            topic = (FlaggedText) object;
            messageView.setText(topic.getText());
            // The state is reapplied on each bind because recycled holders would otherwise keep
            // the previous topic's selection.
            getRootView().setSelected(topic.isFlagged());
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is
                    // pending, and the listener receives it as is. The listener must be non-null.
                    listener.onItemSelected(getAdapterPosition());
                    // This is only a visual change. The topic's flag stays as it is until the
                    // listener changes the data and the row is bound again.
                    itemView.setSelected(true);
                    messageView.setSelected(true);
                }
            });
        }
    }

    public interface OnTopicSelectedListener {
        void onItemSelected(int position);
    }
}
