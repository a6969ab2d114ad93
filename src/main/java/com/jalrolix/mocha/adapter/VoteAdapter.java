/*
 * Lists the options of one poll and, when the poll is editable, a row for adding a new option.
 * Items mix PollOption objects with the "ADD_POLL" marker. The marker becomes an AddVoteHolder row
 * and everything else a VoteHolder. Holders report clicks to the adapter, which forwards them to
 * the outer listener set by setListener. Holders get that link when attached to the window and
 * lose it when detached. The settings poll, readOnly and totalVote are read by the holders. Set
 * readOnly before any holder is created. Set poll before binding an editable poll with votes, and
 * before handling clicks.
 */
package com.jalrolix.mocha.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Poll;
import com.jalrolix.mocha.database.model.PollOption;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.fragment.message.PollDetailFragmentV2;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.holder.onmedia.feeds.PlaceholderFeedViewHolder;
import com.jalrolix.mocha.ui.tabvideo.BaseListAdapter;
import com.jalrolix.mocha.ui.view.PollLayout;

import java.util.ArrayList;

public class VoteAdapter extends BaseListAdapter<Object, LinearLayoutManager, RecyclerView.ViewHolder>
        implements PollDetailFragmentV2.VoteActionListener {
    private static final String TAG = "VoteAdapter";

    /**
     * When null, the three forwarding methods below do nothing, so taps are silently dropped.
     */
    @Nullable
    private PollDetailFragmentV2.VoteActionListener listener;
    private ApplicationController application;
    private Poll poll;
    /**
     * Read by holder constructors and by bind. In read-only mode every row is a VoteHolder, so an
     * "ADD_POLL" marker gets a VoteHolder, which hides it.
     */
    private boolean readOnly;
    /**
     * Zero hides every voters button; the value is also handed to PollLayout for each option.
     */
    private int totalVote;

    public VoteAdapter(ApplicationController application) {
        super(application);
        this.application = application;
    }


    @Override
    public void onOptionToggled(PollOption option) {
        if (listener != null) {
            listener.onOptionToggled(option);
        }
    }

    @Override
    public void onAddOptionRequested() {
        if (listener != null) {
            listener.onAddOptionRequested();
        }
    }

    @Override
    public void onVotersRequested(PollOption pollItem) {
        if (listener != null) {
            listener.onVotersRequested(pollItem);
        }
    }

    /**
     * Returns only 0 or 1. For example, the "ADD_POLL" marker gives 1 when editable and 0 when
     * readOnly is true.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (readOnly) {
            return 0;
        }
        // The "ADD_POLL" marker item is shown as the add-option row
        if (ListUtils.isEqual("ADD_POLL", item)) {
            return 1;
        }
        return 0;
    }

    public void setListener(@Nullable PollDetailFragmentV2.VoteActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows get no binding, and only BaseViewHolder subclasses are bound.
        if (!(holder instanceof PlaceholderFeedViewHolder)) {
            if (holder instanceof BaseViewHolder) {
                ((BaseViewHolder) holder).bind(items, position);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case -1: {
                // Type -1 builds a placeholder row from holder_feed_default.
                View view = inflater.inflate(R.layout.holder_feed_default, parent, false);
                return new PlaceholderFeedViewHolder(view, application);
            }
            case 1:
                return new AddVoteHolder(inflater, parent);
        }
        // Type 0 and any other type not matched above build a VoteHolder.
        return new VoteHolder(inflater, parent);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // The click path runs holder, then this adapter, then the outer listener. A holder is only
        // linked while it is on screen.
        super.onViewAttachedToWindow(holder);
        if (holder instanceof VoteHolder) {
            ((VoteHolder) holder).setListener(this);
        } else if (holder instanceof AddVoteHolder) {
            ((AddVoteHolder) holder).setListener(this);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // A detached holder loses its listener, so its onClick returns early.
        if (holder instanceof VoteHolder) {
            ((VoteHolder) holder).setListener(null);
        } else if (holder instanceof AddVoteHolder) {
            ((AddVoteHolder) holder).setListener(null);
        }
        super.onViewDetachedFromWindow(holder);
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setTotalVote(int totalVote) {
        this.totalVote = totalVote;
    }

    public void setItems(ArrayList<Object> items) {
        // Uses the base class replaceItems, so the new items replace the old ones rather than
        // being appended.
        replaceItems(items);
    }

    /**
     * A single poll option row with a checkbox and a PollLayout. Tapping the row toggles the
     * option, and tapping the voters icon asks for the voter list.
     */
    class VoteHolder extends BaseViewHolder
            implements View.OnClickListener {

        @BindView(R.id.iv_checkbox)
        ImageView ivCheckbox;
        @BindView(R.id.pollLayout)
        PollLayout pollLayout;
        @BindView(R.id.root_item_poll_detail)
        LinearLayout rootItemPollDetail;
        @Nullable
        private PollOption pollItem;
        @Nullable
        private PollDetailFragmentV2.VoteActionListener listener;

        /**
         * readOnly is read only once, here, so a holder created earlier keeps its old height,
         * background and title size even if readOnly changes later.
         */
        VoteHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(
                    R.layout.item_poll_detail_vote_v2,
                    parent, false));
            // Both views share the onClick below, which tells them apart by comparing the view.
            rootItemPollDetail.setOnClickListener(this);
            pollLayout.getIvPollViewDetailVote().setOnClickListener(this);
            if (readOnly) {
                int height = application.getResources().getDimensionPixelOffset(R.dimen.button_small_height);
                pollLayout.getIvPollViewDetailVote().setVisibility(View.GONE);
                rootItemPollDetail.setMinimumHeight(height);
                pollLayout.getTvPollStatus().setVisibility(View.GONE);
                pollLayout.getViewRoot().setColor(application.getResources().getColor(com.prisator.R.color.white));
                // Read-only rows use the smaller button_small_height and text-size level 2.
                // Editable rows use videoIconSizeBar and level 4.
                pollLayout.getTvPollTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(application, 2));
            } else {
                int height = application.getResources().getDimensionPixelOffset(R.dimen.videoIconSizeBar);
                rootItemPollDetail.setMinimumHeight(height);
                pollLayout.getTvPollStatus().setVisibility(View.VISIBLE);

                pollLayout.getTvPollTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(application, 4));
            }
        }

        @Override
        public void bind(ArrayList<Object> items, int position) {
            super.bind(items, position);
            Object item = items.get(position);
            // Anything that is not a PollOption, such as the marker in read-only mode, is hidden
            // and cleared, so a later click is ignored.
            if (!(item instanceof PollOption)) {
                pollItem = null;
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                pollItem = (PollOption) item;
                updateCheckbox();
                updatePollItem();
                if (readOnly) {
                    pollLayout.getIvPollViewDetailVote().setVisibility(View.GONE);
                    pollLayout.getTvPollStatus().setVisibility(View.GONE);
                } else {
                    // The voters icon shows only when the poll is editable, totalVote is not 0 and
                    // poll.getAnonymous() is 0. For example, totalVote 3 with anonymous 1 hides
                    // it. poll must be set to reach this check.
                    if (totalVote == 0) {
                        pollLayout.getIvPollViewDetailVote().setVisibility(View.GONE);
                    } else {
                        if (poll.getAnonymous() == 0) {
                            pollLayout.getIvPollViewDetailVote().setVisibility(View.VISIBLE);
                        } else {
                            pollLayout.getIvPollViewDetailVote().setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // This covers hidden rows and holders that are detached from the window.
            if (pollItem == null || listener == null) {
                return;
            }
            if (v == rootItemPollDetail) {
                // Toggling is blocked only when getClose() is exactly 1, but the voter list stays
                // available.
                if (poll.getClose() != 1) {
                    listener.onOptionToggled(pollItem);
                }
            } else if (v == pollLayout.getIvPollViewDetailVote()) {
                listener.onVotersRequested(pollItem);
            }
        }

        void setListener(@Nullable PollDetailFragmentV2.VoteActionListener listener) {
            this.listener = listener;
        }

        void updateCheckbox() {
            // Visibility is set before the null check, so the checkbox follows readOnly even
            // without an option.
            if (readOnly) {
                ivCheckbox.setVisibility(View.GONE);
            } else {
                ivCheckbox.setVisibility(View.VISIBLE);
            }
            if (pollItem == null) {
                return;
            }
            if (pollItem.isSelected()) {
                ivCheckbox.setImageResource(R.drawable.ic_checkbox_selected);
            } else {
                ivCheckbox.setImageResource(R.drawable.ic_checkbox);
            }
        }

        void updatePollItem() {
            // With no poll set, the PollLayout keeps whatever it last showed.
            if (pollItem == null || poll == null) {
                return;
            }
            Logger.log(TAG, "totalvote: " + totalVote);
            pollLayout.setPollItem(pollItem, totalVote, readOnly);
        }

    }

    class AddVoteHolder extends BaseViewHolder {

        @BindView(R.id.root_item_poll_detail)
        LinearLayout rootItemPollDetail;
        @Nullable
        private PollDetailFragmentV2.VoteActionListener listener;

        AddVoteHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(
                    R.layout.item_poll_detail_add_vote_v2,
                    parent, false));
        }

        @OnClick(R.id.root_item_poll_detail)
        void onRootItemPollDetailClicked() {
            if (listener != null) {
                listener.onAddOptionRequested();
            }
        }

        void setListener(@Nullable PollDetailFragmentV2.VoteActionListener listener) {
            this.listener = listener;
        }
    }

    public void onPollDetailChanged(ThreadModel threadModel) {

    }
}
