/*
 * Opens one news screen chosen by an int code and swaps later screens into the same container.
 * onCreate copies the category extras into a Bundle and calls showFragment once with no back-stack
 * entry, so back from that first screen leaves the activity. selectCategory finds the news tab
 * among the added fragments and turns its pager to a category, and openNews launches the detail
 * activity for an article.
 */
package com.jalrolix.mocha.module.netnews.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.netnews.CategoryNews.fragment.CategoryNewsFragment;
import com.jalrolix.mocha.module.netnews.CategoryTopNow.fragment.SourceTopNowFragment;
import com.jalrolix.mocha.module.netnews.EditCategoryNews.fragment.EditChildCategoriesFragment;
import com.jalrolix.mocha.module.netnews.EventDetailNews.fragment.EventDetailFragment;
import com.jalrolix.mocha.module.netnews.EventNews.fragment.EventFragment;
import com.jalrolix.mocha.module.newdetails.activity.NewsDetailActivity;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.v5.home.fragment.TabNewsFragmentV2;

/**
 * Hosts the news screens outside the home tab. "KEY_TAB" picks the screen: 5 a category's news,
 * 6 the category settings, 9 the events, 10 one event's news, 11 the news of a box or source;
 * any other value the news tab itself. "CATEGORY_ID" and "CATEGORY_NAME" are handed on to it.
 */
public class NetNewsActivity extends BaseSlidingFragmentActivity {
    private static final String TAG = NetNewsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_news);
        // On recreation the fragment manager restores the fragment already shown, so building it
        // again would put a second copy on screen.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            // A missing category id becomes 0 and a missing name becomes null.
            bundle.putInt("CATEGORY_ID", intent.getIntExtra("CATEGORY_ID", 0));
            bundle.putString("CATEGORY_NAME", intent.getStringExtra("CATEGORY_NAME"));
            showFragment(intent.getIntExtra("KEY_TAB", 0), bundle, false);
        }
    }

    /**
     * Codes 5 and 11 take the bundle through newInstance, 10 and the default get it as arguments,
     * and 6 and 9 ignore it. For example, KEY_TAB 7 has no case and opens the news tab.
     */
    public void showFragment(int tab, Bundle bundle, boolean addToBackStack) {
        Fragment fragment;
        switch (tab) {
            case 5:
                fragment = CategoryNewsFragment.newInstance(bundle);
                break;
            case 6:
                fragment = EditChildCategoriesFragment.newInstance();
                break;
            case 9:
                fragment = EventFragment.newInstance();
                break;
            case 10:
                fragment = EventDetailFragment.newInstance();
                fragment.setArguments(bundle);
                break;
            case 11:
                fragment = SourceTopNowFragment.newInstance(bundle);
                break;
            default:
                fragment = TabNewsFragmentV2.newInstance();
                fragment.setArguments(bundle);
                break;
        }
        // The flag goes to both boolean arguments of replaceFragment; the first screen passes
        // false, and later calls can pass true.
        replaceFragment(fragment, R.id.fragment_container, addToBackStack, addToBackStack);
    }

    /**
     * Moves the news tab, when it is the screen below, to the page of the given category.
     */
    public void selectCategory(int categoryId) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TabNewsFragmentV2 && ((TabNewsFragmentV2) fragment).getPagerAdapter() != null) {
                TabNewsFragmentV2 tabFragment = (TabNewsFragmentV2) fragment;
                // Each page's arguments are checked for a CATEGORY_ID equal to the one asked for.
                // The first match is selected and the search stops; with no match nothing changes.
                for (int i = 0; i < tabFragment.getPagerAdapter().getCount(); i++) {
                    Bundle args = tabFragment.getPagerAdapter().getItem(i).getArguments();
                    if (args != null && args.containsKey("CATEGORY_ID") && args.getInt("CATEGORY_ID") == categoryId) {
                        tabFragment.selectTab(i);
                        return;
                    }
                }
            }
        }
    }

    public void openNews(NewsItem item) {
        Intent intent = new Intent(this, NewsDetailActivity.class);
        // No full_data extra is set, so NewsDetailActivity reads it as false.
        intent.putExtra("KEY_NEWS_ITEM_SELECT", item);
        startActivity(intent);
    }
}
