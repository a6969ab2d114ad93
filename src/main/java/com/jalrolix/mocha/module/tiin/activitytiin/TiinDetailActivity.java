package com.jalrolix.mocha.module.tiin.activitytiin;

import android.os.Bundle;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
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
    public boolean scrollToTopEnabled = true;
    private SimpleExoPlayer player;
    private TextureView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiin_detail);
        if (savedInstanceState == null) {
            TiinArticle article = (TiinArticle) getIntent().getSerializableExtra("module");
            if (article == null) {
                finish();
                return;
            }
            loadDetail(article, getIntent().getBooleanExtra("fromTiin", false));
        }
    }

    public void loadDetail(TiinArticle article, boolean fromTiin) {
        releasePlayer();
        Bundle bundle = new Bundle();
        bundle.putSerializable("module", article);
        bundle.putBoolean("fromTiin", fromTiin);
        boolean stacked = getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null;
        replaceFragment(MainTiinDetailFragment.newInstance(bundle), R.id.fragment_container, stacked, stacked);
    }

    public void openVideoDetail(TiinArticle article) {
        loadDetail(article, false);
    }

    public void closeAllDetails() {
        releasePlayer();
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void onDetailPageSelected() {
        releasePlayer();
    }

    @Override
    public void onBackPressed() {
        releasePlayer();
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public void playVideo(ArticleBlock block, TiinDetailAdapter.VideoViewHolder holder) {
        if (block == null || holder == null || holder.videoFrame == null) return;
        if (player == null) {
            player = new SimpleExoPlayer.Builder(this).build();
            videoView = new TextureView(this);
            player.setVideoTextureView(videoView);
        }
        player.stop();
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        holder.videoFrame.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        player.setMediaItem(MediaItem.fromUri(block.getContent()));
        player.prepare();
        player.play();
        videoTabIndex = true;
        scrollToTopEnabled = false;
    }

    public void releasePlayer() {
        if (player != null) {
            player.stop();
            if (videoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
        }
        videoTabIndex = false;
        scrollToTopEnabled = true;
    }

    @Override
    protected void onPause() {
        if (player != null) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
