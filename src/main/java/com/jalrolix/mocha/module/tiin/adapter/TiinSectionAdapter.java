/*
 * Builds the Tiin home feed as a vertical list of sections, where each row hosts its own inner
 * list or featured views. getItemViewType sends a missing section, one whose type is not "Home",
 * or one with no articles to type 8 and the empty layout. Otherwise the section's position value
 * picks the row kind: 0 to 3 stay as they are, 4 becomes 10 and 5 becomes 11. onCreateViewHolder
 * inflates a layout per type, and onBindViewHolder calls the matching bind method. Each bind
 * method sets the header, wires the view-all link to an action code on the shared
 * TiinActionListener, and attaches a new inner adapter over the same section. The ad banner
 * manager is optional and set separately through setAdsManager.
 */
package com.jalrolix.mocha.module.tiin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.ContextBannerAdManager;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.DividerItemDecoration2;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;
import com.jalrolix.mocha.module.tiin.base.callback.TiinActionListener;
import com.jalrolix.mocha.module.tiin.model.HomeTiinModel;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

import java.util.List;

public class TiinSectionAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    /**
     * Used to inflate the row layouts and as the Context for inner layout managers, dividers and
     * adapters.
     */
    private Activity activity;
    /**
     * getItemCount and getSection read this list on each call; a null list gives an empty feed.
     */
    private List<HomeTiinModel> sections;
    private TiinActionListener listener;
    /**
     * Optional: when null, ad rows bind their articles but show no banner. It is read at bind
     * time.
     */
    ContextBannerAdManager adsManager;

    public TiinSectionAdapter(Activity activity, List<HomeTiinModel> sections, TiinActionListener listener) {
        this.activity = activity;
        this.sections = sections;
        this.listener = listener;
    }

    /**
     * Binds a type 2 row, a vertical inner list driven by TiinHomeAdapter with dividers between
     * items.
     */
    private void bindListSection(DetailViewHolder holder, HomeTiinModel section) {

        if (holder == null || section == null) {
            return;
        }

        final RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recycler_view);
        // An inner list with no item decoration yet is treated as not configured. Adding the
        // divider raises the count to 1, so a recycled holder skips this block and does not get a
        // second divider.
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new DividerItemDecoration2(activity, R.drawable.divider_default_tiin, true));
        }
        // A new inner adapter is attached on every bind, so a recycled holder shows the section
        // now at this position, not the one it held before.
        recyclerView.setAdapter(new TiinHomeAdapter(section, activity, listener));
    }

    /**
     * Binds a type 3 row: header text, a view-all link that reports action code 3 with -1 as the
     * id, and a nested SmallTiinAdapter list.
     */
    private void bindHeaderSection(DetailViewHolder holder, final HomeTiinModel section) {

        if (holder == null || section == null) {
            return;
        }

        section.getData();

        if (holder.findView(R.id.tv_header) != null) {
            holder.setText(R.id.tv_header, section.getHeader());
        }

        if (holder.findView(R.id.tv_view_all) != null) {
            holder.setOnClick(R.id.tv_view_all, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onActionResult(3, -1, section.getHeader());
                }
            });
        }

        final RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recycler_view);
        // This setup has no first-bind guard, so it runs on each bind with a new layout manager
        // each time; nested scrolling is turned off for the inner list.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new SmallTiinAdapter(section, activity, listener));
    }

    /**
     * Binds a type 11 row: header, a view-all link with action code 11, and a NormalTiinAdapter
     * given viewMode 11, which it treats like any value other than 1.
     */
    private void bindNewsSection(DetailViewHolder holder, final HomeTiinModel section) {

        if (holder == null || section == null || section.getData() == null) {
            return;
        }

        if (holder.findView(R.id.tv_header) != null) {
            holder.setText(R.id.tv_header, section.getHeader());
        }

        if (holder.findView(R.id.tv_view_all) != null) {
            holder.setOnClick(R.id.tv_view_all, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onActionResult(11, -1, section.getHeader());
                }
            });
        }

        final RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recycler_view);
        // No decoration is added in this block, so the count stays 0 and the block runs again on
        // every bind, reassigning the same settings with a new layout manager.
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        }
        recyclerView.setAdapter(new NormalTiinAdapter(section, activity, listener, 11));
    }

    /**
     * Binds a type 1 row: header, a view-all link with action code 1, and a NormalTiinAdapter in
     * mode 1, which shows descriptions and reports row taps through onItemLike.
     */
    private void bindCompactSection(DetailViewHolder holder, final HomeTiinModel section) {

        if (holder == null || section == null || section.getData() == null) {
            return;
        }

        if (holder.findView(R.id.tv_header) != null) {
            holder.setText(R.id.tv_header, section.getHeader());
        }

        if (holder.findView(R.id.tv_view_all) != null) {
            holder.setOnClick(R.id.tv_view_all, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onActionResult(1, -1, section.getHeader());
                }
            });
        }

        final RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            // setPadding replaces the bottom padding rather than adding to it, so repeated binds
            // keep one value; getDimension returns float pixels and the cast truncates, for
            // example 12.75 becomes 12.
            recyclerView.setPadding(recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(),
                    (int) activity.getResources().getDimension(R.dimen.v5_top_header_tiin));
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        }
        recyclerView.setAdapter(new NormalTiinAdapter(section, activity, listener, 1));
    }

    private void bindArticleSection(DetailViewHolder holder, final HomeTiinModel section) {

        if (holder == null || section == null || section.getData().size() <= 0) {
            return;
        }

        final TiinArticle article = section.getData().get(0);

        if (holder.findView(R.id.tvContent) != null) {
            holder.setText(R.id.tvContent, article.getQuote());
        }

        if (holder.findView(R.id.tvArtist) != null) {
            holder.setText(R.id.tvArtist, article.getPoster());
        }

        if (holder.findView(R.id.btnReadMore) != null) {
            holder.setOnClick(R.id.btnReadMore, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(article);
                }
            });
        }
    }

    /**
     * Binds a type 0 row: a vertical LargeTiinAdapter list with dividers, then the banner in
     * layout_ads when an ads manager is set.
     */
    private void bindAdsSection(DetailViewHolder holder, HomeTiinModel section) {

        if (holder == null || section == null) {
            return;
        }

        final RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration2(activity, R.drawable.divider_default_tiin, true));
        }
        recyclerView.setAdapter(new LargeTiinAdapter(section, activity, listener));
        if (adsManager!=null) {
            adsManager.show((ViewGroup) holder.findView(R.id.layout_ads));
        }
    }

    /**
     * Binds a type 10 row. The first article fills the row's own cover, title and play views, and
     * the whole section goes to a horizontal TiinGridAdapter below.
     */
    private void bindVideoSection(DetailViewHolder holder, final HomeTiinModel section) {

        if (holder == null || section == null) {
            return;
        }

        if (holder.findView(R.id.tv_header) != null) {
            // The header is the fixed string "Video"; the section header is used only by the
            // view-all action.
            holder.setText(R.id.tv_header, "Video");
        }

        if (holder.findView(R.id.tv_view_all) != null) {
            holder.setOnClick(R.id.tv_view_all, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends action code 5 with the section's category id, where the other view-all
                    // links pass -1.
                    listener.onActionResult(5, section.getCategoryId(), section.getHeader());
                }
            });
        }

        // Guards the get(0) calls below; with an empty list only the header and the inner list are
        // set.
        if (section.getData().size() > 0) {
            if (holder.findView(R.id.iv_cover) != null) {
                ImageBusiness.loadImageRandomHome(section.getData().get(0).getImage(), (ImageView) holder.findView(R.id.iv_cover));
            }
            if (holder.findView(R.id.tv_title) != null) {
                holder.setText(R.id.tv_title, section.getData().get(0).getTitle());
            }
            if (holder.findView(R.id.tv_category) != null) {
                // The category and date labels are hidden for the featured article, and the play
                // icon is shown.
                holder.setVisible(R.id.tv_category, false);
            }
            if (holder.findView(R.id.tv_datetime) != null) {
                holder.setVisible(R.id.tv_datetime, false);
            }
            if (holder.findView(R.id.layout_root) != null) {
                holder.setOnClick(R.id.layout_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads get(0) when tapped, so it reports whatever is first in the
                        // section's list at that moment.
                        listener.onItemClick(section.getData().get(0));
                    }
                });
            }
            if (holder.findView(R.id.iv_play_news) != null) {
                holder.setVisible(R.id.iv_play_news, true);
            }
        }

        final RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recycler_view);
        // Returns early when the layout has no recycler_view, leaving only the featured article
        // bound.
        if (recyclerView == null) {
            return;
        }
        // Same first-bind guard as the list rows: the horizontal divider added here marks the
        // inner list as configured.
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new DividerItemDecoration2(activity, R.drawable.divider_horizonal_v5, true));
        }
        recyclerView.setAdapter(new TiinGridAdapter(section, activity, listener));
    }

    /**
     * Returns null for a position at or past the end, or for a null list; getItemViewType turns
     * that null into type 8.
     */
    public HomeTiinModel getSection(int position) {
        if (sections != null && sections.size() > position) {
            return sections.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return sections == null ? 0 : sections.size();
    }

    @Override
    public int getItemViewType(int position) {

        HomeTiinModel section = getSection(position);
        // Example: a "Home" section with two articles and position 4 gets type 10, while the same
        // section with no articles, or with any other type string, gets 8.
        if (section == null || !section.getType().equals("Home") || section.getData().size() == 0) {
            return 8; // holder empty
        }

        // Types 0 and 2 share the holder_tiin_recyclerview layout but bind through different
        // methods.
        switch (section.getPosition()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 10; // holder video
            case 5:
                return 11;
            default:
                return 8;
        }
    }

    /**
     * The type is recomputed from the section with the same rules that chose the layout. Type 8
     * matches no case, so empty rows are left unbound.
     */
    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                bindAdsSection(holder, getSection(position));
                break;
            case 1:
                bindCompactSection(holder, getSection(position));
                break;
            case 2:
                bindListSection(holder, getSection(position));
                break;
            case 3:
                bindHeaderSection(holder, getSection(position));
                break;
            case 4:
                bindArticleSection(holder, getSection(position));
                break;
            case 10:
                bindVideoSection(holder, getSection(position));
                break;
            case 11:
                bindNewsSection(holder, getSection(position));
                break;
        }
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        // Every type not listed, including 8, gets holder_tiin_empty.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(activity).inflate(R.layout.holder_tiin_recyclerview, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(activity).inflate(R.layout.holder_tiin_event, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(activity).inflate(R.layout.holder_tiin_recyclerview, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(activity).inflate(R.layout.holder_tiin_follow, parent, false);
                break;
            case 10:
                view = LayoutInflater.from(activity).inflate(R.layout.holder_tiin_video, parent, false);
                break;
            case 11:
                view = LayoutInflater.from(activity).inflate(R.layout.holder_box_tiin_latest, parent, false);
                break;
            default:
                view = LayoutInflater.from(activity).inflate(R.layout.holder_tiin_empty, parent, false);
                break;
        }

        return new DetailViewHolder(view);
    }


    /**
     * Only ad rows bound after this call show the banner.
     */
    public void setAdsManager(ContextBannerAdManager adsManager) {
        this.adsManager = adsManager;
    }
}
