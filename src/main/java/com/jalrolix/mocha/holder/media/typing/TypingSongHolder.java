/*
 * Fills one row of the typing suggestion list with a song's name, singer and cover art, taking
 * either a SearchQuery or a MediaModel. bind picks the branch by the item's type. A SearchQuery's
 * image is a path that is joined to the image domain from DomainManager, while a MediaModel's
 * image is passed on as it is. In both cases the cover goes through the cache manager's
 * setKeengAvatar. A click hands the original bound object back to the MediaSelectionListener.
 */
package com.jalrolix.mocha.holder.media.typing;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.chat.MediaSearchAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.SearchQuery;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.holder.ClickableViewHolder;

/**
 * show song, singer, art
 */
public class TypingSongHolder extends ClickableViewHolder {

    private TextView nameText, singerText;
    private ImageView thumbImage;

    private ApplicationController controller;
    private MediaSearchAdapter.MediaSelectionListener listener;

    public TypingSongHolder(ApplicationController app, View itemView, MediaSearchAdapter.MediaSelectionListener listener) {
        super(itemView);
        this.controller = app;
        this.listener = listener;
        thumbImage = (ImageView) itemView.findViewById(R.id.holder_typing_song_thumb);
        nameText = (TextView) itemView.findViewById(R.id.holder_typing_song_name);
        singerText = (TextView) itemView.findViewById(R.id.holder_typing_song_singer);
    }

    private void bindSearchQuery(SearchQuery searchQuery) {
        nameText.setText(searchQuery.getFullName());
        // singer
        if (searchQuery.getFullSinger() != null) singerText.setText(searchQuery.getFullSinger());
        else singerText.setText("");
        // art
        String urlImage = null;
        String keengDomain = DomainManager.getInstance(controller).getKeengImageUrl();
        // The URL is built only when both the image path and the domain are non-empty. Otherwise
        // urlImage stays null and setKeengAvatar receives null rather than a half-built URL, such
        // as the domain on its own.
        if (!TextUtils.isEmpty(searchQuery.getImage()) && !TextUtils.isEmpty(keengDomain)) {
            urlImage = keengDomain + searchQuery.getImage();
        }
        controller.getCacheManager().setKeengAvatar(thumbImage, urlImage);
    }

    private void bindMedia(MediaModel mediaModel) {
        nameText.setText(mediaModel.getName());
        // singer
        if (mediaModel.getSinger() != null) singerText.setText(mediaModel.getSinger());
        else singerText.setText("");
        // art
        String urlImage = mediaModel.getImage();
        controller.getCacheManager().setKeengAvatar(thumbImage, urlImage);
    }

    // bind data
    @Override
    public void bind(final Object item) {
        // bind
        if (item instanceof SearchQuery) {
            bindSearchQuery((SearchQuery) item);
        } else {
            bindMedia((MediaModel) item);
        }
        // actions
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(item);
            }
        });
    }
}
