/*
 * Shows one topic as a list: row 0 is a header with the topic name, and each later row is an
 * AllModel item shifted by one, with a view type chosen from the item's type. getItemCount,
 * getItemViewType and getItem all rely on that one-row offset, so they must change together.
 */
package com.jalrolix.mocha.module.keeng.base;

import android.content.Context;
import android.view.View;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.holder.ArtistHolder;
import com.jalrolix.mocha.module.keeng.holder.SongHolder;
import com.jalrolix.mocha.module.keeng.holder.TitleHolder;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

import java.util.List;

public class TopicAdapter extends KeengMediaAdapter {

    private List<AllModel> items;
    private Topic topic;

    public TopicAdapter(Context context, Topic topic, List<AllModel> items, String lastId) {
        super(context, lastId);
        this.items = items;
        this.topic = topic;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        AllModel item;
        if (holder instanceof ArtistHolder) {
            ArtistHolder itemHolder = (ArtistHolder) holder;
            // Fills the artist-style card from the topic: fixed title and message strings, the
            // "#listen" placeholder replaced by the total view count and shown only when that
            // count is above zero, plus the avatar and cover images.
            itemHolder.title.setText(context.getResources().getString(R.string.topic_cungnghe));
            String strListener = context.getResources().getString(R.string.topic_mocha)
                    .replace("#listen", topic.getTotalViews() + "");
            itemHolder.singer.setText(strListener);
            if (topic.getTotalViews() > 0) {
                itemHolder.singer.setVisibility(View.VISIBLE);
            } else itemHolder.singer.setVisibility(View.GONE);
            itemHolder.listenCount.setText(context.getResources().getString(R.string.topic_mocha_message));
            ImageBusiness.loadProfileAvatarByLayout(topic.getAvatar(), itemHolder.avatar);
            // The topic id is cast to int for the image loader.
            ImageBusiness.loadSlideImageAlt(topic.getCover(), itemHolder.icon, (int) topic.getId());

        } else if (holder instanceof SongHolder) {
            item = getItem(position);
            ((SongHolder) holder).bindModel(context, item);
        } else if (holder instanceof TitleHolder) {
            TitleHolder itemHolder = (TitleHolder) holder;
            itemHolder.title.setText(topic.getName());
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            // Adds one row for the header; a null list still gives just the header row.
            return items.size() + 1;
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The first row is the header
        if (position == 0) {
            return 11;
        }
        AllModel item = getItem(position);
        // A position with no item gets the load-more row type 24.
        if (item == null) return 24;
        // Item type 1 uses the hot-song row (110) with listens and options, type 3 the video row
        // (32), and any other type the album row (31).
        switch (item.getType()) {
            case 1:
                return 110;
            case 3:
                return 32;
            default:
                return 31;
        }
    }

    /**
     * Position p maps to items[p - 1]. Position 0 or a position past the end throws inside the
     * lookup, is logged and returns null. Example: 3 items give 4 rows, with positions 1 to 3
     * mapping to items 0 to 2.
     */
    public AllModel getItem(int i) {
        AllModel notify = null;
        if (items != null) {
            try {
                notify = items.get(i - 1);
            } catch (ArrayIndexOutOfBoundsException e) {
                KeengLogger.logException(tag, e);
            } catch (Exception e) {
                KeengLogger.logException(tag, e);
            }
        }
        return notify;
    }
}
