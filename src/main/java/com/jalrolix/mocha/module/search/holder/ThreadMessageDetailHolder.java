/*
 * Displays one search result in a list row, where the result is a chat thread, a phone contact, or
 * a wrapper holding either of those. bind stores the object in item, fills the title and
 * description, and hands off to bindMessageThread or bindThread. Those two choose the avatar and
 * which of the video, call and label buttons are visible. The button listeners are attached once
 * in the constructor and read item only when clicked, so they always act on the most recent bind.
 * A tap on the row passes item to the search callback when that callback is a
 * SearchActionListener.
 */
package com.jalrolix.mocha.module.search.holder;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.listener.DebouncedClickListener;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.AvatarModel;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.module.search.listener.SearchCallback;
import com.jalrolix.mocha.module.search.listener.SearchActionListener;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import app.util.ListUtils;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThreadMessageDetailHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.layout_root)
    View viewRoot;
    @BindView(R.id.iv_cover)
    @Nullable
    ImageView ivCover;
    @BindView(R.id.tv_title)
    @Nullable
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    @Nullable
    TextView tvDesc;
    @BindView(R.id.tv_last_time)
    @Nullable
    TextView tvLastTime;
    @BindView(R.id.thread_avatar)
    @Nullable
    RoundedImageView ivThreadAvatar;
    @BindView(R.id.rlAvatarGroup)
    @Nullable
    View viewAvatarGroup;
    @BindView(R.id.contact_avatar_text)
    @Nullable
    TextView tvAvatar;
    @BindView(R.id.button_action_video)
    @Nullable
    View btnActionVideo;
    @BindView(R.id.button_action_call)
    @Nullable
    View btnActionCall;
    @BindView(R.id.button_action_label)
    @Nullable
    TextView btnActionLabel;
    /**
     * Computed once in the constructor, so a change in account settings shows only in holders
     * created afterwards; stays false when there is no current account.
     */
    private boolean canCall = false;

    private SearchCallback listener;
    private ApplicationController application;
    /**
     * Last object passed to bind, or null when it was none of the three handled types; every click
     * handler reads this field at click time.
     */
    private Object item;
    /**
     * Dimension resource converted to pixels and truncated to an int; passed to every
     * avatar-loading call.
     */
    private int avatarSize;

    public ThreadMessageDetailHolder(View view, Activity activity, SearchCallback searchCallback) {
        super(view);
        this.listener = searchCallback;
        this.application = (ApplicationController) activity.getApplication();
        Resources mRes = application.getResources();
        avatarSize = (int) mRes.getDimension(R.dimen.avatar_small_size);

        if (application.getAccountBusinessSafe().getCurrentAccount() != null) {
            canCall = application.getAccountBusinessSafe().isContactCallOutEnabled();
        }

        // Each button gets a listener only if its view is already non-null when this constructor
        // runs.
        if (btnActionVideo != null) {
            btnActionVideo.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (application == null) {
                        return;
                    }
                    // Clicks are ignored unless the host is a BaseSlidingFragmentActivity that is
                    // not finishing and a result is bound.
                    if (activity instanceof BaseSlidingFragmentActivity) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (item == null) {
                            return;
                        }

                        BaseSlidingFragmentActivity activity1 = (BaseSlidingFragmentActivity) activity;
                        // A ThreadModel starts an entity call and a Contact starts a video call
                        // with a permission check. A ContactProvisional is unwrapped one level and
                        // handled the same way; any other wrapped type does nothing.
                        if (item instanceof ThreadModel) {
                            application.getCallManager().startCallToEntity(activity1, (ThreadModel) item, false);
                        } else if (item instanceof Contact) {
                            application.getCallManager().startVideoCallWithPermission(activity1, (Contact) item, false);
                        } else if (item instanceof ContactProvisional) {
                            ContactProvisional contactProvisional = (ContactProvisional) item;
                            if (contactProvisional.getContact() instanceof ThreadModel) {
                                application.getCallManager().startCallToEntity(activity1, (ThreadModel) contactProvisional.getContact(), false);
                            } else if (contactProvisional.getContact() instanceof Contact) {
                                application.getCallManager().startVideoCallWithPermission(activity1, (Contact) contactProvisional.getContact(), false);
                            }
                        }
                    }
                }
            });
        }

        if (btnActionCall != null) {
            btnActionCall.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (application == null) {
                        return;
                    }
                    if (activity instanceof BaseSlidingFragmentActivity) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (item == null) {
                            return;
                        }
                        BaseSlidingFragmentActivity activity1 = (BaseSlidingFragmentActivity) activity;
                        if (item instanceof ThreadModel) {
                            // The voice call target for a thread is its display name, and for a
                            // contact it is the phone number; the same rule applies to a wrapped
                            // thread or contact.
                            application.getCallManager().startCall(activity1, ((ThreadModel) item).getDisplayName(), false);
                        } else if (item instanceof Contact) {
                            application.getCallManager().startCall(activity1, ((Contact) item).getPhoneNumber(), false);
                        } else if (item instanceof ContactProvisional) {
                            ContactProvisional contactProvisional = (ContactProvisional) item;
                            if (contactProvisional.getContact() instanceof ThreadModel) {
                                application.getCallManager().startCall(activity1, ((ThreadModel) contactProvisional.getContact()).getDisplayName(), false);
                            } else if (contactProvisional.getContact() instanceof Contact) {
                                application.getCallManager().startCall(activity1, ((Contact) contactProvisional.getContact()).getPhoneNumber(), false);
                            }
                        }
                    }
                }
            });
        }

        // Unlike the call buttons, this handler checks neither application nor a finishing
        // activity. It acts only on a Contact, direct or wrapped, and ignores threads.
        if (btnActionLabel != null) {
            btnActionLabel.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (!(activity instanceof BaseSlidingFragmentActivity)) {
                        return;
                    }
                    if (item instanceof Contact) {
                        Contact contact = (Contact) item;
                        openThread(contact, (BaseSlidingFragmentActivity) activity);
                    } else if (item instanceof ContactProvisional) {
                        ContactProvisional contactProvisional = (ContactProvisional) item;
                        if (contactProvisional.getContact() instanceof Contact) {
                            Contact contact = (Contact) contactProvisional.getContact();
                            openThread(contact, (BaseSlidingFragmentActivity) activity);
                        }
                    }
                }
            });
        }
    }


    /**
     * Shows the contact's avatar, hides the text avatar and the time, then sets the buttons by the
     * first matching case. A contact whose id is the string "-1" hides all three buttons, even if
     * it is an app user. An app user gets video and call, a contact that can call out gets call
     * only (only if canCall is also true), and any other contact gets the label button only.
     */
    private void bindThread(Contact contact) {
        if (ivThreadAvatar != null) {
            ivThreadAvatar.setVisibility(View.VISIBLE);
        }
        if (tvAvatar != null) {
            tvAvatar.setVisibility(View.GONE);
        }
        if (tvLastTime != null) {
            tvLastTime.setVisibility(View.GONE);
        }
        application.getCacheManager().displayContactAvatar(ivThreadAvatar, tvAvatar, contact, avatarSize);
        if ("-1".equals(contact.getContactId())) {
            if (btnActionVideo != null) {
                btnActionVideo.setVisibility(View.GONE);
            }
            if (btnActionCall != null) {
                btnActionCall.setVisibility(View.GONE);
            }
            if (btnActionLabel != null) {
                btnActionLabel.setVisibility(View.GONE);
            }
        } else if (contact.isAppUser()) {
            if (btnActionVideo != null) {
                btnActionVideo.setVisibility(View.VISIBLE);
            }
            if (btnActionCall != null) {
                btnActionCall.setVisibility(View.VISIBLE);
            }
            if (btnActionLabel != null) {
                btnActionLabel.setVisibility(View.GONE);
            }
        } else if (canCall && contact.canCallOut()) {
            if (btnActionVideo != null) {
                btnActionVideo.setVisibility(View.GONE);
            }
            if (btnActionCall != null) {
                btnActionCall.setVisibility(View.VISIBLE);
            }
            if (btnActionLabel != null) {
                btnActionLabel.setVisibility(View.GONE);
            }
        } else {
            if (btnActionVideo != null) {
                btnActionVideo.setVisibility(View.GONE);
            }
            if (btnActionCall != null) {
                btnActionCall.setVisibility(View.GONE);
            }
            if (btnActionLabel != null) {
                btnActionLabel.setVisibility(View.GONE);
            }
            if (btnActionLabel != null) {
                btnActionLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resets both buttons, the label and the time to hidden before branching on threadType. That
     * way a recycled row never keeps buttons from its previous result, and only the branches below
     * turn them back on.
     */
    private void bindMessageThread(ThreadModel model) {
        int threadType = model.getThreadType();
        if (ivThreadAvatar != null) {
            ivThreadAvatar.setVisibility(View.VISIBLE);
        }
        if (tvAvatar != null) {
            tvAvatar.setVisibility(View.GONE);
        }
        if (btnActionVideo != null) {
            btnActionVideo.setVisibility(View.GONE);
        }
        if (tvLastTime != null) {
            tvLastTime.setVisibility(View.GONE);
        }
        if (btnActionCall != null) {
            btnActionCall.setVisibility(View.GONE);
        }
        if (btnActionLabel != null) {
            btnActionLabel.setVisibility(View.GONE);
        }
        if (threadType == 0) {
            // The thread's display name is used as a phone number for the contact and stranger
            // lookups.
            String number = model.getDisplayName();
            Contact contact = application.getContactBusiness().getContactFromNumber(number);
            ContactEntity contactEntity = model.getExtraInfo();
            // Becomes true when either the saved contact or the stranger record marks the number
            // as an app user.
            boolean searchContactMessage = false;
            if (contact != null) {
                application.getCacheManager().displayContactAvatar(ivThreadAvatar, tvAvatar, contact, avatarSize);
                if (contact.isAppUser()) {
                    searchContactMessage = true;
                }
            } else {
                StrangerInfo strangerInfo = application.getContactBusiness().getStrangerInfo(number);
                if (strangerInfo != null && strangerInfo.isAppUser()) {
                    searchContactMessage = true;
                }
                // Stranger threads use the thread's extra contact entity for the avatar when
                // present; otherwise the avatar is built from the number alone.
                if (model.isStranger()) {
                    if (contactEntity != null) {
                        application.getCacheManager().displayStrangerAvatar(ivThreadAvatar, tvAvatar, contactEntity, contactEntity.getAvatar(), null, null, avatarSize);
                    } else {
                        application.getCacheManager().displayNumberAvatar(ivThreadAvatar, tvAvatar, number, avatarSize);
                    }
                } else {
                    application.getCacheManager().displayNumberAvatar(ivThreadAvatar, tvAvatar, number, avatarSize);
                }
            }

            // Since && binds tighter than ||, this reads as: not a stranger, and either (app user
            // and calling enabled) or call-out enabled. Example: a non-stranger that is not an app
            // user, with call-out enabled, shows call and keeps video hidden. The same thread as
            // an app user with only calling enabled shows both.
            if (!model.isStranger() && (searchContactMessage && application.getAccountBusinessSafe().isCallEnabled() || application.getAccountBusinessSafe().isCallOutEnabled())) {
                if (btnActionCall != null) {
                    btnActionCall.setVisibility(View.VISIBLE);
                }
                if (!searchContactMessage) {
                    if (btnActionVideo != null) {
                        btnActionVideo.setVisibility(View.GONE);
                    }
                } else {
                    if (btnActionVideo != null) {
                        btnActionVideo.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (threadType == 1) {
            // Group avatar is drawn into the avatar view and the avatar-group container.
            application.getCacheManager().setThreadAvatarView(ivThreadAvatar, viewAvatarGroup, model);
            CopyOnWriteArrayList<ChatMessage2> mMessages = model.getMessages();
            if (ListUtils.isNotEmpty(mMessages)) {
                // The list's final element is taken as the newest message; its time is formatted
                // against the current clock. The time label stays hidden when the list is empty or
                // that element is null.
                ChatMessage2 mLastMessage = mMessages.get(mMessages.size() - 1);
                if (mLastMessage != null) {
                    if (tvLastTime != null) {
                        tvLastTime.setVisibility(View.VISIBLE);
                        long lastTime = mLastMessage.getTime();
                        long now = new Date().getTime();
                        tvLastTime.setText(TimeUtils.formatLastTime(lastTime, now, application.getResources()));
                    }
                }
            }
        } else if (threadType == 3) {
            // Threads of type 3 build the avatar from the draft text with no avatar model.
            application.getCacheManager().setContactAvatarSmall(ivThreadAvatar, avatarSize, model.getDraftText(), null, false);
        } else if (threadType == 4) {
            if (ivThreadAvatar != null) {
                ivThreadAvatar.setImageResource(R.drawable.ic_broadcast_group);
            }
        } else {
            // Remaining types look up an avatar model by the draft text and pass it along; a null
            // result is passed unchanged.
            AvatarModel avatarModel = application.getContactDataManager().findAvatar(model.getDraftText());
            application.getCacheManager().setContactAvatarSmall(ivThreadAvatar, avatarSize, model.getDraftText(), avatarModel, false);
        }
    }

    /**
     * Despite its name, opens no chat: it shows an invite recommendation for the contact's name
     * and phone number.
     */
    private void openThread(Contact contact, BaseSlidingFragmentActivity activity) {
        InviteFriendHelper.getInstance().showRecommendInvite(application, activity, contact.getName(), contact.getPhoneNumber(), false);
    }

    /**
     * Entry point called by the adapter for each row; item may be any object. Description text is
     * cleared as well as hidden, so a recycled row shows no leftover text if it is later made
     * visible.
     */
    public void bind(Object item, int position, String keySearch) {
        this.item = item;
        if (item instanceof ThreadModel) {
            if (tvTitle != null) {
                tvTitle.setText(((ThreadModel) item).getThreadName());
            }
            if (tvDesc != null) {
                tvDesc.setVisibility(View.GONE);
                tvDesc.setText("");
            }
            bindMessageThread((ThreadModel) item);
        } else if (item instanceof Contact) {
            if (tvTitle != null) {
                tvTitle.setText(((Contact) item).getName());
            }
            if (tvDesc != null) {
                tvDesc.setVisibility(View.GONE);
                tvDesc.setText("");
            }
            bindThread((Contact) item);
        } else if (item instanceof ContactProvisional) {
            ContactProvisional contactProvisional = (ContactProvisional) item;
            if (tvTitle != null) {
                // An empty or null display name falls back to the wrapper's title.
                if (!TextUtils.isEmpty(contactProvisional.getDisplayName())) {
                    tvTitle.setText(contactProvisional.getDisplayName());
                } else {
                    tvTitle.setText(contactProvisional.getTitle());
                }
            }
            if (tvDesc != null) {
                // The description is chosen in this order: styled description, plain description,
                // wrapped contact's phone number, then wrapped thread's display name. The thread's
                // name is skipped when it is a stranger, and the field is hidden when none
                // applies.
                if (contactProvisional.getDescriptionSpannable() != null) {
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDesc.setText(contactProvisional.getDescriptionSpannable());
                } else if (!TextUtils.isEmpty(contactProvisional.getDescription())) {
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDesc.setText(contactProvisional.getDescription());
                } else if (contactProvisional.getContact() instanceof Contact) {
                    tvDesc.setVisibility(View.VISIBLE);
                    tvDesc.setText(((Contact) contactProvisional.getContact()).getPhoneNumber());
                } else if (contactProvisional.getContact() instanceof ThreadModel) {
                    if (((ThreadModel) contactProvisional.getContact()).isStranger()) {
                        tvDesc.setVisibility(View.GONE);
                        tvDesc.setText("");
                    } else {
                        tvDesc.setVisibility(View.VISIBLE);
                        tvDesc.setText(((ThreadModel) contactProvisional.getContact()).getDisplayName());
                    }
                } else {
                    tvDesc.setVisibility(View.GONE);
                    tvDesc.setText("");
                }
            }
            // The avatar and buttons follow the wrapped object's type; a wrapper around anything
            // else leaves them as the previous binding set them.
            if (contactProvisional.getContact() instanceof ThreadModel) {
                bindMessageThread((ThreadModel) contactProvisional.getContact());
            } else if (contactProvisional.getContact() instanceof Contact) {
                bindThread((Contact) contactProvisional.getContact());
            }
        } else {
            // Unknown types clear item so the button handlers return early; the views keep their
            // earlier contents.
            this.item = null;
        }
    }

    /**
     * Invoked through the row root's listener; with no bound result, null is forwarded to
     * onResultSelected.
     */
    @OnClick(R.id.layout_root)
    public void onClickItem() {
        if (listener instanceof SearchActionListener) {
            ((SearchActionListener) listener).onResultSelected(item);
        }
    }
}
