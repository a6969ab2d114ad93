/*
 * RecyclerView adapter that shows a list of MenuItem options, each as an icon and label row
 * inflated from holder_bottom_chat_option. The click listener is given at construction and
 * attached once to each holder when it is created. Binding hands the MenuItem to the holder, which
 * fills the icon and title and wires the listener with that item. The caller supplies the list
 * through setItems and must refresh the adapter itself afterwards.
 */
package com.jalrolix.mocha.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class BottomChatOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private ItemClickListener listener;
    private ArrayList<MenuItem> items = new ArrayList<>();

    public BottomChatOptionAdapter(ApplicationController app, ItemClickListener listener) {
        this.inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    /**
     * Keeps the caller's list by reference and does not notify the adapter, so the caller must
     * refresh the adapter itself; a null list is accepted and makes getItemCount report 0.
     */
    public void setItems(ArrayList<MenuItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ClickableViewHolder vh = ((ClickableViewHolder) holder);
        vh.bind(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener is set here, once per created holder, rather than on every bind, so all
        // rows share the adapter's single listener.
        ClickableViewHolder holder = new OptionViewHolder(inflater.inflate(R.layout.holder_bottom_chat_option, parent, false));
        holder.setListener(listener);
        return holder;
    }

    private class OptionViewHolder extends ClickableViewHolder {

        private ImageView icon;
        private TextView label;
        private MenuItem item;

        public OptionViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.holder_bottom_chat_option_icon);
            this.label = view.findViewById(R.id.holder_bottom_chat_option_label);
        }

        @Override
        public void bind(Object object) {
            item = (MenuItem) object;
            icon.setImageResource(item.getIconRes());
            label.setText(item.getTitle());
            // Passes -1 rather than the adapter position, together with the bound MenuItem, so the
            // listener wiring receives the item itself.
            bindListeners(-1, object);
        }
    }

}
