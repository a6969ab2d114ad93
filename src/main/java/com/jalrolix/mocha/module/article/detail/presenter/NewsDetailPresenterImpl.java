package com.jalrolix.mocha.module.article.detail.presenter;

import api.callback.ResultCallback;
import app.game.iq.http.HttpCallback;
import app.news.service.NewsService;
import app.util.ListUtils;
import app.util.Logger;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedsModel;
import com.jalrolix.mocha.module.netnews.base.BasePresenter;
import com.jalrolix.mocha.module.newdetails.ChildDetailNews.fragment.NewsDetailFragment;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.response.NewsContentResponse;
import com.jalrolix.mocha.module.response.NewsListResponse;

/**
 * Fetches an article page's data through NewsService and hands it to the attached
 * NewsDetailFragment.
 */
public class NewsDetailPresenterImpl extends BasePresenter implements NewsDetailPresenter {
    private static final String TAG = NewsDetailPresenterImpl.class.getSimpleName();
    private final NewsService service;

    public NewsDetailPresenterImpl() {
        service = new NewsService(ApplicationController.getInstance());
    }

    private NewsDetailFragment getFragment() {
        return isViewAttached() && getView() instanceof NewsDetailFragment ? (NewsDetailFragment) getView() : null;
    }

    @Override
    public void loadNewsDetail(NewsItem item) {
        service.readContent(item.getUrl(), new ResultCallback<NewsContentResponse>() {
            @Override
            public void onResult(String code, NewsContentResponse response) {
                NewsDetailFragment fragment = getFragment();
                if (fragment != null) {
                    boolean loaded = response != null && response.getError() == null && response.getData() != null;
                    fragment.updateLoadingState(loaded);
                    fragment.onNewsDetailLoaded(response);
                }
            }

            @Override
            public void onError(String message) {
                Logger.log(TAG, "loadNewsDetail: onError - " + message);
                NewsDetailFragment fragment = getFragment();
                if (fragment != null) {
                    fragment.updateLoadingState(false);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void loadRelatedNews(NewsItem item, int page, long lastId) {
        service.getListCateRelate(item, page, lastId, new HttpCallback() {
            @Override
            public void onSuccess(String data) throws Exception {
                NewsDetailFragment fragment = getFragment();
                if (fragment != null) {
                    fragment.onCommentsLoaded(new Gson().fromJson(data, NewsListResponse.class));
                }
            }
        });
    }

    @Override
    public void loadFeedInfo(String url) {
        service.getDetailUrl(url, false, new ResultCallback<RestAllFeedsModel>() {
            @Override
            public void onResult(String code, RestAllFeedsModel response) {
                NewsDetailFragment fragment = getFragment();
                if (fragment != null && response != null && ListUtils.isNotEmpty(response.getData())) {
                    fragment.bindFeedModel(response.getData().get(0));
                }
            }

            @Override
            public void onError(String message) {
                Logger.log(TAG, "loadFeedInfo: onError - " + message);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
