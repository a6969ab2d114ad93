/*
 * Shows a greeting prompt naming the channel and a row of quick greeting tags: two fixed
 * greetings, one addressed to the channel, and an entry that asks for free text. The constructor
 * loads the strings and builds the tags before any comment is bound. bind then stores the
 * LiveComment and rebuilds the tags from its per-item flags. A tap on a greeting clears that flag
 * on the comment, so a recycled row shows the same state again, and sends the text through
 * CommentActionListener; a repeat tap shows an error instead.
 */
package com.jalrolix.mocha.module.livestream.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.livestream.listener.CommentActionListener;
import com.jalrolix.mocha.module.livestream.model.LiveComment;
import com.jalrolix.mocha.ui.androidtagview.TagGroup;

public class SayHiViewHolder extends BaseViewHolder {

    private BaseSlidingFragmentActivity activity;
    private CommentActionListener listener;
    private TextView sayHiText;
    private TagGroup tagGroup;
    /**
     * Tag texts stay fixed for the holder's life; onTagClick tells tags apart by comparing the
     * tapped text against these strings.
     */
    private String sayHiVnText = "";
    private String sayHiEnText = "";
    private String sayHiChannelText = "";
    private String sayHiEnterText = "";

    private LiveComment comment;

    public SayHiViewHolder(View itemView, BaseSlidingFragmentActivity activity, Video video, CommentActionListener listener) {
        super(itemView);

        this.activity = activity;
        this.listener = listener;

        sayHiText = itemView.findViewById(R.id.tvSayHi);
        tagGroup = itemView.findViewById(R.id.tagSayHi);

        sayHiVnText = activity.getString(R.string.ls_hi_vn);
        sayHiEnText = activity.getString(R.string.ls_hi_en);
        sayHiEnterText = activity.getString(R.string.ls_hi_enter_text);

        // text say hi với tên kênh
        String name = "";
        if (video != null && video.getChannel() != null) {
            name = video.getChannel().getName();
        }
        sayHiText.setText(String.format(activity.getString(R.string.ls_say_hi), name));
        // The channel greeting uses the name from the video passed in, or an empty string when
        // there is no video or channel.
        sayHiChannelText = String.format(activity.getString(R.string.ls_hi_channel), name);
        refreshTags();
    }

    private void refreshTags() {
        if (tagGroup != null) {
            // Removes the previous tags before adding, since this runs both on construction and on
            // every bind.
            tagGroup.removeAllViews();
            // With no comment bound, each tag is added with true. With one bound, the three
            // greeting tags take the comment's flags and the entry tag still gets true. Empty
            // strings are skipped.
            if (comment == null) {
                if (!TextUtils.isEmpty(sayHiVnText)) {
                    tagGroup.addTag(sayHiVnText, true);
                }
                if (!TextUtils.isEmpty(sayHiEnText)) {
                    tagGroup.addTag(sayHiEnText, true);
                }
                if (!TextUtils.isEmpty(sayHiChannelText)) {
                    tagGroup.addTag(sayHiChannelText, true);
                }
                if (!TextUtils.isEmpty(sayHiEnterText)) {
                    tagGroup.addTag(sayHiEnterText, true);
                }
            } else {
                if (!TextUtils.isEmpty(sayHiVnText)) {
                    tagGroup.addTag(sayHiVnText, comment.isSayHiVnEnabled());
                }
                if (!TextUtils.isEmpty(sayHiEnText)) {
                    tagGroup.addTag(sayHiEnText, comment.isSayHiEnEnabled());
                }
                if (!TextUtils.isEmpty(sayHiChannelText)) {
                    tagGroup.addTag(sayHiChannelText, comment.isSayHiChannelEnabled());
                }
                if (!TextUtils.isEmpty(sayHiEnterText)) {
                    tagGroup.addTag(sayHiEnterText, true);
                }
            }
            tagGroup.setOnTagClickListener((view, s) -> onTagClick(view, s));
        }
    }

    @Override
    public void bind(Object object, int position) {
        // Any other object leaves the previously bound comment in place.
        if (object instanceof LiveComment) {
            comment = (LiveComment) object;
        }
        refreshTags();
    }

    private void onTagClick(TagGroup.TagView tagView, String tagText) {
        if (listener == null || TextUtils.isEmpty(tagText) || activity == null) {
            return;
        }
        // The checks run in this order, so if two tag texts were equal, the earlier branch would
        // win.
        if (tagText.equals(sayHiVnText)) {
            // The view is disabled before the flag check, so it stays disabled even when the tap
            // is rejected below. With no comment bound, every tap sends the greeting.
            tagView.setDisabled();
            if (comment != null) {
                if (comment.isSayHiVnEnabled()) {
                    comment.setSayHiVnEnabled(false);
                } else {
                    activity.showErrorRes(R.string.msg_waning_click_say_hi);
                    return;
                }
            }

            listener.onSayHiSent(tagText);
        } else if (tagText.equals(sayHiEnText)) {
            tagView.setDisabled();
            if (comment != null) {
                if (comment.isSayHiEnEnabled()) {
                    comment.setSayHiEnEnabled(false);
                } else {
                    activity.showErrorRes(R.string.msg_waning_click_say_hi);
                    return;
                }
            }
            listener.onSayHiSent(tagText);
        } else if (tagText.equals(sayHiChannelText)) {
            // Unlike the two greetings above, the channel tag is disabled only after the flag
            // check passes.
            if (comment != null) {
                if (comment.isSayHiChannelEnabled()) {
                    comment.setSayHiChannelEnabled(false);
                } else {
                    activity.showErrorRes(R.string.msg_waning_click_say_hi);
                    return;
                }
            }
            tagView.setDisabled();
            listener.onSayHiSent(tagText);
        } else if (tagText.equals(sayHiEnterText)) {
            listener.onSayHiEnterText();
        }
    }
}
