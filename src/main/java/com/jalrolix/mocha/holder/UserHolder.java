/*
 * Draws a nearby-stranger row from a MediaItem: status, name, age, distance, gender icon and
 * avatar, plus two buttons. The message and personal-page buttons are wired once in the
 * constructor, while the root tap is wired again on every bind. All three handlers read user at
 * tap time and check the listener for null first. The personal-page button and a root tap both
 * report onStrangerClick, and the message button reports onStrangerAction.
 */
package com.jalrolix.mocha.holder;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.StrangerAroundAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaItem;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import app.chat.AvatarManager;

public class UserHolder extends ClickableViewHolder {

    private Context context;
    private View rootView;
    private StrangerAroundAdapter.OnStrangerListener listener;
    private Resources resources;
    private ApplicationController app;

    private RoundedImageView avatar;
    private AppCompatTextView nameText;
    private AppCompatTextView statusText;
    private AppCompatTextView ageText;
    private AppCompatTextView distanceText;
    private RoundTextView messageButton;
    private RoundTextView personalPageButton;
    private AppCompatImageView genderIcon;

    private MediaItem user;

    public UserHolder(View itemView, Context context, StrangerAroundAdapter.OnStrangerListener listener) {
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
        this.messageButton = itemView.findViewById(R.id.btnMessage);
        this.personalPageButton = itemView.findViewById(R.id.btnPersonalPage);
        this.genderIcon = itemView.findViewById(R.id.ivGender);

        // The method references keep the handlers private. A tap before the first bind passes a
        // null user to the listener.
        this.messageButton.setOnClickListener(this::onMessageClick);
        this.personalPageButton.setOnClickListener(this::onPersonalPageClick);
    }

    private void updateViews() {
        AvatarManager avatarManager = app.getCacheManager();
        user.getMusicModel();
        statusText.setText(user.getStatus());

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

        // getDimension returns the size in pixels as a float, and the cast truncates it; for
        // example, 40.5 becomes 40.
        int avatarSize = (int) resources.getDimension(R.dimen.avatar_small_size);
        avatarManager.setSuggestionAvatar(avatar, null, null,
                user.getJid(), user.getName(), user.getAvatarUrl(), avatarSize);
    }

    // Click Handlers
    private void onMessageClick(View view) {
        // Only the message button reaches onStrangerAction.
        if (listener != null) {
            listener.onStrangerAction(user);
        }
    }

    private void onPersonalPageClick(View view) {
        if (listener != null) {
            listener.onStrangerClick(user);
        }
    }

    /**
     * A new listener object is set on each bind, replacing the previous one.
     */
    private void setupRootClick() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStrangerClick(user);
                }
            }
        });

    }


    /**
     * data must be a MediaItem. The views are filled before the root click is wired.
     */
    @Override
    public void bind(Object data) {
        user = (MediaItem) data;
        updateViews();
        setupRootClick();
    }
}
