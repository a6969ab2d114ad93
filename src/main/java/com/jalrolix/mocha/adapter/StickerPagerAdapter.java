/*
 * ViewPager adapter for the emoticon and sticker panel under a text field. Outside store mode it
 * has one page with a thumbnail grid; in store mode its page count follows pageList, with page 0
 * showing recent stickers, page 1 the default collection, page 2 a thumbnail grid and pages from 3
 * on the entries of stickerCollections. Each page's delete button sends delete key events to
 * inputEditText. The recent page's adapter and view are kept so updateEmoticons can refresh them,
 * and getItemPosition returning POSITION_NONE makes every page rebuild when the data set changes.
 */
package com.jalrolix.mocha.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.StickerActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.ui.viewpagerindicator.IconIndicator;
import com.jalrolix.mocha.ui.viewpagerindicator.IconIndicatorProvider;

import app.chat.StickerCollectionManager;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class StickerPagerAdapter extends PagerAdapter implements IconIndicatorProvider  {
	private static final String TAG = StickerPagerAdapter.class.getSimpleName();
    /**
     * Adapter of the recent-stickers page, created on that page's first instantiation and reused
     * afterwards; updateEmoticons does nothing while it is null.
     */
    private StickerAdapter emoticonAdapter;
    private Activity activity;
    private EmoticonBaseAdapter.EmoticonActionListener callback;
    /**
     * View of the recent page, kept so updateEmoticons can switch between its grid and empty note.
     */
    private View firstPageView;
    /**
     * Reassigned on every instantiateItem, so it points at the button of the latest page built.
     */
    private Button downloadButton;
    private ArrayList<IconIndicator> pageList;
    private List<StickerCollection> stickerCollections;
    /**
     * Page indices set by initPagePositions; collectionOffset maps a page to stickerCollections.
     */
    private int POS_EMOTICON, POS_DEFAULT_COLLECTION, POS_MORE_COLLECTION, collectionOffset;
    boolean isStoreMode;
    private ApplicationController application;
    private StickerCollectionManager stickerManager;
    private Resources resources;
    private EditText inputEditText;
    // Sends a delete key press to the input field
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only ACTION_DOWN is sent, so each click delivers one delete press to the field.
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
            inputEditText.dispatchKeyEvent(event);
        }
    };

    /**
     * A long press sends one delete press, like a click; returning true consumes it so no click
     * follows.
     */
    private View.OnLongClickListener deleteLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0,
                    0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
            inputEditText.dispatchKeyEvent(event);
            return true;
        }
    };

    public StickerPagerAdapter(Activity activity, EmoticonBaseAdapter.EmoticonActionListener callback,
                               ArrayList<IconIndicator> pageList, boolean isStickerStore, List<StickerCollection>
                               stickerCollections, EditText inputEditText) {
        this.activity = activity;
        this.callback = callback;
        this.pageList = pageList;
        this.isStoreMode = isStickerStore;
        this.stickerCollections = stickerCollections;
        resources = activity.getResources();
        this.inputEditText = inputEditText;
        application = (ApplicationController) activity.getApplicationContext();
        stickerManager = application.getStickerCollectionManager();
        // Page indices must be set before the pager asks for any page.
        initPagePositions();
    }

    /**
     * Fixed layout of store-mode pages; for example, page 5 shows stickerCollections.get(5 - 3),
     * the third entry.
     */
    private void initPagePositions(){
        POS_EMOTICON = 0; // trang sticker recent
        POS_DEFAULT_COLLECTION = 1; // trang sticker mac định
        POS_MORE_COLLECTION = 2;
        collectionOffset = 3;
    }

    @Override
    public IconIndicator getIconIndicator(int position) {
        // Only store mode supplies tab icons; outside it every position returns null.
        if(isStoreMode){
            return pageList.get(position);
        }else{
            return null;
        }
    }
    @Override
    public int getCount() {
        // In store mode pageList must have at most three more entries than stickerCollections, or
        // a collection page's get fails.
        if(isStoreMode){
            return pageList.size();
        }else{
            return 1;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent; the view is attached by container.addView at the end and is
        // its own key.
        View view = inflater.inflate(R.layout.emoticons_grid, null);

        LinearLayout layoutEmoticonGrid = view.findViewById(R.id.layout_emoticon_grid);
        ImageButton btnDeleteEmoticon = view.findViewById(R.id.btn_delete_emoticon);
        GridView emoticonGridView = view.findViewById(R.id.emoticons_grid);

        btnDeleteEmoticon.setOnClickListener(deleteClickListener);
        btnDeleteEmoticon.setLongClickable(true);
        btnDeleteEmoticon.setOnLongClickListener(deleteLongClickListener);

        View downloadOption = view.findViewById(R.id.more_sticker_download);
        // The download button sits inside downloadOption, the same view that bindCollectionView
        // later fills.
        downloadButton = downloadOption.findViewById(R.id.more_sticker_download_button);
        TextView mNoteEmpty = view.findViewById(R.id.text_note_empty);
        // Outside store mode the position is ignored and the single page is a thumbnail grid with
        // the delete button.
        if(!isStoreMode){
            ThumbnailGridAdapter emoticonAdapter = new ThumbnailGridAdapter(activity.getApplicationContext(), callback);
            btnDeleteEmoticon.setVisibility(View.VISIBLE);
            emoticonGridView.setAdapter(emoticonAdapter);
            layoutEmoticonGrid.setVisibility(View.VISIBLE);
            downloadOption.setVisibility(View.GONE);
            mNoteEmpty.setVisibility(View.GONE);
        }else if(position == POS_EMOTICON){
            firstPageView = view;
            downloadOption.setVisibility(View.GONE);
            emoticonGridView.setNumColumns(4);
            // Built only once, so later re-creations of this page show the same adapter that
            // updateEmoticons updates.
            if (emoticonAdapter == null) {
                emoticonAdapter = new StickerAdapter(activity.getApplicationContext(), callback, application.getStickerCollectionManager().getRecentStickers());
            }
            // With no recent stickers the grid is hidden and the empty note shown instead.
            if(application.getStickerCollectionManager().getRecentStickers().isEmpty()){
                layoutEmoticonGrid.setVisibility(View.GONE);
                mNoteEmpty.setVisibility(View.VISIBLE);
            }else{
                mNoteEmpty.setVisibility(View.GONE);
                layoutEmoticonGrid.setVisibility(View.VISIBLE);
            }
            emoticonGridView.setAdapter(emoticonAdapter);
        }else if(position == POS_MORE_COLLECTION){
            layoutEmoticonGrid.setVisibility(View.VISIBLE);
            btnDeleteEmoticon.setVisibility(View.VISIBLE);
            downloadOption.setVisibility(View.GONE);
            mNoteEmpty.setVisibility(View.GONE);
            emoticonGridView.setNumColumns(5);
            emoticonGridView.setAdapter(new ThumbnailGridAdapter(activity.getApplicationContext(), callback));
        }else{
            // Collection pages hide the delete button and show either the stickers or a download
            // panel.
            btnDeleteEmoticon.setVisibility(View.GONE);
            mNoteEmpty.setVisibility(View.GONE);
            emoticonGridView.setNumColumns(4);
            StickerCollection collection = null;
            if(position == POS_DEFAULT_COLLECTION){
                collection = stickerManager.getDefaultCollection();
                // A missing or not-downloaded default is replaced by a placeholder with server id
                // -1 marked default and downloaded, so the page still takes the sticker grid
                // branch and asks the manager for collection -1.
                if (collection == null || !collection.isDownloaded()) {
                    collection = new StickerCollection();
                    collection.setServerId(-1);
                    collection.setIsDefault(1);
                    collection.setDownloaded(true);
                }
            }else{
                // Position 3 maps to index 0, position 4 to index 1, and so on.
                collection = stickerCollections.get(position - collectionOffset);
            }
            if (collection.isDownloaded()) {
                layoutEmoticonGrid.setVisibility(View.VISIBLE);
                downloadOption.setVisibility(View.GONE);
                StickerGridAdapter gridAdapter = new StickerGridAdapter(application, callback);
                int collectionId = collection.getServerId();
                // Stickers are read from the manager by the collection's server id.
                gridAdapter.setStickers(stickerManager.getStickersByCollection(collectionId));
                emoticonGridView.setAdapter(gridAdapter);
            } else {
                layoutEmoticonGrid.setVisibility(View.GONE);
                downloadOption.setVisibility(View.VISIBLE);
                // bindCollectionView sets the button's click handler; its text and enabled state
                // are set just below from the downloading flag.
                bindCollectionView(collection, downloadOption);
                // A collection mid-download gets a disabled downloading label; otherwise an
                // enabled free download label.
                if (collection.isDownloading()) {
                    downloadButton.setText(R.string.downloading);
                    downloadButton.setEnabled(false);
                } else {
                    downloadButton.setText(R.string.free_download);
                    downloadButton.setEnabled(true);
                }
            }
        }
        container.addView(view);
        return view;
    }

    /**
     * A null list, or a recent page not yet built, leaves everything unchanged.
     */
    public void updateEmoticons(ArrayList<StickerItem> mList) {
        if (mList != null && emoticonAdapter != null) {
            emoticonAdapter.setStickers(mList);
            emoticonAdapter.notifyDataSetChanged();
            // Visibility is switched only for lists under 3 items: 0 shows the note, 1 or 2 shows
            // the grid, and 3 or more leaves both as they were; it also needs firstPageView set.
            if (mList.size() < 3 && firstPageView != null) {
                LinearLayout emoticonGridLayout = firstPageView.findViewById(R.id.layout_emoticon_grid);
                TextView textNoteEmpty = firstPageView.findViewById(R.id.text_note_empty);
                if (mList.isEmpty()) {
                    emoticonGridLayout.setVisibility(View.GONE);
                    textNoteEmpty.setVisibility(View.VISIBLE);
                } else {
                    textNoteEmpty.setVisibility(View.GONE);
                    emoticonGridLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Neither setter refreshes the pager; call notifyDataSetChanged after them.
     */
    public void setPages(ArrayList<IconIndicator> pageList) {
        this.pageList = pageList;
    }

    public void setCollections(List<StickerCollection> stickerCollections) {
        this.stickerCollections = stickerCollections;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so notifyDataSetChanged destroys and rebuilds all
        // pages with the current collections.
        return POSITION_NONE;
    }

    /**
     * Fills the download panel in two ways: store entries get a local icon, a formatted count and
     * a button that opens StickerActivity; other collections get their server icon, a pluralised
     * count and a button that opens StickerActivity for their server id. Both start it with
     * request code 1011.
     */
    private void bindCollectionView(final StickerCollection collection, View collectionView) {
        TextView mName = collectionView.findViewById(R.id.more_sticker_name);
        TextView mAmount = collectionView.findViewById(R.id.more_sticker_amount);
        ImageView mAvatar = collectionView.findViewById(R.id.more_sticker_avatar);
        Button download = collectionView.findViewById(R.id.more_sticker_download_button);

        mName.setText(collection.getCollectionName());
        if (collection.isStickerStore()) {
            mAmount.setVisibility(View.VISIBLE);
            mAmount.setText(String.format(resources.getString(R.string.number_sticker_collection),
                    collection.getNumberSticker()));
            mAvatar.setImageResource(R.drawable.ic_sticker_default);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity.getApplicationContext(), StickerActivity.class);
                    activity.startActivityForResult(intent, 1011);
                }
            });
        } else {
            mAmount.setVisibility(View.VISIBLE);
            // Counts above 1 take the plural string, 0 and 1 the singular.
            String str = collection.getNumberSticker() > 1 ? collection.getNumberSticker() + " " + resources.getString(R.string.stickers_text) : collection.getNumberSticker() + " " + resources.getString(R.string.stickers_text_single);
            mAmount.setText(str);
            // Icon URL is the file domain joined directly to the icon path.
            String linkImageThumb = DomainManager.getInstance(activity).getFileDomain() + collection.getCollectionIconPath();
            Logger.info(TAG,"fullAvatarLink "+linkImageThumb);
            ImageLoader.getInstance(activity).displayThumbnail(linkImageThumb, mAvatar);

            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity.getApplicationContext(), StickerActivity.class);
                    // The collection's server id goes under the sticker_collection_id extra.
                    intent.putExtra("sticker_collection_id", collection.getServerId());
                    activity.startActivityForResult(intent, 1011);
                }
            });
        }
    }
}
