package core.common.base.utils;

import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.newdetails.utils.NewsReadingState;
import com.jalrolix.mocha.restful.WSOnMedia;

/**
 * Tells the server that a news article was viewed, under the category being read.
 */
public class NewsTracker {
    private static final String TAG = NewsTracker.class.getSimpleName();

    public static void trackView(NewsItem news) {
        if (news == null || news.getUrl() == null) return;
        new WSOnMedia(ApplicationController.getInstance()).logClickLink(news.getUrl(), "news",
                NewsReadingState.getInstance().getCategory(),
                response -> Logger.d(TAG, "trackView " + response),
                error -> Logger.e(TAG, "trackView", error));
    }
}
