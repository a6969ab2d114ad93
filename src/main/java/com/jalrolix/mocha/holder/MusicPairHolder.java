/*
 * Draws one pairing row from a MediaItem: the item's user on the left, and on the right the
 * partner, a waiting image or an empty slot, plus a line of music, confide or distance text. The
 * constructor caches the views, sets the avatar container width and wires the avatar clicks once.
 * bind stores the item and redraws the row. The status code drives the right side: 5 and 15 show
 * the awaiting text, 10 shows the partner, and any other code leaves the slot empty. The click
 * handlers read user when tapped, so they act on the item bound last.
 */
package com.jalrolix.mocha.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaItem;
import com.jalrolix.mocha.helper.image.ImageManager;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

import app.chat.AvatarManager;
import app.listener.ItemActionListener;
import app.util.Logger;

public class MusicPairHolder extends ClickableViewHolder {
    private static final String TAG = "r";
    private ApplicationController app;
    private Resources resources;

    private RoundedImageView avatarOne;
    private AppCompatTextView nameOne;
    private AppCompatTextView nameTwo;
    private AppCompatImageView genderOne;
    private AppCompatImageView genderTwo;
    private AppCompatImageView musicIcon;
    private RoundedImageView avatarTwo;
    private AppCompatTextView musicTitle;

    private MediaItem user;
    private ItemActionListener listener;
    private Typeface pairingTypeface;
    private Typeface normalTypeface;


    public MusicPairHolder(View itemView,
                           Context context,
                           ItemActionListener listener,
                           Typeface pairingTypeface,
                           Typeface normalTypeface,
                           int widthOfLayoutAvatar) {
        super(itemView);
        this.resources = context.getResources();
        // The cast requires the app's Application class to be ApplicationController, which
        // supplies the cache manager and the signed-in account.
        this.app = (ApplicationController) context.getApplicationContext();
        this.listener = listener;
        this.pairingTypeface = pairingTypeface;
        this.normalTypeface = normalTypeface;

        this.nameOne = (AppCompatTextView) itemView.findViewById(R.id.tvNameOne);
        this.avatarOne = (RoundedImageView) itemView.findViewById(R.id.ivAvatarOne);
        this.nameTwo = (AppCompatTextView) itemView.findViewById(R.id.tvNameTwo);
        this.genderOne = (AppCompatImageView) itemView.findViewById(R.id.ivGenOne);
        this.genderTwo = (AppCompatImageView) itemView.findViewById(R.id.ivGenTwo);
        this.musicIcon = (AppCompatImageView) itemView.findViewById(R.id.icMusic);
        this.avatarTwo = (RoundedImageView) itemView.findViewById(R.id.ivAvatarTwo);
        this.musicTitle = (AppCompatTextView) itemView.findViewById(R.id.tvMusicTitle);
        ConstraintLayout constraintLayoutAvatar = (ConstraintLayout) itemView.findViewById(R.id.constraintLayoutAvatar);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) constraintLayoutAvatar.getLayoutParams();
        // widthOfLayoutAvatar, in pixels, is written straight into the container's existing layout
        // params object.
        lp.width = widthOfLayoutAvatar;

