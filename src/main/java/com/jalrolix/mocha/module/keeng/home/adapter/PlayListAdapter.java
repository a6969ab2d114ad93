package com.jalrolix.mocha.module.keeng.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;
import com.jalrolix.mocha.module.keeng.base.KeengMediaAdapter;
import com.jalrolix.mocha.module.keeng.holder.GridHolder;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

import java.util.List;

/**
 * A grid of playlists. Clicks are reported to itemListener by position, not with the model.
 */
public class PlayListAdapter extends KeengMediaAdapter {

    List<PlayListModel> playLists;

    public PlayListAdapter(Context context, List<PlayListModel> playLists, String tag) {
        super(context, tag);
        this.playLists = playLists;
    }

    /**
     * A null list, or any exception from the lookup, is logged and yields null, so an out-of-range
     * position binds nothing.
     */
    public PlayListModel getPlayList(int position) {
        if (playLists != null) {
            try {
                return playLists.get(position);
            } catch (ArrayIndexOutOfBoundsException e) {
                KeengLogger.logException(tag, e);
            } catch (Exception e) {
                KeengLogger.logException(tag, e);
            }
        }
        return null;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, final int position) {
        // Only GridHolder rows are bound. Other holder types are left as created.
        if (baseViewHolder instanceof GridHolder) {
            GridHolder holder = (GridHolder) baseViewHolder;
            PlayListModel playListModel = getPlayList(position);
            if (playListModel != null) {
                holder.title.setText(playListModel.getName());
                String name = playListModel.getNameUser();
                //gone create if name empty
                if (TextUtils.isEmpty(name)) {
                    holder.created.setVisibility(View.GONE);
                } else {
                    holder.created.setVisibility(View.VISIBLE);
                    holder.created.setText(context.getString(R.string.create_by, name));
                }
                String singer = playListModel.getSinger();
                // An empty singer hides the content line instead of showing blank text.
                if (TextUtils.isEmpty(singer)) {
                    holder.content.setVisibility(View.GONE);
                } else {
                    holder.content.setVisibility(View.VISIBLE);
                    holder.content.setText(singer);
                }
                //load list avatar
                ImageBusiness.loadPlaylistCovers(playListModel.getListAvatar(),
                        holder.topLeftImage, holder.topRightImage,
                        holder.bottomRightImage, holder.bottomLeftImage,
                        holder.rightImageLayout);

                // Both click listeners capture the position as it was at bind time. The listener
                // is checked at click time.
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onMediaItemClick(v, position);
                        }
                    }
                });
                // The option layout is always made visible, because a recycled holder may come
                // from a layout where it was hidden.
                holder.optionLayout.setVisibility(View.VISIBLE);
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onMediaMoreClick(v, position);
                        }
                    }
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return playLists != null ? playLists.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike getPlayList, this reads the list directly, so it needs a non-null list and a
        // valid position. A null entry gets view type 24 and others get 43.
        PlayListModel playListModel = playLists.get(position);
        if (playListModel == null) {
            return 24;
        }
        return 43;
    }

}
