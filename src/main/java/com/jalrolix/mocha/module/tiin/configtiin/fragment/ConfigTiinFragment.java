/*
 * Screen for choosing and ordering Tiin categories. On view creation it loads the category list
 * and the comma-joined selected ids from CategoryManager, moves the selected categories to the top
 * in id order, and shows them in a draggable RecyclerView below a header row. Toggling an item
 * through onItemAction, or dropping a dragged item, marks the screen as changed; a drop also
 * rebuilds selectedIds from the current order. Pressing back with changes opens a confirm dialog
 * whose save path writes the ids and list back to CategoryManager and to manager under
 * "idCategory" before finishing the activity. The info button shows an HTML help dialog whose
 * inline images become local drawables.
 */
package com.jalrolix.mocha.module.tiin.configtiin.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.news.CategoryManager;
import com.jalrolix.mocha.module.setting.category.adapter.FollowCategoryAdapter;
import com.jalrolix.mocha.module.newdetails.view.ConfigItemListener;
import com.jalrolix.mocha.module.common.helper.DragItemCallback;
import com.jalrolix.mocha.module.tiin.base.BaseFragment;
import com.jalrolix.mocha.module.tiin.base.callback.TiinCallback;
import com.jalrolix.mocha.module.tiin.model.TiinCategory;
import com.jalrolix.mocha.v5.basedialog.BaseDialog;
import com.jalrolix.mocha.v5.dialog.ConfirmDialog;

import java.util.ArrayList;

/**
 * Implements TiinCallback so the category adapter can report selection toggles back through
 * onItemAction.
 */
public class ConfigTiinFragment extends BaseFragment implements TiinCallback {

    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerConfig;

    /**
     * After onCreateView this holds the list returned by CategoryManager.getCategories(), which
     * applySelectionOrder reorders and re-flags in place.
     */
    private ArrayList<TiinCategory> items = new ArrayList<>();
    private FollowCategoryAdapter adapter;
    /**
     * Comma-terminated ids of selected categories in display order, for example "5,2," when
     * category 5 is above category 2; it is empty when none are selected.
     */
    private String selectedIds = "";
    Unbinder unbinder;
    int dragPosition;
    int selectedPosition;

    /**
     * Html image getter for the help text: maps the three image names used there to a drawable and
     * a scale. The LevelListDrawable gets bounds of the scaled intrinsic size, so the icon is
     * drawn inline at that size; a 48 px icon at scale 0.3 ends up 14 px, because the cast
     * truncates 14.4.
     */
    private Drawable createIconDrawable(String source) {
        int resId = 0;
        float scale = 1;
        try {
            if (source.equals("ic_hold_move.png")) {
                resId = R.drawable.ic_v5_drag_setting;
                scale = 0.6f;
            } else if (source.equals("ic_add_tab.png")) {
                resId = R.drawable.ic_v5_toggle_off;
                scale = 0.3f;
            } else if (source.equals("ic_checkbox_selected.png")) {
                resId = R.drawable.ic_v5_toggle_on;
                scale = 0.3f;
            }
        } catch (Exception e) {
            resId = 0;
        }
        LevelListDrawable levelList = new LevelListDrawable();
        Drawable myDrawable = getResources().getDrawable(resId);
        int w = (int) (myDrawable.getIntrinsicWidth() * scale);
        int h = (int) (myDrawable.getIntrinsicHeight() * scale);
        // Levels 0 to 0 match the drawable's default level, so the single icon is always the one
        // shown.
        levelList.addLevel(0, 0, myDrawable);
        levelList.setBounds(0, 0, w, h);
        return levelList;
    }


    public static ConfigTiinFragment newInstance() {
        Bundle args = new Bundle();

        ConfigTiinFragment fragment = new ConfigTiinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Drag callbacks registered on the adapter in setupViews.
     */
    ConfigItemListener itemListener = new ConfigItemListener() {
        @Override
        public void onItemMoved(RecyclerView.ViewHolder prev,
                                int prevPosition,
                                RecyclerView.ViewHolder current,
                                int position) {

        }

        @Override
        public void onItemDropped(RecyclerView.ViewHolder prev, int position) {

            // A drop can change the order of selected items, so the id string is rebuilt here;
            // updateSelectedIds also sets idsSynced, which makes saveSelection keep this string
            // instead of recomputing it.
            selectedPosition = position;
            updateSelectedIds();
            hasChanges = true;
        }

        @Override
        public void onItemSelected(RecyclerView.ViewHolder holder, int position) {
            dragPosition = position;
        }
    };

    @Override
    public void onItemAction(TiinCategory category, int position) {
        // The adapter position counts the header at 0, so the list index is position - 1; tapping
        // the first category (position 1) replaces items[0]. Clearing idsSynced makes
        // saveSelection rebuild the ids from the selection flags.
        hasChanges = true;
        idsSynced = false;
        items.set(position - 1, category);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * hasChanges decides whether back asks to save. idsSynced is true only after updateSelectedIds
     * has made selectedIds match items.
     */
    private boolean hasChanges = false;
    private boolean idsSynced = false;

    /**
     * Publishes the edited state. When the ids are stale it first rebuilds them from the selected
     * flags in list order; then the same string is stored as CategoryManager's title and under
     * "idCategory", and the list is stored as the categories.
     */
    private void saveSelection() {
        if (!idsSynced) {
            selectedIds = "";
            for (TiinCategory item : items) {
                if (item.isSelected()) {
                    selectedIds += item.getCategoryId() + ",";
                }
            }
        }
        CategoryManager.getInstance().setTitle(selectedIds);
        CategoryManager.getInstance().setCategories(items);
        manager.putString("idCategory", selectedIds);
        CategoryManager.getInstance().setEnabled(true);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_config_tiin, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        items = CategoryManager.getInstance().getCategories();
        selectedIds = CategoryManager.getInstance().getTitle();
        setupViews(inflater);

        return rootView;
    }

    /**
     * Clears every flag, then walks the saved ids from last to first, marking each matching item
     * and moving it to index 0, so the selected items end up on top in string order. With ids
     * "3,1," and items [1,2,3], id 1 gives [1,2,3] and then id 3 gives [3,1,2]. split drops the
     * trailing empty piece, and ids with no matching item are skipped.
     */
    private ArrayList<TiinCategory> applySelectionOrder() {
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(false);
            }

            if (!TextUtils.isEmpty(selectedIds)) {
                String[] selectedIdArray = selectedIds.split(",");
                for (int j = selectedIdArray.length - 1; j >= 0; j--) {
                    for (int i = 0; i < items.size(); i++) {
                        if (selectedIdArray[j].equals(String.valueOf(items.get(i).getCategoryId()))) {
                            items.get(i).setSelected(true);
                            TiinCategory selectedItem = items.get(i);
                            // Removing the item and reinserting it at 0 shifts the indices up to
                            // i, so the inner loop has to stop right after the move.
                            items.remove(i);
                            items.add(0, selectedItem);

                            break;  // Break the inner loop if found match
                        }
                    }
                }
            }
            return items;
        } else {
            // An empty list yields a new empty list rather than items.
            return new ArrayList<>();
        }
    }

