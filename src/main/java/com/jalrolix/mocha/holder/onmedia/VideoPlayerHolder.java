/*
 * Abstract base for list items that play video. It joins the click, seek bar, TextureView surface
 * and MediaPlayer completion, prepare, error and video-size listener interfaces in one holder, and
 * its constructor passes a null view to ClickableViewHolder.
 */
package com.jalrolix.mocha.holder.onmedia;

import android.media.MediaPlayer;
import android.view.TextureView;
import android.view.View;
import android.widget.SeekBar;

import com.jalrolix.mocha.holder.ClickableViewHolder;

public abstract class VideoPlayerHolder extends ClickableViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        TextureView.SurfaceTextureListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    protected VideoPlayerHolder() {
        super(null);
    }

    public void startPlayback() {
        throw null;
    }

    public void stopPlayback() {
        throw null;
    }

    public void releasePlayback() {
        throw null;
    }
}
