/*
 * Settings screen for switching home tabs on or off, reordering them by drag, and pinning tabs as
 * launcher shortcuts. It edits clones of HomeTabManager's tabs held in a CopyOnWriteArrayList that
 * the TabConfigAdapter displays. Nothing is written back until saveChanges passes the list to
 * updateTabList and restarts HomeActivity in a new task. Change detection compares the serialized
 * list against a snapshot taken in onActivityCreated. The adapter reports toggles, moves and
 * shortcut requests through TabActionListener, and asks for drags through DragListener, which
 * forwards them to an ItemTouchHelper. The row of a started shortcut request is remembered so its
 * icon can be refreshed on the next resume.
 */
package com.jalrolix.mocha.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.adapter.hometab.TabConfigAdapter;
import com.jalrolix.mocha.helper.FavoriteHelper;
import com.jalrolix.mocha.helper.hometab.HomeTabManager;
import com.jalrolix.mocha.ui.DragListener;
import com.jalrolix.mocha.ui.ItemMoveCallback;
import com.jalrolix.mocha.v5.dialog.CommonDialog;
import com.jalrolix.mocha.v5.dialog.ConfirmDialog;
import com.jalrolix.mocha.v5.basedialog.BaseDialog;
import com.jalrolix.mocha.v5.ui.ToastUtil;
import app.home.model.config.ConfigTabHomeItem;

