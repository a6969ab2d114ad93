package com.jalrolix.mocha.module.news;

import android.content.Context;
import android.text.TextUtils;

import com.lumitel.superapp.R;

/**
 * The category line of a news list row.
 */
public class CategoryTextUtils {

    /**
     * The article's category name; an article filed under no category is shown under the news
     * section's own name.
     */
    public static String getCategoryText(Context context, String category) {
        return TextUtils.isEmpty(category) ? context.getString(R.string.tab_tiin) : category.trim();
    }
}
