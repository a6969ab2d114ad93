/*
 * Builds the outer list of the security screen as at most two section rows, each holding a nested
 * RecyclerView filled by a new SecurityItemAdapter. setShowSecurityCenter, setVulnerabilities and
 * setNews set the state that getItemCount and getItemViewType read, and none of them notifies the
 * RecyclerView, so a refresh has to be requested separately. Both lists belong to this adapter and
 * are refilled in place, and those same list instances go to the nested adapters, which keep the
 * references, so a later set call changes what an existing nested list holds. The item click
 * listener is passed to every nested adapter on each bind.
 */
package com.jalrolix.mocha.module.security.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder2;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.security.model.NewsModel;
import com.jalrolix.mocha.module.security.model.VulnerabilityModel;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class SecurityCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ApplicationController appController;
    private BaseSlidingFragmentActivity activity;
    /**
     * When true the first row is the vulnerabilities section; when false only the news row can
     * appear.
     */
    private boolean showSecurityCenter;
    /**
     * Typed as Object so the list can go straight to SecurityItemAdapter, whose constructor takes
     * ArrayList<Object>; null until the first set call.
     */
    private ArrayList<Object> vulnerabilities;
    private ArrayList<Object> news;
    private ItemClickListener listener;

    public SecurityCenterAdapter(BaseSlidingFragmentActivity activity) {
        this.activity = activity;
        this.appController = (ApplicationController) activity.getApplication();
    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // View types 1 and 2 share one section layout and differ only in binding, type 3 is the
        // no-vulnerability layout, and the -1 that getItemViewType returns for unknown positions
        // falls to the empty layout.
        switch (viewType) {
            case 1:
            case 2:
                v = LayoutInflater.from(appController).inflate(R.layout.holder_security_center, parent, false);
                break;
            case 3:
                v = LayoutInflater.from(appController).inflate(R.layout.holder_security_no_vulnerability, parent, false);
                break;
            default:
                v = LayoutInflater.from(appController).inflate(R.layout.holder_empty, parent, false);
        }
        return new BaseViewHolder2(v);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: center shown with three news items gives 2 rows, and with null or empty news
        // gives 1; center hidden gives 1 row with news and 0 without.
        if (showSecurityCenter) {
            if (news != null && !news.isEmpty())
                return 2;
            return 1;
        }

        if (news != null && !news.isEmpty())
            return 1;
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With the center shown, position 0 is the vulnerability section when that list has items
        // and type 3 otherwise; news always takes the last row, and any other position returns -1.
        if (showSecurityCenter) {
            if (position == 0) {
                if (vulnerabilities != null && !vulnerabilities.isEmpty())
                    return 1;
                return 3;
            } else if (position == 1)
                return 2;
        } else {
            if (position == 0)
                return 2;
        }
        return -1;
    }

    /**
     * Copies the items into this adapter's own list rather than keeping the caller's; the argument
     * must not be null, since addAll on null throws NullPointerException.
     */
    public void setNews(ArrayList<NewsModel> news) {
        if (this.news == null)
            this.news = new ArrayList<>();
        else
            this.news.clear();
        this.news.addAll(news);
    }

    public void setShowSecurityCenter(boolean showSecurityCenter) {
        this.showSecurityCenter = showSecurityCenter;
    }

    public void setVulnerabilities(ArrayList<VulnerabilityModel> vulnerabilities) {
        if (this.vulnerabilities == null)
            this.vulnerabilities = new ArrayList<>();
        else
            this.vulnerabilities.clear();
        this.vulnerabilities.addAll(vulnerabilities);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (!(holder instanceof BaseViewHolder2)) return;
        BaseViewHolder2 viewHolder = (BaseViewHolder2) holder;
        // Type 3 rows match neither branch, so they keep their inflated layout with no binding.
        if (viewType == 1) {
            // The divider is hidden on the first row, so a news row shown alone has no divider.
            viewHolder.setVisible(R.id.line, position != 0);
            viewHolder.setTextRes(R.id.button_more, R.string.security_threat);
            RecyclerView recyclerView = viewHolder.getView(R.id.recycler_view);
            // The nested list is configured only while it reports no item decorations; the adapter
            // below is replaced on every bind whether or not this block runs.
            if (recyclerView.getItemDecorationCount() <= 0) {
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                RecyclerView.LayoutManager layoutManager = new CustomLinearLayoutManager(activity,
                        RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
            }
            // Section type 228 makes the nested adapter render its rows with view type 8.
            SecurityItemAdapter adapter = new SecurityItemAdapter(activity, 228, vulnerabilities);
            adapter.setItemListener(listener);
            recyclerView.setAdapter(adapter);
        } else if (viewType == 2) {
            viewHolder.setVisible(R.id.line, position != 0);
            viewHolder.setTextRes(R.id.button_more, R.string.security_news);
            RecyclerView recyclerView = viewHolder.getView(R.id.recycler_view);
            if (recyclerView.getItemDecorationCount() <= 0) {
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                RecyclerView.LayoutManager layoutManager = new CustomLinearLayoutManager(activity,
                        RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
            }
            // Section type 227 makes the nested adapter render its rows with view type 7.
            SecurityItemAdapter adapter = new SecurityItemAdapter(activity, 227, news);
            adapter.setItemListener(listener);
            recyclerView.setAdapter(adapter);
        }
    }
}
