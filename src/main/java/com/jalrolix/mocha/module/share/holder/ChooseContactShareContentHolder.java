/*
 * Binds one entry of a share-target list. bind takes a ContactProvisional and styles the action
 * button from its integer type. It then fills the title and avatar according to the runtime class
 * of the item's contact object: ThreadModel, Contact or String. Avatar drawing is delegated to the
 * application's cache manager, using a size read once in the constructor. The bound item and its
 * index are kept so that a tap on the action button, routed through
 * ChooseContactShareContentHolder_ViewBinding, hands both to the ItemClickListener.
 */
package com.jalrolix.mocha.module.share.holder;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.share.listener.ItemClickListener;

public class ChooseContactShareContentHolder extends BaseRecyclerAdapter.BaseViewHolder {

    /**
     * Optional views stay null when the inflated layout lacks their id, so every use below is
     * guarded by a null check.
     */
    @Nullable
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Required by the binding, which fails if the layout has no such id.
     */
    @BindView(R.id.layout_root)
    View viewRoot;
    @Nullable
    @BindView(R.id.thread_avatar)
    ImageView ivThreadAvatar;
    @Nullable
    @BindView(R.id.contact_avatar_text)
    TextView tvAvatar;
    @Nullable
    @BindView(R.id.rlAvatarGroup)
    View viewAvatarGroup;
    /**
     * Required view whose clicks are routed to onClickItem.
     */
    @BindView(R.id.button_action)
    TextView btnAction;
    /**
     * Index from the latest bind, echoed back to the listener on click; only bind updates it.
     */
    private int position;
    /**
     * Set to null when bind receives anything other than a ContactProvisional, which makes
     * onClickItem ignore taps.
     */
    private ContactProvisional shareItem;

    private ApplicationController app;
    private Resources resources;
    private ItemClickListener shareListener;
    /**
     * Pixel size from a dimension resource, truncated by the int cast (for example 40.5 becomes
     * 40), and passed to every avatar call that takes a size.
     */
    private int avatarSize;//kich thuoc avatarUser

    /**
     * The activity's application must be an ApplicationController, otherwise the cast throws
     * ClassCastException.
     */
    public ChooseContactShareContentHolder(View view, Activity activity, ItemClickListener shareListener) {
        super(view);
        this.shareListener = shareListener;
        app = (ApplicationController) activity.getApplication();
        resources = app.getResources();
        this.avatarSize = (int) app.getResources().getDimension(R.dimen.avatar_small_size);
    }

    /**
     * Fills the row for a Contact. The image avatar is shown and the text avatar hidden before
     * delegating, so a recycled holder starts every bind in the same visibility state.
     */
    private void bindThread(Contact contact) {
        if (tvTitle != null) {
            tvTitle.setText(contact.getName());
        }

        if (ivThreadAvatar != null) {
            ivThreadAvatar.setVisibility(View.VISIBLE);
        }
        if (tvAvatar != null) {
            tvAvatar.setVisibility(View.GONE);
        }
        // The optional views are passed even when they are null.
        app.getCacheManager().setContactAvatar(ivThreadAvatar, tvAvatar, contact, avatarSize);
    }

    /**
     * Sets the title from the thread manager's name for the thread, resets the avatar
     * visibilities, then picks an avatar source by thread type. Type 0 resolves a contact from the
     * display name, type 1 uses the group avatar view, type 4 uses a fixed drawable, and type 3
     * and any unlisted type draw a small avatar keyed by the draft text.
     */
    private void bindThreadDetail(ThreadModel threadModel) {
        int threadType = threadModel.getThreadType();

        if (tvTitle != null) {
            tvTitle.setText(app.getThreadManager().getThreadName(threadModel));
        }

        if (ivThreadAvatar != null) {
            ivThreadAvatar.setVisibility(View.VISIBLE);
        }
        if (tvAvatar != null) {
            tvAvatar.setVisibility(View.GONE);
        }

        // Here the display name is the lookup key for the contact. A stranger with no extra info
        // and a non-stranger with no saved contact end up with the same number avatar.
        if (threadType == 0) {
            String phoneNumber = threadModel.getDisplayName();
            Contact contact = app.getContactBusiness().getContact(phoneNumber);
            ContactEntity contactEntity = threadModel.getExtraInfo();
            //lưu ý tìm trong db trước, xem có lưu danh bạ không.
            if (contact != null) {
                app.getCacheManager().setContactAvatar(ivThreadAvatar, tvAvatar, contact, avatarSize);
            } else if (threadModel.isStranger()) {
                if (contactEntity != null) {
                    app.getCacheManager().setSuggestionAvatar(ivThreadAvatar, tvAvatar, contactEntity, contactEntity.getPhoneNumber(), null, null, avatarSize);
                } else {
                    app.getCacheManager().setNumberAvatar(ivThreadAvatar, tvAvatar, phoneNumber, avatarSize);
                }
            } else {
                app.getCacheManager().setNumberAvatar(ivThreadAvatar, tvAvatar, phoneNumber, avatarSize);
            }
        } else if (threadType == 1) {
            // This is the only branch that uses viewAvatarGroup, which may be null.
            app.getCacheManager().setThreadAvatarView(ivThreadAvatar, viewAvatarGroup, threadModel);
        } else if (threadType == 3) {
            // Passes no AvatarModel, unlike the final branch, which looks one up from the same
            // draft text.
            app.getCacheManager().setContactAvatarSmall(ivThreadAvatar, avatarSize, threadModel.getDraftText(), null, false);
        } else if (threadType == 4) {
            // Sets the image directly; tvAvatar stays hidden from the reset above.
            if (ivThreadAvatar != null) {
                ivThreadAvatar.setImageResource(R.drawable.ic_broadcast_group);
            }
        } else {
            // Reached for any thread type other than 0, 1, 3 and 4, for example 2 or a negative
            // value.
            AvatarModel avatarModel = app.getContactDataManager().getAvatarModel(threadModel.getDraftText());
            app.getCacheManager().setContactAvatarSmall(ivThreadAvatar, avatarSize, threadModel.getDraftText(), avatarModel, false);
        }
    }

