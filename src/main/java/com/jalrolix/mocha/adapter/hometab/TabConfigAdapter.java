/*
 * Backs a reorderable list of home-tab settings, where each tab row can be dragged, switched on or
 * off, and pinned as a launcher shortcut. Rows whose state is -1 use a placeholder feed holder;
 * all others use TabViewHolder. Drag and swipe arrive through the ItemTouchHelperAdapter methods,
 * which change the list and report moves to the tab listener. Pressing a row's handle asks the
 * DragListener to start a drag. Switch and shortcut decisions are passed to the tab listener, and
 * the row only redraws its switch or star from the item afterwards.
 */
package com.jalrolix.mocha.adapter.hometab;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.fragment.setting.ConfigTabHomeFragment;
import com.jalrolix.mocha.helper.FavoriteHelper;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.holder.onmedia.feeds.PlaceholderFeedViewHolder;
import com.jalrolix.mocha.ui.DragListener;
import com.jalrolix.mocha.ui.DragStateCallback;
import com.jalrolix.mocha.ui.ItemTouchHelperAdapter;
import com.jalrolix.mocha.v5.widget.SwitchButton;
import app.home.model.config.ConfigTabHomeItem;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public class TabConfigAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * The constructor keeps the caller's list itself, so moves and removals made here also change
     * the owner's list.
     */
    CopyOnWriteArrayList<ConfigTabHomeItem> items = new CopyOnWriteArrayList<>();
    ConfigTabHomeFragment.TabActionListener tabListener;
    private ApplicationController controller;
    private final DragListener callback;

    public TabConfigAdapter(CopyOnWriteArrayList<ConfigTabHomeItem> items, ApplicationController controller,
                            DragListener callback, ConfigTabHomeFragment.TabActionListener listener) {
        this.items = items;
        this.controller = controller;
        this.callback = callback;
        this.tabListener = listener;
    }


    @Override
    public void onItemDismiss(int position) {
        // The entry is removed first, so the removal animation matches the data the RecyclerView
        // reads next.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // For neighbouring positions, a swap gives the same order as a move. For example, moving
        // from 2 to 3 exchanges just those two rows.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        // tabListener is called without a null check, so it must be set for drags to work.
        tabListener.onItemMoved(fromPosition, toPosition);
        // Returning true tells the touch helper that the move was accepted.
        return true;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // state -1 is shown as a placeholder row (type 0), everything else as a tab row (type 1)
        if (items.get(position).getState() == -1) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ClickableViewHolder vh = (ClickableViewHolder) holder;
        vh.bind(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = 0;
        // View type 0 comes from getItemViewType for state -1 and gets the default feed layout
        // with a placeholder holder.
        if (viewType == 0) {
            layoutId = R.layout.holder_feed_default;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new PlaceholderFeedViewHolder(view, controller);
        } else {
            layoutId = R.layout.holder_config_tab_home;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new TabConfigAdapter.TabViewHolder(view);
        }
    }


    public class TabViewHolder extends ClickableViewHolder implements DragStateCallback {

        private AppCompatImageView handlerIcon;
        private SwitchButton selectedSwitch;
        private AppCompatImageView shortcutButton;
        private TextView titleView;
        private TextView descView;
        private ConfigTabHomeItem item;

        public TabViewHolder(View itemView) {
            super(itemView);
            handlerIcon = itemView.findViewById(R.id.ivHandler);
            selectedSwitch = itemView.findViewById(R.id.ivSelected);
            shortcutButton = itemView.findViewById(R.id.btnAddShortCut);
            titleView = itemView.findViewById(R.id.tvTitle);
            descView = itemView.findViewById(R.id.tvDesc);
        }

        /**
         * Only ACTION_DOWN on the handle starts a drag; every other action, including up and
         * cancel, is ignored.
         */
        private void onTouchHandle(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    callback.onStartDrag(this);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                default:
                    break;
            }
        }

        private void updateSwitch(ConfigTabHomeItem item) {
            // Only state 1 shows the switch as on; 0 or any other value shows it as off.
            if (item.getState() == 1) {
                selectedSwitch.setChecked(true);
            } else {
                selectedSwitch.setChecked(false);
            }
        }


        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }


        @Override
        public void bind(Object object) {
            item = (ConfigTabHomeItem) object;
            // Web tabs carry their own name and description. Every other tab type gets its title
            // and description from HomeTabManager.
            if (item.getHomeTab() == HomeTabManager.TabType.tab_wap) {
                titleView.setText(item.getName());
                descView.setText(item.getDesc());
            } else {
                titleView.setText(HomeTabManager.getTabTitle(item.getHomeTab(), controller));
                descView.setText(HomeTabManager.getTabDescription(item.getHomeTab(), controller));
            }
            updateSwitch(item);
            // Returns false so the touch is not consumed and the handle keeps its normal touch
            // handling after the drag starts.
            handlerIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    onTouchHandle(event);
                    return false;
                }
            });

            // Consuming every touch keeps the switch from toggling itself. On ACTION_UP, the tab
            // listener decides; only when it returns true is the switch redrawn from the item's
            // current state.
            selectedSwitch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (tabListener.onItemSelected(getAdapterPosition())) {
                            updateSwitch(item);
                        }
                    }
                    return true;
                }
            });

            // The shortcut star is shown only on API 26 (Android 8.0) and newer; older devices
            // hide it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                shortcutButton.setVisibility(View.VISIBLE);
                shortcutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tabListener != null) {
                            tabListener.onShortcutAdd(item, getAdapterPosition());
                        }
                    }
                });
                // The star is filled when a shortcut is already recorded for this tab's shortcut
                // key, and outlined otherwise.
                if (FavoriteHelper.isShortcutAdded(FavoriteHelper.toShortcutKey(item.getHomeTab()), controller)) {
                    shortcutButton.setImageResource(R.drawable.ic_v5_star_primary);
                } else {
                    shortcutButton.setImageResource(R.drawable.ic_v5_star_setting);
                }
            } else {
                shortcutButton.setVisibility(View.GONE);
            }
        }

        /**
         * Redraws only the star without a full rebind, using the item from the last bind, so it
         * must be called after bind has run.
         */
        public void updateShortcutIcon() {
            if (FavoriteHelper.isShortcutAdded(FavoriteHelper.toShortcutKey(item.getHomeTab()), controller)) {
                shortcutButton.setImageResource(R.drawable.ic_v5_star_primary);
            } else {
                shortcutButton.setImageResource(R.drawable.ic_v5_star_setting);
            }
        }
    }


}
