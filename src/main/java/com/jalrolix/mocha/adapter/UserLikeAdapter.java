/*
 * Lists UserInfo entries in a RecyclerView, with one layout and one OnMediaUserHolder per row. The
 * OnUserLikeListener given to the constructor is passed into each holder at creation; the
 * ItemClickListener field is set on a holder only when it is non-null. Binding passes the row
 * position and user to the holder's listeners first and then fills its views.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.holder.onmedia.OnMediaUserHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class UserLikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ApplicationController appController;
    private ArrayList<UserInfo> users;
    private LayoutInflater inflater;
    private ItemClickListener listener;
    private OnUserLikeListener userListener;

    public interface OnUserLikeListener {
        void onUserSelected(UserInfo userInfo);
        void onUserRemoved(UserInfo userInfo);
    }

    public UserLikeAdapter(ApplicationController appController, ArrayList<UserInfo> users, OnUserLikeListener userListener) {
        this.appController = appController;
        // The inflater comes from the application's system service, so layouts are inflated with
        // the application context.
        inflater = (LayoutInflater) appController.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.users = users;
        this.userListener = userListener;
    }

    public void setUsers(ArrayList<UserInfo> users) {
        // Swaps the reference only; the RecyclerView has to be notified for the change to show.
        this.users = users;
    }

    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null: unlike the other adapters, there is no null check and this
        // call throws on null.
        return users.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay with a user when the list changes order.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only builds OnMediaUserHolder, so this cast holds; the listeners get
        // the position and user before bind fills the views.
        OnMediaUserHolder onMediaUserHolder = (OnMediaUserHolder) holder;
        onMediaUserHolder.bindListeners(position, getItem(position));
        onMediaUserHolder.bind(getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holder_onmedia_user_like, parent, false);
        ClickableViewHolder viewHolder = new OnMediaUserHolder(view, appController, userListener);
        // A null listener is left unset on the holder instead of being passed in.
        if (listener != null) {
            viewHolder.setListener(listener);
        }
        return viewHolder;
    }
}
