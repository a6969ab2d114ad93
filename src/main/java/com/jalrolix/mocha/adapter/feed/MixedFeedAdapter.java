/*
 * Shows a mixed list of objects in one RecyclerView, picking a layout and holder from each item's
 * class. getItemViewType turns an item into a code, onCreateViewHolder inflates the layout and
 * builds the holder for that code, and onBindViewHolder passes the item to that holder's bind. The
 * display flags set through the constructors and setters are handed to holders only when the
 * holders are created, so they should be set before the list first lays out. The adapter keeps the
 * caller's list object rather than a copy, and replaceItems refills that same list in place.
 */
package com.jalrolix.mocha.adapter.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ItemEventListener;
import app.core.base.model.DividerItem;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ItemListHolder;
import com.jalrolix.mocha.database.model.ItemList;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.socialfriend.SocialFriendInfo;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.holder.MediaFeedHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.PlaceholderFeedViewHolder;
import com.jalrolix.mocha.holder.contact.ContactActionHolder;
import com.jalrolix.mocha.holder.contact.ContactViewHolder;
import com.jalrolix.mocha.holder.contact.HorizontalListHolder;
import com.jalrolix.mocha.holder.contact.SectionHeaderHolder;
import com.jalrolix.mocha.holder.contact.ThreadHolder;

import java.util.ArrayList;

public class MixedFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the very list passed to the constructor, so changes the caller makes to it show up
     * here once the RecyclerView is notified.
     */
    private ArrayList<Object> items;
    private LayoutInflater inflater;
    private ApplicationController app;
    private ItemEventListener listener;
    /**
     * showAvatar and showStatus reach only ContactActionHolder (type 0); showStatus stays false
     * unless the four-argument constructor is used.
     */
    private boolean showAvatar;
    private boolean showStatus;

    private boolean expanded = false;
    /**
     * Passed to ContactViewHolder for types 3 and 5; it stays 0 until setLayoutMode is called.
     */
    private int layoutMode;
    private boolean multiSelect = false;

    public void setListener(ItemEventListener listener) {
        this.listener = listener;
    }

    /**
     * The home contact list: its section headers show the sync text. Like expanded, this reaches
     * only holders created after the call.
     */
    public void setHomeMode(boolean homeMode) {
        this.multiSelect = homeMode;
    }

    public MixedFeedAdapter(ApplicationController app, ArrayList<Object> items) {
        this.app = app;
        this.items = items;
        this.showAvatar = false;
        this.inflater = LayoutInflater.from(app);
    }

    public MixedFeedAdapter(ApplicationController app, ArrayList<Object> items, boolean showAvatar) {
        this.app = app;
        this.items = items;
        this.showAvatar = showAvatar;
        this.inflater = LayoutInflater.from(app);
    }

    public MixedFeedAdapter(ApplicationController app, ArrayList<Object> items, boolean showAvatar, boolean showStatus) {
        this.app = app;
        this.items = items;
        this.showAvatar = showAvatar;
        this.showStatus = showStatus;
        this.inflater = LayoutInflater.from(app);
    }

    /**
     * The list is cleared before the copy, so mItems must not be the list this adapter already
     * holds, or the result is empty. Nothing here notifies the RecyclerView, so the caller has to
     * call a notify method afterwards.
     */
    public void replaceItems(ArrayList<Object> mItems) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        items.addAll(mItems);
    }

    /**
     * Positions at or past the end give null, which getItemViewType maps to -1 and
     * onBindViewHolder skips.
     */
    public Object getItem(int position) {
        if (position >= items.size())
            return null;
        return items.get(position);
    }


    public void setDividerVisible(boolean visible) {

    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    /**
     * The checks run in order, and each returned number must match a branch in onCreateViewHolder.
     * -1 means no item, 0 a contact with a number, 2 an ItemListHolder or an ItemList, 3 a
     * SocialFriendInfo, 5 a UserInfo, 6 a DividerItem and 4 anything else.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object == null)
            return -1;
        if (object instanceof Contact) {
            // A contact without a number is shown as a section header
            if (((Contact) object).getNumber() == null)
                return 1;
            return 0;
        }
        if (object instanceof ItemListHolder) {
            return 2;
        }
        if (object instanceof ItemList)
            return 2;
        if (object instanceof SocialFriendInfo)
            return 3;
        if (object instanceof UserInfo)
            return 5;
        if (object instanceof DividerItem)
            return 6;
        // Any object not matched above, such as a plain String, ends here and gets a ThreadHolder
        // in onCreateViewHolder.
        return 4;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLayoutMode(int layoutMode) {
        // Only ContactViewHolder reads this value, and only when it is created.
        this.layoutMode = layoutMode;
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object object = getItem(position);
        // Every branch of onCreateViewHolder builds a ClickableViewHolder, so the cast below holds
        // for any view type; a null item leaves the holder as it was.
        if (object == null)
            return;

        ((ClickableViewHolder) holder).bind(object);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        ClickableViewHolder holder;
        if (viewType == -1) {
            view = inflater.inflate(R.layout.holder_feed_default, parent, false);
            holder = new PlaceholderFeedViewHolder(view, app);

        } else if (viewType == 1) {
            // Section header for a contact with no number; the flag set by setHomeMode is passed
            // in here.
            view = inflater.inflate(R.layout.holder_contact_section, parent, false);
            holder = new SectionHeaderHolder(view, app, listener, multiSelect);

        } else if (viewType == 6) {
            view = inflater.inflate(R.layout.holder_divider, parent, false);
            holder = new MediaFeedHolder(view, app);
        } else if (viewType == 0) {
            // Contact rows with a number; besides the listener they take showAvatar, showStatus
            // and, through setPending, the expanded flag.
            view = inflater.inflate(R.layout.holder_contact_new, parent, false);
            holder = new ContactActionHolder(view, app, listener, showAvatar, showStatus);
            ((ContactActionHolder) holder).setPending(expanded);

        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.holder_official_wrapper, parent, false);
            holder = new HorizontalListHolder(view, app, listener);

        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.holder_social_friend, parent, false);
            holder = new ContactViewHolder(view, app, layoutMode, listener);
        } else if (viewType == 5) {
            view = inflater.inflate(R.layout.holder_social_friend, parent, false);
            holder = new ContactViewHolder(view, app, layoutMode, listener);
        } else {
            // Covers type 4 and any code not matched by an earlier branch.
            view = inflater.inflate(R.layout.holder_thread_layout, parent, false);
            holder = new ThreadHolder(view, app, listener);
        }

        return holder;
    }
}
