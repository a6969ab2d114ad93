/*
 * Binds one UserInfo into a user list row with a name, an avatar and a chat button, and reports
 * taps to a UserLikeAdapter.OnUserLikeListener. bind stores the user, renderUser chooses the name,
 * avatar and button state, and setClickListeners attaches handlers. Those handlers read the stored
 * userInfo and isSelf fields when tapped, so they follow whatever was bound last.
 */
package com.jalrolix.mocha.holder.onmedia;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.chat.AvatarManager;
import app.chat.ContactManager;
import app.chat.SessionManager;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.UserLikeAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class OnMediaUserHolder extends ClickableViewHolder {
    private UserInfo userInfo;
    private String msisdn;
    private TextView avatarText;
    private Button chatButton;
    private TextView nameText;
    private String avatarUrl;
    private CircleImageView avatarImage;
    private Resources resources;
    private SessionManager userProfile;
    private ApplicationController applicationController;
    private String displayName;
    private UserLikeAdapter.OnUserLikeListener listener;
    private ContactManager contactBusiness;
    private View itemView;
    /**
     * Set by renderUser when the row's msisdn matches the session jid. The chat button handler
     * checks it so it never reports the user's own row.
     */
    private boolean isSelf;
    private AvatarManager avatarLoader;
    private Contact contact;

    public OnMediaUserHolder(View view, ApplicationController application, UserLikeAdapter.OnUserLikeListener listener) {
        super(view);
        resources = application.getResources();
        applicationController = application;
        this.listener = listener;
        userProfile = applicationController.getAccountBusinessSafe();
        contactBusiness = applicationController.getContactBusiness();
        avatarLoader = applicationController.getCacheManager();
        itemView = view;
        chatButton = view.findViewById(R.id.onmedia_button_chat);
        nameText = view.findViewById(R.id.tvw_onmedia_user);
        avatarImage = view.findViewById(R.id.img_onmedia_avatar);
        avatarText = view.findViewById(R.id.tvw_onmedia_avatar);
    }

    /**
     * A null user gives a blank row with the default avatar and a hidden chat button. An empty
     * msisdn returns before the name, avatar, button or isSelf are updated, so those keep their
     * values from the previous bind.
     */
    private void renderUser() {
        int dimension = (int) resources.getDimension(R.dimen.avatar_small_size);
        if (userInfo != null) {
            msisdn = userInfo.getMsisdn();
            String jid = userProfile.getUserJid();
            String mUserAvatarUrl = userProfile.getUserAvatarUrl();
            if (TextUtils.isEmpty(msisdn)) {
                return;
            }
            // The row is the user's own when its msisdn equals the session's jid. It then hides
            // the chat button and shows the account's own avatar.
            if (msisdn.equals(jid)) {
                displayName = userInfo.getName();
                isSelf = true;
                chatButton.setVisibility(View.INVISIBLE);
                avatarLoader.setMyAvatarMenu(avatarImage, avatarText, avatarText, userProfile.getUser(), null);
            } else {
                isSelf = false;
                // For type 0, the name comes from a saved contact, then the server name, then the
                // formatted msisdn. A Mocha avatar value of "0" becomes an empty URL, and any
                // other value is expanded with the msisdn and pixel size.
                if (userInfo.getUser_type() == 0) {
                    contact = contactBusiness.getContactByNumber(msisdn);
                    if (contact != null) {
                        displayName = contact.getName();
                        avatarLoader.setRoomAvatar(avatarImage, avatarText, contact, dimension);
                    } else {
                        if (TextUtils.isEmpty(userInfo.getName())) {
                            displayName = ListUtils.formatMsisdn(msisdn);
                        } else {
                            displayName = userInfo.getName();
                        }
                        if (userInfo.isUserMocha()) {
                            avatarUrl = "0".equals(userInfo.getAvatar()) ? "" : avatarLoader.buildAvatarUrl(userInfo.getAvatar(), msisdn, dimension);
                        } else {
                            avatarUrl = userInfo.getAvatar();
                        }
                        avatarLoader.setAvatarByJid(avatarImage, avatarText, avatarUrl, msisdn, displayName, dimension);
                    }
                    // Only type 0 Mocha users get a visible chat button, restyled here so a
                    // recycled row gets the purple border, color and label again.
                    if (userInfo.isUserMocha()) {
                        chatButton.setVisibility(View.VISIBLE);
                        chatButton.setBackgroundResource(R.drawable.selector_rec_w_border_purple);
                        chatButton.setTextColor(ContextCompat.getColor(applicationController, R.color.bg_mocha));
                        chatButton.setText(resources.getString(R.string.chat));
                    } else {
                        chatButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    chatButton.setVisibility(View.INVISIBLE);
                    displayName = userInfo.getName();
                    avatarUrl = userInfo.getAvatar();
                    avatarLoader.setAvatarByJid(avatarImage, avatarText, avatarUrl, msisdn, displayName, dimension);
                }
            }
            nameText.setText(displayName);
        } else {
            chatButton.setVisibility(View.INVISIBLE);
            nameText.setText("");
            avatarImage.setImageResource(R.drawable.ic_avatar_default);
        }
    }

    /**
     * Handlers are recreated on every bind. The chat button reports onUserRemoved, and a tap on
     * the whole row reports onUserSelected.
     */
    private void setClickListeners() {
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSelf && listener != null) {
                    listener.onUserRemoved(userInfo);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onUserSelected(userInfo);
                }
            }
        });
    }

    /**
     * The data must be a UserInfo or null. Rendering runs before the listeners are attached.
     */
    @Override
    public void bind(Object data) {
        userInfo = (UserInfo) data;
        renderUser();
        setClickListeners();
    }
}
