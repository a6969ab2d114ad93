/*
 * Shows a list of media items as RecyclerView rows and marks one of them as selected. The caller
 * supplies the items with setMediaList and the click listener with setListener. The listener is
 * handed to each holder when it is created, so it should be set before rows are built. getMedia is
 * the lookup used by both getItemViewType and onBindViewHolder, so a missing item gives view type
 * 0 and an empty row instead of a media row.
 */
package com.jalrolix.mocha.module.keeng.adapter.list2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.module.keeng.base.BaseViewHolder;
import com.jalrolix.mocha.module.keeng.base.KeengBaseAdapter;
import com.jalrolix.mocha.module.keeng.base.KeengItemClickListener;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

import java.util.ArrayList;

public class MediaListAdapter extends KeengBaseAdapter<BaseViewHolder> {
    /**
     * Index of the row drawn in the highlight colour; it starts at the first row and is compared
     * with each bound position.
     */
    private int selectedPosition = 0;
    private KeengItemClickListener listener;
    /**
     * Held by reference, not copied; null means no rows.
     */
    private ArrayList<MediaModel> mediaList;

    public MediaListAdapter(Context context, String tag) {
        super(context, tag);
    }

    /**
     * Returns the item at pos, or null when the list is unset or pos is out of range. Any
     * exception from the lookup is logged under the adapter tag rather than thrown, so callers
     * must check for null.
     */
    public MediaModel getMedia(int pos) {
        if (mediaList != null) {
            try {
                return mediaList.get(pos);
            } catch (ArrayIndexOutOfBoundsException e) {
                KeengLogger.e(tag, e);
            } catch (Exception e) {
                KeengLogger.e(tag, e);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int pos) {
        // Only media holders are bound; the empty holder made for view type 0 needs no data.
        if (holder instanceof MediaViewHolder) {
            MediaModel media = getMedia(pos);
            MediaViewHolder h = (MediaViewHolder) holder;
            h.bind(context, media);
            // Colour and selected state are set again on every bind because holders are recycled.
            // With selectedPosition 2, for example, only the row at pos 2 gets v5_main_color and
            // every other row is reset to v5_text.
            if (selectedPosition == pos) {
                h.titleView.setTextColor(context.getResources().getColor(R.color.v5_main_color));
                h.titleView.setSelected(true);
            } else {
                h.titleView.setTextColor(context.getResources().getColor(R.color.v5_text));
                h.titleView.setSelected(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows.
        if (mediaList != null && mediaList.size() > 0) {
            return mediaList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int pos) {
        // 72 picks the media row layout in onCreateViewHolder and 0 falls to the empty layout, so
        // a null item, such as one past the end of the list, gets the empty row.
        MediaModel media = getMedia(pos);
        if (media == null) {
            return 0;
        }
        return 72;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 72: {
                View view = LayoutInflater.from(context).inflate(R.layout.holder_media_song_player, parent, false);
                return new MediaViewHolder(view, listener);
            }
            case 73: {
                View view = LayoutInflater.from(context).inflate(R.layout.holder_media_song_player, parent, false);
                return new MediaViewHolder(view, listener);
            }
            default:
                // Any view type other than 72 or 73 gets a plain holder over the empty layout.
                View view = LayoutInflater.from(context).inflate(R.layout.holder_empty, parent, false);
                return new BaseViewHolder(view, listener);
        }
    }

    /**
     * Only stores the index; the highlight moves when the affected rows are bound again, so the
     * caller has to refresh them.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }


    /**
     * HOLDERs
     */

    public class MediaViewHolder extends BaseViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public TextView titleView;
        public TextView singerView;
        public TextView listenView;
        public View optionButton;
        /**
         * Item last passed to bind; null when the row was bound with no data.
         */
        protected MediaModel media;
        private View mediaLayout;

        public MediaViewHolder(View itemView, KeengItemClickListener listener) {
            super(itemView, listener);
            this.imageView = itemView.findViewById(R.id.image);
            this.titleView = itemView.findViewById(R.id.title);
            this.singerView = itemView.findViewById(R.id.singer);
            this.listenView = itemView.findViewById(R.id.listen_no);
            this.optionButton = itemView.findViewById(R.id.button_option);
            this.mediaLayout = itemView.findViewById(R.id.layout_media);
            // Clicks on the whole media area and on the option button both go to onClick, which
            // tells them apart by view id; either view may be absent from the layout.
            if (mediaLayout != null) this.mediaLayout.setOnClickListener(this);
            if (optionButton != null) this.optionButton.setOnClickListener(this);
        }

        public void bind(Context context, MediaModel data) {
            // media is replaced even when data is null, so the holder does not keep an item from
            // an earlier bind.
            media = data;
            if (context != null && data != null) {
                int type = media.getType();
                titleView.setText(media.getName());
                // Icons are cleared first because a recycled holder may still carry the
                // ic_docquyen icon from an earlier type-1 item.
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                singerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (TextUtils.isEmpty(media.getSinger())) {
                    singerView.setVisibility(View.GONE);
                } else {
                    singerView.setVisibility(View.VISIBLE);
                    singerView.setText(media.getSinger());
                }

                optionButton.setVisibility(View.VISIBLE);
                // Type 1 items load their image through the song loader with a 19dp transform and
                // may show the ic_docquyen icon before the singer; all other types use the
                // long-default image loader.
                if (type != 1) {
                    ImageBusiness.loadImageWithLongDefault(media.getImage(), imageView, getAdapterPosition());
                } else {
                    ImageBusiness.loadSongImageWithTransform(imageView, media.getImage(),
                            getAdapterPosition(), ListUtils.dpToPx(19f));
                    if (media.isMonopoly()) {
                        singerView.setCompoundDrawablesWithIntrinsicBounds(
                                context.getResources().getDrawable(R.drawable.ic_docquyen), null, null, null);
                    }
                }
            } else {
                // With no context or no item, the media area is hidden so the row shows nothing
                // clickable.
                if (mediaLayout != null) mediaLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time, so the reported position follows any moves
            // since the row was bound.
            switch (v.getId()) {
                case R.id.layout_media:
                    if (listener != null) {
                        listener.onMediaClick(v, getAdapterPosition());
                    }
                    break;
                case R.id.button_option: {
                    if (listener != null) {
                        listener.onOptionClick(v, getAdapterPosition());
                    }
                    break;
                }
            }
        }
    }

    /**
     * GETTER SETTER
     */

    public void setMediaList(ArrayList<MediaModel> mediaList) {
        this.mediaList = mediaList;
    }

    public void setListener(KeengItemClickListener listener) {
        this.listener = listener;
    }

}
