/*
 * View for the news settings screen: it shows the category list response and toggles a loading
 * state.
 */
package com.jalrolix.mocha.module.newssetting.view;

import com.jalrolix.mocha.module.newdetails.view.CategoryNewsView;
import com.jalrolix.mocha.module.response.ListResponse;

public interface NewsSettingView extends CategoryNewsView {
    void showNewsList(ListResponse response);
    void setLoading(boolean isLoading);
}
