/*
 * Each article becomes a MainTiinDetailFragment in one container; the first fills an empty
 * container and each later one is placed with the stacking flags set. Back pops one entry at a
 * time and finishes the activity once the back stack is empty. A single InlineVideoPlayer serves
 * all details: every navigation step stops it first, and videoTabIndex and scrollToTopEnabled
 * mirror whether it is playing.
 */
package com.jalrolix.mocha.module.tiin.activitytiin;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.newdetails.utils.InlineVideoPlayer;
import com.jalrolix.mocha.module.newsdetail.model.ArticleBlock;
import com.jalrolix.mocha.module.tiin.detail.adapter.TiinDetailAdapter;
import com.jalrolix.mocha.module.tiin.detailtiin.maindetailtiin.fragment.MainTiinDetailFragment;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

/**
 * Shows Tiin articles ("module", with "fromTiin" when opened from the Tiin screens). Each article
 * opened from a detail is stacked on the one before. Article videos play in place, inside the
 * video row that was tapped.
 */
public class TiinDetailActivity extends BaseSlidingFragmentActivity {
    /**
     * True while a video plays in its row.
     */
    public boolean videoTabIndex;
    /**
     * False while a video plays in its row; playVideo clears it and releasePlayer sets it again.
     */
    public boolean scrollToTopEnabled = true;
    /**
     * One player for the whole activity; it is paused in onPause and released in onDestroy.
     */
    private final InlineVideoPlayer player = new InlineVideoPlayer(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiin_detail);
        // Only on first creation; on recreation the fragment manager restores the details already
        // shown.
        if (savedInstanceState == null) {
            TiinArticle article = (TiinArticle) getIntent().getSerializableExtra("module");
            // Without an article there is nothing to show, so the activity closes at once.
            if (article == null) {
                finish();
                return;
            }
            loadDetail(article, getIntent().getBooleanExtra("fromTiin", false));
        }
    }

    public void loadDetail(TiinArticle article, boolean fromTiin) {
        // Stops any playing video before its row is replaced by the new detail.
        releasePlayer();
        Bundle bundle = new Bundle();
        bundle.putSerializable("module", article);
        bundle.putBoolean("fromTiin", fromTiin);
        // The first detail goes in with both flags false, as TiinActivity's root screen does;
        // every later one passes true, which stacks it over the previous article.
        boolean stacked = getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null;
        replaceFragment(MainTiinDetailFragment.newInstance(bundle), R.id.fragment_container, stacked, stacked);
    }

    public void openVideoDetail(TiinArticle article) {
        // An article opened from a video is always loaded with fromTiin false, whatever the intent
        // carried.
        loadDetail(article, false);
    }

    /**
     * Pops every back-stack entry from the first one inclusive, returning to the detail shown
     * before any stacking; nothing is popped when the stack is empty.
     */
    public void closeAllDetails() {
        releasePlayer();
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // popBackStackImmediate runs the pop at once rather than queueing it.
            manager.popBackStackImmediate(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void onDetailPageSelected() {
        // A video does not keep playing after another detail page is selected.
        releasePlayer();
    }

    @Override
    public void onBackPressed() {
        // Stops the video before the page that holds its row leaves the screen.
        releasePlayer();
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Stacked details are popped one at a time; when none remain, back finishes the
            // activity instead.
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public void playVideo(ArticleBlock block, TiinDetailAdapter.VideoViewHolder holder) {
        // Does nothing when the block, the holder or its video frame is missing, leaving the flags
        // unchanged.
        if (block == null || holder == null || holder.videoFrame == null) return;
        // Plays the block's content inside the tapped row's frame.
        player.play(holder.videoFrame, block.getContent());
        videoTabIndex = true;
        scrollToTopEnabled = false;
    }

    /**
     * Stops playback and restores both flags; loadDetail, closeAllDetails, onDetailPageSelected
     * and onBackPressed all call it first.
     */
    public void releasePlayer() {
        player.stop();
        videoTabIndex = false;
        scrollToTopEnabled = true;
    }

    @Override
    protected void onPause() {
        // Playback is paused before the activity leaves the foreground.
        player.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity is torn down.
        player.release();
        super.onDestroy();
    }
}
