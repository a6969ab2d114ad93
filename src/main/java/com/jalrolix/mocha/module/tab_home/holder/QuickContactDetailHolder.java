package com.jalrolix.mocha.module.tab_home.holder;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.chat.AvatarManager;
import app.chat.ContactManager;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.content.convert.HomeMenuUtils;
import com.jalrolix.mocha.module.tabhome.model.TabHomeSelection;
import com.jalrolix.mocha.module.tabhome.view.TabHomeView;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One tile in the quick contact row. A selected TabHomeSelection is drawn as the "view all" tile
 * with a cover icon. Any other selection shows the avatar, name and unread badge of its thread.
 */
public class QuickContactDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_view_all)
    TextView tvViewAll;
    @BindView(R.id.layout_root)
    View viewRoot;
    @BindView(R.id.layout_thread_avatar)
    View viewAvatar;

    TabHomeSelection item;
    TabHomeView listener;

    private ImageView avatarView;
    private View avatarGroup;
    private TextView avatarText;
    private TextView unreadView;

    public QuickContactDetailHolder(View itemView, TabHomeView listener) {
        super(itemView);
        this.listener = listener;
        avatarView = itemView.findViewById(R.id.thread_avatar);
        avatarGroup = itemView.findViewById(R.id.rlAvatarGroup);
        avatarText = itemView.findViewById(R.id.contact_avatar_text);
        unreadView = itemView.findViewById(R.id.thread_number_unread);

        // The tile width comes from the five-slot grid width and is set once per holder.
        int width = HomeMenuUtils.getGridWidthFiveSlotsAlt();
        ViewGroup.LayoutParams layoutParams = viewRoot.getLayoutParams();
        layoutParams.width = width;
        viewRoot.setLayoutParams(layoutParams);
        viewRoot.requestLayout();
    }

    /**
     * The badge starts hidden on every call so a recycled tile does not keep an old count. It is
     * shown only when the thread has messages and its unread count is above 0.
     */
    private void updateUnreadBadge(ThreadModel data) {
        CopyOnWriteArrayList<ChatMessage2> listMessages = data.getMessages();
        unreadView.setVisibility(View.GONE);
        if (ListUtils.isNotEmpty(listMessages)) {
            int unread = data.getUnreadCount();
            if (unread > 0) {
                tvTitle.setTypeface(null, Typeface.BOLD);
                unreadView.setVisibility(View.VISIBLE);
                // Thread type 3 shows "N" instead of a count
                if (data.getThreadType() == 3) unreadView.setText("N");
                else if (unread <= 9) {
                    unreadView.setText(String.valueOf(unread));
                } else {
                    unreadView.setText("9+");
                }
            } else {
                tvTitle.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * The name and avatar are chosen by thread type. The image view is shown and the text avatar
     * hidden first, because a recycled tile may still show the state of another thread.
     */
    private void bindAvatar(ThreadModel data) {
        int type = data.getThreadType();

        final ApplicationController processor = ApplicationController.getInstance();
        ContactManager contactManager = processor.getContactBusiness();
        AvatarManager avatarManager = processor.getCacheManager();

        tvTitle.setText(processor.getThreadManager().getThreadName(data));
        avatarView.setVisibility(View.VISIBLE);
        avatarText.setVisibility(View.GONE);

        int avatarSize = (int) (processor.getResources().getDimension(R.dimen.avatar_small_size));
        if (type == 0) {
            // For type 0 the display name is looked up as a contact. A stranger thread uses its
            // extra info when that exists, and every other case falls back to the unknown-number
            // avatar.
            String threadName = data.getDisplayName();
            Contact contact = contactManager.getContact(threadName);
            ContactEntity contactEntity = data.getExtraInfo();
            if (contact != null) {
                avatarManager.setRoomAvatar(avatarView, avatarText,
                        contact, avatarSize);
            } else {
                if (data.isStranger()) {
                    if (contactEntity != null) {
                        avatarManager.setSuggestionAvatar(avatarView, avatarText, contactEntity,
                                contactEntity.getAvatarUrl(), null, null, avatarSize);
                    } else {
                        avatarManager.setUnknownNumberAvatarBasic(avatarView, avatarText, threadName, avatarSize);
                    }
                } else {
                    avatarManager.setUnknownNumberAvatarBasic(avatarView, avatarText, threadName, avatarSize);
                }
            }
        } else if (type == 1) {
            avatarManager.setThreadAvatarView(avatarView, avatarGroup, data);
        } else if (type == 4) {
            avatarView.setImageResource(R.drawable.ic_broadcast_group);
        } else if (type == 3) {
            // Type 3 passes the draft text and no avatar model. Every other type not handled above
            // looks up an avatar model for the same text.
            avatarManager.setContactAvatarSmall(avatarView, avatarSize, data.getDraftText(), null, false);
        } else {
            AvatarModel avatarModel = processor.getContactDataManager().getAvatar(data.getDraftText());
            avatarManager.setContactAvatarSmall(avatarView, avatarSize, data.getDraftText(), avatarModel, false);
        }
    }

    @Override
    public void bind(Object object, int position) {
        if (object instanceof TabHomeSelection) {
            item = (TabHomeSelection) object;
            if (item.isSelected()) {
                if (tvViewAll != null) {
                    tvViewAll.setVisibility(View.VISIBLE);
                }
                if (tvTitle != null) {
                    tvTitle.setVisibility(View.GONE);
                }
                if (ivCover != null) {
                    ivCover.setVisibility(View.VISIBLE);
                }
                ImageBusiness.setImageResourceScaled(ivCover, R.drawable.ic_view_all_contact);
                if (viewAvatar != null) {
                    viewAvatar.setVisibility(View.GONE);
                }
            } else {
                if (tvViewAll != null) {
                    tvViewAll.setVisibility(View.GONE);
                }
                if (tvTitle != null) {
                    tvTitle.setVisibility(View.VISIBLE);
                }
                if (ivCover != null) {
                    ivCover.setVisibility(View.GONE);
                }
                if (viewAvatar != null) {
                    viewAvatar.setVisibility(View.VISIBLE);
                }
                bindAvatar(item.getItem());
                updateUnreadBadge(item.getItem());
            }
        }
    }

    @OnClick(R.id.layout_root)
    public void onClickItem() {
        if (listener != null) {
            if (item != null) {
                if (item.isSelected()) {
                    listener.onDataUpdated();
                } else {
                    if (item.getItem() != null) {
                        listener.onSelectionChanged(item.getItem());
                    }
                }
            }
        }
    }
}
