/*
 * Callbacks for showing a loading state and switching it on or off.
 */
package com.jalrolix.mocha.module.share.listener;

public interface LoadingListener {

    void showLoading();

    void onLoadingChanged(boolean isLoading);
}
