/*
 * Turns one ThreadModel into the texts and images of an inbox row. The constructor looks up every
 * child view once, so bind only writes values into them. bind gets the name and avatar through the
 * application's message business and cache manager, then chooses the preview text, the time and
 * the badge. setSticky can be called separately to show or hide the divider.
 */
package com.jalrolix.mocha.holder;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.ui.EllipsisTextView;

/**
 * Inbox row of a chat thread: avatar, name, the last message or draft, its time and the unread
 * count.
 */
public class ThreadViewHolder extends ClickableViewHolder {
    private final ApplicationController app;
    private final ImageView avatarView;
    private final TextView nameView;
    private final EllipsisTextView contentView;
    private final TextView timeView;
    private final TextView unreadView;
    private final View divider;

    public ThreadViewHolder(View itemView, ApplicationController app) {
        super(itemView);
        this.app = app;
        avatarView = itemView.findViewById(R.id.thread_avatar);
        nameView = itemView.findViewById(R.id.thread_name);
        contentView = itemView.findViewById(R.id.thread_last_content);
        timeView = itemView.findViewById(R.id.thread_time);
        unreadView = itemView.findViewById(R.id.thread_unread);
        divider = itemView.findViewById(R.id.thread_divider);
    }

    /**
     * A sticky row is the last of its section and drops its divider.
     */
    public void setSticky(boolean sticky) {
        // findViewById returns null when the layout has no thread_divider, so the check stops
        // setSticky from throwing on such a layout.
        if (divider != null) divider.setVisibility(sticky ? View.GONE : View.VISIBLE);
    }

    /**
     * Throws ClassCastException unless given a ThreadModel; every view is rewritten on each call,
     * so a recycled row keeps nothing from its previous thread.
     */
    @Override
    public void bind(Object data) {
        ThreadModel thread = (ThreadModel) data;
        nameView.setText(app.getMessageBusiness().getThreadDisplayName(thread));
        app.getCacheManager().setThreadAvatar(avatarView, thread, thread.getServerId());
        // A non-empty draft takes the place of the last message as the preview.
        String content = thread.getDraftMessage();
        if (content == null || content.isEmpty()) {
            content = "";
            // With no draft and no messages the preview stays "" rather than null, which the
            // content.hashCode() call below needs to avoid a NullPointerException.
            if (!thread.getMessages().isEmpty()) {
                ChatMessage2 last = thread.getMessages().get(thread.getMessages().size() - 1);
                content = app.getMessageBusiness().getMessageContent(last, app.getResources(), app);
            }
        }
        contentView.setEmoticon(app, content, content.hashCode(), content);
        long time = thread.getLastTime();
        // A time of zero or less shows blank; otherwise it becomes an abbreviated relative span
        // whose smallest unit is the minute.
        timeView.setText(time > 0 ? DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE) : "");
        // The badge hides at zero or less and caps at "99+": 150 shows "99+" and 7 shows "7"; the
        // text is set even while hidden.
        int unread = thread.getUnreadCount();
        unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }
}
