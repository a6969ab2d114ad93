package com.jalrolix.mocha.module.keeng.home.adapter;

import android.content.Context;

import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;
import com.jalrolix.mocha.module.keeng.base.KeengMediaAdapter;
import com.jalrolix.mocha.module.keeng.holder.ImageTitleHolder;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

import java.util.List;

public class TopicAdapter extends KeengMediaAdapter {

    List<Topic> topics;
    public TopicAdapter(Context context, List<Topic> topics, String tag) {
        super(context, tag);
        this.topics = topics;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        // Only ImageTitleHolder rows are bound. Other holder types are left as created.
        if (baseViewHolder instanceof ImageTitleHolder) {
            ImageTitleHolder holder = (ImageTitleHolder) baseViewHolder;
            // getTopic returns null for an out-of-range position or a missing list.
            Topic topic = getTopic(i);
            holder.title.setText(topic.getName());
            ImageBusiness.loadImageOrDefaultResource(topic.getCover(), holder.image, i);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return topics != null ? topics.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A missing topic gets view type 24 and a real one gets 40.
        if (getTopic(position) == null) {
            return 24;
        }
        return 40;
    }

    public Topic getTopic(int position) {
        // Any exception from the lookup, including a NullPointerException on a null list, is
        // logged and turned into null.
        try {
            return topics.get(position);
        } catch (IndexOutOfBoundsException e) {
            KeengLogger.logException(tag, e);
        } catch (Exception e) {
            KeengLogger.logException(tag, e);
        }
        return null;
    }
}
