/*
 * Shows AvnoIntro entries as gift rows inflated from holder_avno_gift. Each row shows the entry's
 * title and an action button labelled from the entry. The adapter reads whichever list came last
 * from the constructor or setGifts, and rows change after it is notified. A tap on a row's button
 * passes that entry to the PackageSelectCallback's onGiftSelected.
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
import com.jalrolix.mocha.database.model.avno.AvnoIntro;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.ArrayList;

public class GiftListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<AvnoIntro> gifts;
    private ApplicationController application;
    private AvnoHelper.PackageSelectCallback listener;

    public GiftListAdapter(BaseSlidingFragmentActivity baseSlidingFragmentActivity, ArrayList<AvnoIntro> gifts, AvnoHelper.PackageSelectCallback packageSelectCallback) {
        // The cast assumes the activity's Application is an ApplicationController, which also
        // serves as the context for inflating rows.
        this.application = (ApplicationController) baseSlidingFragmentActivity.getApplication();
        this.gifts = gifts;
        this.application.getResources();
        this.listener = packageSelectCallback;
    }

    /**
     * Only the reference is replaced, so the adapter must be notified before rows show the new
     * list.
     */
    public void setGifts(ArrayList<AvnoIntro> gifts) {
        this.gifts = gifts;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so onBindViewHolder never reads from it.
        if (gifts != null && !gifts.isEmpty()) {
            return gifts.size();
        }
        return 0;
    }

    /**
     * onCreateViewHolder makes only GiftViewHolder, so the cast holds for every position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ((GiftViewHolder) viewHolder).bind(gifts.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(application).inflate(R.layout.holder_avno_gift, parent, false);
        return new GiftViewHolder(view);
    }

    private class GiftViewHolder extends ClickableViewHolder {

        private TextView contentView;
        private RoundTextView actionButton;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tvContent);
            actionButton = (RoundTextView) itemView.findViewById(R.id.tvActionGift);
        }

        @Override
        public void bind(Object item) {
            AvnoIntro info = (AvnoIntro) item;

            // The title goes in the content text and the label becomes the button text.
            contentView.setText(info.getTitle());
            actionButton.setText(info.getLabel());
            // The listener is replaced on each bind, so a recycled row reports the entry it now
            // shows.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGiftSelected(info);
                }
            });
        }
    }
}
