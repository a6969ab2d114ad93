/*
 * ListView adapter that lists message search results for one thread. Each row shows the sender
 * name, a formatted time, the content with the first keyword match in bold, and an avatar. The
 * caller sets the thread, keyword and items before drawing. getView reuses rows through a
 * ResultViewHolder kept as the view tag and calls bindResult. bindResult resolves the name by
 * message direction and thread type, then loadAvatar picks the avatar source and wires avatar
 * clicks to OnAvatarClickListener. With no thread set, the name lookup fails into its catch and
 * loadAvatar returns early.
 */
package com.jalrolix.mocha.adapter.chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.media.model.message.MessageConstants.MessageDirection;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;

public class SearchMessageResultAdapter extends BaseAdapter {

    private static final String TAG = SearchMessageResultAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private Resources resources;
    private Context context;
    private ApplicationController app;
    private OnAvatarClickListener listener;
    private ArrayList<ChatMessage2> items = new ArrayList<>();
    private String keyword = "";
    private ThreadModel thread;

    public SearchMessageResultAdapter(Context context, OnAvatarClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        this.context = context;
        this.app = (ApplicationController) context.getApplicationContext();
        this.listener = clickListener;
    }

    /**
     * The name starts as the sender jid, is replaced by the sender name when that is non-empty,
     * and is then refined by direction and thread type. Any exception, such as a missing thread,
     * is swallowed and leaves this fallback name.
     */
    private String getDisplayName(ChatMessage2 message) {
        String name = message.getSenderJid();
        if (!TextUtils.isEmpty(message.getSenderName())) {
            name = message.getSenderName();
        }
        try {
            if (message.getDirection() == MessageDirection.received) {
                int threadType = thread.getThreadType();
                // Thread type 3 delegates the sender name to the thread manager, using the sender
                // jid, the sender name and the thread name.
                if (threadType == 3) {
                    name = app.getThreadManager().resolveSenderName(message.getSenderJid(), message.getSenderName(), thread.getThreadName());
                } else if (threadType == 1) {
                    // Thread type 1 prefers the saved contact name. Otherwise it shows the jid
                    // with the stranger name, or else the sender name, in parentheses, giving a
                    // row such as "jid (Name)", and falls back to the bare jid.
                    Contact contact = app.getContactBusiness().findContact(message.getSenderJid());
                    if (contact != null) {
                        name = contact.getName();
                    } else {
                        StrangerInfo strangerInfo = app.getContactBusiness().findStranger(message.getSenderJid());
                        if (strangerInfo != null && !TextUtils.isEmpty(strangerInfo.getName())) {
                            name = message.getSenderJid() + " (" + strangerInfo.getName() + ")";
                        } else if (!TextUtils.isEmpty(message.getSenderName())) {
                            name = message.getSenderJid() + " (" + message.getSenderName() + ")";
                        } else {
                            name = message.getSenderJid();
                        }
                    }
                } else if (threadType == 0) {
                    // Thread type 0 uses the thread's resolved display name, but only when the
                    // resolved name is non-empty.
                    String tName = thread.getDisplayName();
                    String resolvedName = app.getThreadManager().resolveThreadName(tName);
                    if (!TextUtils.isEmpty(resolvedName)) name = resolvedName;
                }
            } else if (message.getDirection() == MessageDirection.send) {
                // Sent messages show the account's own name when it is available and non-empty.
                UserInfo2 me = app.getAccountBusinessSafe().getUserInfo();
                if (me != null && !TextUtils.isEmpty(me.getName())) {
                    name = me.getName();
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return name;
    }

    /**
     * Bolds only the first case-insensitive match. Empty content returns without touching the
     * view, and a keyword with no match also leaves the plain text that bindResult set. Example:
     * content "Hello World" and keyword "world" give start 6 and end 11, so characters 6 to 10
     * become bold.
     */
    private void highlightKeyword(TextView contentView, String content, String keyword) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (TextUtils.isEmpty(keyword) == false) {
            int keywordLength = keyword.length();
            int start = -1;
            int end = -1;
            start = content.toLowerCase().indexOf(keyword.toLowerCase());
            end = start + keywordLength;
            // toLowerCase can change the length of some strings, so an index found in the
            // lowercased copy is bounded against the original content before the span is applied.
            if (start >= 0 && end <= content.length()) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
                contentView.setText(ssb);
            }
        } else {
            contentView.setText(content);
        }
    }

    private void bindResult(ResultViewHolder holder, ChatMessage2 message) {
        if (holder == null || message == null || app == null) return;
        String displayName = getDisplayName(message);
        holder.nameView.setText(displayName);

        // The time label is cleared first and set again below, so a recycled row never shows the
        // previous row's time in between.
        String labelTime = "";
        holder.timeView.setText(labelTime);
        // Sets the plain content first, so a row whose keyword is empty or not found still shows
        // this message's text and not a recycled row's highlighted text.
        holder.contentView.setText(message.getContent());
        highlightKeyword(holder.contentView, message.getContent(), keyword);

        long time = message.getTime();
        long current = new Date().getTime();
        holder.timeView.setVisibility(View.VISIBLE);
        // The label is formatted against the current clock at bind time, so the same message can
        // read differently when the row is bound again later.
        labelTime = TimeUtils.formatTime(time, current, resources);
        holder.timeView.setText(labelTime);
        loadAvatar(holder.avatarView, message, thread);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public ChatMessage2 getItem(int i) {
        // Returns null for an out-of-range index; bindResult then returns early, so the row keeps
        // whatever it showed before.
        if (i < 0 || i >= items.size()) return null;
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void setKeyword(String query) {
        this.keyword = query;
    }

    public void setThread(ThreadModel thread) {
        this.thread = thread;
    }


    /**
     * A null list is ignored and the previous list is kept; the adapter is not notified.
     */
    public void setItems(ArrayList<ChatMessage2> results) {
        if (results != null) {
            this.items = results;
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ResultViewHolder holder = null;

        // A new row is inflated and its views are cached in the tag only when there is no view to
        // recycle; recycled rows reuse the cached holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_message_result, parent, false);
            holder = new ResultViewHolder();
            holder.nameView = convertView.findViewById(R.id.thread_name);
            holder.timeView = convertView.findViewById(R.id.thread_last_time);
            holder.contentView = convertView.findViewById(R.id.thread_last_content);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.message_row_receiver_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }

        bindResult(holder, getItem(i));

        return convertView;
    }

    /**
     * The thread type is read from the field, while the other values come from the thread
     * parameter; bindResult passes the field, so both refer to the same thread.
     */
    protected void loadAvatar(final CircleImageView avatarImageView,
                              final ChatMessage2 message,
                              final ThreadModel thread) {
        if (thread == null || message == null || context == null) {
            return;
        }
        int size = (int) context.getResources().getDimension(R.dimen.avatar_small_size);
        final String senderJid = message.getSenderJid();
        Contact contact = app.getContactBusiness().findContact(senderJid);
        int threadType = this.thread.getThreadType();
        // Thread type 2 takes its avatar from the thread's draft text, and its avatar gets no
        // user-click action below.
        if (threadType == 2) {
            app.getCacheManager().setContactAvatarSmall(avatarImageView,
                    size, thread.getDraftText(), null, false);
        } else if (threadType == 3) {
            // A type 3 message with no sender jid uses an official avatar keyed by the sender
            // avatar string, or else by the name found for the thread's draft text.
            if (TextUtils.isEmpty(senderJid)) {
                String displayName = "";
                if (!TextUtils.isEmpty(message.getSenderAvatar())) {
                    displayName = message.getSenderAvatar();
                } else {
                    displayName = app.getContactDataManager().getNameByJid(thread.getDraftText());
                }
                app.getCacheManager().setOfficialThreadAvatar(avatarImageView, displayName, size);
            } else {
                // Room-member avatars use the thumbnail size dimension instead of the small avatar
                // size computed above.
                int avatarImageRounded = (int) context.getResources().getDimension(R.dimen.avatar_thumbnail_size);
                app.getCacheManager().setRoomMemberAvatar(avatarImageView,
                        null,
                        message.getSenderJid(),
                        message.getSenderName(),
                        contact,
                        avatarImageRounded,
                        message.getSenderAvatar());
            }
        } else if (threadType == 1) {
            // Thread type 1 shows the saved contact's avatar, or an unknown-number group avatar
            // built from the jid and sender avatar.
            if (contact != null) {
                app.getCacheManager().setContactAvatar(avatarImageView, null,
                        contact, size);
            } else {
                app.getCacheManager().setUnknownNumberGroupAvatar(avatarImageView, null, senderJid, message.getSenderAvatar(), size);
            }
        } else {
            // All other thread types show the contact avatar when one is found, then a suggestion
            // avatar for stranger threads, and otherwise a basic unknown-number avatar.
            if (contact != null) {
                app.getCacheManager().setContactAvatar(avatarImageView, null, contact, size);
            } else {

                if (thread.isStranger()) {
                    app.getCacheManager().setSuggestionAvatar(avatarImageView,
                            null, thread.getExtraInfo(), senderJid, senderJid, null, size);
                } else {
                    app.getCacheManager().setUnknownNumberAvatarBasic(avatarImageView,
                            null, senderJid, size);
                }
            }
        }

        // A click listener is set in both branches, so a recycled avatar view never keeps the
        // previous row's action. The listener is read at click time, so calling clearListener
        // stops further callbacks.
        if (threadType != 2 && !TextUtils.isEmpty(senderJid)) {
            avatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUserClicked(senderJid, message.getSenderName());
                    }
                }
            });
        } else {
            avatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d(getTag(), "khong lam gi");
                }
            });
        }
    }

    /**
     * Gives the anonymous click listener access to the tag used for logging.
     */
    static String getTag() {
        return TAG;
    }

    public interface OnAvatarClickListener {
        public void onUserClicked(String jid, String userName);
    }

    /**
     * Caches a row's views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ResultViewHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private CircleImageView avatarView;
    }
}
