/*
 * Shows the leading songs of one RankModel as ranked rows, at most five. The first row gets its
 * own view type, a selected state, a first-place badge and the rank's cover image, which opens the
 * rank screen when the context is TabKeengActivity. Row clicks report the rank and position to the
 * listener, the option button reports the song, and getSong turns any lookup failure into null.
 */
package com.jalrolix.mocha.module.keeng.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.image.glide.GlideImageLoader;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;
import com.jalrolix.mocha.module.keeng.base.KeengMediaAdapter;
import com.jalrolix.mocha.module.keeng.holder.SongRowHolder;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.RankModel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

public class RankSongAdapter extends KeengMediaAdapter {

    KeengItemListener listener;
    private RankModel rank;

    /**
     * Package-private; MusicHomeAdapter builds one each time it binds a chart section.
     */
    RankSongAdapter(Context context, RankModel rank, KeengItemListener listener) {
        super(context, "");
        this.rank = rank;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        if (viewHolder instanceof SongRowHolder) {
            AllModel media = getSong(position);
            if (media != null) {
                SongRowHolder songRowHolder = (SongRowHolder) viewHolder;
                songRowHolder.title.setText(media.getName());
                // Numbers are shown one-based, so position 0 displays 1.
                songRowHolder.position.setText(String.valueOf(position + 1));
                // Set to true or false on every bind, so the first row's selected state does not
                // carry over to a recycled row.
                songRowHolder.title.setSelected(position == 0);
                songRowHolder.optionButton.setSelected(position == 0);

                // Positions 0 to 2 get distinct badges, and every later row shares the fourth one.
                if (position == 0) {
                    songRowHolder.position.setBackgroundResource(R.drawable.ic_position_01);
                    // The cover view may be absent from the row layout, hence the null check.
                    if (songRowHolder.cover != null) {
                        GlideImageLoader.loadWithTransformations(rank.getImage(),
                                songRowHolder.cover,
                                ApplicationController.self().getRoundedCornersTransformation());
                        songRowHolder.cover.setOnClickListener(v -> openRankScreen(v));
                    }
                } else if (position == 1) {
                    songRowHolder.position.setBackgroundResource(R.drawable.ic_position_02);
                } else if (position == 2) {
                    songRowHolder.position.setBackgroundResource(R.drawable.ic_position_03);
                } else {
                    songRowHolder.position.setBackgroundResource(R.drawable.ic_position_04);
                }
                // The singer line is hidden for null or empty text.
                if (TextUtils.isEmpty(media.getSinger())) {
                    songRowHolder.singer.setVisibility(View.GONE);
                } else {
                    songRowHolder.singer.setVisibility(View.VISIBLE);
                    songRowHolder.singer.setText(media.getSinger());
                }
                ImageBusiness.loadSongImageRounded(media.getImage(), songRowHolder.image, position, ApplicationController.self().getActionBarHeight());

                if (songRowHolder.mediaLayout != null) {
                    songRowHolder.mediaLayout.setOnClickListener(v -> onSongClick(position, v));
                }
                if (songRowHolder.optionButton != null) {
                    songRowHolder.optionButton.setOnClickListener(v -> onSongMoreClick(media, v));
                }
            }
        }
    }

    /**
     * Capped at five: eight songs give 5 and three give 3. A null rank gives 0.
     */
    @Override
    public int getItemCount() {
        if (rank != null) {
            int count = rank.getListSong().size();
            return count > 5 ? 5 : count;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 105 for the first song and 106 for the rest, or 0 when getSong finds nothing.
        Object item = getSong(position);
        if (item != null) {
            if (position == 0) {
                return 105;
            } else {
                return 106;
            }
        } else {
            return 0;
        }
    }

    public AllModel getSong(int position) {
        // Any exception from the lookup, such as an index past the end, is logged and mapped to
        // null, which getItemViewType and onBindViewHolder treat as no song.
        try {
            return rank.getListSong().get(position);
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
            return null;
        }
    }

    private void openRankScreen(View view) {
        // Does nothing unless the adapter's context is a TabKeengActivity.
        if (context instanceof TabKeengActivity)
            ((TabKeengActivity) context).openRank(rank);
    }

    private void onSongClick(int position, View view) {
        if (listener != null) {
            listener.onRankItemClick(rank, position);
        }
    }

    private void onSongMoreClick(AllModel media, View view) {
        if (listener != null) {
            listener.onSongClick(media);
        }
    }
}
