package app.di.component;

import app.video.api.VideoApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds the VideoApi from AppModule.provideAnalytics. Nothing is cached here, so every get()
 * calls the module again.
 */
public final class VideoRepositoryFactory implements Factory<VideoApi> {
  private final AppModule module;

  public VideoRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public VideoApi get() {
    VideoApi videoApi = module.provideAnalytics();
    Preconditions.checkNotNull(videoApi, "Cannot return null from a non-@Nullable @Provides method");
    return videoApi;
  }

  public static Factory<VideoApi> create(AppModule module) {
    return new VideoRepositoryFactory(module);
  }
}
