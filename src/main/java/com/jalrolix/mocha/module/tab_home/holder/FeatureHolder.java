/*
 * Shows a TabHomeModel's list as a horizontally scrolling two-row grid of feature tiles, with a
 * separate scroll bar view tied to the same recycler. Each bind rebuilds the holder's items list
 * from the model. While ApplicationController reports the remote review flag, it drops entries
 * whose subtitle is one of three fixed keys. It then hands the list to FeatureDetailAdapter and
 * refreshes it.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.home.model.banner.ItemMoreHome;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.keeng.widget.CustomGridLayoutManager;
import com.jalrolix.mocha.module.home.adapter.FeatureDetailAdapter;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;
import com.jalrolix.mocha.module.tabhome.view.TabHomeView;
import com.jalrolix.mocha.v5.widget.HorizontalScrollBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class FeatureHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private FeatureDetailAdapter adapter;
    private ArrayList<Object> items = new ArrayList<>();

    public FeatureHolder(View itemView, final Activity activity, TabHomeView tabHomeView) {
        super(itemView);

        adapter = new FeatureDetailAdapter(activity, tabHomeView);
        // Span count 2 with horizontal orientation fills the grid two rows high and scrolls it
        // sideways; setupGrid receives the same span and orientation.
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(activity, 2);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        BaseRecyclerAdapter.setupGrid(activity, recyclerView, layoutManager, adapter, 2, RecyclerView.HORIZONTAL, false);
        // Looked up directly instead of bound, so the layout must contain horizontalScrollBarView,
        // or the next line throws a NullPointerException.
        HorizontalScrollBarView horizontalScrollBarView = itemView.findViewById(R.id.horizontalScrollBarView);
        horizontalScrollBarView.setRecyclerView(recyclerView);
    }

    @Override
    public void bind(Object object, int pos) {
        if (object instanceof TabHomeModel) {
            TabHomeModel item = (TabHomeModel) object;
            // Cleared before the emptiness check, so when isNotEmpty is false the grid is emptied.
            items.clear();
            if (ListUtils.isNotEmpty(item.getList())) {
                List originalList = item.getList();
                ListIterator iterator = originalList.listIterator();
                // Social features are hidden while the remote review flag is on
                while (iterator.hasNext()) {
                    // Every element is cast to ItemMoreHome and needs a non-null subtitle, because
                    // equals is called on it.
                    ItemMoreHome item_i = (ItemMoreHome) iterator.next();
                    if ((item_i.getSubtitle().equals("stranger") ||
                            item_i.getSubtitle().equals("social") ||
                            item_i.getSubtitle().equals("find_friend")) && ApplicationController.getInstance().isRemoteRevisionReview()) {
                        // Removal goes through the iterator, which avoids a
                        // ConcurrentModificationException, and acts on the list getList()
                        // returned.
                        iterator.remove();
                    }
                }
                items.addAll(originalList);
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }
}
