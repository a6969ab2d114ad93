/*
 * Stacks news article fragments in one container and tracks in DetailStack.depth how many articles
 * are stacked. The first article replaces the empty container without a back-stack entry; each
 * later one goes on the back stack and raises the depth, and back or clearBackStack lowers it
 * again. One InlineVideoPlayer is shared by every article: opening an article or a category page,
 * a page change and back each stop it, pausing the activity pauses it, and destroying the activity
 * releases it.
 */
package com.jalrolix.mocha.module.newdetails.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.netnews.CategoryNews.fragment.CategoryNewsFragment;
import com.jalrolix.mocha.module.newdetails.MainDetailNews.fragment.MainNewsDetailFragment;
import com.jalrolix.mocha.module.newdetails.adapter.NewsDetailAdapter;
import com.jalrolix.mocha.module.newdetails.utils.DetailStack;
import com.jalrolix.mocha.module.newdetails.utils.InlineVideoPlayer;
import com.jalrolix.mocha.module.newsdetail.model.ArticleBlock;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;

/**
 * Shows news articles ("KEY_NEWS_ITEM_SELECT", with "full_data" when the item already holds its
 * body). Each article opened from a detail is stacked on the one before, and back returns to it.
 * The article videos play in place, inside the video row that was tapped.
 */
public class NewsDetailActivity extends BaseSlidingFragmentActivity {
    private static final String TAG = NewsDetailActivity.class.getSimpleName();
    /**
     * True while a video plays in its row.
     */
    public boolean videoTabIndex;
    /**
     * False while a video plays and true otherwise; playVideo and stopVideo keep it opposite to
     * videoTabIndex.
     */
    public boolean canScrollTop = true;
    private final InlineVideoPlayer player = new InlineVideoPlayer(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        if (savedInstanceState == null) {
            NewsItem item = (NewsItem) getIntent().getSerializableExtra("KEY_NEWS_ITEM_SELECT");
            showNewsDetail(item, getIntent().getBooleanExtra("full_data", false));
        }
    }

    public void showNewsDetail(NewsItem item, boolean fullData) {
        // A null article closes the whole activity, even when earlier articles are stacked.
        if (item == null) {
            finish();
            return;
        }
        // Stopping first takes the player view out of the old article's row before that article is
        // replaced.
        stopVideo();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_NEWS_ITEM_SELECT", item);
        bundle.putBoolean("full_data", fullData);
        MainNewsDetailFragment fragment = MainNewsDetailFragment.newInstance();
        fragment.setArguments(bundle);
        boolean stacked = getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null;
        // For example, the intent's article gives depth 1; opening a related article from it finds
        // a fragment in place, so the new one is stacked and depth becomes 2.
        DetailStack.depth = stacked ? DetailStack.depth + 1 : 1;
        replaceFragment(fragment, R.id.fragment_container, stacked, stacked);
    }

    public void showFragment(int tab, Bundle bundle) {
        // Only code 5, a category's news, is handled; other codes do nothing.
        if (tab == 5) {
            stopVideo();
            replaceFragment(CategoryNewsFragment.newInstance(bundle), R.id.fragment_container, true, true);
        }
    }

    public void onPageChanged() {
        stopVideo();
    }

    public void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // Popping the first entry inclusively removes every stacked page and leaves the
            // article that was opened without a back-stack entry, which is why depth returns to 1.
            manager.popBackStackImmediate(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        DetailStack.depth = 1;
    }

    @Override
    public void onBackPressed() {
        stopVideo();
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            // popBackStack runs later, so depth is lowered now and held at 1 or more.
            DetailStack.depth = Math.max(1, DetailStack.depth - 1);
        } else {
            DetailStack.depth = 1;
            finish();
        }
    }

    public void playVideo(ArticleBlock block, NewsDetailAdapter.VideoViewHolder holder) {
        if (block == null || holder == null || holder.videoFrame == null) return;
        player.play(holder.videoFrame, block.getContent());
        videoTabIndex = true;
        canScrollTop = false;
    }

    public void pauseVideo() {
        player.pause();
    }

    public void stopVideo() {
        player.stop();
        videoTabIndex = false;
        canScrollTop = true;
    }

    @Override
    protected void onPause() {
        // Pausing rather than stopping leaves the player view in its row and videoTabIndex set.
        pauseVideo();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