import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigTabHomeFragment extends BaseSettingFragment implements DragListener {

    private static final String TAG = ConfigTabHomeFragment.class.getSimpleName();
    /**
     * Any move sets this to true; toggles recompute it by comparing serializations. isChanged and
     * saveChanges read it.
     */
    boolean changed;
    @BindView(R.id.recyclerViewConfig)
    RecyclerView rvTabHome;
    private TabConfigAdapter adapter;
    private ItemTouchHelper touchHelper;
    /**
     * Shared with the adapter, which displays and reorders this same list.
     */
    private CopyOnWriteArrayList<ConfigTabHomeItem> tabs = new CopyOnWriteArrayList<>();
    /**
     * Serialized snapshot taken in onActivityCreated; hasConfigChanged compares against it.
     */
    private String originalConfig;
    /**
     * Row whose shortcut icon needs refreshing on the next resume; -1 means none.
     */
    private int pendingPosition;
    /**
     * True from onAttach and false after any onPause; onResume does not set it back, so every
     * resume after a pause without a pending row refreshes all visible rows.
     */
    private boolean isActive;

    public static ConfigTabHomeFragment newInstance() {
        ConfigTabHomeFragment fragment = new ConfigTabHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Toggle handlers use this comparison, so switching a tab off and on again leaves changed
     * false, whereas moves set changed to true without comparing.
     */
    private boolean hasConfigChanged() {
        String currentConfig = HomeTabManager.getInstance(app).serializeTabs(tabs);
        return !currentConfig.equals(originalConfig);
    }

    @Override
    public String getScreenName() {
        return "Config tab setting";
    }

    @Override
    protected void setupView(View view) {
        setupTabList();
        setTitle(R.string.customize_news);
        icOptionToolbar.setVisibility(View.VISIBLE);
        icOptionToolbar.setImageResource(R.drawable.ic_v5_info_toolbar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_config_tab_setting_v5;
    }

    private void setupTabList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvTabHome.setLayoutManager(layoutManager);
        // Each tab is cloned; a tab whose clone throws CloneNotSupportedException is logged and
        // left out of the list.
        for (ConfigTabHomeItem item : HomeTabManager.getInstance(app).getAllTabs()) {
            try {
                tabs.add(item.clone());
            } catch (CloneNotSupportedException e) {
                Logger.i(TAG, "CloneNotSupportedException", e);
            }
        }
        TabActionListener listener = new TabActionListener() {
            @Override
            public void onItemMoved(int oldPosition, int newPosition) {
                changed = true;
            }

            @Override
            public void onShortcutAdd(ConfigTabHomeItem item, int position) {
                // Shortcut handling runs only on API 26 and above; on older versions the request
                // does nothing. A shortcut that already exists only produces a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (FavoriteHelper.isShortcutExists(FavoriteHelper.getShortcutId(item.getHomeTab()), app)) {
                        ToastUtil.showToast(getContext(), getString(R.string.add_short_cut_exists));
                    } else {
                        // Wap tabs are added directly without a dialog and pendingPosition is set
                        // at once; other tabs set it only when the user confirms in the dialog.
                        if (item.getHomeTab() == HomeTabManager.TabType.tab_wap) {
                            FavoriteHelper.addWapShortcut(item, activity);
                            pendingPosition = position;
                        } else {
                            int icon;
                            int titleId;
                            // Any tab type not listed falls back to the app icon and app name.
                            switch (item.getHomeTab()) {
                                case tab_video:
                                    icon = R.drawable.ic_func_video;
                                    titleId = R.string.tab_video;
                                    break;
                                case tab_music:
                                    icon = R.drawable.ic_func_music;
                                    titleId = R.string.tab_music;
                                    break;
                                case tab_movie:
                                    icon = R.drawable.ic_func_movie;
                                    titleId = R.string.tab_movie;
                                    break;
                                case tab_news:
                                    icon = R.drawable.ic_func_news;
                                    titleId = R.string.tab_news;
                                    break;
                                case tab_stranger:
                                    icon = R.drawable.ic_func_make_friend;
                                    titleId = R.string.tab_stranger;
                                    break;
                                case tab_tiins:
                                    icon = R.drawable.ic_func_tiin;
                                    titleId = R.string.tab_tiin;
                                    break;
                                case tab_hot:
                                    icon = R.drawable.ic_func_interactive;
                                    titleId = R.string.tab_onmedia;
                                    break;
                                default:
                                    icon = R.drawable.ic_ab_mocha;
                                    titleId = R.string.app_name;
                                    break;
                            }
                            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(0);
                            builder.setTitle(getString(R.string.add_to_home_screen));
                            builder.setMessage(getString(R.string.press_and_hold_to_add_to_home_screen));
                            builder.setNegativeText(R.string.cancel);
                            builder.setPositiveText(R.string.poll_detail_add);
                            builder.setShortcutName(titleId);
                            builder.setIcon(icon);
                            ConfirmDialog dialog = builder.build();
                            dialog.setListener(new BaseDialog.Listener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onOptionSelected(int optionId) {
                                    FavoriteHelper.createShortcut(FavoriteHelper.getShortcutId(item.getHomeTab()), activity);
                                    FavoriteHelper.pinShortcut(FavoriteHelper.getShortcutId(item.getHomeTab()), activity);
                                    pendingPosition = position;
                                }
                            });
                            dialog.show(getChildFragmentManager(), "");
                        }
                    }
                }
            }

            @Override
            public boolean onItemSelected(int position) {
                // Status 0 is off and 1 is on. Returns true when the status was changed; returns
                // false when switching on is refused because the limit is reached, in which case
                // the dialog offers a shortcut instead.
                ConfigTabHomeItem item = tabs.get(position);
                if (item.getStatus() == 0) {
                    if (isTabLimitReached()) {
                        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(0);
                        builder.setTitle(getString(R.string.max_config_tab_title));
                        builder.setMessage(getString(R.string.max_config_tab_body));
                        builder.setPositiveText(R.string.message_add_newcontact_btn);
                        builder.setNegativeText(R.string.cancel);
                        ConfirmDialog dialog = builder.build();
                        dialog.setListener(new BaseDialog.Listener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onOptionSelected(int optionId) {
                                // This path pins a shortcut without setting pendingPosition, and
                                // does nothing below API 26.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    if (item.getHomeTab() == HomeTabManager.TabType.tab_wap) {
                                        FavoriteHelper.addWapShortcut(item, activity);
                                    } else {
                                        FavoriteHelper.createShortcut(FavoriteHelper.getShortcutId(item.getHomeTab()), activity);
                                        FavoriteHelper.pinShortcut(FavoriteHelper.getShortcutId(item.getHomeTab()), activity);
                                    }
                                }
                            }
                        });
                        dialog.show(getChildFragmentManager(), "");
                    } else {
                        item.setStatus(1);
                        setChanged(hasConfigChanged());
                        return true;
                    }
                } else {
                    item.setStatus(0);
                    setChanged(hasConfigChanged());
                    return true;
                }
                return false;
            }
        };
        // The fragment itself is passed as the DragListener, so drag handles in the rows reach
        // onStartDrag.
        adapter = new TabConfigAdapter(tabs, app, this, listener);
        rvTabHome.setAdapter(adapter);
        // ItemMoveCallback wraps the adapter, and the attached ItemTouchHelper performs the drag
        // reordering on the RecyclerView.
        ItemMoveCallback callback = new ItemMoveCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvTabHome);
    }


    // More than two active tabs besides the fixed one is the limit.
    private boolean isTabLimitReached() {
        // Tracing the count: it starts at 1, and three status-1 tabs take it to 2, 3 and then 4,
        // which is above 3 and returns true; with two active tabs it ends at 3 and returns false.
        int activeCount = 1;
        for (ConfigTabHomeItem tab : tabs) {
            if (tab.getStatus() == 1) {
                activeCount++;
                if (activeCount > 3) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setChanged(boolean b) {
        changed = b;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Does nothing when unchanged. Otherwise it writes the list to the manager and restarts
     * HomeActivity; NEW_TASK is required because the start comes from the application context, and
     * CLEAR_TASK removes the existing task.
     */
    public void saveChanges() {
        if (!changed) {
            return;
        }
        HomeTabManager manager = HomeTabManager.getInstance(app);
        manager.updateTabList(tabs);
        Intent intent = new Intent(app, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(intent);
    }

    /**
     * Image getter for Html.fromHtml that maps img source names to drawables and scales them. For
     * example, a drawable 48 px wide at scale 0.6 gets a width of (int) 28.8, which is 28. The
     * drawable is wrapped as the only level of a LevelListDrawable whose bounds carry the scaled
     * size.
     */
    private Drawable getIconForName(String iconName) {
        float scale = 1.0f;
        int iconId = 0;
        try {
            switch (iconName) {
                case "ic_checkbox_selected.png":
                    iconId = R.drawable.ic_v5_toggle_on;
                    scale = 0.3f;
                    break;
                case "ic_add_tab.png":
                    iconId = R.drawable.ic_v5_toggle_off;
                    scale = 0.3f;
                    break;
                case "ic_hold_move.png":
                    iconId = R.drawable.ic_v5_drag_setting;
                    scale = 0.6f;
                    break;
                case "ic_add_shortcut.png":
                    iconId = R.drawable.ic_v5_star_setting;
                    scale = 0.6f;
                    break;
            }
        } catch (Exception e) {
            // unknown or missing name falls back to resource id 0
        }
        LevelListDrawable myDrawable = new LevelListDrawable();
        Drawable dr = getResources().getDrawable(iconId);
        int width = (int) ((float) dr.getIntrinsicWidth() * scale);
        int height = (int) ((float) dr.getIntrinsicHeight() * scale);
        myDrawable.addLevel(0, 0, dr);
        myDrawable.setBounds(0, 0, width, height);
        return myDrawable;
    }

    @OnClick(R.id.icOption)
    public void onViewClicked() {
        CommonDialog dialog = new CommonDialog(settingActivity, true);
        // The help text is an HTML string whose img tags are resolved through getIconForName.
        Spanned msg = Html.fromHtml(getString(R.string.content_help_customize_tab), this::getIconForName, null);
        dialog.setTitle(getString(R.string.guideline_config_home));
        dialog.setMessageSpanned(msg);
        dialog.setPrimaryAction(getString(R.string.btn_understood));
        dialog.show();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter through DragListener so a drag can start from a handle instead of
        // a long press.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        originalConfig = HomeTabManager.getInstance(app).serializeTabs(tabs);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reset on attach so a stale row from an earlier attachment is not refreshed.
        pendingPosition = -1;
        isActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending row is refreshed only if its view holder is currently laid out;
        // pendingPosition is cleared either way.
        if (pendingPosition >= 0) {
            TabConfigAdapter.TabViewHolder holder = (TabConfigAdapter.TabViewHolder) rvTabHome.findViewHolderForAdapterPosition(pendingPosition);
            if (holder != null) {
                holder.updateShortcutIcon();
            }
            pendingPosition = -1;
        } else if (!isActive) {
            // returning after a pause: refresh shortcut icons of all visible rows
            for (int i = 0; i < tabs.size(); i++) {
                // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
                // the instanceof check skips off-screen rows.
                if (rvTabHome.findViewHolderForAdapterPosition(i) instanceof TabConfigAdapter.TabViewHolder) {
                    TabConfigAdapter.TabViewHolder holder = (TabConfigAdapter.TabViewHolder) rvTabHome.findViewHolderForAdapterPosition(i);
                    holder.updateShortcutIcon();
                }
            }
        }
    }

    /**
     * Callbacks from TabConfigAdapter rows. onItemSelected reports whether the on/off toggle was
     * applied.
     */
    public interface TabActionListener {
        void onItemMoved(int oldPosition, int newPosition);

        void onShortcutAdd(ConfigTabHomeItem item, int position);

        boolean onItemSelected(int position);
    }
}
