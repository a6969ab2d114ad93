/*
 * Drives the sticker panel: a ViewPager of sticker pages, its tab indicator, and a badge counting
 * new collections. The constructor wires the views and shows the badge at once. setupPager creates
 * the adapter, so it must run before refreshViewPager or updateStickerList take effect. Both
 * setupPager and refreshViewPager rebuild the tab icons from the collection manager's visible
 * collections, and the refresh also moves to a pending page handed over by that manager.
 */
package app.music.player;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.chat.StickerCollectionManager;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.EmoticonBaseAdapter;
import com.jalrolix.mocha.adapter.StickerPagerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.StickerCollection;
import com.jalrolix.mocha.database.model.StickerItem;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.ui.viewpagerindicator.IconIndicator;
import com.jalrolix.mocha.ui.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller quản lý panel sticker.
 */
public class StickerPanelController {
    private static final String LOG_TAG = "d";

    private Activity activity;
    private ViewPager viewPager;
    private EditText inputEditText;
    private TabPageIndicator tabIndicator;
    private TextView countText;
    private EmoticonBaseAdapter.EmoticonActionListener adapterListener;
    private ApplicationController appController;
    private StickerCollectionManager stickerDataManager;
    private StickerPagerAdapter adapter;

    ArrayList<IconIndicator> stickerItems = new ArrayList<>();
    private List<StickerCollection> stickerCollections;

    public StickerPanelController(Activity activity, EmoticonBaseAdapter.EmoticonActionListener adapterListener,
                                  ViewPager viewPager,
                                  TabPageIndicator tabIndicator,
                                  TextView countText,
                                  EditText inputEditText,
                                  int currentPage) {
        this.activity = activity;
        this.viewPager = viewPager;
        this.tabIndicator = tabIndicator;
        this.countText = countText;
        this.adapterListener = adapterListener;
        this.inputEditText = inputEditText;
        // The activity's Application must be an ApplicationController, or this cast throws
        // ClassCastException.
        this.appController = (ApplicationController) activity.getApplication();
        this.stickerDataManager = appController.getStickerCollectionManager();
        appController.getAccountBusinessSafe();
        // This runs during construction, so countText and the collection manager must already be
        // usable here.
        updateCountText();
    }

    /**
     * Builds one tab icon per pager page. Three fixed tabs always come first, so the collection at
     * list position i lands at tab i + 3. Two collections yield five icons, and a null or empty
     * list yields just the three.
     */
    private ArrayList<IconIndicator> buildStickerItems(List<StickerCollection> stickerCollections) {
        ArrayList<IconIndicator> items = new ArrayList<>();
        // Thêm các icon mặc định cho 3 tab đầu
        items.add(new IconIndicator(R.drawable.ic_sticker_recent_icon, R.drawable.ic_sticker_recent_icon_selected));
        items.add(new IconIndicator(R.drawable.ic_voice_sticker_icon, R.drawable.ic_voice_sticker_icon_selected));
        items.add(new IconIndicator(R.drawable.ic_emotion_icon, R.drawable.ic_emotion_icon_selected));
        if (stickerCollections == null || stickerCollections.isEmpty()) {
            return items;
        }
        int size = stickerCollections.size();
        for (int i = 0; i < size; i++) {
            StickerCollection collection = stickerCollections.get(i);
            // The link is built for every collection, though only non-store collections use it, as
            // both their normal and selected icon.
            String fullAvatarLink = DomainManager.getInstance(activity).getFileDomain() + collection.getCollectionIconPath();
            Logger.debug(LOG_TAG, "fullAvatarLink " + fullAvatarLink);
            if (collection.isStickerStore()) {
                items.add(new IconIndicator(R.drawable.ic_sticker_default, null, 0));
            } else {
                items.add(new IconIndicator(fullAvatarLink, fullAvatarLink));
            }
        }
        return items;
    }

    private void updateCountText() {
        int newStickerNumber = stickerDataManager.getNewCollectionIds().size();
        Logger.debug(LOG_TAG, "setNewTextView " + newStickerNumber);
        // Zero new collections hides the badge. A count of 1 to 9 is shown as is, and 10 or more
        // shows "9+", so 12 reads 9+.
        if (newStickerNumber < 1) {
            countText.setVisibility(View.GONE);
            return;
        }
        countText.setVisibility(View.VISIBLE);
        if (newStickerNumber >= 10) {
            countText.setText("9+");
        } else {
            countText.setText(newStickerNumber + "");
        }
    }

    public void setupPager() {
        this.stickerCollections = stickerDataManager.getVisibleCollections();
        stickerItems = buildStickerItems(stickerCollections);
        // The same collection list goes to the adapter and to the icon builder, which keeps page
        // and tab counts in step.
        adapter = new StickerPagerAdapter(activity, adapterListener, stickerItems, true, stickerCollections, inputEditText);
        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.notifyDataSetChanged();
        // Always opens on the first tab, whichever page was shown before.
        tabIndicator.setCurrentItem(0);
        viewPager.setCurrentItem(0);
    }

    public void updateStickerList(ArrayList<StickerItem> stickers) {
        // Ignored until setupPager has created the adapter.
        if (adapter != null) {
            adapter.updateEmoticons(stickers);
        }
    }

    public void refreshViewPager() {
        Logger.debug(LOG_TAG, "refreshViewPager");
        // Runs on the UI thread, badge included, even when called off it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stickerCollections = stickerDataManager.getVisibleCollections();
                stickerItems = buildStickerItems(stickerCollections);
                // adapter is used here without a null check, so setupPager must have run first.
                adapter.setCollections(stickerCollections);
                adapter.setPages(stickerItems);
                adapter.notifyDataSetChanged();
                tabIndicator.notifyDataSetChanged();
                // Only a pending page above 0 moves the pager; 0 or a negative value keeps the
                // current page.
                int pendingPage = appController.getStickerCollectionManager().takePendingState();
                if (pendingPage > 0) {
                    tabIndicator.setCurrentItem(pendingPage);
                    viewPager.setCurrentItem(pendingPage);
                }
                updateCountText();
            }
        });
    }
}
