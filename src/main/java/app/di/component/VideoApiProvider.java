package app.di.component;

import app.video.api.VideoApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds the VideoApi from AppModule.provideVideoApi. Nothing is cached here, so every get()
 * calls the module again.
 */
public final class VideoApiProvider implements Factory<VideoApi> {
  private final AppModule module;

  public VideoApiProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public VideoApi get() {
    VideoApi videoApi = module.provideVideoApi();
    Preconditions.checkNotNull(videoApi, "Cannot return null from a non-@Nullable @Provides method");
    return videoApi;
  }

  public static Factory<VideoApi> create(AppModule module) {
    return new VideoApiProvider(module);
  }
}
