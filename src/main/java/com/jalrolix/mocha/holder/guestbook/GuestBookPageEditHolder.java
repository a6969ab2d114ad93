/*
 * Shows one guest book page in edit mode: preview image, page label, name, action buttons, and an
 * assigned row naming whoever the page is given to. bind chooses what to show from the page's
 * position, loads the preview, fills the assigned row, then wires the buttons to this holder.
 * onClick turns each button into a call on the PageEditListener given at construction, passing the
 * page from the latest bind where the call takes one. Position 0 is the cover, positions 0 and 1
 * can be edited, and only pages from position 2 on get an assigned row.
 */
package com.jalrolix.mocha.holder.guestbook;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.SessionManager;
import app.util.ListUtils;

import com.bumptech.glide.load.engine.GlideException;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.memorytemplate.Page;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.imageload.ImageLoadHelper;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class GuestBookPageEditHolder extends ClickableViewHolder implements View.OnClickListener {

    private Context context;
    private Page page;

    private ImageView image;
    private TextView pageNumberText;
    private TextView nameText;
    private View editView;
    private View guideView;
    private View shareView;
    private View deleteView;
    private View assignedLayout;
    private ImageView assignedAddView;
    private View assignedAvatarLayout;
    private CircleImageView assignedAvatar;
    private TextView assignedAvatarText;
    private TextView assignedContentText;
    private ProgressLoading progressLoading;

    private Resources resources;
    private ApplicationController appController;
    private int width;
    /**
     * Receives every button action; it is not null-checked, so a null listener fails on the first
     * click.
     */
    private PageEditListener pageEditListener;

    public GuestBookPageEditHolder(View itemView, Context context, PageEditListener listener) {
        super(itemView);
        this.context = context;
        appController = (ApplicationController) context.getApplicationContext();
        resources = context.getResources();
        pageEditListener = listener;
        image = itemView.findViewById(R.id.page_edit_image);
        pageNumberText = itemView.findViewById(R.id.page_edit_page_number);
        nameText = itemView.findViewById(R.id.page_edit_name);
        editView = itemView.findViewById(R.id.page_edit_edit);
        guideView = itemView.findViewById(R.id.page_edit_guide);
        shareView = itemView.findViewById(R.id.page_edit_share);
        deleteView = itemView.findViewById(R.id.page_edit_delete);
        assignedLayout = itemView.findViewById(R.id.page_edit_assigned_layout);
        assignedAddView = itemView.findViewById(R.id.page_edit_assigned_add);
        assignedAvatarLayout = itemView.findViewById(R.id.page_edit_assigned_avatar_layout);
        assignedAvatar = itemView.findViewById(R.id.page_edit_assigned_avatar);
        assignedAvatarText = itemView.findViewById(R.id.page_edit_assigned_avatar_text);
        assignedContentText = itemView.findViewById(R.id.page_edit_assigned_content);
        progressLoading = itemView.findViewById(R.id.progress_loading_img);

        width = appController.getScreenShortSide();

        View itemRoot = itemView;
        ViewGroup.LayoutParams params = itemRoot.getLayoutParams();
        // Only the row height is set: 0.8401 × short side, truncated, so 1080 px gives 907.308,
        // stored as 907. The width is left to the layout.
        params.height = (int) (width * 0.8401f);
    }

    /**
     * Fills the assigned row from page.getAssigned(), a JID or empty, resolved in order: empty
     * shows the add icon and label; the signed-in user's own JID shows their avatar and name; a
     * saved contact shows that contact's name and avatar; otherwise an unknown-number avatar is
     * used, and the text falls back from the stranger entry's name to the formatted JID to the raw
     * JID.
     */
    private void updateAssigned() {
        // The cover (0) and page 1 have no assigned row; position 2 and up show it.
        if (page.getPosition() <= 1) {
            assignedLayout.setVisibility(View.GONE);
        } else {
            assignedLayout.setVisibility(View.VISIBLE);
        }
        String assignedJid = page.getAssigned();
        if (TextUtils.isEmpty(assignedJid)) {
            assignedAvatarLayout.setVisibility(View.GONE);
            assignedAddView.setVisibility(View.VISIBLE);
            assignedContentText.setText(resources.getString(R.string.guest_book_assigned_add_label));
        } else {
            assignedAvatarLayout.setVisibility(View.VISIBLE);
            assignedAddView.setVisibility(View.GONE);
            SessionManager session = appController.getAccountBusinessSafe();
            // equals is called on assignedJid, which is non-empty here, so a null session JID
            // simply fails the match.
            if (assignedJid.equals(session.getUserJid())) {
                appController.getCacheManager().setHomeMenuAvatar(assignedAvatar, session.getUser());
                assignedAvatarText.setVisibility(View.GONE);
                assignedContentText.setText(session.getUserName());
            } else {
                // The margin handed to the avatar helpers is the small avatar size in pixels.
                int marginLeft = (int) appController.getResources().getDimension(R.dimen.avatar_small_size);
                Contact contact = appController.getContactBusiness().getContact(assignedJid);
                if (contact != null) {
                    assignedContentText.setText(contact.getName());
                    appController.getCacheManager().setContactAvatar(assignedAvatar, assignedAvatarText, contact, marginLeft);
                } else {
                    appController.getCacheManager().setUnknownNumberAvatarBasic(assignedAvatar, assignedAvatarText, assignedJid, marginLeft);
                    // JIDs not found among contacts are looked up in the stranger manager.
                    ContactEntity contactEntity = appController.getStrangerManager().getContactEntity(assignedJid);
                    if (contactEntity != null) {
                        // A stranger entry with an empty name shows the JID as formatted by
                        // ListUtils instead.
                        if (TextUtils.isEmpty(contactEntity.getName())) {
                            assignedContentText.setText(ListUtils.formatJidForDisplay(assignedJid));
                        } else {
                            assignedContentText.setText(contactEntity.getName());
                        }
                    } else {
                        // With neither a contact nor a stranger entry, the raw JID is the label.
                        assignedContentText.setText(assignedJid);
                    }
                }
            }
        }
    }

    /**
     * Called from every bind; setOnClickListener replaces the earlier listener, so repeated binds
     * do not stack handlers.
     */
    private void bindClickListeners() {
        guideView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        assignedLayout.setOnClickListener(this);
        editView.setOnClickListener(this);
    }

    @Override
    public void bind(Object item) {
        page = (Page) item;
        // Position 0 or below is the cover: it gets a fixed label and the guide button. Other
        // positions are formatted into the page-number string, so position 3 fills its placeholder
        // with 3.
        if (page.getPosition() <= 0) {
            pageNumberText.setText(resources.getString(R.string.guest_book_page_cover));
            guideView.setVisibility(View.VISIBLE);
        } else {
            guideView.setVisibility(View.GONE);
            pageNumberText.setText(String.format(resources.getString(R.string.guest_book_page_number), page
                    .getPosition()));
        }
        // The edit button shows only for the cover and page 1.
        if (page.getPosition() <= 1) {
            editView.setVisibility(View.VISIBLE);
        } else {
            editView.setVisibility(View.GONE);
        }
        nameText.setText(page.getName());
        String imageUrl = DomainManager.getInstance(context).getFileUrlWithPath
                (page.getPreview());
        ImageLoader.getInstance(context).displayImageWithListener(image, imageUrl, new ImageLoadHelper
                .ImageLoadCallback() {
            @Override
            public void onLoadStart() {
                progressLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed(GlideException e) {
                progressLoading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadSuccess() {
                progressLoading.setVisibility(View.GONE);
            }
        });

        // The assigned row is filled after the preview load starts. Clicks are wired last, after
        // page holds the newly bound item.
        updateAssigned();
        bindClickListeners();
    }

    @Override
    public void onClick(View v) {
        // Each case reads the page field, so the action targets the page from the latest bind.
        switch (v.getId()) {
            case R.id.page_edit_guide:
                pageEditListener.onGuide();
                break;
            case R.id.page_edit_share:
                pageEditListener.onShare(page);
                break;
            case R.id.page_edit_delete:
                pageEditListener.onDelete(page);
                break;
            case R.id.page_edit_assigned_layout:
                // Tested at click time with the same emptiness check as updateAssigned: an empty
                // assignment starts the add flow, anything else opens the current one.
                if (TextUtils.isEmpty(page.getAssigned())) {
                    pageEditListener.onAddAssigned(page);
                } else {
                    pageEditListener.onViewAssigned(page);
                }
                break;
            case R.id.page_edit_edit:
                pageEditListener.onEdit(page);
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks the hosting screen implements; onGuide is the only one that gets no page.
     */
    public interface PageEditListener {
        void onGuide();

        void onShare(Page page);

        void onDelete(Page page);

        void onAddAssigned(Page page);

        void onViewAssigned(Page page);

        void onEdit(Page page);
    }
}
