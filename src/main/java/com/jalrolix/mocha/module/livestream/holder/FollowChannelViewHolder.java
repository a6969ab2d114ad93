/*
 * Shows a prompt naming the video's channel, with a single follow tag, and reports taps on that
 * tag to CommentActionListener. The description text is fixed at construction from the Video given
 * by the adapter. bind sets the tag label from the follow flag of the video attached to the bound
 * LiveComment. The tap handler reads the item field, so it reports whichever comment was bound
 * last.
 */
package com.jalrolix.mocha.module.livestream.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.livestream.listener.CommentActionListener;
import com.jalrolix.mocha.module.livestream.model.LiveComment;
import com.jalrolix.mocha.ui.androidtagview.TagGroup;

public class FollowChannelViewHolder extends BaseViewHolder {
    private LiveComment item;
    private BaseSlidingFragmentActivity activity;
    private CommentActionListener listener;

    private TagGroup tagGroup;
    private TextView descriptionText;

    public FollowChannelViewHolder(View itemView, BaseSlidingFragmentActivity activity, Video video, CommentActionListener listener) {
        super(itemView);
        this.activity = activity;
        ApplicationController mApplication = (ApplicationController) activity.getApplication();
        this.listener = listener;

        tagGroup = itemView.findViewById(R.id.tagFollowChannel);
        descriptionText = itemView.findViewById(R.id.tvSayHi);

        // Without a video or channel, an empty name is formatted into the string resource.
        String nameChannel = "";
        if (video != null && video.getChannel() != null){
            nameChannel = video.getChannel().getName();
        }
        descriptionText.setText(String.format(activity.getString(R.string.ls_like_this_channel), nameChannel));

        // The follow label is the default until bind sees a channel.
        tagGroup.setTags(activity.getString(R.string.onmedia_follow));
        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(TagGroup.TagView tagView, String tag) {
                // A tap is ignored when there is no listener or the tag text is empty; otherwise
                // the item and the TagGroup itself are reported.
                if(listener != null){
                    if(!TextUtils.isEmpty(tag)){
                        listener.onTagGroupSelected(item, tagGroup);
                    }
                }
            }
        });
    }

    @Override
    public void bind(Object item, int position) {
        if(item instanceof LiveComment){
            this.item = (LiveComment) item;
            // When the comment has no video or channel, the tag keeps the label from construction
            // or from the previous bind of this recycled view.
            if(this.item.getVideo() != null && this.item.getVideo().getChannel() != null){
                boolean isFollow = this.item.getVideo().getChannel().isFollow();
                String follow = activity.getString(R.string.onmedia_follow);
                // A followed channel shows the unfollow label; otherwise the follow label is
                // shown.
                String unfollow = isFollow ? activity.getString(R.string.onmedia_unfollow) : follow;
                tagGroup.setTags(unfollow);
            }
        }
    }
}
