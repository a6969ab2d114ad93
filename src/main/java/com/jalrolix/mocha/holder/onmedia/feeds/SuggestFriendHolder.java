/*
 * Binds a feed card that shows suggested friends in a horizontal list, with a title above it. The
 * constructor builds the list once: a SuggestFriendAdapter wrapped in a HeaderFooterAdapter whose
 * header is an empty spacer view. bind then swaps in the model's users and the feed listener,
 * refreshes the list and sets the title.
 */
package com.jalrolix.mocha.holder.onmedia.feeds;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.feed2.SuggestFriendAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;

public class SuggestFriendHolder extends FeedItemViewHolder {
    private RecyclerView recyclerView;
    private SuggestFriendAdapter suggestAdapter;
    private AppCompatTextView titleView;
    private HeaderFooterAdapter headerAdapter;
    private Resources resources;

    public SuggestFriendHolder(View itemView, ApplicationController app) {
        super(itemView, app);
        resources = app.getResources();
        recyclerView =
            ((RecyclerView) itemView.findViewById(R.id.scroll_list_friend));
        recyclerView.setLayoutManager(
            new LinearLayoutManager(app, LinearLayoutManager.HORIZONTAL, false));
        suggestAdapter = new SuggestFriendAdapter(app);
        headerAdapter = new HeaderFooterAdapter(suggestAdapter);
        recyclerView.setAdapter(headerAdapter);
        // spacer view at the edge of the horizontal list
        LinearLayout layout = new LinearLayout(app);
        // The same margin is used for width and height, so the header is an empty square of that
        // size placed before the first suggestion, giving the list a leading gap.
        int margin =
            app.getResources()
                .getDimensionPixelOffset(R.dimen.margin_more_content_16);
        layout.setLayoutParams(new LinearLayout.LayoutParams(margin, margin));
        headerAdapter.addHeaderView(layout);
        titleView = (AppCompatTextView) itemView.findViewById(R.id.tvw_title_suggest_friend);
    }

    @Override
    public void bind(Object object) {
        FeedModelOnMedia feedModel = (FeedModelOnMedia) object;
        suggestAdapter.setUsers(feedModel.getListSuggestFriend());
        suggestAdapter.setUserListener(getFeedActionListener());
        // Only the inner adapter is notified; the spacer header stays as it was added in the
        // constructor.
        suggestAdapter.notifyDataSetChanged();

        // The model's user status, when non-empty, replaces the default title string.
        if (TextUtils.isEmpty(feedModel.getUserStatus())) {
            titleView.setText(resources.getString(R.string.title_suggest_friend));
        } else {
            titleView.setText(feedModel.getUserStatus());
        }
    }
}
