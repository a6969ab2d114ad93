/*
 * Declares the singleton-scoped graph for the app: inject fills fields on a given
 * ApplicationController, and the other methods return shared services. Several methods share a
 * return type. In AppComponentImpl each such group reads one provider or cached field, so
 * getPlaybackHandler and getChannelService return the same ChannelService.
 */
package app.di.component;

import api.callback.AccountApi;
import api.callback.BackendService;
import app.api.util.TabVideoView;
import app.api.util.network.VideoTabNotifier;
import app.image.glide.LegacyImageLoader;
import app.video.api.VideoApi;
import app.video.channel.ChannelService;
import com.jalrolix.mocha.app.ApplicationController;

import javax.inject.Singleton;

@Singleton
public abstract interface AppComponent {
  public abstract ChannelService getPlaybackHandler();

  /**
   * Sets fields on the argument in place; it does not replace the controller that getController
   * returns.
   */
  public abstract void inject(ApplicationController controller);

  public abstract LegacyImageLoader getDownloadManager();

  public abstract VideoTabNotifier getAccountStore();

  public abstract BackendService getLocalStore();

  public abstract ApplicationController getController();

  public abstract VideoApi getAnalytics();

  public abstract TabVideoView getVideoRepository();

  public abstract AccountApi getAccountApi();

  public abstract AccountApi getApi();

  public abstract AccountApi getTracker();

  public abstract TabVideoView getTabVideoView();

  public abstract VideoApi getVideoApi();

  public abstract VideoTabNotifier getVideoTabNotifier();

  public abstract ChannelService getChannelService();
}
