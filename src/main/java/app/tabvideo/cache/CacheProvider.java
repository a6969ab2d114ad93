package app.tabvideo.cache;

// SKELETON
public class CacheProvider {
}
