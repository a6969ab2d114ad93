/*
 * Fills a song row (title, singer and avatar) from one of three model types. bind records the item
 * and dispatches on its runtime type to the matching binder. Only the SongModel binder also sets
 * the action button's label and colors, based on whether the song is local. An object of any other
 * type is stored but leaves the views as they were.
 */
package com.jalrolix.mocha.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.database.model.SearchQuery;
import com.jalrolix.mocha.database.model.SongModel;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.MediaImageLoader;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import app.listener.ItemViewListener;

public class SongHolder extends ClickableViewHolder {

    private Context context;
    private AppCompatTextView titleText;
    private AppCompatTextView singerText;
    private RoundedImageView avatar;
    private RoundTextView actionButton;

    /**
     * The last object passed to bind, of whatever type.
     */
    private Object item;

    public SongHolder(View itemView, Context context, ItemViewListener listener) {
        super(itemView);
        this.context = context;
        this.context.getResources();
        this.titleText = (AppCompatTextView) itemView.findViewById(R.id.tvName);
        this.singerText = (AppCompatTextView) itemView.findViewById(R.id.tvSinger);
        this.avatar = (RoundedImageView) itemView.findViewById(R.id.ivAvatar);
        this.actionButton = (RoundTextView) itemView.findViewById(R.id.btn);
    }

    private void bindSong(SongModel songModel) {
        titleText.setText(songModel.getName());
        singerText.setText(songModel.getSinger());
        // SongModel rows always use the fixed upload drawable, never a remote image.
        avatar.setImageResource(R.drawable.ic_music_upload_v5);

        // Local songs get the listen label in white on the main color. Other songs get the upload
        // label in the primary text color on the cancel color.
        if (songModel.isLocal()) {
            actionButton.setText(context.getResources().getString(R.string.listen_top_song));
            actionButton.setTextColor(ContextCompat.getColor(context, com.prisator.R.color.white));
            actionButton.setBackgroundColorRound(ContextCompat.getColor(context, R.color.v5_main_color));
        } else {
            actionButton.setText(context.getResources().getString(R.string.text_button_upload));
            actionButton.setBackgroundColorRound(ContextCompat.getColor(context, R.color.v5_cancel));
            actionButton.setTextColor(ContextCompat.getColor(context, R.color.v5_text));
        }

    }

    private void bindSearchQuery(SearchQuery searchQuery) {
        titleText.setText(searchQuery.getFullName());
        // A missing singer becomes an empty string, so a recycled row does not keep the previous
        // item's singer.
        if (searchQuery.getFullSinger() != null) {
            singerText.setText(searchQuery.getFullSinger());
        } else {
            singerText.setText("");
        }
        ApplicationController applicationController = (ApplicationController) context.getApplicationContext();

        String imgUrl = DomainManager.getInstance(context).getKeengImageUrl();
        String avatarPath = null;
        if (!TextUtils.isEmpty(searchQuery.getImage()) && !TextUtils.isEmpty(imgUrl)) {
            avatarPath = imgUrl + searchQuery.getImage();
        }
        MediaImageLoader.getInstance(applicationController).loadImageFromUrl(avatar, avatarPath);
    }

    private void bindMediaModel(MediaModel mediaModel) {
        titleText.setText(mediaModel.getName());
        if (mediaModel.getSinger() != null) {
            singerText.setText(mediaModel.getSinger());
        } else {
            singerText.setText("");
        }
        ApplicationController applicationController = (ApplicationController) context.getApplicationContext();
        // The MediaModel's image value goes to the loader as the URL, with no domain prefix added.
        MediaImageLoader.getInstance(applicationController).loadImageFromUrl(avatar, mediaModel.getImage());
        mediaModel.isMonopoly();
    }

    @Override
    public void bind(Object data) {
        this.item = data;

        // The checks run in this order and the first match wins, so an object matching more than
        // one type is bound by the earliest branch.
        if (this.item instanceof SearchQuery) {
            bindSearchQuery((SearchQuery) this.item);
        } else if (this.item instanceof MediaModel) {
            bindMediaModel((MediaModel)this.item);
        } else if (this.item instanceof SongModel) {
            bindSong((SongModel) data);
        }
    }
}
