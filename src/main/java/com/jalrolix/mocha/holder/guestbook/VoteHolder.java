/*
 * Shows one guest book vote entry: preview image, author name, vote count and a vote button. The
 * constructor sizes the image to a third of the screen's short side by 1.6802 times that. bind
 * fills the texts, loads the preview with a progress indicator, and wires the button. A click on
 * the button hands the entry from the latest bind to the VoteListener given at construction.
 */
package com.jalrolix.mocha.holder.guestbook;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.GlideException;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.memorytemplate.GuestBookVote;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.imageload.ImageLoadHelper;

public class VoteHolder extends ClickableViewHolder implements View.OnClickListener {

    private Context context;

    private ImageView image;
    private TextView authorText;
    private TextView totalVotesText;
    private Button voteButton;

    private GuestBookVote vote;
    private ProgressLoading progressLoading;

    private Resources resources;
    private ApplicationController appController;
    private int width;
    /**
     * Receives vote clicks; it is not null-checked, so a null listener fails on the first click.
     */
    private VoteListener voteListener;

    public VoteHolder(View itemView, Context context, VoteListener listener) {
        super(itemView);
        this.context = context;
        appController = (ApplicationController) context.getApplicationContext();
        resources = context.getResources();
        voteListener = listener;
        image = itemView.findViewById(R.id.vote_image_preview);
        authorText = itemView.findViewById(R.id.vote_author);
        totalVotesText = itemView.findViewById(R.id.vote_total_votes);
        voteButton = itemView.findViewById(R.id.vote_button);
        progressLoading = itemView.findViewById(R.id.progress_loading_img);

        width = appController.getScreenShortSide();

        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = width / 3;
        // With a 1080 px short side the image is 360 wide, and 360 × 1.6802 = 604.872 gives a
        // height of 604.
        params.height = (int) (params.width * 1.6802f);
    }

    /**
     * Called from every bind; setOnClickListener replaces the earlier listener rather than adding
     * one.
     */
    private void bindClickListener() {
        voteButton.setOnClickListener(this);
    }

    @Override
    public void bind(Object item) {
        vote = (GuestBookVote) item;
        authorText.setText(vote.getAuthorName());
        // The total goes through String.format, so the placeholder in the resource string must
        // suit the type getTotalVotes returns, or format throws.
        totalVotesText.setText(String.format(resources.getString(R.string.guest_book_holder_vote), vote.getTotalVotes()));
        String imageUrl = DomainManager.getInstance(context).getFileUrlWithPath
                (vote.getPreview());

        ImageLoader.getInstance(context).displayImageWithListener(image, imageUrl, new ImageLoadHelper
                .ImageLoadCallback() {
            @Override
            public void onLoadStart() {
                progressLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed(GlideException e) {
                progressLoading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadSuccess() {
                progressLoading.setVisibility(View.GONE);
            }
        });

        bindClickListener();
    }

    @Override
    public void onClick(View v) {
        // Only the vote button is handled; any other view given this listener does nothing.
        if (v.getId() == R.id.vote_button) {
            // vote is the field from the latest bind, so a recycled row votes for the entry it
            // currently shows.
            voteListener.onVote(vote);
        }
    }

    /**
     * Implemented by the host screen to act on a vote for the given entry.
     */
    public interface VoteListener {
        void onVote(GuestBookVote vote);
    }
}
