/*
 * Lists guest book votes in a RecyclerView, one VoteHolder per GuestBookVote. The VoteListener
 * from the constructor reaches every holder for vote actions. An optional ItemClickListener
 * handles item clicks through bindListeners. The votes list is held by reference and replaced with
 * setVotes.
 */
package com.jalrolix.mocha.adapter.guestbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.memorytemplate.GuestBookVote;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.holder.guestbook.VoteHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class GuestBookVoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private ArrayList<GuestBookVote> votes;

    private LayoutInflater inflater;
    /**
     * Given to every VoteHolder at creation, whether or not an item click listener is set.
     */
    private VoteHolder.VoteListener pageCallback;

    private ItemClickListener listener;

    public GuestBookVoteAdapter(Context context, ArrayList<GuestBookVote> votes, VoteHolder.VoteListener pageCallback) {
        this.context = context;
        this.pageCallback = pageCallback;
        this.inflater = LayoutInflater.from(context);
        this.votes = votes;
    }

    public void setVotes(ArrayList<GuestBookVote> votes) {
        // Only swaps the reference; the caller must notify the adapter for the list to redraw.
        this.votes = votes;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public Object getItem(int position) {
        return votes.get(position);
    }

    @Override
    public int getItemCount() {
        if (votes == null) {
            return 0;
        }
        return votes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single row layout, so all holders are interchangeable.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates VoteHolder.
        VoteHolder viewHolder = (VoteHolder) holder;
        viewHolder.bind(getItem(position));
        if (listener != null) {
            viewHolder.bindListeners(position, getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ClickableViewHolder holder;
        View view = inflater.inflate(R.layout.holder_guest_book_vote, parent, false);
        holder = new VoteHolder(view, context, pageCallback);
        // Holders created before setListener is called are not given the listener here.
        if (listener != null) holder.setListener(listener);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow list order.
        return position;
    }

}
