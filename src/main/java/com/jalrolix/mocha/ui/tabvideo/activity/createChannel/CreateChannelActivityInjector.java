/*
 * Static setters that assign the presenter, the image loader and the navigator to the activity's
 * package-visible injected fields, one dependency per method, for the dependency injection code to
 * call.
 */
package com.jalrolix.mocha.ui.tabvideo.activity.createChannel;

import app.api.util.TabVideoView;
import app.image.glide.LegacyImageLoader;

public final class CreateChannelActivityInjector {
    public static void injectPresenter(CreateChannelActivity instance, CreateChannelPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectImageLoader(CreateChannelActivity instance, LegacyImageLoader imageLoader) {
        instance.imageLoader = imageLoader;
    }

    public static void injectNavigator(CreateChannelActivity instance, TabVideoView navigator) {
        instance.navigator = navigator;
    }
}
