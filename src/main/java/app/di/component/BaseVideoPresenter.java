/*
 * Serves as a shared base for tab-video presenters. The constructor pulls its collaborators from
 * the AppComponent reached through the controller, captures the screen width, and registers the
 * presenter as a listener on the notifier. Video callbacks are routed into performAction, which
 * does nothing here, and the channel and refresh callbacks are empty, so subclasses supply the
 * behaviour by overriding them. dispose must be called when the screen goes away: it ends pending
 * Rx work, unregisters the listener and drops the view.
 */
package app.di.component;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelListener;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelRefreshListener;
import com.jalrolix.mocha.ui.tabvideo.listener.VideoListener;
import app.video.channel.ChannelService;
import app.video.api.VideoApi;
import app.api.util.TabVideoView;
import app.api.util.network.VideoTabNotifier;
import app.image.glide.LegacyImageLoader;
import io.reactivex.disposables.CompositeDisposable;

public class BaseVideoPresenter<T extends VideoPresenterView> implements Disposable, ChannelListener, VideoListener, ChannelRefreshListener {

    protected T view;
    protected ApplicationController controller;
    protected ChannelService channelService;
    protected VideoApi videoApi;
    protected LegacyImageLoader imageLoader;
    protected VideoTabNotifier eventBus;
    protected TabVideoView settings;

    /**
     * Collects this presenter's Rx subscriptions so dispose can end them in one call; once
     * disposed, a CompositeDisposable also disposes anything added to it later.
     */
    protected CompositeDisposable disposables;

    protected int screenWidth;

    public enum VideoAction {
        LIKE,
        SHARE,
        COMMENT,
        WATCH_LATER,
        SAVE
    }

    public BaseVideoPresenter(T view, ApplicationController controller) {
        AppComponent component = controller.getAppComponent();
        this.view = view;
        this.controller = controller;
        this.eventBus = component.getAccountStore();
        this.channelService = component.getPlaybackHandler();
        this.imageLoader = component.getDownloadManager();
        this.videoApi = component.getAnalytics();
        this.settings = component.getVideoRepository();

        // This is read once at construction, so later changes do not reach screenWidth.
        this.screenWidth = settings.getScreenWidth();
        settings.getScreenHeight();

        disposables = new CompositeDisposable();
        // Registers this presenter with the notifier for its whole life; unregistering happens
        // only in dispose.
        eventBus.addListener(this);
    }

    @Override
    public void onVideoPlay(Video video) {
        performAction(video, VideoAction.WATCH_LATER);
    }

    @Override
    public void onVideoDelete(Video video) {
        performAction(video, VideoAction.LIKE);
    }

    @Override
    public void onVideoLike(Video video) {
        performAction(video, VideoAction.SAVE);
    }

    @Override
    public void onVideoShare(Video video) {
        performAction(video, VideoAction.COMMENT);
    }

    @Override
    public void onRefresh2() {

    }

    /**
     * Hook that every video callback above funnels into; it is empty here, so those callbacks have
     * no effect unless a subclass overrides it.
     */
    protected void performAction(Video video, VideoAction action) {

    }

    // Cycles through the ten error placeholder drawables by the last digit of the value
    protected int getErrorImage(int value) {
        switch (value % 10) {
            case 0: return R.drawable.error;
            case 1: return R.drawable.error_2;
            case 2: return R.drawable.error_3;
            case 3: return R.drawable.error_4;
            case 4: return R.drawable.error_5;
            case 5: return R.drawable.error_6;
            case 6: return R.drawable.error_7;
            case 7: return R.drawable.error_8;
            case 8: return R.drawable.error_9;
            case 9: return R.drawable.error_10;
            // Reached only for negative input, since Java's % keeps the sign: 23 gives 3 and
            // error_4, while -3 gives -3 and falls through to error_11.
            default: return R.drawable.error_11;
        }
    }

    @Override
    public void dispose() {
        if (disposables != null) {
            disposables.dispose();
        }
        if (eventBus != null) {
            eventBus.removeListener(this);
        }
        // Because the view is cleared, subclass code that runs after dispose must not assume the
        // view is non-null.
        view = null;
    }

    @Override
    public void onChannelFollowed(Channel channel) {

    }

    @Override
    public void onChannelUnfollowed(Channel channel) {

    }

    @Override
    public void onChannelOpened(Channel channel) {

    }
}
