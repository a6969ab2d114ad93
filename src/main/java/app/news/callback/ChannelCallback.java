/*
 * Callbacks for loading one channel: the channel itself, completion, or an error message.
 */
package app.news.callback;

import com.jalrolix.mocha.model.tab_video.Channel;

public interface ChannelCallback {
    void onChannelLoaded(Channel channel);
    void onLoadingComplete();
    void onChannelError(String error);
}
