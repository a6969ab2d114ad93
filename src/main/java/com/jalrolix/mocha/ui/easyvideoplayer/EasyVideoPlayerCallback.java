package com.jalrolix.mocha.ui.easyvideoplayer;

/**
 * What an EasyVideoPlayer reports to its host: player state changes and the taps on its controls.
 */
public interface EasyVideoPlayerCallback {

    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onCompletion(EasyVideoPlayer player);

    void onPrevious(EasyVideoPlayer player);

    void onNext(EasyVideoPlayer player);

    void onClickVideoFrame(EasyVideoPlayer player);

    void onFullscreenRequested(boolean landscape);

    void onOrientationChanged(boolean landscape);

    void onMoreOption();

    void onBack();
}
