/*
 * Draws a stranger row whose status line shows the song being played when a music model exists,
 * and otherwise shows the user's status between quote drawables. bind stores the MediaItem,
 * redraws the views and wires a root tap that reports the item as flagged; the handler reads user
 * at tap time. Age, distance, a gender icon (boy for gender 1, girl for any other value) and the
 * avatar fill the rest of the row.
 */
package com.jalrolix.mocha.holder;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaItem;
import com.jalrolix.mocha.database.model.MediaModel;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

import app.chat.AvatarManager;
import app.listener.ItemActionListener;

public class UserWithMusicHolder extends ClickableViewHolder {

    private Context context;
    private View rootView;
    private ItemActionListener listener;
    private Resources resources;
    private ApplicationController app;

    private RoundedImageView avatar;
    private AppCompatTextView nameText;
    private AppCompatTextView statusText;
    private AppCompatTextView ageText;
    private AppCompatTextView distanceText;
    private AppCompatImageView playingIcon;
    private AppCompatImageView genderIcon;

    private MediaItem user;

    public UserWithMusicHolder(View itemView, Context context, ItemActionListener listener) {
        super(itemView);
        this.context = context;
        this.resources = context.getResources();
        // The cast requires the Application to be ApplicationController, which supplies the avatar
        // cache manager.
        this.app = (ApplicationController) context.getApplicationContext();
        this.listener = listener;
        this.rootView = itemView.findViewById(R.id.rootView);
        this.avatar = itemView.findViewById(R.id.ivAvatar);
        this.nameText = itemView.findViewById(R.id.tvName);
        this.statusText = itemView.findViewById(R.id.tvStatus);
        this.ageText = itemView.findViewById(R.id.tvAge);
        this.distanceText = itemView.findViewById(R.id.tvDistance);
        this.genderIcon = itemView.findViewById(R.id.ivGender);
        this.playingIcon = itemView.findViewById(R.id.ivPlaying);

    }

    private void updateViews() {
        AvatarManager avatarManager = app.getCacheManager();

        // Status or Music
        MediaModel mediaModel = user.getMusicModel();
        // With a music model, the playing icon is shown next to song and singer. Passing 0 for all
        // four sides removes any quote drawables left by an earlier binding of this recycled row.
        if (mediaModel != null) {
            playingIcon.setVisibility(View.VISIBLE);
            statusText.setText(mediaModel.getSongAndSinger());
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            playingIcon.setVisibility(View.GONE);
            statusText.setText(user.getStatus());
            // The arguments are in left, top, right, bottom order, so the quotes frame the status
            // text on both sides.
            statusText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_quote_left,
                    0,
                    R.drawable.ic_quote_right,
                    0
            );
        }

        nameText.setText(user.getName());

        // A null or empty age becomes an empty string, so a recycled row shows no stale age.
        if (TextUtils.isEmpty(user.getAge())) {
            ageText.setText("");
        } else {
            ageText.setText(user.getAge());
        }
        distanceText.setText(user.getDistance());

        // Gender
        if (user.getGender() == 1) {
            genderIcon.setImageResource(R.drawable.ic_boy_v5);
        } else {
            genderIcon.setImageResource(R.drawable.ic_girl_v5);
        }

        // getDimension returns pixels as a float, and the cast truncates any fraction.
        int avatarSize = (int) resources.getDimension(R.dimen.avatar_small_size);
        avatarManager.setSuggestionAvatar(avatar, null, null,
                user.getJid(), user.getName(), user.getAvatarUrl(), avatarSize);
    }

    /**
     * Replaced on every bind; a tap always reports onItemFlagged for the user bound at that
     * moment.
     */
    private void setupClick() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemFlagged(user);
            }
        });
    }

    /**
     * data must be a MediaItem, or the cast throws. Views are drawn before the click is wired.
     */
    @Override
    public void bind(Object data) {
        user = (MediaItem) data;
        updateViews();
        setupClick();
    }

}
