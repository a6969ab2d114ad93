/*
 * Callbacks that comment rows send to their host. CommentViewHolder2 calls the reply, avatar and
 * like methods, and SayHiViewHolder calls the two say-hi methods, passing the LiveComment and its
 * bound position where given.
 */
package com.jalrolix.mocha.module.livestream.listener;

import com.jalrolix.mocha.module.livestream.model.LiveComment;
import com.jalrolix.mocha.ui.androidtagview.TagGroup;

public interface CommentActionListener {
    void onRefresh();
    void onCommentAction(LiveComment comment, int position);
    void onReplyClick(LiveComment comment);
    void onAvatarClick(LiveComment comment, int position);
    void onLikeClick(LiveComment comment, int position);
    void onSayHiSent(String text);
    void onSayHiEnterText();
    void onTagGroupSelected(LiveComment comment, TagGroup tagGroup);
    void onTagGroupUpdated(TagGroup tagGroup);
    void onCommentsToggled(boolean isShowing);
}
