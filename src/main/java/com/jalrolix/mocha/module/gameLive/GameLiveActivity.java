/*
 * Shows a live game stream for the signed-in user. onCreate binds the views, draws the background
 * and asks GameLiveRepository for game info using the current account's user id. On success it
 * puts a GameLiveFragment built from the result into the container, then starts a live video in
 * frVideo through a ProviderCache player looked up by playerKey. On error it shows a dialog whose
 * OK button closes the activity. onPause, onResume, onDestroy and the retry button all reach the
 * same player through playerKey, which is assigned in the success callback.
 */
package com.jalrolix.mocha.module.gameLive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.api.util.ScreenUtils;
import app.tabvideo.cache.ProviderCache;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.gameLive.network.GameInfoCallback;
import com.jalrolix.mocha.module.gameLive.network.GameLiveRepository;
import com.jalrolix.mocha.module.gameLive.network.response.RestGameInfo;
import com.jalrolix.mocha.module.gameLive.model.LiveGameModel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog2;
import com.jalrolix.mocha.ui.dialog.ValueCallback2;
import com.jalrolix.mocha.ui.view.tab_video.VideoPlaybackControlView;

import retrofit2.Response;

public class GameLiveActivity extends BaseSlidingFragmentActivity {

    @BindView(R.id.ivVideo)
    ImageView ivVideo;
    @BindView(R.id.frVideo)
    FrameLayout frVideo;
    @BindView(R.id.frController)
    FrameLayout frController;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.bg)
    ImageView bg;

    /**
     * Filled in initUi and read by setVideoAspectRatio, so initUi has to run before any game info
     * arrives.
     */
    private int screenWidth;
    private ApplicationController appController;
    private LiveGameModel liveInfo;
    /**
     * Created eagerly, and getPresenter rebuilds it if it is ever null.
     */
    private GameLiveRepository presenter = new GameLiveRepository();
    /**
     * Key into ProviderCache, built from System.nanoTime when playback starts so each load gets
     * its own provider. Every later player call in this class looks the provider up by this key.
     */
    private String playerKey;

    /**
     * The game id travels in the launching intent under the "GameId" extra.
     */
    public static void start(Context activity, String gameId) {
        Intent intent = new Intent(activity, GameLiveActivity.class);
        intent.putExtra("GameId", gameId);
        activity.startActivity(intent);
    }

    private synchronized GameLiveRepository getPresenter() {
        if (presenter == null) {
            presenter = new GameLiveRepository();
        }
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts a window feature request before content is added, so this must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_game_live);
        // Binding has to follow setContentView, because the generated binding looks each @BindView
        // id up in the inflated layout.
        ButterKnife.bind(this);
        appController = (ApplicationController) getApplication();
        initUi();
        loadLiveData();
    }

    private void initUi() {
        screenWidth = ScreenUtils.getScreenWidth(this);
        int mHeightKey = ScreenUtils.getScreenHeight(this);
        ImageBusiness.loadImageResourceDefault(bg, R.drawable.bg_game_live);
    }

    private void loadLiveData() {
        // The request is keyed by the current account's user id.
        UserInfo2 userInfo = appController.getAccountBusinessSafe().getCurrentAccount();
        getPresenter().getGameInfo(userInfo.getUserId(), new GameInfoCallback<RestGameInfo>() {
            @Override
            public void onError(Throwable error) {
                // Skips the dialog when the activity is already closing, so no window is shown for
                // a finishing screen.
                if (isFinishing()) {
                    return;
                }
                ConfirmDialog2 confirmDialog = new ConfirmDialog2(GameLiveActivity.this, true);
                confirmDialog.setMessageText(getString(R.string.e601_error_but_undefined));
                // Pressing OK finishes the activity, so the user leaves a page that has no game
                // data.
                confirmDialog.setOkCallback(new ValueCallback2() {
                    @Override
                    public void onValue(Object result) {
                        finish();
                    }
                });
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }

            @Override
            public void onSuccess(Response<RestGameInfo> response) {
                // Any missing layer (response, body or result) falls through to a placeholder
                // model.
                if (response != null && response.body() != null && response.body().getResult() != null) {
                    liveInfo = response.body().getResult();
                } else {
                    // The placeholder has active -1 and an empty link, so the fragment and the
                    // player still get a non-null model.
                    liveInfo = new LiveGameModel();
                    liveInfo.setActive(-1);
                    liveInfo.setLinkGame("");
                }
                replaceFragment(GameLiveFragment.newInstance(liveInfo), R.id.container, false, false);
                Video videoModel = new Video();
                videoModel.setOriginalPath(liveInfo.getLinkGame());
                // Float division gives 16 / 9f ≈ 1.778; plain integer 16 / 9 would give 1.
                videoModel.setAspectRatio(16 / 9f);
                videoModel.setLive(true);

                // A fresh nanoTime value ensures this load does not reuse an earlier provider's
                // key.
                playerKey = String.valueOf(System.nanoTime());
                // Sizes the controller overlay to the 16:9 frame before the player is attached.
                setVideoAspectRatio(videoModel.getAspectRatio());
                ProviderCache.getProvider(playerKey).attachPlayerView(frVideo);
                ProviderCache.getProvider(playerKey).addControllerListener(playerControlListener);

                // The player is reset and then set to play when ready, so it starts as soon as
                // prepare finishes.
                ProviderCache.getProvider(playerKey).resetPlayer();
                ProviderCache.getProvider(playerKey).setPlayWhenReady(true);
                // prepare is posted 200 ms later through ivVideo's message queue instead of
                // running inline in the callback.
                ivVideo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProviderCache.getProvider(playerKey).prepare(videoModel);
                    }
                }, 200);
            }
        });
    }

    /**
     * Width is the cached screen width and height is width divided by ratio, truncated to an int.
     * For a 1080 px screen at 16/9: 1080 / 1.778 = 607.5, stored as 607.
     */
    public void setVideoAspectRatio(double ratio) {
        ViewGroup.LayoutParams params = frController.getLayoutParams();
        params.width = screenWidth;
        params.height = (int) (params.width / ratio);
        frController.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        // The listener is detached before the provider is removed from the cache, and
        // super.onDestroy runs last.
        ProviderCache.getProvider(playerKey).removeControllerListener(playerControlListener);
        ProviderCache.getInstance().removeProvider(playerKey);
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Holds playback while the activity is not visible; onResume turns it back on.
        ProviderCache.getProvider(playerKey).setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ProviderCache.getProvider(playerKey).setPlayWhenReady(true);
    }

    /**
     * Only onClickRetry acts; every other control callback is left empty.
     */
    private VideoPlaybackControlView.PlayerControlListener playerControlListener = new VideoPlaybackControlView.PlayerControlListener() {

        @Override
        public void onClickMore() {
        }

        @Override
        public void onClickSubscribe() {
        }

        @Override
        public void onClickLink(String anchor) {
        }

        @Override
        public void onClickPrevious() {
        }

        @Override
        public void onClickRetry() {
            // Retry only resets the player; it does not call prepare again.
            ProviderCache.getProvider(playerKey).resetPlayer();
        }

        @Override
        public void onClickShare() {
        }

        @Override
        public void onSeek(long time) {
        }

        @Override
        public void onControllerVisibilityChanged(boolean visible) {
        }

        @Override
        public void onClickLike() {
        }

        @Override
        public void onClickNext() {
        }

        @Override
        public void onClickFullscreen() {
        }

        @Override
        public void onClickSpeed() {
        }

        @Override
        public void onClickMinimize() {
        }

        @Override
        public void onClickReplay() {
        }

        @Override
        public void onPlayerStateChanged(int status) {

        }

        @Override
        public void onFullscreenChanged(boolean isFullscreen) {

        }

        @Override
        public void onIconChanged(int resourceId) {

        }

        @Override
        public void onQualityChanged(String s) {

        }

        @Override
        public void onClickComment() {

        }

        @Override
        public void onClickBack() {

        }
    };
}
