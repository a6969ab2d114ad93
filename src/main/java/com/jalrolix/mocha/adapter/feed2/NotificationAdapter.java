/*
 * Shows a list of NotificationModel entries. Notifications whose content item type is in a fixed
 * set get view type 1, and all others get type 0. Type 1 rows use the notification layout and an
 * OnMediaNotificationHolder, which gets the ItemClickListener once at creation and its listeners
 * and content on each bind. Type 0 rows get a placeholder holder that is never bound. The list is
 * held by reference and replaced through setNotifications.
 */
package com.jalrolix.mocha.adapter.feed2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.NotificationModel;
import com.jalrolix.mocha.holder.onmedia.feeds.PlaceholderFeedViewHolder;
import com.jalrolix.mocha.holder.onmedia.OnMediaNotificationHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<NotificationModel> notifications = new ArrayList<>();
    private ApplicationController controller;
    private ItemClickListener holderListener;
    private LayoutInflater inflater;

    public NotificationAdapter(ApplicationController controller, final ArrayList<NotificationModel> notifications,
                               ItemClickListener holderListener) {
        this.controller = controller;
        this.notifications = notifications;
        inflater = (LayoutInflater) controller.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.holderListener = holderListener;
    }

    /**
     * Only swaps the reference, and the caller must notify the adapter. A null list is reported as
     * zero items.
     */
    public void setNotifications(ArrayList<NotificationModel> notifications) {
        this.notifications = notifications;
    }

    @Override
    public int getItemCount() {
        return notifications == null || notifications.isEmpty() ? 0 : notifications.size();
    }

    /**
     * Has no bounds or null check; RecyclerView only passes positions below getItemCount.
     */
    public Object getItem(int i) {
        return notifications.get(i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed here, so the cast below matches the holder that
        // onCreateViewHolder built for the same type.
        int viewType = getItemViewType(position);

        // Type 0 rows are left unbound, so a placeholder shows only its default layout.
        if (viewType == 1) {
            OnMediaNotificationHolder vh = (OnMediaNotificationHolder) holder;
            vh.bindListeners(position, getItem(position));
            vh.bind(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.holder_onmedia_notification, parent, false);
                holder = new OnMediaNotificationHolder(view, controller);
                // Attached once per holder; a null listener is skipped.
                if (holderListener != null) {
                    ((OnMediaNotificationHolder) holder).setListener(holderListener);
                }
                break;
            default:
                view = inflater.inflate(R.layout.holder_feed_default, parent, false);
                holder = new PlaceholderFeedViewHolder(view, controller);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the list, or null content, gives type 0.
        NotificationModel model = (NotificationModel) getItem(position);
        if (model != null && model.getContent() != null) {
            String itemType = model.getContent().getItemType();
            // Matching is exact and case-sensitive. An item type outside this set, or a null one,
            // gives the placeholder type.
            if ("social".equals(itemType) || "video".equals(itemType)
                    || "song".equals(itemType) || "album".equals(itemType)
                    || "news".equals(itemType) || "total".equals(itemType)
                    || "profile_album".equals(itemType) || "profile_avatar".equals(itemType)
                    || "profile_cover".equals(itemType) || "profile_status".equals(itemType)) {
                return 1;
            }
        }
        return 0;
    }

}
