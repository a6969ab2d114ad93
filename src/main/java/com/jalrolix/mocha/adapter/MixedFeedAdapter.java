/*
 * Shows a mixed list of objects in a RecyclerView: conversation threads, contacts, contact section
 * headers, banners, feed items and ad placements, each with its own holder layout. getItemViewType
 * turns the runtime class of each element into an integer code, and onCreateViewHolder turns that
 * code back into a layout and holder class, so the two methods must be changed together. The
 * enabled flag, click listener, maxItems and showFooter are shared state that is pushed into
 * holders. The click listener reaches a holder only when the holder is created, so setListener has
 * to be called before the list first lays out.
 */
package com.jalrolix.mocha.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.BannerMocha;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.FeedItem;
import com.jalrolix.mocha.helper.ads.AdBannerViewHolder;
import com.jalrolix.mocha.helper.ads.AdPlacement;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.holder.MediaBoxHolder;
import com.jalrolix.mocha.holder.ThreadHolder;
import com.jalrolix.mocha.holder.ThreadViewHolder;
import com.jalrolix.mocha.holder.contact.ContactSelectHolder;
import com.jalrolix.mocha.holder.contact.SectionHeaderHolder;
import com.jalrolix.mocha.ui.ItemClickListener;
import app.listener.ItemViewListener;
import app.util.Logger;

import java.util.ArrayList;

public class MixedFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "w0";

    private BaseSlidingFragmentActivity activity;
    private ArrayList<Object> items;
    private ApplicationController appController;
    private LayoutInflater inflater;
    private ItemClickListener listener;
    /**
     * Applied as the holder's selected state both at creation and on every bind, so a change shows
     * on each row's next bind.
     */
    private boolean enabled = false;
    /**
     * Handed to every contact and section holder through setIndex when that holder is created.
     */
    private int maxItems;
    private ItemViewListener adapterListener;
    /**
     * Used only by ThreadViewHolder rows, as their sticky flag, and read on every bind.
     */
    private boolean showFooter;

    public MixedFeedAdapter(BaseSlidingFragmentActivity activity, int maxItems, ItemViewListener adapterListener) {
        this.activity = activity;
        // The activity's Application must be an ApplicationController or this cast throws; the
        // inflater below uses that application context rather than the activity.
        appController = (ApplicationController) activity.getApplication();
        items = new ArrayList<>();
        inflater = LayoutInflater.from(appController);
        this.maxItems = maxItems;
        this.adapterListener = adapterListener;
        appController.getResources();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order, and a Contact whose phone number is null counts as a section
        // header (3) rather than a contact row (1). BannerMocha (2) and unknown objects (-1) have
        // no branch of their own in onCreateViewHolder, so both get the thread banner layout and a
        // ThreadHolder.
        Object object = getItem(position);
        if (object instanceof ThreadModel) {
            return 0;
        } else if (object instanceof AdPlacement) {
            return 10;
        } else if (object instanceof Contact) {
            if (((Contact) object).getPhoneNumber() == null) {
                return 3;
            } else {
                return 1;
            }
        } else if (object instanceof BannerMocha) {
            return 2;
        }
        if (object instanceof FeedItem) {
            return 4;
        } else {
            return -1;
        }
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * The caller's list is changed in place and then kept as the backing list. With 11 items, an
     * ad goes in at index 5, the old index-5 item moves to 6 and the size becomes 12; with exactly
     * 10 items, nothing is added. Nothing here notifies the RecyclerView of the change.
     */
    public void setItems(ArrayList<Object> data) {
        // Long lists get an ad banner inserted at position 5
        if (data.size() > 10) {
            AdPlacement adBanner = new AdPlacement(0);
            data.add(5, adBanner);
        }
        items = data;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.info(TAG, "onBindViewHolder");
        // Every holder built by onCreateViewHolder is a ClickableViewHolder, so this cast holds
        // for every view type; the position is passed so the holder's listeners can report it.
        ClickableViewHolder clickableViewHolder = (ClickableViewHolder) holder;
        clickableViewHolder.bindListeners(position, items.get(position));
        clickableViewHolder.setSelected(enabled);
        if (holder instanceof ThreadViewHolder) {
            ((ThreadViewHolder) holder).setSticky(showFooter);
        }

        // Runs after the listeners and selection state are set, so bind sees the current flags.
        clickableViewHolder.bind(items.get(position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ClickableViewHolder viewHolder;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.holder_thread_layout, parent, false);
            viewHolder = new ThreadViewHolder(view, appController);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.holder_contact_viewer, parent, false);
            ContactSelectHolder contactHolder = new ContactSelectHolder(view, appController, adapterListener);
            viewHolder = contactHolder;
            // Contact and section holders get maxItems through setIndex, not their adapter
            // position.
            contactHolder.setIndex(maxItems);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.holder_contact_section, parent, false);
            SectionHeaderHolder sectionHolder = new SectionHeaderHolder(view, appController, null);
            viewHolder = sectionHolder;
            sectionHolder.setIndex(maxItems);
        } else if (viewType == 4) {
            View view = inflater.inflate(R.layout.holder_media_box, parent, false);
            viewHolder = new MediaBoxHolder(view, activity);
        } else if (viewType == 10) {
            View view = inflater.inflate(R.layout.holder_ads_banner, parent, false);
            viewHolder = new AdBannerViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.holder_thread_banner_layout, parent, false);
            viewHolder = new ThreadHolder(view, appController);
        }
        // The listener is set only here, so holders created earlier keep whichever listener was
        // current when they were built.
        viewHolder.setSelected(enabled);
        viewHolder.setListener(listener);
        return viewHolder;
    }
}
