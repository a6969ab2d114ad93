/*
 * Shows a bottom-sheet menu built from a list of MenuItem options, reports the tapped item's id
 * and tag to an ItemClickCallback, and then closes. Options and title visibility are read in
 * onCreate, so they must be set through the chained setters before the dialog is first shown. The
 * listener is read at tap time. On show, the sheet's peek height is set to a fixed value.
 */
package com.jalrolix.mocha.ui.tabvideo.playVideo.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.bottomsheet.SheetMenuAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.ui.dialog.ItemClickCallback;
import com.jalrolix.mocha.ui.DividerItemDecoration3;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;

public class VideoOptionsDialog extends BottomSheetDialog {

    private ItemClickCallback optionListener;
    private ArrayList<MenuItem> options;
    private RecyclerView recyclerView;
    private SheetMenuAdapter adapter;
    private ApplicationController app;
    private View bottomSheet;
    private TextView titleView;
    private boolean showTitle =true;

    public VideoOptionsDialog(@NonNull BaseSlidingFragmentActivity context, boolean cancelable) {
        super(context, R.style.style_bottom_sheet_dialog_v2);
        // The activity's application context is cast to ApplicationController. It later serves as
        // the context for the list's layout manager and divider.
        this.app = (ApplicationController) context.getApplicationContext();
        setCancelable(cancelable);
    }

    public VideoOptionsDialog setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public VideoOptionsDialog setOptions(ArrayList<MenuItem> options) {
        this.options = options;
        return this;
    }

    public VideoOptionsDialog setOptionListener(ItemClickCallback optionListener) {
        this.optionListener = optionListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, because Android rejects them
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_options);
        Window window = getWindow();
        if (window != null) {
            // The window spans the full screen in both directions.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        recyclerView = findViewById(R.id.bottom_sheet_recycler_view);
        titleView = findViewById(R.id.tv_title);
        if (titleView != null) {
            // GONE rather than INVISIBLE, so a hidden title takes no space.
            titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        }
        adapter = new SheetMenuAdapter(options);
        adapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int pos, Object obj) {

            }

            // A tap forwards the MenuItem's id and tag and closes the sheet whether or not a
            // callback was set; long presses above do nothing.
            @Override
            public void onItemClick(View view, int pos, Object obj) {
                if (optionListener != null) {
                    MenuItem item = (MenuItem) obj;
                    optionListener.onResult(item.getId(), item.getTag());
                }
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(app));
        recyclerView.addItemDecoration(new DividerItemDecoration3(app, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        bottomSheet = findViewById(R.id.design_bottom_sheet);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                if (behavior == null) return;
                // setPeekHeight takes pixels, so this is 1000 pixels regardless of screen density.
                int peekHeight = 1000;
                behavior.setPeekHeight(peekHeight);
            }
        });
    }

}
