/*
 * Inflates and binds a simple row for a Contact, showing its name and avatar. createView must run
 * before bind, because bind writes into the views that createView finds.
 */
package com.jalrolix.mocha.holder.onmedia;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.holder.BaseHolder;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class TagMochaHolder extends BaseHolder {
    private TextView avatarText;
    private ApplicationController applicationController;
    private Contact contact;
    private CircleImageView avatarImage;
    private Resources resources;
    private TextView nameText;

    public TagMochaHolder(ApplicationController application) {
        applicationController = application;
        resources = application.getResources();
    }

    @Override
    public void createView(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        View newView = inflater.inflate(R.layout.holder_tag_mocha, parent, false);
        nameText = newView.findViewById(R.id.tvw_onmedia_user);
        avatarImage = newView.findViewById(R.id.img_onmedia_avatar);
        avatarText = newView.findViewById(R.id.tvw_onmedia_avatar);
        newView.setTag(this);
        attachView(newView);
    }

    /**
     * The data must be a non-null Contact. Its avatar is drawn at the avatar_small_size dimension
     * through the application's avatar cache manager.
     */
    @Override
    public void bind(Object data) {
        contact = (Contact) data;
        nameText.setText(contact.getName());
        int dimension = (int) resources.getDimension(R.dimen.avatar_small_size);
        applicationController.getCacheManager().setRoomAvatar(avatarImage, avatarText, contact, dimension);
    }
}
