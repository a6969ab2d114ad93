/*
 * Holds one ApplicationController and builds each application service from it, except
 * VideoTabNotifierImpl, which takes no arguments. Every provide method except provideController
 * constructs a new object per call, so the one-instance behaviour implied by @Singleton comes from
 * the DoubleCheck wrappers that AppComponentImpl puts around the factories.
 */
package app.di.component;

import api.callback.BackendService;
import api.callback.BackendServiceImpl;
import api.callback.ConfigService;
import api.callback.LogImpl;
import app.api.util.TabVideoView;
import app.api.util.VideoTabCache;
import app.api.util.network.VideoTabNotifier;
import app.api.util.network.VideoTabNotifierImpl;
import app.image.glide.GlideLegacyImageLoader;
import app.image.glide.LegacyImageLoader;
import app.tabvideo.layout.Dimensions;
import app.tabvideo.layout.ScreenDimensions;
import app.video.api.VideoApi;
import app.video.api.VideoApiImpl;
import app.video.channel.ChannelApiImpl;
import app.video.channel.ChannelService;
import com.jalrolix.mocha.app.ApplicationController;

import javax.inject.Singleton;

public class AppModule {
  private ApplicationController controller;

  /**
   * Every binding except the video tab notifier is built around this controller, which is kept exactly
   * as given.
   */
  public AppModule(ApplicationController controller){
    this.controller = controller;
  }

  @Singleton
   ConfigService provideConfigService() {
    return new LogImpl(controller);
  }

  @Singleton
   BackendService provideBackendService() {
    return new BackendServiceImpl(controller);
  }

  @Singleton
   ApplicationController provideController(){
    // Returns the constructor argument itself; if that was null, ControllerProvider.get() throws
    // NullPointerException.
    return controller;
  }

  @Singleton
   ChannelService provideChannelService() {
    return new ChannelApiImpl(controller);
  }

  @Singleton
   LegacyImageLoader provideImageLoader(){
    return new GlideLegacyImageLoader(controller);
  }

  @Singleton
   VideoTabNotifier provideVideoTabNotifier(){
    return new VideoTabNotifierImpl();
  }

  @Singleton
   Dimensions provideDimensions() {
    return new ScreenDimensions(controller);
  }

  @Singleton
   TabVideoView provideTabVideoView(
          Dimensions dimensions, VideoApi videoApi, VideoTabNotifier videoTabNotifier
  ){
    // Built from the stored controller and the Dimensions instance that the component passes in.
    return new VideoTabCache(controller, dimensions);
  }

  @Singleton
   VideoApi provideVideoApi(){
    return new VideoApiImpl(controller);
  }
}
