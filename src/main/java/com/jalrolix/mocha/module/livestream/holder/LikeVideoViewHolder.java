/*
 * Shows like and share tags under a live video and sends taps on them to CommentActionListener.
 * bind changes the first label to unlike when the bound comment's video is already liked.
 */
package com.jalrolix.mocha.module.livestream.holder;

import android.text.TextUtils;
import android.view.View;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.livestream.listener.CommentActionListener;
import com.jalrolix.mocha.module.livestream.model.LiveComment;
import com.jalrolix.mocha.ui.androidtagview.TagGroup;

public class LikeVideoViewHolder extends BaseViewHolder {
    private LiveComment item;
    private BaseSlidingFragmentActivity activity;
    private CommentActionListener listener;

    private TagGroup tagGroup;

    public LikeVideoViewHolder(View itemView, BaseSlidingFragmentActivity activity, CommentActionListener listener) {
        super(itemView);
        this.activity = activity;
        ApplicationController mApplication = (ApplicationController) activity.getApplication();
        this.listener = listener;

        tagGroup = itemView.findViewById(R.id.tagLikeVideo);
        // These labels stay until a bind finds a video on the comment.
        tagGroup.setTags(this.activity.getString(R.string.ls_like), this.activity.getString(R.string.ls_share));
        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(TagGroup.TagView tagView, String tag) {
                if(listener != null){
                    if(!TextUtils.isEmpty(tag)){
                        // Like or unlike sends the TagGroup to onTagGroupUpdated. Any other
                        // non-empty tag, which here is share, calls onCommentsToggled(false).
                        if(tag.equals(activity.getString(R.string.ls_like)) ||
                        tag.equals(activity.getString(R.string.ls_unlike))){
                            listener.onTagGroupUpdated(tagGroup);
                        }else {
                            listener.onCommentsToggled(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void bind(Object item, int position) {
        if(item instanceof LiveComment){
            this.item = (LiveComment) item;
            // A comment without a video leaves the labels from the previous bind of this recycled
            // view.
            if(this.item.getVideo() != null){
                boolean isLike = this.item.getVideo().isLike();
                String like = activity.getString(R.string.ls_like);
                // For example, an already-liked video gives the tags unlike and share, and an
                // unliked one gives like and share.
                String undoLike = isLike ? activity.getString(R.string.ls_unlike) : like;
                String share = activity.getString(R.string.ls_share);
                tagGroup.setTags(undoLike, share);
            }
        }
    }
}
