/*
 * Binds one TabHomeModel section into a row view and forwards taps to a TabHomeView. The
 * constructor wires a HorizontalContentAdapter over the holder's own items list and attaches it to
 * the recycler view. Each bind then stores the model and position, picks the more-button label and
 * any ad from the model's type, refills that list from the model and notifies the adapter. The
 * title and more-button listeners read item and position only when tapped, so they report the last
 * bound section, or do nothing after a bind with a non-TabHomeModel object.
 */
package com.jalrolix.mocha.module.tab_home.holder;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.ads.AdCloseListener;
import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.helper.ads.AdManager;
import com.jalrolix.mocha.module.home.adapter.HorizontalContentAdapter;
import com.jalrolix.mocha.module.tabhome.model.TabHomeModel;
import com.jalrolix.mocha.module.tabhome.view.TabHomeView;
import com.vtm.adslib.template.TemplateView;

import java.util.ArrayList;

/**
 * Row for one TabHomeModel section. It shows a title, a "more" button and a list of content rows
 * (large items, then a horizontal row), and for some section types an ad.
 */
public class BoxContentHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private TabHomeModel item;
    /**
     * Passed to the adapter in the constructor; bind clears and refills this same object rather
     * than assigning a new list, so it stays the list the adapter was given.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private HorizontalContentAdapter adapter;
    /**
     * Last position given to bind, read by both click listeners at tap time.
     */
    private int position;

    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    @Nullable
    RecyclerView recyclerView;

    @BindView(R.id.button_more)
    @Nullable
    TextView btnMore;

    @BindView(R.id.layout_ads)
    @Nullable
    FrameLayout layout_ads;

    @BindView(R.id.adContainer)
    @Nullable
    TemplateView layout_ads_native;


    public BoxContentHolder(View itemView, final Activity activity, final TabHomeView tabHomeView) {
        super(itemView);
        adapter = new HorizontalContentAdapter(activity);
        adapter.setListener(tabHomeView);
        adapter.setItems(items);
        // The bound views are read right after super(itemView), so they must already be bound when
        // the superclass constructor returns; recyclerView and the other views may be null when
        // the layout lacks their ids.
        BaseRecyclerAdapter.setupVerticalDefault(activity, recyclerView, null, adapter, true);

        if (tvTitle != null) {
            // Title and more button both call onModelClicked with the same arguments, so either
            // one opens the section.
            tvTitle.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (item != null && tabHomeView != null) {
                        tabHomeView.onModelClicked(item, position);
                    }
                }
            });
        }

        if (btnMore != null) {
            btnMore.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (item != null && tabHomeView != null) {
                        tabHomeView.onModelClicked(item, position);
                    }
                }
            });
        }
    }

    @Override
    public void bind(Object object, int pos) {
        this.position = pos;
        if (object instanceof TabHomeModel) {
            item = (TabHomeModel) object;
            // Types 5 to 10 each set their own more-button label; any other type leaves the label
            // as it was, which on a reused row is the text from its previous bind. Type 5 also
            // fills layout_ads with an inline banner, and type 10 renders a native ad into the
            // template view.
            switch (item.getType()) {
                case 5:
                    if (btnMore != null) btnMore.setText(R.string.discover_more_video);
                    // Both callbacks are empty, so showing or closing the banner changes nothing
                    // in this row.
                    AdManager.getInstance().showInlineBanner(layout_ads, new AdCloseListener() {
                        @Override
                        public void onAdShown() {
                        }

                        @Override
                        public void onAdClosed() {
                        }
                    });
                    break;
                case 6:
                    if (btnMore != null) btnMore.setText(R.string.discover_more_music);
                    break;
                case 7:
                    if (btnMore != null) btnMore.setText(R.string.discover_more_movie);
                    break;
                case 8:
                    if (btnMore != null) btnMore.setText(R.string.discover_more_news);
                    break;
                case 9:
                    if (btnMore != null) btnMore.setText(R.string.discover_more_comic);
                    break;
                case 10:
                    if (btnMore != null) btnMore.setText(R.string.discover_more_tiin);
                    if (layout_ads_native != null) {
                        AdManager.getInstance().renderNativeAd(layout_ads_native);
                    }
                    break;
                default:
                    break;
            }
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            // getList() must not return null here, since addAll throws a NullPointerException on a
            // null collection.
            items.addAll(item.getList());
            if (tvTitle != null) {
                tvTitle.setText(item.getTitle());
            }
            if (adapter != null) {
                // A full notify is used because the whole list was replaced; no per-item change
                // ranges are computed.
                adapter.notifyDataSetChanged();
            }
        } else {
            // Clearing the model makes the click listeners do nothing, but the views and the items
            // list keep their previous content.
            item = null;
        }
    }
}
