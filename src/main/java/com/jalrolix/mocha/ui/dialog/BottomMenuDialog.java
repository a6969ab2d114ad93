/*
 * Shows a list of menu items in a Material bottom sheet and reports the chosen item's id and tag
 * to an ItemClickCallback, then closes. Callers chain setItems and setListener before the dialog
 * is first shown, because onCreate builds the adapter from whatever the items field holds at that
 * moment. The sheet container is looked up in onCreate, and each time the dialog is shown its peek
 * height is set from the fullscreen flag and the current orientation.
 */
package com.jalrolix.mocha.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.bottomsheet.SheetMenuAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.ui.ItemClickListener;

import app.api.util.ScreenUtils;
import app.util.ListUtils;
import app.util.Logger;

import java.util.ArrayList;

public class BottomMenuDialog extends BottomSheetDialog {
    private static final String TAG = BottomMenuDialog.class.getSimpleName();

    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;

    private RecyclerView recyclerView;
    private boolean fullscreen;
    private ArrayList<MenuItem> items;
    private ItemClickCallback listener;
    private View bottomSheetView;

    public BottomMenuDialog(@NonNull BaseSlidingFragmentActivity context, boolean cancelable) {
        super(context);
        this.activity = context;
        this.app = (ApplicationController) context.getApplicationContext();
        setCancelable(cancelable);
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.bottom_sheet_recycler_view);
    }

    /**
     * Returns early if the sheet container was not found in onCreate. The orientation is read at
     * show time, so a rotation between two shows gives each show a different peek height.
     */
    private void updatePeekHeight(DialogInterface dialogInterface) {
        if (bottomSheetView == null) return;
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        if (bottomSheetBehavior == null) {
            return;
        }
        if (fullscreen) {
            bottomSheetBehavior.setPeekHeight(1000);
        } else if (ScreenUtils.isLandscape(activity)) {
            // Landscape keeps almost the whole screen visible: the screen height minus the pixel
            // value ListUtils gives for 56 dp.
            bottomSheetBehavior.setPeekHeight(ScreenUtils.getScreenHeight() - ListUtils.dpToPx(56.0F));
        } else {
            // Multiplies before dividing so integer division keeps precision, e.g. a height of
            // 1920 gives 5760 / 4 = 1440 px.
            bottomSheetBehavior.setPeekHeight(ScreenUtils.getScreenHeight() * 3 / 4);
        }
    }

    /**
     * The adapter gets the list held at this moment, so a later setItems call assigns a new field
     * value that this adapter never sees.
     */
    private void setupRecycler() {
        SheetMenuAdapter adapter = new SheetMenuAdapter(items);
        adapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                Logger.debug(getTag(), "onClick");
                if (listener != null) {
                    // The clicked object is cast to MenuItem, so the adapter must hand back the
                    // MenuItem for the tapped row.
                    MenuItem item = (MenuItem) object;
                    listener.onResult(item.getId(), item.getTag());
                }
                // Runs whether or not a listener is set, so every tap closes the sheet.
                dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position, Object object) {
            }

        });
        recyclerView.setLayoutManager(new LinearLayoutManager(app));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void dismiss() {
        Logger.debug("BottomSheetMenu", "dismiss");
        super.dismiss();
    }

    static String getTag() {
        return TAG;
    }

    public BottomMenuDialog setItems(ArrayList<MenuItem> items) {
        this.items = items;
        return this;
    }

    public BottomMenuDialog setListener(ItemClickCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_sheet_menu);
        Window window = getWindow();
        if (window != null) {
            // Fullscreen fills the whole window; otherwise the height wraps the list content.
            if (fullscreen) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            } else {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
        bindViews();
        setupRecycler();
        // The container that BottomSheetDialog wraps the content in, looked up after
        // setContentView; updatePeekHeight reads its behavior.
        bottomSheetView = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        setOnShowListener(dialog -> {
            updatePeekHeight(dialog);
        });
    }

}
