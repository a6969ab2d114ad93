/*
 * Renders one section box of a search results screen: a title, an optional see-all label and a
 * nested RecyclerView driven by a SearchDetailAdapter. The constructor picks the nested list
 * layout from mode and wires the delete and anonymous-panel clicks when the callback implements
 * the matching listener interface. bindData checks the runtime type of the bound item, sets the
 * title, copies at most five entries (ten for history) into the list shared with the adapter and
 * refreshes it. Taps on the title row go through onClickItem, which again uses mode to choose
 * which listener method to call.
 */
package com.jalrolix.mocha.module.search.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.search.adapter.SearchDetailAdapter;
import com.jalrolix.mocha.module.search.listener.SearchCallback;
import com.jalrolix.mocha.module.search.listener.ChannelSearchListener;
import com.jalrolix.mocha.module.search.listener.ContactSearchListener;
import com.jalrolix.mocha.module.search.listener.PagingSearchListener;
import com.jalrolix.mocha.module.search.listener.SearchModelListener;
import com.jalrolix.mocha.module.search.listener.ServiceSearchListener;
import com.jalrolix.mocha.module.search.listener.SearchActionListener;
import com.jalrolix.mocha.module.search.listener.VideoSearchListener;
import com.jalrolix.mocha.module.search.model.ContactResultList;
import com.jalrolix.mocha.module.search.model.SearchHistoryResult;
import com.jalrolix.mocha.module.search.model.ItemResultList;
import com.jalrolix.mocha.module.search.model.SearchResultList;
import com.jalrolix.mocha.module.search.model.ServiceResultList;
import com.jalrolix.mocha.module.search.model.VideoChannelResult;

import java.util.ArrayList;

public class BoxHolder extends BaseRecyclerAdapter.BaseViewHolder {

