package com.jalrolix.mocha.module.tiin.activitytiin;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.module.tiin.category.fragment.CategoryTiinFragment;
import com.jalrolix.mocha.module.tiin.categorynow.fragment.CategoryNowTiinFragment;
import com.jalrolix.mocha.module.tiin.configtiin.fragment.ConfigTiinFragment;
import com.jalrolix.mocha.module.tiin.maintiin.fragment.TabTiinFragment;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

/**
 * Hosts the Tiin screens outside the home tab. "key" picks the screen: 2 the category settings,
 * 3 the hot topics, 5 a category or hashtag list ("idcategory", "hashtag"); any other value the
 * Tiin tab. The extras are handed on as the screen's arguments.
 */
public class TiinActivity extends BaseSlidingFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiin);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            Fragment fragment;
            switch (args.getInt("key", 0)) {
                case 2:
                    fragment = ConfigTiinFragment.newInstance();
                    break;
                case 3:
                    fragment = CategoryNowTiinFragment.newInstance(args);
                    break;
                case 5:
                    fragment = CategoryTiinFragment.newInstance(args);
                    break;
                default:
                    fragment = TabTiinFragment.newInstance();
                    break;
            }
            replaceFragment(fragment, R.id.fragment_container, false, false);
        }
    }

    public void showDetail(TiinArticle article) {
        Intent intent = new Intent(this, TiinDetailActivity.class);
        intent.putExtra("fromTiin", true);
        intent.putExtra("module", article);
        startActivity(intent);
    }
}