    private void setupViews(LayoutInflater inflater) {
        tvTitle.setText(getResources().getString(R.string.setting_tiin));
        // Must run before the adapter is built so the first render already shows selected items on
        // top.
        items = applySelectionOrder();

        recyclerConfig.setHasFixedSize(true);
        recyclerConfig.setLayoutManager(new CustomLinearLayoutManager(getTiinActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new FollowCategoryAdapter(getTiinActivity(), items, this);

        View headerView = inflater.inflate(R.layout.holder_header_new, null);
        // The header occupies adapter position 0, which is why onItemAction subtracts one.
        adapter.addHeaderView(headerView, 0);
        recyclerConfig.setAdapter(adapter);

        ItemTouchHelper optionsItemTouchHelper =
                new ItemTouchHelper(new DragItemCallback(adapter));
        optionsItemTouchHelper.attachToRecyclerView(recyclerConfig);
        // Drags start only from the child view with id btnMoveList; the ItemTouchHelper attached
        // above performs the actual moves through DragItemCallback.
        adapter.enableDragItem(optionsItemTouchHelper, R.id.btnMoveList, true);
        adapter.setOnItemDragListener(itemListener);
    }

    @OnClick(R.id.btnBack)
    public void onClickBack() {
        if (hasChanges) {
            showSaveDialog();
        } else {
            getBaseActivity().finish();
        }
    }

    /**
     * Builds the id string the same way saveSelection does, from the current list order; the local
     * variable shadows the field until the final assignment.
     */
    public void updateSelectedIds() {
        String selectedIds = "";
        for (int i = 0; i < items.size(); i++) {
            TiinCategory item = items.get(i);
            if (item.isSelected()) {
                selectedIds += item.getCategoryId() + ",";
            }
        }
        this.selectedIds = selectedIds;
        idsSynced = true;
    }

    /**
     * Any option reported through onOptionSelected saves and then finishes; onCancel finishes
     * without saving. In both paths the activity closes.
     */
    public void showSaveDialog() {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(null, getString(R.string.want_to_save_your_change_tab), 0, R.string.dont_save, R.string.save);

        confirmDialog.setListener(new BaseDialog.Listener() {
            @Override
            public void onOptionSelected(int option) {
                // Cleared before saving so the change flag no longer reflects pending edits once
                // the selection is stored.
                hasChanges = false;
                saveSelection();
                confirmDialog.dismiss();
                getBaseActivity().finish();
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
                getBaseActivity().finish();
            }
        });

        confirmDialog.show(getChildFragmentManager(), "");
    }

    @OnClick(R.id.iv_info)
    public void onClickInfo() {
        // Each img tag in the help string is resolved through createIconDrawable.
        Spanned spanned = Html.fromHtml(getString(R.string.content_help_customize_tab_tiin), source -> createIconDrawable(source), null);

        final Dialog dialog = new Dialog(getBaseActivity(), R.style.DialogFullscreen);
        dialog.setContentView(R.layout.dialog_config_news);

        TextView tvTitleDialog = dialog.findViewById(R.id.tvTitleDialog);
        TextView tvAction = dialog.findViewById(R.id.tvAction);
        TextView tvMessageDialog = dialog.findViewById(R.id.tvMessageDialog);

        tvTitleDialog.setText(getString(R.string.guideline_config_tab_tiin));
        tvMessageDialog.setText(spanned);
        tvAction.setText(getString(R.string.btn_understood));

        tvAction.setOnClickListener(v -> dialog.dismiss());

        // Back and outside taps are ignored, so the action text is the only way to close the help.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields bound in onCreateView, so they must not be touched after this.
        unbinder.unbind();
    }
}