        // Clicks are wired here rather than in bind, because the handlers look up user at tap
        // time.
        setupClicks();
        Logger.log("debug", "create View Holder");
    }

    private void updateViews() {
        AvatarManager avatarManager = app.getCacheManager();

        nameOne.setVisibility(View.VISIBLE);
        nameOne.setText(user.getName());
        setGenderIcon(genderOne, user.getGender());

        // start is the timing base for the two debug logs below.
        long start = System.currentTimeMillis(); //debug performance

        // Avatar Wait
        int curImageRes;
        // The waiting image depends on who owns the request. If the item's JID is the signed-in
        // account's, the cancel icon is used. Otherwise request type 3 picks the confide-wait icon
        // and any other type picks the music-wait icon. Only the status 5 and 15 branches use this
        // value.
        if (app.getAccountBusinessSafe().getJid().equals(user.getJid())) {
            curImageRes = R.drawable.ic_stranger_music_cancel;
        } else {
            curImageRes = user.getRequestType() == 3 ? R.drawable.ic_stranger_confide_wait : R.drawable.ic_stranger_music_wait;
        }
        // Starred items get the star icon and the official avatar style. For other items only the
        // icon image is set here; its visibility is decided later by updateMusicInfo or by the
        // last branch.
        if(user.isStarred()){
            musicIcon.setVisibility(View.VISIBLE);
            musicIcon.setImageResource(R.drawable.ic_room_star);
            avatarManager.setOfficialThreadAvatar(avatarOne, user.getAvatarUrl(), avatarOne.getWidth());
        } else {
            musicIcon.setImageResource(R.drawable.ic_music_item_stranger);
            avatarManager.setSuggestionAvatar(avatarOne, null, null,
                    user.getJid(), user.getName(), user.getAvatarUrl(), avatarOne.getWidth());
        }

        Logger.debug(TAG, "drawHolderDetail poster avatar take: " + (System.currentTimeMillis()-start)); //debug performance

        // Status 5 shows the awaiting text on the right in the pairing typeface and secondary
        // color, with no gender icon and the waiting image as the avatar.
        if (user.getStatusCode() == 5) {
            nameTwo.setText(resources.getString(R.string.awaiting_pairing));
            nameTwo.setVisibility(View.VISIBLE);
            nameTwo.setTypeface(pairingTypeface);
            nameTwo.setTextColor(ContextCompat.getColor(app, R.color.v5_text_2));
            genderTwo.setVisibility(View.GONE);
            updateMusicInfo();
            avatarManager.setStrangerMusicAvatar(avatarTwo, curImageRes);
        } else if (user.getStatusCode() == 10) {
            nameTwo.setText(user.getPartnerName());
            nameTwo.setTypeface(normalTypeface);
            nameTwo.setTextColor(ContextCompat.getColor(app, R.color.v5_text));
            genderTwo.setVisibility(View.VISIBLE);

            setGenderIcon(genderTwo, user.getPartnerGender());
            updateMusicInfo();

            avatarManager.setSuggestionAvatar(avatarTwo, null, null,
                    user.getPartnerJid(), user.getPartnerName(), user.getPartnerAvatarUrl(), avatarTwo.getWidth());

            nameTwo.setVisibility(View.VISIBLE);
        } else if (user.getStatusCode() == 15) {
            nameTwo.setText(resources.getString(R.string.awaiting_pairing));
            nameTwo.setVisibility(View.VISIBLE);
            nameTwo.setTypeface(pairingTypeface);
            nameTwo.setTextColor(ContextCompat.getColor(app, R.color.v5_text_2));
            genderTwo.setVisibility(View.GONE);
            updateMusicInfo();

            ImageManager.setImageAlpha(avatarOne, 1f);
            ImageManager.setImageAlpha(avatarTwo, 1f);

            avatarManager.setStrangerMusicAvatar(avatarTwo, curImageRes);
        } else {
            // Any other status leaves the right side empty. Any pending Glide request on avatarTwo
            // is cleared before the star-wait image is set, so an older load cannot land on top of
            // it. The text line shows the distance to the account's location instead of music, and
            // the music icon is hidden unless the item is starred.
            nameTwo.setVisibility(View.GONE);
            // AvatarTwo Empty
            Glide.with(app).clear(avatarTwo);
            avatarManager.setStrangerMusicAvatar(avatarTwo, R.drawable.ic_stranger_music_star_wait);
            musicTitle.setText(user.getDistanceTo(app.getAccountBusinessSafe().getLocation()));
            if (!user.isStarred()) {
                musicIcon.setVisibility(View.GONE);
            }
        }

        Logger.debug(TAG, "drawHolderDetail total take: " + (System.currentTimeMillis()-start)); //debug performance

    }

    /**
     * Request type 3 takes precedence over music and shows the confide message with no icon.
     * Otherwise a music model gives song and singer with the icon. With neither, the line is
     * blanked so a recycled row keeps no old text.
     */
    private void updateMusicInfo() {
        musicTitle.setVisibility(View.VISIBLE);
        if (user.getRequestType() == 3) {
            musicIcon.setVisibility(View.GONE);
            musicTitle.setText(user.getConfideMessage());
        } else if (user.getMusicModel() != null) {
            musicIcon.setVisibility(View.VISIBLE);
            musicTitle.setText(user.getMusicModel().getSongAndSinger());
        } else {
            musicIcon.setVisibility(View.GONE);
            musicTitle.setText("");
        }
    }

    /**
     * Gender 1 gets the boy icon; every other value, including unknown ones, gets the girl icon.
     */
    private void setGenderIcon(AppCompatImageView imageView, int gender) {
        if (gender == 1) {
            imageView.setImageResource(R.drawable.ic_boy_v5);
        } else {
            imageView.setImageResource(R.drawable.ic_girl_v5);
        }
    }

    private void setupClicks() {
        // Tapping the left avatar always reports the item as flagged, whatever its status.
        avatarOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemFlagged(user);
            }
        });


        // Tapping the right avatar shares the item for status 10 or 20 and reports a click for
        // status 5. Any other status, 15 included, stars the item.
        avatarTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.getStatusCode() == 10 || user.getStatusCode() == 20) {
                    listener.onItemShared(user);
                } else {
                    if (user.getStatusCode() == 5) {
                        listener.onItemClicked(user);
                    } else {
                        listener.onItemStarred(user);
                    }
                }
            }
        });

    }


    /**
     * data must be a MediaItem, or the cast throws ClassCastException. A null passes the cast but
     * then fails inside updateViews.
     */
    @Override
    public void bind(Object data) {
        user = (MediaItem) data;
        updateViews();
    }
}
