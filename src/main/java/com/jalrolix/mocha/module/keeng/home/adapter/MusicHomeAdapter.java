/*
 * Renders the music home screen as a vertical list of sections, one per MusicHomeModel.
 * getItemViewType maps each model's type to a view type, onCreateViewHolder inflates a layout for
 * it, and onBindViewHolder hands the section to a bind method. Each bind method sets the header
 * button's title and click, configures the inner RecyclerView once, then attaches a new child
 * adapter. That adapter is tagged with the same string code the header click sends, so a child's
 * view-all cell reports the same action. Most inner lists share one horizontal divider, and an
 * optional ad manager fills the playlists section.
 */
package com.jalrolix.mocha.module.keeng.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.ContextBannerAdManager;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.keeng.holder.BannerHolder;
import com.jalrolix.mocha.module.keeng.listener.KeengItemListener;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.MusicHomeModel;
import com.jalrolix.mocha.module.keeng.model.PlayListModel;
import com.jalrolix.mocha.module.keeng.model.RankModel;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.KeengModelConverter;
import com.jalrolix.mocha.module.keeng.widget.CustomGridLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.jalrolix.mocha.module.keeng.widget.GridSpaceItemDecoration;
import com.jalrolix.mocha.module.newdetails.view.DetailViewHolder;

import java.util.List;

public class MusicHomeAdapter extends KeengBaseAdapter<DetailViewHolder> {

    private KeengItemListener listener;
    private List<MusicHomeModel> items;
    /**
     * Created once in the constructor and added to every horizontal inner list; the chart list
     * builds its own vertical divider instead.
     */
    private DividerItemDecoration divider;
    /**
     * May stay null; it is set through setAdsListener, and only bindPlaylists reads it.
     */
    private ContextBannerAdManager adsListener;

    public MusicHomeAdapter(Context context, List<MusicHomeModel> items, KeengItemListener listener) {
        super(context);
        this.listener = listener;
        this.items = items;

        // Orientation 0 is DividerItemDecoration.HORIZONTAL, which matches the horizontal inner
        // lists this divider is added to.
        divider = new DividerItemDecoration(this.context, 0);
        divider.setDrawable(this.context.getResources().getDrawable(R.drawable.divider_horizonal));
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Several view types share one layout here; onBindViewHolder decides separately which bind
        // method runs. Type 1 returns a BannerHolder so that bindFlashHot can recognise it, and
        // every other type gets a plain DetailViewHolder.
        switch (viewType) {
            case 1:
                // Inflated without a root, hence the InflateParams suppression; only the default
                // case passes the parent.
                view = LayoutInflater.from(context).inflate(R.layout.holder_sliding_banner_music, null);
                return new BannerHolder(context, listener, view);
            case 3:
            case 6:
            case 7:
            case 12:
                view = LayoutInflater.from(context).inflate(R.layout.holder_music_home_mv_hot, null);
                break;
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.holder_music_home_mv_youtube, null);
                break;
            case 10:
                view = LayoutInflater.from(context).inflate(R.layout.holder_music_home_chart, null);
                break;
            case 11:
                view = LayoutInflater.from(context).inflate(R.layout.holder_home_horizontal, null);
                break;
            case 8:
            case 9:
                view = LayoutInflater.from(context).inflate(R.layout.holder_home_vertical, null);
                break;
            case 4:
                // Type 4 has no case in onBindViewHolder, so this layout is shown with no data
                // bound.
                view = LayoutInflater.from(context).inflate(R.layout.holder_home_banner, null);
                break;
            // Reached for type 13, the fallback getItemViewType returns for null items and for
            // model types it does not list.
            default:
                view = LayoutInflater.from(context).inflate(R.layout.holder_empty, parent, false);
                break;
        }

