/*
 * Renders one search-history row, which is a keyword, contact, channel or chat thread, and routes
 * its taps. bind stores the SearchHistory and hides the text avatar, both call buttons and the
 * description. It then shows the avatar, the description and the call buttons according to the
 * item type and to account and contact call permissions. Row and delete taps go to a
 * ContactSearchListener, and the two call buttons start calls through the app's call manager when
 * the activity is a BaseSlidingFragmentActivity that is not finishing.
 */
package com.jalrolix.mocha.module.search.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.module.search.listener.ContactSearchListener;
import com.jalrolix.mocha.module.search.listener.SearchCallback;
import com.jalrolix.mocha.module.search.model.SearchHistory;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;

public class HistorySearchHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private SearchCallback listener;
    private Activity activity;
    private ApplicationController app;
    @BindView(R.id.layout_root)
    View viewRoot;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.icon_search)
    ImageView iconSearch;
    @BindView(R.id.iv_avatar)
    RoundedImageView ivAvatar;
    @BindView(R.id.tv_avatar)
    TextView tvAvatar;

    @BindView(R.id.icon_delete)
    ImageView ivDelete;
    @BindView(R.id.button_action_video)
    ImageView ivVideoCall;
    @BindView(R.id.button_action_call)
    ImageView ivCall;

    private SearchHistory item;
    private int avatarSize;

    public HistorySearchHolder(View itemView, Activity activity, SearchCallback listener) {
        super(itemView);
        this.listener = listener;
        this.activity = activity;
        // The activity's application must be an ApplicationController, or this cast fails; app is
        // then used for caches, contacts, account checks and calls.
        app = (ApplicationController) activity.getApplication();
        // Computed once per holder and passed to every avatar load in bind.
        avatarSize = (int) app.getResources().getDimension(R.dimen.search_size_avatar_history);
    }

    @Override
    public void bind(Object obj, int position) {
        if (obj instanceof SearchHistory) {
            item = (SearchHistory) obj;
            tvTitle.setText(item.getDisplayName());
            // The search icon is shown only for keyword entries; the image avatar only for
            // contact, channel or thread entries.
            iconSearch.setVisibility(item.isKeyword() ? View.VISIBLE : View.GONE);
            ivAvatar.setVisibility(item.isContactChannelOrThread() ? View.VISIBLE : View.GONE);
            // Hidden by default; the avatar-loading calls below receive it together with ivAvatar.
            tvAvatar.setVisibility(View.GONE);

            // button call + video call in one contacts
            ivVideoCall.setVisibility(View.GONE);
            // Reset before the type branches because a recycled holder may still show a previous
            // row's buttons and description; the branches only switch them back on.
            ivCall.setVisibility(View.GONE);
            tvDes.setVisibility(View.GONE);

            // type 2: contact, 3: channel, 4: thread chat
            if (item.getType() == 2 && item.getContact() != null) {
                Contact contact = item.getContact();
                app.getCacheManager().loadContactAvatar(ivAvatar, tvAvatar, contact, avatarSize);

                // A contact whose jid is "-1" gets both call buttons hidden and no description.
                if("-1".equals(contact.getJid())){
                    if(ivVideoCall!=null){
                        ivVideoCall.setVisibility(View.GONE);
                    }
                    if(ivCall!=null){
                        ivCall.setVisibility(View.GONE);
                    }
                }else {
                    // Contacts where isMocha is true get the description and both the voice and
                    // the video button.
                    if (contact.isMocha()) {
                        tvDes.setVisibility(View.VISIBLE);
                        tvDes.setText(item.getContact().getDisplayName());

                        if(ivVideoCall!=null){
                            ivVideoCall.setVisibility(View.VISIBLE);
                        }
                        if(ivCall!=null){
                            ivCall.setVisibility(View.VISIBLE);
                        }
                    }else if(app.getAccountBusinessSafe().getAccount() != null
                            && app.getAccountBusinessSafe().isCallEnabled()
                            && contact.isCallable()) {
                        // Reached for a contact that is not isMocha when an account exists,
                        // calling is enabled and the contact is callable: description and voice
                        // button only, with video hidden.
                        tvDes.setVisibility(View.VISIBLE);
                        tvDes.setText(item.getContact().getDisplayName());

                        if(ivVideoCall!=null){
                            ivVideoCall.setVisibility(View.GONE);
                        }
                        if(ivCall!=null){
                            ivCall.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // Any other contact shows only its name and avatar.
                        if(ivVideoCall!=null){
                            ivVideoCall.setVisibility(View.GONE);
                        }
                        if(ivCall!=null){
                            ivCall.setVisibility(View.GONE);
                        }
                    }
                }

            } else if (item.getType() == 3 && item.getChannel() != null) {
                // Channel rows only load the channel image; description and buttons stay hidden
                // from the reset above.
                ImageBusiness.loadChannelAvatarSized(item.getChannel().getUrlImage(), ivAvatar);
            } else if (item.getType() == 4 && item.getThreadChat() != null) {
                ThreadModel thread = item.getThreadChat();
                Contact contact;
                boolean isCallable = false;
                 // The thread's display name serves as the number for the contact lookup, the
                 // stranger lookup and the description text.
                 String jid = thread.getDisplayName();
                 contact = app.getContactBusiness().getContactByNumber(jid);
                 ContactEntity info = thread.getExtraInfo();

                if (contact != null) {
                    app.getCacheManager().loadContactAvatar(ivAvatar, tvAvatar, contact, avatarSize);
                    // With a known contact, isCallable follows isMocha.
                    isCallable = contact.isMocha();
                } else {
                    StrangerInfo stranger = app.getContactBusiness().getStrangerInfo(jid);
                  // Without a contact, isCallable is true only when stranger info exists and
                  // isSaved returns true.
                  if(stranger!=null && stranger.isSaved())  isCallable = true;

                    // Stranger threads that have extra info get a suggestion avatar built from it;
                    // every other thread without a contact gets the basic unknown-number avatar.
                    if (thread.isStranger()) {
                        if (info != null) {
                            app.getCacheManager().setSuggestionAvatar(ivAvatar, tvAvatar, info, info.getAvatarUrl(), null, null,
                                    avatarSize);
                        } else {
                            app.getCacheManager().setUnknownNumberAvatarBasic(ivAvatar, tvAvatar, jid, avatarSize);
                        }
                    } else {
                        app.getCacheManager().setUnknownNumberAvatarBasic(ivAvatar, tvAvatar, jid, avatarSize);
                    }
                }

                // button call + video call in one contacts
                if (!thread.isStranger() &&
                        (isCallable && app.getAccountBusinessSafe().isStrangerCallAllowed() ||
                                (app.getAccountBusinessSafe().isStrangerVideoAllowed()))) {
                    // Only for non-stranger threads. Because && binds tighter than ||, the test is
                    // (isCallable and stranger calls allowed) or stranger video allowed. For
                    // example, isCallable false with video allowed still shows the description and
                    // the voice button.
                    tvDes.setVisibility(View.VISIBLE);
                    tvDes.setText(jid);

                    if(ivCall!=null){
                        ivCall.setVisibility(View.VISIBLE);
                    }
                    // The video button follows isCallable alone.
                    if(!isCallable){
                        if(ivVideoCall!=null){
                            ivVideoCall.setVisibility(View.GONE);
                        }
                    }else {
                        if(ivVideoCall!=null){
                            ivVideoCall.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            // For any other object, item is cleared so every tap handler does nothing, and the row
            // is blanked; the delete icon is left as it was.
            item = null;
            iconSearch.setVisibility(View.GONE);
            ivAvatar.setVisibility(View.GONE);
            tvAvatar.setVisibility(View.GONE);
            ivVideoCall.setVisibility(View.GONE);
            ivCall.setVisibility(View.GONE);
            tvDes.setVisibility(View.GONE);
            tvTitle.setText("");
        }
    }

    @OnClick({R.id.layout_root})
    public void onClickItem() {
        // Acts only when the callback is a ContactSearchListener and an item is bound.
        if (listener instanceof ContactSearchListener) {
            if (item != null) {
                ((ContactSearchListener) listener).onHistorySelected(item);
            }
        }
    }

    @OnClick(R.id.icon_delete)
    public void onClickDeleteItem() {
        // Passes the item to the callback; this holder does not change any views itself.
        if (listener instanceof ContactSearchListener) {
            if (item != null) {
                ((ContactSearchListener) listener).onHistoryRemoved(item);
            }
        }
    }

    @OnClick(R.id.button_action_video)
    public void onClickVideoCallItem() {
        // If an item has both a thread and a contact, the thread is used. Threads go through
        // startCallToEntity and contacts through startVideoCallWithPermission.
        if (app != null && activity instanceof BaseSlidingFragmentActivity && !activity.isFinishing()) {
            if (item != null) {
                if (item.getThreadChat() != null) {
                    app.getCallManager().startCallToEntity((BaseSlidingFragmentActivity) activity, item.getThreadChat(), false);
                } else if (item.getContact() != null) {
                    app.getCallManager().startVideoCallWithPermission((BaseSlidingFragmentActivity) activity, item.getContact(), false);
                }
            }
        }
    }

    @OnClick(R.id.button_action_call)
    public void onClickCallItem() {
        // Same guards as the video handler; the number dialled is the thread's display name or,
        // failing that, the contact's jid.
        if (app != null && activity instanceof BaseSlidingFragmentActivity && !activity.isFinishing()) {
            if (item != null) {
                if (item.getThreadChat() != null) {
                    app.getCallManager().startCall((BaseSlidingFragmentActivity) activity, item.getThreadChat().getDisplayName(), false);
                } else if (item.getContact() != null) {
                    app.getCallManager().startCall((BaseSlidingFragmentActivity) activity, item.getContact().getJid(), false);
                }
            }
        }
    }
}
