/*
 * Shows stickers in a single fragment container, either the store or one collection's preview. A
 * non-zero "sticker_collection_id" extra opens that collection, with the "update_sticker" flag; 0
 * or a missing extra opens the store in mode 0. The toolbar's settings button opens the store in
 * mode 1 on the back stack, and the back button goes through onBackPressed.
 */
package com.jalrolix.mocha.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.sticker.ui.StickerPreviewFragment;
import app.sticker.ui.StickerStoreFragment;
import app.util.Logger;

import com.lumitel.superapp.R;

public class StickerActivity extends BaseSlidingFragmentActivity {

    private static String TAG = StickerActivity.class.getSimpleName();
    private int collectionId;
    private boolean updateSticker;
    private TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate StickerActivity");
        Logger.info(TAG, " onCreate ... ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        applyStatusBarTheme(true);
        setupToolBar();
        showInitialFragment();
        onStringSignal(TAG);
    }

    /**
     * The first fragment is added without a back-stack entry (third argument false), so back from
     * it leaves the activity.
     */
    private void showInitialFragment() {
        collectionId = getIntent().getIntExtra("sticker_collection_id", 0);
        updateSticker = getIntent().getBooleanExtra("update_sticker", false);
        if (collectionId == 0) {
            StickerStoreFragment storeFragment = StickerStoreFragment.newInstance(0);
            replaceFragment(storeFragment, R.id.fragment_container, false, true);
        } else {
            showCollectionFragment(collectionId, updateSticker, false);
        }
    }

    private void setupToolBar() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View toolbar = findViewById(R.id.tool_bar);
        setToolBar(toolbar);
        // The custom toolbar view is set before the more, title and back views are looked up
        // through the toolbar.
        View mCustomView = inflater.inflate(R.layout.ab_detail, null);
        setCustomViewToolBar(mCustomView);
        ImageView moreBtn = (ImageView) toolbar.findViewById(R.id.ab_more_btn);
        moreBtn.setImageResource(R.drawable.ic_ab_settings);
        moreBtn.setColorFilter(ContextCompat.getColor(this, R.color.onmedia_bg_button));
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug(TAG, "moreBtn.setOnClickListener");
                StickerStoreFragment storeFragment = StickerStoreFragment.newInstance(1);
                // true puts this store view on the back stack, so back returns to the fragment
                // shown before.
                replaceFragment(storeFragment, R.id.fragment_container, true, true);
            }
        });
        titleText = (TextView) toolbar.findViewById(R.id.ab_title);
        titleText.setText(getString(R.string.sticker_store));
        ImageView backBtn = (ImageView) toolbar.findViewById(R.id.ab_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Public so other code can switch to a collection; backstack decides whether back returns to
     * the current fragment.
     */
    public void showCollectionFragment(int id, boolean isUpdateSticker, boolean backstack) {
        StickerPreviewFragment previewFragment = StickerPreviewFragment.newInstance(id, isUpdateSticker);
        replaceFragment(previewFragment, R.id.fragment_container, backstack, true);
    }
}
