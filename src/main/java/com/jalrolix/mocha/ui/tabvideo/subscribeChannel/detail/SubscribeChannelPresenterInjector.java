/*
 * Assigns the given presenter straight into the fragment's presenter field; nothing is created or
 * checked.
 */
package com.jalrolix.mocha.ui.tabvideo.subscribeChannel.detail;

public final class SubscribeChannelPresenterInjector {
    public static void injectPresenter(SubscribeChannelFragment fragment, SubscribeChannelPresenter subscribeChannelPresenter) {
        fragment.presenter = subscribeChannelPresenter;
    }
}