    /**
     * Button styling by type: 1 uses the send resources, 2 and 5 share the open-chat resources, 3
     * the sent resources, 4 the retry resources, and any other value hides and disables the
     * button. After that, the contact object decides how the title and avatar are filled.
     */
    @Override
    public void bind(Object object, int index) {
        this.position = index;
        if (object instanceof ContactProvisional) {
            shareItem = (ContactProvisional) object;
            switch (shareItem.getType()) {
                case 1:
                    if (btnAction != null) {
                        btnAction.setVisibility(View.VISIBLE);
                        btnAction.setEnabled(true);
                        btnAction.setBackground(resources.getDrawable(R.drawable.button_share_content_state_send));
                        btnAction.setTextColor(resources.getColor(R.color.color_btn_share_content_state_send));
                        btnAction.setText(R.string.btn_share_content_state_send);
                    }
                    break;
                case 2:
                case 5:
                    if (btnAction != null) {
                        btnAction.setVisibility(View.VISIBLE);
                        btnAction.setEnabled(true);
                        btnAction.setBackground(resources.getDrawable(R.drawable.button_share_content_state_open_chat));
                        btnAction.setTextColor(resources.getColor(R.color.color_btn_share_content_state_open_chat));
                        btnAction.setText(R.string.btn_share_content_state_open_chat);
                    }
                    break;

                case 3:
                    if (btnAction != null) {
                        btnAction.setVisibility(View.VISIBLE);
                        // Type 3 is the only visible state that disables the button, so taps on it
                        // are not delivered to onClickItem.
                        btnAction.setEnabled(false);
                        btnAction.setBackground(resources.getDrawable(R.drawable.button_share_content_state_sent));
                        btnAction.setTextColor(resources.getColor(R.color.color_btn_share_content_state_sent));
                        btnAction.setText(R.string.btn_share_content_state_sent);
                    }
                    break;
                case 4:
                    if (btnAction != null) {
                        btnAction.setVisibility(View.VISIBLE);
                        btnAction.setEnabled(true);
                        btnAction.setBackground(resources.getDrawable(R.drawable.button_share_content_state_retry));
                        btnAction.setTextColor(resources.getColor(R.color.color_btn_share_content_state_retry));
                        btnAction.setText(R.string.btn_share_content_state_retry);
                    }
                    break;
                default:
                    if (btnAction != null) {
                        btnAction.setVisibility(View.GONE);
                        btnAction.setEnabled(false);
                    }
                    break;
            }



            // Only these three classes touch the title and avatar. Any other contact object,
            // including null, leaves them as an earlier bind left them.
            if (shareItem.getContact() instanceof ThreadModel) {
                bindThreadDetail((ThreadModel) shareItem.getContact());
            } else if (shareItem.getContact() instanceof Contact) {
                bindThread((Contact) shareItem.getContact());
            } else if (shareItem.getContact() instanceof String) {
                if (tvTitle != null) {
                    tvTitle.setText((String) shareItem.getContact());
                }
                if (ivThreadAvatar != null) {
                    ivThreadAvatar.setVisibility(View.VISIBLE);
                }
                if (tvAvatar != null) {
                    tvAvatar.setVisibility(View.GONE);
                }
                app.getCacheManager().setNumberAvatar(ivThreadAvatar, tvAvatar, (String) shareItem.getContact(), avatarSize);
            }
        }else{
            // Only the item is cleared here; the views keep their previous content.
            shareItem = null;
        }
    }

    /**
     * Invoked through the binding's click listener. Does nothing unless both a listener and a
     * bound item are present.
     */
    @OnClick(R.id.button_action)
    public void onClickItem() {
        if(shareListener != null && shareItem != null){
            shareListener.onItemClick(shareItem, position);
        }
    }
}
