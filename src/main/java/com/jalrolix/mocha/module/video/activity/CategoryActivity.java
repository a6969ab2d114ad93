/*
 * Screen for one video category. It reads the VideoCategory passed under the "DATA" extra and
 * closes itself at once when that extra is missing or of another type. Otherwise it shows the
 * category name as the title and places a CategoryDetailFragment for that category in the
 * tab_content container.
 */
package com.jalrolix.mocha.module.video.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.videolist.model.VideoCategory;
import com.jalrolix.mocha.module.video.fragment.CategoryDetailFragment;
import com.jalrolix.mocha.ui.tabvideo.BaseActivity;

public class CategoryActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.line)
    View line;

    VideoCategory category;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_category);
        // Views must be bound before tvTitle is used below; the same call wires the back button's
        // click to onBackClicked.
        ButterKnife.bind(this);
        final Object obj = getIntent().getSerializableExtra("DATA");
        if (obj instanceof VideoCategory) {
            category = (VideoCategory) obj;
        }
        if (category == null) {
            finish();
            return;
        }

        tvTitle.setText(category.getName());
        replaceFragment(CategoryDetailFragment.newInstance(category),
                R.id.tab_content, false, false);

    }

    @OnClick(R.id.iv_back)
    public void onBackClicked() {
        finish();
    }

}
