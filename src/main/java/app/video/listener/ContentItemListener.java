package app.video.listener;

import app.listener.HeaderFooterBinder;

/**
 * Taps on a content row of a channel's movie list: the row (onBindFooter), its option button
 * (onBindHeader) and the like view (onBindEmpty).
 */
public interface ContentItemListener extends HeaderFooterBinder {
}
