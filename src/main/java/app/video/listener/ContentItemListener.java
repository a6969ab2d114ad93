package app.video.listener;

// SKELETON
public interface ContentItemListener {
}
