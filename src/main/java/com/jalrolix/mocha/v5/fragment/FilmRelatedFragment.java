/*
 * Shows related movies in a two-column grid, using an adapter handed in by the owner.
 * onActivityCreated reads the HAS_PADDING argument from newInstance and passes it to the grid
 * setup. When it is false, the fragment adds its own side and bottom padding instead. ButterKnife
 * binds recyclerView in onCreateView and unbinds it in onDestroyView.
 */
package com.jalrolix.mocha.v5.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.module.category.adapter.RelateMovieAdapter;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;

public class FilmRelatedFragment extends BaseVideoFragment {

    private Unbinder unbinder;
    private RelateMovieAdapter relatedAdapter;
    /**
     * Stays false until onActivityCreated reads the argument, and a missing bundle also gives
     * false.
     */
    private boolean hasPadding = false;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    public static FilmRelatedFragment newInstance(boolean hasPadding) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("HAS_PADDING", hasPadding);
        FilmRelatedFragment fragment = new FilmRelatedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hasPadding = getArguments() != null && getArguments().getBoolean("HAS_PADDING");

        // Nothing is set up when setRelatedAdapter was not called before this point.
        if (relatedAdapter != null) {
            BaseRecyclerAdapter.setupGrid(getActivity(), recyclerView, null, relatedAdapter, 2,
                    R.dimen.v5_spacing_normal, hasPadding);

            if (!hasPadding) {
                // Padding equals v5_spacing_normal in pixels on the start, end and bottom, while
                // the top keeps its current value.
                int padding = ListUtils.dimenToPx(R.dimen.v5_spacing_normal, recyclerView.getResources());
                recyclerView.setPaddingRelative(padding, recyclerView.getPaddingTop(), padding, padding);
            }

            // Shows whatever data the owner has already put into the shared adapter.
            recyclerView.setAdapter(relatedAdapter);
            relatedAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_film_related, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) unbinder.unbind();
    }

    public void setRelatedAdapter(RelateMovieAdapter relatedAdapter) {
        this.relatedAdapter = relatedAdapter;
    }
}
