/*
 * Shows one song in a list with its name and its avatar, loaded through the application's cache
 * manager. The singer line is always empty and the monopoly label is always hidden. No sizing is
 * done.
 */
package com.jalrolix.mocha.holder.guestbook;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.memorytemplate.Song;
import com.jalrolix.mocha.holder.ClickableViewHolder;

public class SongHolder extends ClickableViewHolder {

    private Song song;

    private TextView titleText;
    private TextView singerText;
    private ImageView image;

    private TextView monopolyText;

    private ApplicationController appController;

    public SongHolder(View itemView, Context context) {
        super(itemView);
        appController = (ApplicationController) context.getApplicationContext();

        titleText = itemView.findViewById(R.id.title);
        singerText = itemView.findViewById(com.lumitel.superapp.R.id.singer);
        image = itemView.findViewById(com.lumitel.superapp.R.id.image_thumnail);
        monopolyText = itemView.findViewById(com.lumitel.superapp.R.id.song_monopoly);
    }

    @Override
    public void bind(Object item) {
        song = (Song) item;
        titleText.setText(song.getName());
        // Cleared on every bind, so a recycled row never keeps an earlier song's singer.
        singerText.setText("");
        // Avatar loading is left to the cache manager, given the song's avatar value.
        appController.getCacheManager().displaySongAvatar(image, song.getAvatar());
        // Hidden on every bind, whatever the song.
        monopolyText.setVisibility(View.GONE);
    }
}
