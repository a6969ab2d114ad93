/*
 * Binds a ThreadModel into a conversation row: the name from the thread manager, the avatar and
 * member subtitle by thread type, and the relative time of the last message. bind runs bindContent
 * and then bindClick. The click handler reads the thread field, so a tap reports the most recently
 * bound thread through onItemDetached. The type, unread and song views are hidden on every bind
 * and never shown here.
 */
package com.jalrolix.mocha.holder.contact;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.listener.ItemEventListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class ThreadHolder extends ClickableViewHolder {
    private CircleImageView avatar;
    private EllipsisTextView contentText;
    private TextView nameText, avatarText, lastTimeText, typeText, unreadText;
    private ImageView songIcon;
    private ThreadModel thread;
    private ApplicationController app;
    private ItemEventListener listener;

    public ThreadHolder(View view, ApplicationController app, ItemEventListener listener) {
        super(view);
        this.listener = listener;
        this.app = app;
        avatar = (CircleImageView) view.findViewById(R.id.thread_avatar);
        lastTimeText = (TextView) view.findViewById(R.id.thread_last_time);
        avatarText = (TextView) view.findViewById(R.id.contact_avatar_text);
        nameText = (TextView) view.findViewById(R.id.thread_name);
        songIcon = (ImageView) view.findViewById(R.id.thread_song_ic);
        contentText = (EllipsisTextView) view.findViewById(R.id.thread_last_content);
        typeText = view.findViewById(R.id.thread_holder_type);
        unreadText = view.findViewById(R.id.thread_number_unread);
    }

    /**
     * A new click handler is created on each bind, and taps are dropped when no listener was
     * given.
     */
    private void bindClick() {
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onItemDetached(thread);
                }
            }
        });
    }

    private void bindContent(){
        Resources res = app.getResources();
        // Reset at the start of every bind so a recycled row shows nothing from an earlier thread.
        typeText.setVisibility(View.GONE);
        unreadText.setVisibility(View.GONE);
        songIcon.setVisibility(View.GONE);
        contentText.setTextColor(ContextCompat.getColor(app, R.color.mocha_message_read));
        String nameString = app.getThreadManager().getThreadName(thread);
        // A null or empty name is written as "" to clear the previous row's text.
        if (!TextUtils.isEmpty(nameString)) {
            nameText.setText(nameString);
        } else {
            nameText.setText("");
        }
        int avatarSize = (int) res.getDimension(R.dimen.avatar_small_size);
        // Type 1 gets a local thread avatar and a member-name subtitle, falling back to
        // group_friend_empty when the joined names are empty. Other types hide the subtitle. Of
        // those, only strangers with extra info get a suggestion avatar, and the rest keep the
        // image the avatar view already holds.
        if (thread.getThreadType() == 1) {
            avatarText.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
            app.getCacheManager().setThreadAvatarLocal(avatar, thread);
            String content = app.getContactBusiness().getMemberNames(thread.getMembers());
            if (!TextUtils.isEmpty(content)) {
                contentText.setText(content);
            } else {
                contentText.setText(res.getString(R.string.group_friend_empty));
            }
        } else {
            if(thread.isStranger() && thread.getExtraInfo() != null){
                avatarText.setVisibility(View.GONE);
                contentText.setVisibility(View.GONE);
                app.getCacheManager().setSuggestionAvatar(avatar, avatarText, thread.getExtraInfo(), thread.getExtraInfo().getAvatar(), null, null, avatarSize);
            } else {
                avatarText.setVisibility(View.GONE);
                contentText.setVisibility(View.GONE);
            }
        }
        // The time comes from the last element of the message list. An empty list makes the label
        // INVISIBLE rather than GONE, so its space stays reserved.
        int sz = thread.getMessages().size();
        if (sz <= 0) {
            lastTimeText.setVisibility(View.INVISIBLE);
        } else {
            lastTimeText.setVisibility(View.VISIBLE);
            lastTimeText.setText(TimeUtils.formatLastTime(
                    thread.getMessages().get(sz - 1).getTime(), TimeUtils.getCurrentTime(), res));
        }
    }

    @Override
    public void bind(Object item) {
        // Precondition: item must be a non-null ThreadModel, because bindContent reads it without
        // checks.
        this.thread = (ThreadModel) item;
        bindContent();
        bindClick();
    }
}
