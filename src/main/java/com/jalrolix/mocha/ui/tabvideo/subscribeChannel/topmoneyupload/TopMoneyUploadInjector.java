package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.topmoneyupload;

/**
 * Sets the presenter field directly, so it must stay non-private in the fragment.
 */
public final class TopMoneyUploadInjector {

    private TopMoneyUploadInjector() {
    }

    public static void injectPresenter(TopMoneyUploadFragment instance, TopMoneyUploadView presenter) {
        instance.channelPresenter = presenter;
    }
}