    /**
     * Kept to query the account state on each bind; the anonymous check in bindData hides the chat
     * list and suppresses see-all.
     */
    private ApplicationController application;
    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;
    @BindView(R.id.tv_see_all)
    @Nullable
    TextView tvSeeAll;
    @BindView(R.id.button_delete)
    @Nullable
    View btnDelete;
    @BindView(R.id.line)
    @Nullable
    View line;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_anonymous)
    @Nullable
    ViewGroup llAnonymous;
    /**
     * The same list instance is handed to the adapter, so bindData clears and refills it in place
     * and then calls notifyDataSetChanged; assigning a new list here would leave the adapter
     * showing the old contents.
     */
    private ArrayList<Object> items;
    private SearchDetailAdapter adapter;
    private SearchCallback listener;
    /**
     * Fixed per holder; it chooses the nested list layout in the constructor and the listener
     * method that onClickItem calls.
     */
    private int mode;

    public BoxHolder(View inflate, Activity activity, SearchCallback listener, int mode) {
        // The bound view fields are read right below (recyclerView, btnDelete, llAnonymous), so
        // they must already be set once super(inflate) returns.
        super(inflate);
        application = (ApplicationController) activity.getApplication();
        this.listener = listener;
        this.mode = mode;
        application.getResources().getDimension(R.dimen.search_size_avatar_contact_more);
        items = new ArrayList<>();
        adapter = new SearchDetailAdapter(activity, items);
        adapter.setType(mode);
        adapter.setListener(listener);
        // Modes 2, 3, 5 and 9 get a vertical list with the last flag true, 4 a two-column grid
        // with normal spacing, 6 a linear list with default dividers, and every other mode a
        // vertical list with the flag false.
        switch (mode) {
            case 2:
            case 3:
            case 5:
            case 9:
                BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView, null, adapter, true);
                break;
            case 4:
                BaseRecyclerAdapter.setupGrid(activity, recyclerView, null, adapter, 2, R.dimen.v5_spacing_normal, true);
                break;
            case 6:
                BaseRecyclerAdapter.setupLinearDefaultDivider(activity, recyclerView, null, adapter, true);
                break;
            default:
                BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView, null, adapter, false);
                break;
        }
        // Delete gets a click handler only for a ContactSearchListener; with any other callback no
        // handler is set here.
        if (btnDelete != null && listener instanceof ContactSearchListener) {
            btnDelete.setOnClickListener(view -> {
                ((ContactSearchListener)listener).onHistoryCleared();
            });
        }
        // The anonymous panel forwards taps to onBack only when the callback is a
        // SearchActionListener.
        if (llAnonymous != null && listener instanceof SearchActionListener) {
            llAnonymous.setOnClickListener(view -> {
                ((SearchActionListener)listener).onBack();
            });
        }
    }

    @SuppressLint("SetTextI18n")
    public void bindData(Object item, int position, String keyword) {
        // The separator is hidden for the box at adapter position 0 so the first section has no
        // divider above it.
        if (line != null) line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Reset on every bind because holders are recycled; each branch turns it back on only when
        // its source list holds more than five entries.
        if (tvSeeAll != null) tvSeeAll.setVisibility(View.GONE);
        if (item instanceof SearchResultList) {
            // For an anonymous account the chat list is hidden and the anonymous panel shown; the
            // items are still loaded below.
            if (application.getAccountBusinessSafe().isAnonymous()) {
                recyclerView.setVisibility(View.GONE);
                if (llAnonymous != null) llAnonymous.setVisibility(View.VISIBLE);
            }
            items.clear();
            if (tvTitle != null) tvTitle.setText(R.string.search_tab_chat);
            ArrayList<?> it = ((SearchResultList) item).getItems();
            if (ListUtils.isNotEmpty(it)) {
                int size = it.size();
                // Copies the first min(size, 5) entries; for 7 results items receives indices 0 to
                // 4, for 3 results all three.
                items.addAll(new ArrayList(it.subList(0, Math.min(size, 5))));
                // See-all appears only when more entries exist than were shown and the account is
                // not anonymous; with exactly 5 results it stays hidden.
                if (size > 5 && application.getAccountBusinessSafe().isAnonymous() == false && tvSeeAll != null) {
                    tvSeeAll.setVisibility(View.VISIBLE);
                }
            }
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        } else if (item instanceof VideoChannelResult) {
            items.clear();
            VideoChannelResult video = (VideoChannelResult) item;
            // Videos take precedence: when getVideos is non-null the channel list is ignored even
            // if the video list is empty, leaving a titled box with no entries.
            if (video.getVideos() != null) {
                if (tvTitle != null) tvTitle.setText(R.string.search_tab_video);
                if (ListUtils.isNotEmpty(video.getVideos())) {
                    int size = video.getVideos().size();
                    items.addAll(new ArrayList(video.getVideos().subList(0, Math.min(size, 5))));
                    if (size > 5 && tvSeeAll != null) tvSeeAll.setVisibility(View.VISIBLE);
                }
            } else if (video.getChannels() != null) {
                if (tvTitle != null) tvTitle.setText(R.string.search_tab_channel);
                if (ListUtils.isNotEmpty(video.getChannels())) {
                    int size = video.getChannels().size();
                    items.addAll(new ArrayList(video.getChannels().subList(0, Math.min(size, 5))));
                    if (size > 5 && tvSeeAll != null) tvSeeAll.setVisibility(View.VISIBLE);
                }
            }
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        } else if (item instanceof ServiceResultList) {
            items.clear();
            if (tvTitle != null) tvTitle.setText(R.string.search_tab_news);
            ServiceResultList it = (ServiceResultList) item;
            if (ListUtils.isNotEmpty(it.getServices())) {
                int size = it.getServices().size();
                items.addAll(new ArrayList(it.getServices().subList(0, Math.min(size, 5))));
                if (size > 5 && tvSeeAll != null) tvSeeAll.setVisibility(View.VISIBLE);
            }
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        } else if (item instanceof ContactResultList) {
            items.clear();
            if (tvTitle != null) tvTitle.setText(R.string.search_tab_movies);
            ContactResultList it = (ContactResultList) item;
            if (ListUtils.isNotEmpty(it.getContacts())) {
                int size = it.getContacts().size();
                items.addAll(new ArrayList(it.getContacts().subList(0, Math.min(size, 5))));
                if (size > 5 && tvSeeAll != null) tvSeeAll.setVisibility(View.VISIBLE);
            }
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        } else if (item instanceof SearchHistoryResult) {
            items.clear();
            if (tvTitle != null) tvTitle.setText(R.string.recentSearches);
            SearchHistoryResult it = (SearchHistoryResult) item;
            if (ListUtils.isNotEmpty(it.getHistories())) {
                int size = it.getHistories().size();
                // Recent searches are capped at ten rather than five and never show see-all; 12
                // histories give 10 items.
                items.addAll(new ArrayList(it.getHistories().subList(0, Math.min(size, 10))));
            }
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        } else if (item instanceof ItemResultList) {
            items.clear();
            if (tvTitle != null) tvTitle.setText(R.string.search_tab_tiin);
            ItemResultList it = (ItemResultList) item;
            if (ListUtils.isNotEmpty(it.getItems())) {
                int size = it.getItems().size();
                items.addAll(new ArrayList(it.getItems().subList(0, Math.min(size, 5))));
                if (size > 5 && tvSeeAll != null) tvSeeAll.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Bound to the title row; does nothing without a callback, and each case also checks the
     * callback's interface, so a callback of another type makes the tap a no-op.
     */
    @OnClick(R.id.layout_title)
    public void onClickItem() {
        if (listener != null) {
            // Mode 2 calls onMoreClick and 6 onHeaderClick on a VideoSearchListener; 4 calls
            // onSearchEnd, 3 onSearchEmpty, 5 onSearchStart, 1 onClose and 9 onLoadMore, each on
            // its own listener interface.
            switch (mode) {
                case 2:
                    if (listener instanceof VideoSearchListener) {
                        ((VideoSearchListener) listener).onMoreClick();
                    }
                    break;
                case 6:
                    if (listener instanceof VideoSearchListener) {
                        ((VideoSearchListener) listener).onHeaderClick();
                    }
                    break;
                case 4:
                    if (listener instanceof ChannelSearchListener) {
                        ((ChannelSearchListener) listener).onSearchEnd();
                    }
                    break;
                case 3:
                    if (listener instanceof ServiceSearchListener) {
                        ((ServiceSearchListener) listener).onSearchEmpty();
                    }
                    break;
                case 5:
                    if (listener instanceof SearchModelListener) {
                        ((SearchModelListener) listener).onSearchStart();
                    }
                    break;
                case 1:
                    if (listener instanceof SearchActionListener) {
                        ((SearchActionListener) listener).onClose();
                    }
                    break;
                case 9:
                    if (listener instanceof PagingSearchListener) {
                        ((PagingSearchListener) listener).onLoadMore();
                    }
                    break;
                // Any other mode, including 0, 7 and 8, ignores title taps.
                default:
                    break;
            }
        }
    }
}
