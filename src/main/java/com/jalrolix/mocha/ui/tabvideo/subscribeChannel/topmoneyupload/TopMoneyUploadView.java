/*
 * Lists the operations the top-upload screen calls on its presenter: paging, refreshing, opening a
 * channel and checking for a load error. TopMoneyUploadPresenter implements it.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload;

import app.di.component.Disposable;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.model.tab_video.Channel;

public interface TopMoneyUploadView extends Disposable {
    boolean hasError();

    void loadMore();

    void openChannel(BaseSlidingFragmentActivity activity, Channel channel);

    void refresh();

    void loadChannels();
}
