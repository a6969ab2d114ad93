/*
 * Reuses the VideoAdapter list behaviour but makes every row an InfoHolder, whatever the view
 * type, casting the adapter's activity to BaseSlidingFragmentActivity, so it must be built with
 * such an activity.
 */
package com.jalrolix.mocha.module.category.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.movie.holder.InfoHolder;
import com.jalrolix.mocha.ui.tabvideo.VideoAdapter;

public class InfoAdapter extends VideoAdapter {

    public InfoAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InfoHolder((BaseSlidingFragmentActivity) activity, inflater, parent);
    }


}
