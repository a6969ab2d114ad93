/*
 * Shows a list of topics as image tiles with a name, using the list handed to the constructor.
 * getTopic is the lookup for both getItemViewType and onBindViewHolder: a present topic gives view
 * type 21 and a missing one gives 24. Binding fills only AspectImageHolder instances, so other
 * holder kinds are left as created.
 */
package com.jalrolix.mocha.module.keeng.home.adapter;

import android.content.Context;

import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;
import com.jalrolix.mocha.module.keeng.base.KeengMediaAdapter;
import com.jalrolix.mocha.module.keeng.holder.AspectImageHolder;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

import java.util.List;

public class TopicListAdapter extends KeengMediaAdapter {
    private List<Topic> topics;

    public TopicListAdapter(Context c, List<Topic> topics, String tag) {
        super(c, tag);
        // Stored by reference, so later changes to the caller's list change what the adapter
        // reports.
        this.topics = topics;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int pos) {
        if (holder instanceof AspectImageHolder) {
            AspectImageHolder h = (AspectImageHolder) holder;
            Topic topic = getTopic(pos);
            // A null topic leaves the tile as it was.
            if (topic != null) {
                h.name.setText(topic.getName());
                ImageBusiness.loadSongImageByResource(topic.getAvatar(), h.image, pos);
            }
        }
    }

    @Override
    public int getItemCount() {
        return topics != null ? topics.size() : 0;
    }

    @Override
    public int getItemViewType(int pos) {
        Topic topic = getTopic(pos);
        if (topic == null) {
            return 24;
        }
        return 21;
    }

    public Topic getTopic(int pos) {
        if (topics != null) {
            // Out-of-range positions and other lookup failures are logged and turned into null
            // instead of propagating. For example, pos 5 on a 3-item list gives null and view type
            // 24.
            try {
                return topics.get(pos);
            } catch (ArrayIndexOutOfBoundsException e) {
                KeengLogger.e(tag, e);
            } catch (Exception e) {
                KeengLogger.e(tag, e);
            }
        }
        return null;
    }
}
