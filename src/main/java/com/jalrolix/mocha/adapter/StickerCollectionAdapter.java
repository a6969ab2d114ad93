/*
 * ListView adapter for the sticker store that shows each collection's name, sticker count, icon, a
 * new badge and one action button. The button's label and colour in bindButton and the action in
 * its click handler follow the same three states: not downloaded, downloaded with an update, and
 * downloaded without one. Actions go to the store fragment, which is asked to download or to
 * confirm deletion.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.StickerActivity;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.image.ImageLoader;

import app.sticker.ui.StickerStoreFragment;

import java.util.ArrayList;
import java.util.List;

public class StickerCollectionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<StickerCollection> collections;
    /**
     * Server ids of collections that get the new badge while not yet downloaded.
     */
    private ArrayList<Integer> newCollectionIds;
    private StickerActivity activity;
    private StickerStoreFragment callback;
    private Resources resources;

    public StickerCollectionAdapter(StickerActivity activity, List<StickerCollection> stickerCollections,
                                    StickerStoreFragment callback, ArrayList<Integer> newCollectionIds) {
        this.activity = activity;
        this.collections = stickerCollections;
        this.callback = callback;
        this.newCollectionIds = newCollectionIds;
        resources = activity.getResources();
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Downloaded with an update shows a purple update label, downloaded otherwise a red delete
     * label, and not downloaded a purple free download label; every branch sets text, background
     * and text colour because rows are recycled.
     */
    private void bindButton(StickerCollection collection, StickerViewHolder holder) {
        if (collection.isDownloaded()) {
            if (collection.isUpdateCollection()) {
                holder.downloadButton.setText(resources.getString(R.string.update));
                holder.downloadButton.setBackgroundResource(R.drawable.selector_rec_w_border_purple);
                holder.downloadButton.setTextColor(ContextCompat.getColor(activity, R.color.bg_mocha));
            } else {
                holder.downloadButton.setText(resources.getString(R.string.delete));
                holder.downloadButton.setBackgroundResource(R.drawable.selector_rec_w_border_red);
                holder.downloadButton.setTextColor(ContextCompat.getColor(activity, R.color.bg_button_red));
            }
        } else {
            holder.downloadButton.setBackgroundResource(R.drawable.selector_rec_w_border_purple);
            holder.downloadButton.setText(resources.getString(R.string.free_download));
            holder.downloadButton.setTextColor(ContextCompat.getColor(activity, R.color.bg_mocha));
        }
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public StickerCollection getItem(int position) {
        return collections.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    public void setNewCollectionIds(ArrayList<Integer> newCollectionIds) {
        // A null list is replaced by an empty one so the badge check in getView can call contains.
        if (newCollectionIds == null) {
            newCollectionIds = new ArrayList<>();
        }
        this.newCollectionIds = newCollectionIds;
    }

    /**
     * Null becomes an empty list so getCount returns 0; neither setter refreshes the list view.
     */
    public void setCollections(List<StickerCollection> collections) {
        if (collections == null) {
            this.collections = new ArrayList<>();
        } else {
            this.collections = collections;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        StickerViewHolder holder;

        // First use inflates the row and caches its views in a holder stored as the tag; recycled
        // rows fetch that holder instead of searching again.
        if (view == null) {
            view = inflater.inflate(R.layout.holder_preview_sticker, null);
            holder = new StickerViewHolder();
            holder.nameView = view.findViewById(R.id.more_sticker_name);
            holder.amountView = view.findViewById(R.id.more_sticker_amount);
            holder.avatarView = view.findViewById(R.id.more_sticker_avatar);
            holder.downloadButton = view.findViewById(R.id.more_sticker_download_button);
            holder.newBadgeView = view.findViewById(R.id.tvNew);

            view.setTag(holder);
        } else {
            holder = (StickerViewHolder) view.getTag();
        }

        final StickerCollection collection = getItem(position);
        holder.nameView.setText(collection.getCollectionName());
        // Counts above 1 use the plural string, so 5 shows as 5 followed by it, while 0 and 1 use
        // the singular.
        String str = collection.getNumberSticker() > 1 ?
                collection.getNumberSticker() + " " + resources.getString(R.string.stickers_text) :
                collection.getNumberSticker() + " " + resources.getString(R.string.stickers_text_single);
        holder.amountView.setText(str);
        // Badge shows only for ids in the new list that are still not downloaded; it is hidden
        // otherwise so a recycled row doesn't keep it.
        if (newCollectionIds.contains(collection.getServerId()) && !collection.isDownloaded()) {
            holder.newBadgeView.setVisibility(View.VISIBLE);
        } else {
            holder.newBadgeView.setVisibility(View.GONE);
        }
        bindButton(collection, holder);
        // Icon URL is the file domain joined directly to the collection's icon path.
        String linkImageThumb = DomainManager.getInstance(activity).getFileDomain() + collection.getCollectionIconPath();
        ImageLoader.getInstance(activity).displayThumbnailLarge(holder.avatarView,linkImageThumb);

        // A new listener is set on each bind so a recycled button acts on the collection now
        // shown; an update download passes true, a fresh one false.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btnView) {
                if (collection.isDownloaded()) {
                    if (collection.isUpdateCollection()) {
                        callback.startDownload(collection, true);
                    } else {
                        callback.confirmDelete(collection);
                    }
                } else {
                    callback.startDownload(collection, false);
                }
            }
        });
        return view;
    }

    public static class StickerViewHolder {
        public TextView nameView;
        public TextView amountView;
        public ImageView avatarView;
        public Button downloadButton;
        public TextView newBadgeView;
    }
}
