/*
 * Renders a search result box with two stacked sections, music videos and songs, each with its own
 * header, see-all label and nested list backed by a separate SearchDetailAdapter. bindData fills
 * both from a SearchModelResult, showing at most five entries per section and hiding a section's
 * header, see-all and list when its source is empty. The middle divider is shown only when both
 * lists end up visible, and taps on the two header rows call different SearchModelListener
 * methods.
 */
package com.jalrolix.mocha.module.search.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.search.adapter.SearchDetailAdapter;
import com.jalrolix.mocha.module.search.listener.SearchCallback;
import com.jalrolix.mocha.module.search.listener.SearchModelListener;
import com.jalrolix.mocha.module.search.model.SearchModelResult;

import java.util.ArrayList;

public class BoxMusicHolder extends BaseRecyclerAdapter.BaseViewHolder {

    @BindView(R.id.line_middle)
    @Nullable
    View lineMiddle;
    @BindView(R.id.line)
    @Nullable
    View line;
    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;
    @BindView(R.id.tv_see_all)
    @Nullable
    TextView tvSeeAll;
    @BindView(R.id.recycler_mv)
    @Nullable
    RecyclerView recyclerMV;
    @BindView(R.id.tv_song_title)
    @Nullable
    TextView tvTitleSong;
    @BindView(R.id.tv_see_all_song)
    @Nullable
    TextView tvSeeAllSong;
    @BindView(R.id.recycler_song)
    @Nullable
    RecyclerView recyclerSong;

    private SearchCallback listener;

    /**
     * Shared in place with videoAdapter; bindData clears and refills it rather than replacing it,
     * and songItems follows the same rule with songAdapter.
     */
    private ArrayList<Object> videoItems;
    private SearchDetailAdapter videoAdapter;

    private ArrayList<Object> songItems;
    private SearchDetailAdapter songAdapter;

    public BoxMusicHolder(View inflate, Activity activity, SearchCallback listener, int mode) {
        super(inflate);
        this.listener = listener;
        videoItems = new ArrayList<>();
        videoAdapter = new SearchDetailAdapter(activity, videoItems);
        // Both adapters receive the same mode and callback; only the layout differs, with dividers
        // for videos and a plain vertical list for songs.
        videoAdapter.setType(mode);
        videoAdapter.setListener(listener);
        BaseRecyclerAdapter.setupLinearDefaultDivider(activity, recyclerMV, null, videoAdapter, true);

        songItems = new ArrayList<>();
        songAdapter = new SearchDetailAdapter(activity, songItems);
        songAdapter.setType(mode);
        songAdapter.setListener(listener);
        BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerSong, null, songAdapter, true);
    }

    public void bindData(Object item, int position, String keyword) {
        if (line != null) line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        if (item instanceof SearchModelResult) {
            SearchModelResult it = (SearchModelResult) item;

            videoItems.clear();
            if (ListUtils.isNotEmpty(it.getModels())) {
                if (tvTitle != null) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(R.string.video_mv);
                }
                int size = it.getModels().size();
                videoItems.addAll(new ArrayList(it.getModels().subList(0, Math.min(size, 5))));
                // Set in both directions because the holder is recycled: 8 models show 5 entries
                // with see-all visible, 5 models show all 5 with see-all hidden.
                if (tvSeeAll != null) tvSeeAll.setVisibility(size > 5 ? View.VISIBLE : View.GONE);
            } else {
                if (tvTitle != null) tvTitle.setVisibility(View.GONE);
                if (tvSeeAll != null) tvSeeAll.setVisibility(View.GONE);
            }
            videoAdapter.setKeyword(keyword);
            videoAdapter.notifyDataSetChanged();
            if (recyclerMV != null) {
                // List visibility follows the copied items, and the lineMiddle check below reads
                // it back.
                recyclerMV.setVisibility(ListUtils.isNotEmpty(videoItems) ? View.VISIBLE : View.GONE);
            }

            songItems.clear();
            if (ListUtils.isNotEmpty(it.getSuggestions())) {
                if (tvTitleSong != null) {
                    tvTitleSong.setVisibility(View.VISIBLE);
                    tvTitleSong.setText(R.string.search_tab_music);
                }
                int size = it.getSuggestions().size();
                songItems.addAll(new ArrayList(it.getSuggestions().subList(0, Math.min(size, 5))));
                if (tvSeeAllSong != null) tvSeeAllSong.setVisibility(size > 5 ? View.VISIBLE : View.GONE);
            } else {
                if (tvTitleSong != null) tvTitleSong.setVisibility(View.GONE);
                if (tvSeeAllSong != null) tvSeeAllSong.setVisibility(View.GONE);
            }
            songAdapter.setKeyword(keyword);
            songAdapter.notifyDataSetChanged();
            if (recyclerSong != null) {
                recyclerSong.setVisibility(ListUtils.isNotEmpty(songItems) ? View.VISIBLE : View.GONE);
            }
        }
        // Reads the visibility set above; for an item that is not a SearchModelResult nothing
        // changed, so the result reflects the previous bind. Example: 3 models and no suggestions
        // hide the song list, so the middle line is hidden.
        boolean show = (recyclerMV != null && recyclerMV.getVisibility() == View.VISIBLE)
                && (recyclerSong != null && recyclerSong.getVisibility() == View.VISIBLE);
        if (lineMiddle != null) lineMiddle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Video header row tap: calls onSearchFinished only for a SearchModelListener callback.
     */
    @OnClick(R.id.layout_title)
    public void onClickItem() {
        if (listener instanceof SearchModelListener) {
            ((SearchModelListener) listener).onSearchFinished();
        }
    }

    /**
     * Song header row tap: calls onSearchStart under the same type check.
     */
    @OnClick(R.id.layout_song_title)
    public void onClickSongItem() {
        if (listener instanceof SearchModelListener) {
            ((SearchModelListener) listener).onSearchStart();
        }
    }
}