        return new DetailViewHolder(view);
    }

    /**
     * Must be called before the playlists section binds, or that section's ad slot stays empty.
     */
    public void setAdsListener(ContextBannerAdManager adsListener) {
        this.adsListener = adsListener;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        // Dispatch is on the view type, not the model type. For example, a model of type 7 maps to
        // view type 6, which inflates holder_music_home_mv_hot and is bound by bindAlbums. Types 4
        // and 13 fall through with nothing bound.
        switch (getItemViewType(position)) {
            case 11:
                bindSongs(holder, getItemData(position));
                break;
            case 6:
                bindAlbums(holder, getItemData(position));
                break;
            case 7:
                bindPlaylists(holder, getItemData(position));
                break;
            case 12:
                bindSingers(holder, getItemData(position));
                break;
            case 9:
                bindTopics(holder, getItemData(position));
                break;
            case 8:
                bindTopHits(holder, getItemData(position));
                break;
            case 10:
                bindCharts(holder, getItemData(position));
                break;
            case 1:
                bindFlashHot(holder, getItemData(position));
                break;
            case 3:
                bindVideos(holder, getItemData(position));
                break;
            case 5:
                bindYoutubes(holder, getItemData(position));
                break;
        }
    }

    /**
     * Returns null when the list is null or the position is at or past its end.
     */
    public MusicHomeModel getItemData(int position) {
        if (items != null && items.size() > position)
            return items.get(position);
        return null;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Starts at 13, so a null item or a model type not listed below gets the empty layout; for
        // example, model type 2 yields 13.
        int type = 13;
        MusicHomeModel media = getItemData(position);
        if (media != null) {
            switch (media.getType()) {
                case 1:
                    type = 1;
                    break;
                case 12:
                    type = 12;
                    break;
                // Model types 6 and 7 swap numbers, as do 9 and 10. The other listed types keep
                // their number, except -1, which becomes 4.
                case 6:
                    type = 7;
                    break;
                case 7:
                    type = 6;
                    break;
                case 3:
                    type = 3;
                    break;
                case -1:
                    type = 4;
                    break;
                case 11:
                    type = 11;
                    break;
                case 10:
                    type = 9;
                    break;
                case 9:
                    type = 10;
                    break;
                case 8:
                    type = 8;
                    break;
            }
        }
        return type;
    }

    /**
     * Each header handler below sends a fixed string code to onViewAction. That code matches the
     * tag the matching bind method sets on its child adapter, so the header button and the
     * view-all cell report the same action.
     */
    private void onAlbumsMoreClick(View view) {
        if (listener != null) {
            listener.onViewAction(view, "160");
        }
    }

    private void onVideosMoreClick(View view) {
        if (listener != null) {
            listener.onViewAction(view, "159");
        }
    }

    private void onPlaylistsMoreClick(View view) {
        if (listener != null) {
            listener.onViewAction(view, "172");
        }
    }

    /**
     * Reports the first chart through onRankClick, then sends the header action code.
     */
    private void onChartMoreClick(RankModel rank, View view) {
        if (listener != null) {
            listener.onRankClick(rank);
            listener.onViewAction(view, "168");
        }
    }

    /**
     * Opens the second chart. Only bindCharts installs this handler, and only after checking that
     * at least three charts exist and that this one is non-null.
     */
    private void onKpopClick(MusicHomeModel music, View view) {
        if (listener != null) {
            listener.onRankClick(music.getCharts().get(1));
        }
    }

    /**
     * Same as onKpopClick, but for the third chart.
     */
    private void onUsClick(MusicHomeModel music, View view) {
        if (listener != null) {
            listener.onRankClick(music.getCharts().get(2));
        }
    }

    private void onSingersMoreClick(View view) {
        if (listener != null) {
            listener.onViewAction(view, "173");
        }
    }

    private void onYoutubeMoreClick(View view) {
        if (listener != null) {
            listener.onViewAction(view, "205");
        }
    }

    private void onSongsMoreClick(View view) {
        if (listener != null) {
            listener.onViewAction(view, "161");
        }
    }

    private void onTopHitsMoreClick(View view) {
        if (listener != null) {
            listener.onViewAction(view, "191");
        }
    }

    private void onTopicsMoreClick(View view) {
        if (listener != null) {
            listener.onViewAction(view, "162");
        }
    }

    /**
     * Builds a vertical song list with no view-all cell, because load-more is never switched on
     * here.
     */
    private void bindSongs(DetailViewHolder holder, MusicHomeModel data) {
        if (holder == null || data == null) {
            return;
        }
        TextView button = (TextView) holder.getView(R.id.button_more);
        button.setText(data.getTitle());
        button.setOnClickListener(this::onSongsMoreClick);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        // The decoration count marks whether this RecyclerView was already configured, since
        // holders are reused across binds. No decoration is added here, so this block runs on
        // every bind of a song section.
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        }

        KeengModelConverter.setSourceAndImages(data.getSongs(), 12);
        // A new adapter is built on each bind and replaces any earlier one on the reused
        // RecyclerView.
        BaseListAdapter<AllModel> adapter = new MediaSongHotAdapter(context, data.getSongs(), listener);
        adapter.setTag(String.valueOf(161));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Horizontal top-hits row with the shared divider, which gains a view-all cell once the list
     * reaches ten entries.
     */
    private void bindTopHits(DetailViewHolder holder, MusicHomeModel data) {
        if (holder == null || data == null) {
            return;
        }
        TextView button = (TextView) holder.getView(R.id.button_more);
        button.setText(data.getTitle());
        button.setOnClickListener(this::onTopHitsMoreClick);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        // Adding the divider first makes the decoration count non-zero, so later binds of the same
        // holder skip this setup.
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(divider);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }
        BaseListAdapter<Topic> adapter = new TopHitHomeAdapter(context, data.getTopHits(), listener);
        adapter.setTag(String.valueOf(191));
        adapter.setShowLoadMore(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same setup as bindTopHits, but the row is filled from the topics list through
     * ChildCategoryHomeAdapter with code 162.
     */
    private void bindTopics(DetailViewHolder holder, MusicHomeModel data) {
        if (holder == null || data == null) {
            return;
        }
        TextView button = (TextView) holder.getView(R.id.button_more);
        button.setText(data.getTitle());
        button.setOnClickListener(this::onTopicsMoreClick);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(divider);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }
        BaseListAdapter<Topic> adapter = new ChildCategoryHomeAdapter(context, data.getTopics(), listener);
        adapter.setTag(String.valueOf(162));
        adapter.setShowLoadMore(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The first chart feeds both the header click and the song list; the second and third charts,
     * when present, become extra buttons.
     */
    private void bindCharts(@NonNull DetailViewHolder holder, MusicHomeModel data) {
        if (holder == null || data == null) {
            return;
        }
        TextView button = (TextView) holder.getView(R.id.button_more);
        button.setText(data.getTitle());
        RankModel rankModel = data.getCharts().get(0);
        button.setOnClickListener(v -> onChartMoreClick(rankModel, v));
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            // Builds its own vertical divider, because the shared one is horizontal and this list
            // scrolls vertically.
            DividerItemDecoration chartDivider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            chartDivider.setDrawable(context.getResources().getDrawable(R.drawable.divider_horizonal));
            recyclerView.addItemDecoration(chartDivider);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        }

        KeengModelConverter.setSourceAndImages(rankModel.getListSong(), 12);
        // RankSongAdapter shows at most five songs of this chart.
        RankSongAdapter adapter = new RankSongAdapter(context, rankModel, listener);
        recyclerView.setAdapter(adapter);

        TextView tvKpop = (TextView) holder.getView(R.id.button_kpop);
        TextView tvUs = (TextView) holder.getView(R.id.button_us);
        // Both buttons are set visible or gone on every bind, because a reused holder may still
        // show state from an earlier section. For example, with two charts both buttons are
        // hidden; with three charts and a null second one, only the third shows.
        if (data.getCharts().size() >= 3) {
            if (data.getCharts().get(1) != null) {
                tvKpop.setVisibility(View.VISIBLE);
                tvKpop.setText(data.getCharts().get(1).getTitle());
                tvKpop.setOnClickListener(v -> onKpopClick(data, v));
            } else {
                tvKpop.setVisibility(View.GONE);
            }

            if (data.getCharts().get(2) != null) {
                tvUs.setVisibility(View.VISIBLE);
                tvUs.setText(data.getCharts().get(2).getTitle());
                tvUs.setOnClickListener(v -> onUsClick(data, v));
            } else {
                tvUs.setVisibility(View.GONE);
            }
        } else {
            tvKpop.setVisibility(View.GONE);
            tvUs.setVisibility(View.GONE);
        }
    }

    /**
     * Horizontal singer row that also sets the tv_listen_all label to the view-all string.
     */
    private void bindSingers(DetailViewHolder holder, MusicHomeModel data) {
        if (holder == null || data == null) {
            return;
        }
        TextView button = (TextView) holder.getView(R.id.button_more);
        button.setText(data.getTitle());
        button.setOnClickListener(this::onSingersMoreClick);
        ((TextView) holder.getView(R.id.tv_listen_all)).setText(R.string.view_all);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(divider);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }
        BaseListAdapter<Topic> adapter = new ChildSingerAdapter(context, data.getSingers(), listener);
        adapter.setTag(String.valueOf(173));
        adapter.setShowLoadMore(true);
        recyclerView.setAdapter(adapter);
    }

    private void bindVideos(DetailViewHolder holder, MusicHomeModel data) {
        if (holder == null || data == null) {
            return;
        }
        TextView button = (TextView) holder.getView(R.id.button_more);
        button.setText(data.getTitle());
        button.setOnClickListener(this::onVideosMoreClick);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            // Two-column grid with normal spacing between cells; adding this decoration also marks
            // the setup as done.
            recyclerView.addItemDecoration(new GridSpaceItemDecoration(2,
                    context.getResources().getDimensionPixelOffset(R.dimen.spacing_normal), true));
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new CustomGridLayoutManager(context, 2));
        }
        BaseListAdapter<AllModel> adapter = new MediaVideoHomeAdapter(context, data.getVideos(), listener);
        adapter.setTag(String.valueOf(159));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the first YouTube entry in a large slot and the rest of the list in a horizontal row
     * below it.
     */
    private void bindYoutubes(DetailViewHolder holder, MusicHomeModel data) {
        if (holder == null || data == null) {
            return;
        }
        TextView button = (TextView) holder.getView(R.id.button_more);
        button.setText(data.getTitle());
        button.setOnClickListener(this::onYoutubeMoreClick);
        View firstYoutube = holder.getView(R.id.first_youtube);
        ImageView imageFirstYoutube = (ImageView) holder.getView(R.id.image_first_youtube);
        TextView titleFirstYoutube = (TextView) holder.getView(R.id.title_first_youtube);
        TextView singerFirstYoutube = (TextView) holder.getView(R.id.singer_first_youtube);
        // A null first entry hides the large slot.
        AllModel firstYoutubeModel = data.getYoutubes().get(0);
        if (firstYoutubeModel != null) {
            firstYoutube.setVisibility(View.VISIBLE);
            ImageBusiness.loadVideoThumbnailById(firstYoutubeModel.getImage310(), imageFirstYoutube, firstYoutubeModel.getId());
            titleFirstYoutube.setText(firstYoutubeModel.getName());
            singerFirstYoutube.setText(firstYoutubeModel.getSinger());
            // Consumes the click without any action
            firstYoutube.setOnClickListener(v -> {
            });
        } else {
            firstYoutube.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        // The row is shown only when there is more than one entry; a list of one shows just the
        // large slot. The child adapter still receives the full list, including the first entry.
        if (data.getYoutubes().size() > 1) {
            recyclerView.setVisibility(View.VISIBLE);
            if (recyclerView.getItemDecorationCount() <= 0) {
                recyclerView.addItemDecoration(divider);
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            }
            BaseListAdapter<AllModel> adapter = new MediaYoutubeHomeAdapter(context, data.getYoutubes(), listener);
            adapter.setTag(String.valueOf(205));
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Horizontal playlist row; PlaylistAdapter switches on its own view-all cell as well.
     */
    private void bindPlaylists(DetailViewHolder holder, MusicHomeModel data) {
        if (holder == null || data == null) {
            return;
        }
        TextView button = (TextView) holder.getView(R.id.button_more);
        button.setText(data.getTitle());
        button.setOnClickListener(this::onPlaylistsMoreClick);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(divider);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }
        BaseListAdapter<PlayListModel> adapter = new PlaylistAdapter(context, data.getPlaylists(), listener);
        adapter.setTag(String.valueOf(172));
        adapter.setShowLoadMore(true);
        recyclerView.setAdapter(adapter);
        // Ads fill layout_ads on every bind of this section, but only if setAdsListener was called
        // beforehand.
        if (adsListener != null) {
            adsListener.show((ViewGroup) holder.getView(R.id.layout_ads));
        }
    }

    private void bindAlbums(DetailViewHolder holder, MusicHomeModel data) {
        if (holder == null || data == null) {
            return;
        }
        TextView button = (TextView) holder.getView(R.id.button_more);
        button.setText(data.getTitle());
        button.setOnClickListener(this::onAlbumsMoreClick);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(divider);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }
        BaseListAdapter<AllModel> adapter = new ChildAlbumHomeAdapter(context, data.getAlbums(), listener);
        adapter.setTag(String.valueOf(160));
        adapter.setShowLoadMore(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only a BannerHolder, which is created for view type 1, receives the flash-hot items.
     */
    private void bindFlashHot(DetailViewHolder holder, MusicHomeModel data) {
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).updateItems(data.getFlashHot());
        }
    }
}
