/*
 * Shows a list of HolderItemInfo entries as app rows, inflating one row layout per entry. Each row
 * uses the item's subtitle as its name, its title as an optional description, its detail as an
 * image URL loaded with Glide, and its footer as the URL handed to IntentHelper.openApp on tap.
 * The adapter keeps the list it is given by reference. setApps swaps that reference without any
 * notify call, so whoever calls it refreshes the RecyclerView afterwards.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.IntentHelper;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.holder.HolderItemInfo;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ApplicationController appController;
    private LayoutInflater inflater;
    private BaseSlidingFragmentActivity activity;
    private List<HolderItemInfo> apps = new ArrayList<>();

    public AppListAdapter(ArrayList<HolderItemInfo> apps, BaseSlidingFragmentActivity activity) {
        this.activity = activity;
        // The activity's Application must be an ApplicationController, or this cast throws
        // ClassCastException.
        this.appController = (ApplicationController) activity.getApplication();
        this.apps = apps;
        // The inflater is built from the application context, so inflated rows take the
        // application theme rather than the activity's.
        this.inflater = LayoutInflater.from(appController);
    }

    public void setApps(List<HolderItemInfo> apps) {
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((AppViewHolder)holder).bind(apps.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.holder_app_view, parent, false);
        return new AppViewHolder(appController, itemView);
    }

    private class AppViewHolder extends ClickableViewHolder {
        private Context context;
        private ImageView avatarView;
        private TextView nameView;
        private TextView descView;
        private LinearLayout rootView;
        private HolderItemInfo app;

        public AppViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            avatarView = itemView.findViewById(R.id.img_app_avatar);
            nameView = itemView.findViewById(R.id.tv_app_name);
            descView = itemView.findViewById(R.id.tv_app_desc);
            rootView = itemView.findViewById(R.id.root);
        }

        @Override
        public void bind(Object object) {
            app = (HolderItemInfo) object;
            nameView.setText(app.getSubtitle());

            // The description is hidden with GONE so the row collapses. The else branch resets it
            // to VISIBLE because a recycled holder may still be hidden from the item it showed
            // before.
            if(TextUtils.isEmpty(app.getTitle()))
                descView.setVisibility(View.GONE);
            else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(app.getTitle());
            }

            ApplicationController appController = (ApplicationController) context.getApplicationContext();

            // An empty image URL clears the view, which cancels any pending load and drops the
            // picture left over from the previously bound item.
            if(TextUtils.isEmpty(app.getDetail()))
                Glide.with(appController).clear(avatarView);
            else
                Glide.with(appController).load(app.getDetail()).into(avatarView);

            // The listener is set again on each bind and reads the app field at click time, so a
            // tap always opens the footer URL of the item currently bound.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = app.getFooter();
                    IntentHelper.openApp(activity, url);
                }
            });
        }
    }
}
