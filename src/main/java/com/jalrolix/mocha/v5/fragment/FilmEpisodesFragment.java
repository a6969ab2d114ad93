/*
 * Shows an episode list in a five-column grid, using an adapter handed in by the owner.
 * ButterKnife binds recyclerView in onCreateView and clears it in onDestroyView. onActivityCreated
 * attaches the adapter only if setEpisodeAdapter was called before it; otherwise the list gets no
 * adapter.
 */
package com.jalrolix.mocha.v5.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.adapter.EpisodeAdapter;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;

public class FilmEpisodesFragment extends BaseVideoFragment {

    /**
     * Comes from outside through setEpisodeAdapter and outlives view recreation. The fragment
     * never builds one itself.
     */
    private EpisodeAdapter episodeAdapter;
    private Unbinder unbinder;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    public static FilmEpisodesFragment newInstance(Video video) {
        FilmEpisodesFragment fragment = new FilmEpisodesFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Grid setup and attaching are skipped when no adapter was set. notifyDataSetChanged
        // redraws with whatever data the shared adapter already holds.
        if (episodeAdapter != null) {
            BaseRecyclerAdapter.setupGrid(getActivity(), recyclerView, null, episodeAdapter, 5, R.dimen.v5_spacing_normal, true);
            recyclerView.setAdapter(episodeAdapter);
            episodeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_film_episodes, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the case where onCreateView never bound the views.
        if (unbinder != null) unbinder.unbind();
    }


    public void setEpisodeAdapter(EpisodeAdapter episodeAdapter) {
        this.episodeAdapter = episodeAdapter;
    }

}
