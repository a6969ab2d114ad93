/*
 * Binds one FeedAction comment or reply into a list row. It resolves the commenter's display name
 * and avatar, renders the comment text with emoticons and optional tags, and shows or hides the
 * like, reply, count and more controls. Which controls appear depends on whether the item is a
 * reply, is still being posted, or is shown in reply mode. The owner should call setListener,
 * setPosition, setReplyMode and setOnClickTag before bind: renderComment reads replyMode and
 * onClickTag, and the click handlers read listener and position when they fire. Every tap and long
 * press is forwarded to the FeedActionListener.
 */
package com.jalrolix.mocha.holder.onmedia;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.chat.AppSession;
import app.chat.AvatarManager;
import app.chat.ContactManager;
import app.listener.FeedActionListener;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedAction;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.holder.ClickableViewHolder;
import com.jalrolix.mocha.ui.TagTextView;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

public class CommentHolder extends ClickableViewHolder {
    private static final String TAG = "r";
    private AppCompatImageView likeImage;
    private View likeLayout;
    private FeedActionListener listener;
    private Space replySpace;
    private TextView commentTime;
    private RoundTextView replyCount;
    private Resources resources;
    private TextView commentName;
    private AvatarManager avatarLoader;
    private TextView commentAvatarText;
    private ApplicationController applicationController;
    private TagTextView commentContent;
    /**
     * Msisdn of the author of the most recently bound comment, compared against currentMsisdn to
     * detect the user's own comments.
     */
    private String userMsisdn;
    /**
     * Set through setReplyMode and read during rendering and inside click handlers, so it changes
     * both which controls are visible and where taps are routed.
     */
    private boolean replyMode;
    private ImageView commentAvatarImage;
    private TextView likeCount;
    private TextView commentCount;
    private TagMocha.OnClickTag onClickTag;
    private AppSession timeProvider;
    private UserInfo2 currentUser;
    private Contact contact;
    private ContactManager contactBusiness;
    /**
     * Overwritten on every bind by one of the name-resolution branches in renderComment before it
     * is shown.
     */
    private String displayName;
    private AppCompatImageView commentImage;
    private TextView replyText;
    private String currentMsisdn;
    /**
     * Read by the handlers only when a tap happens, so it must be kept current when the holder is
     * reused for another item.
     */
    private int position;
    private String currentUserName;
    private AppCompatImageView moreButton;
    private View commentLayout;
    private View avatarLayout;

    public CommentHolder(View view, ApplicationController application) {
        super(view);
        applicationController = application;
        resources = application.getResources();
        avatarLoader = application.getCacheManager();
        contactBusiness = application.getContactBusiness();
        timeProvider = application.getFriendBusiness();
        // The signed-in user's name and msisdn are cached here once and reused for every comment
        // bound to this holder.
        currentUser = application.getAccountBusinessSafe().getUser();
        currentUserName = currentUser.getName();
        currentMsisdn = currentUser.getMsisdn();
        commentName = view.findViewById(R.id.tvw_comment_name);
        commentTime = view.findViewById(R.id.tvw_comment_time);
        commentAvatarImage = view.findViewById(R.id.img_comment_user);
        avatarLayout = view.findViewById(R.id.layout_avatar_comment);
        commentAvatarText = view.findViewById(R.id.tvw_comment_avatar);
        commentContent = view.findViewById(R.id.tvw_comment_content);
        // Long comments are cut to ten visible lines.
        commentContent.setMaxLines(10);
        replySpace = view.findViewById(R.id.space_reply);
        likeLayout = view.findViewById(R.id.layout_like_cmt);
        commentLayout = view.findViewById(R.id.layout_comment_cmt);
        likeImage = view.findViewById(R.id.img_like_cmt);
        commentImage = view.findViewById(R.id.img_comment_cmt);
        likeCount = view.findViewById(R.id.tvw_number_like_cmt);
        commentCount = view.findViewById(R.id.tvw_number_comment_cmt);
        replyText = view.findViewById(R.id.tvw_reply);
        replyCount = view.findViewById(R.id.tvw_number_reply);
        moreButton = view.findViewById(R.id.ivMore);
    }

    /**
     * For a reply shown outside reply mode, tapping the name calls onActionRated with false, the
     * same as tapping the reply block, instead of onUserClicked.
     */
    private void onNameClick(FeedAction feedAction, UserInfo user, View view) {
        if (feedAction.isReplyCmt() && !replyMode) {
            listener.onActionRated(feedAction, position, false);
        } else {
            listener.onUserClicked(user);
        }
    }

    /**
     * The avatar, content, name and time long presses share one rule: only a top-level comment
     * reports onActionPerformed. Returning true consumes the long press even when nothing is
     * reported.
     */
    private boolean onLayoutLongClick(FeedAction feedAction, View view) {
        if (!feedAction.isReplyCmt() && listener != null) {
            listener.onActionPerformed(feedAction);
        }
        return true;
    }

    private boolean onContentLongClick(FeedAction feedAction, View view) {
        if (!feedAction.isReplyCmt() && listener != null) {
            listener.onActionPerformed(feedAction);
        }
        return true;
    }

    private boolean onNameLongClick(FeedAction feedAction, View view) {
        if (!feedAction.isReplyCmt() && listener != null) {
            listener.onActionPerformed(feedAction);
        }
        return true;
    }

    private boolean onTimeLongClick(FeedAction feedAction, View view) {
        if (!feedAction.isReplyCmt() && listener != null) {
            listener.onActionPerformed(feedAction);
        }
        return true;
    }

    /**
     * The more button uses the same rule as the long presses but is a plain click with no return
     * value.
     */
    private void onMoreClick(FeedAction feedAction, View view) {
        if (!feedAction.isReplyCmt() && listener != null) {
            listener.onActionPerformed(feedAction);
        }
    }

    /**
     * Toggles the like locally before notifying the listener. For example, isLike 0 with 3 likes
     * becomes isLike 1 with 4 likes. No view is touched here, so the icon and count change only
     * when the item is rendered again. Nothing changes when no listener is set.
     */
    private void onLikeClick(FeedAction feedAction, View view) {
        if (listener != null) {
            if (feedAction.getIsLike() == 0) {
                feedAction.setIsLike(1);
                feedAction.setNumberLike(feedAction.getNumberLike() + 1);
            } else {
                feedAction.setIsLike(0);
                feedAction.setNumberLike(feedAction.getNumberLike() - 1);
            }
            listener.onActionUpdated(feedAction, position);
        }
    }

    /**
     * With no UserInfo the method returns at once, so the views and click listeners keep whatever
     * a previous bind set on this recycled row.
     */
    private void renderComment(FeedAction feedAction) {
        UserInfo userInfo = feedAction.getUserInfo();
        if (userInfo == null) {
            return;
        }
        int dimension = (int) resources.getDimension(R.dimen.avatar_small_size);
        userMsisdn = userInfo.getMsisdn();
        // User type 0 resolves the name from the current user, then a saved contact, then the
        // server name or formatted msisdn. Any other type uses the server name and loads its
        // avatar image directly.
        if (userInfo.getUser_type() == 0) {
            commentName.setCompoundDrawables(null, null, null, null);
            if (userMsisdn.equals(currentMsisdn)) {
                displayName = currentUserName;
                // The user's own comment shows the cached account name and avatar instead of a
                // contact lookup.
                avatarLoader.setMyAvatarMenu(commentAvatarImage, commentAvatarText, commentAvatarText, currentUser, null);
            } else {
                Contact foundContact = contactBusiness.getContactByNumber(userMsisdn);
                contact = foundContact;
                if (foundContact != null) {
                    displayName = foundContact.getName();
                    avatarLoader.setRoomAvatar(commentAvatarImage, commentAvatarText, contact, dimension);
                } else {
                    if (TextUtils.isEmpty(userInfo.getName())) {
                        displayName = ListUtils.formatMsisdn(userMsisdn);
                    } else {
                        displayName = userInfo.getName();
                    }
                    String avatarUrl = userInfo.getAvatar();
                    // For Mocha users an avatar value of "0" becomes an empty URL, and any other
                    // value is expanded into a full URL from the avatar value, msisdn and pixel
                    // size. Other users keep the avatar value as given.
                    if (userInfo.isUserMocha()) {
                        avatarUrl = "0".equals(userInfo.getAvatar()) ? "" : avatarLoader.buildAvatarUrl(userInfo.getAvatar(), userInfo.getMsisdn(), dimension);
                    }
                    avatarLoader.setAvatarByJid(commentAvatarImage, commentAvatarText, avatarUrl, userInfo.getMsisdn(), displayName, dimension);
                }
            }
        } else {
            displayName = userInfo.getName();
            commentAvatarText.setVisibility(View.GONE);
            ImageLoader.getInstance(applicationController).displayContentImage(commentAvatarImage, userInfo.getAvatar(), dimension);
            // Only type 4 gets the check drawable beside the name. Other non-zero types have it
            // cleared so a recycled row does not keep it.
            if (userInfo.getUser_type() == 4) {
                commentName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkbox_selected, 0);
            } else {
                commentName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        commentName.setText(displayName);
        String comment = feedAction.getComment();
        // An empty comment shows a fixed string resource. Text with no tags goes through
        // setEmoticon, and tagged text also receives the tag list and onClickTag.
        if (TextUtils.isEmpty(comment)) {
            commentContent.setText(resources.getString(R.string.connections_share_uppercase));
        } else if (feedAction.getListTag() == null || feedAction.getListTag().isEmpty()) {
            commentContent.setEmoticon(applicationController, comment, comment.hashCode(), comment);
        } else {
            commentContent.setEmoticonWithTag(applicationController, comment, comment.hashCode(), comment, feedAction.getListTag(), onClickTag);
        }
        // Top-level comment branch. The reply count appears only when numberCmt is above 1 outside
        // reply mode, and the number shown is numberCmt minus one. For example, 2 gives the
        // single-reply string and 5 formats view_more_reply with 4.
        if (!feedAction.isReplyCmt()) {
            replySpace.setVisibility(View.GONE);
            if (feedAction.getNumberCmt() <= 1 || replyMode) {
                replyCount.setVisibility(View.GONE);
            } else {
                replyCount.setVisibility(View.VISIBLE);
                replyCount.setText(feedAction.getNumberCmt() == 2 ? resources.getString(R.string.view_one_reply) : String.format(resources.getString(R.string.view_more_reply), feedAction.getNumberCmt() - 1));
            }
            // A non-empty local comment id marks a comment still being posted, so the time is
            // replaced by the posting text and every action control is hidden.
            if (TextUtils.isEmpty(feedAction.getIdCmtLocal())) {
                commentTime.setText(TimeUtils.formatTime(applicationController, feedAction.getTimeStamp(), timeProvider.getCurrentTime()));
                likeLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
                replyText.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);
            } else {
                commentTime.setText(resources.getString(R.string.om_posting_cmt));
                replyText.setVisibility(View.GONE);
                likeLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
            }
        } else {
            // Reply branch. Its time is set first and may be replaced by the posting text below.
            // Its action controls are visible only in reply mode once the reply has been posted.
            replySpace.setVisibility(View.VISIBLE);
            replyCount.setVisibility(View.GONE);
            commentTime.setText(TimeUtils.formatTime(applicationController, feedAction.getTimeStamp(), timeProvider.getCurrentTime()));
            if (TextUtils.isEmpty(feedAction.getIdCmtLocal())) {
                if (replyMode) {
                    likeLayout.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.VISIBLE);
                    replyText.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.VISIBLE);
                } else {
                    likeLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                    replyText.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                }
            } else {
                commentTime.setText(resources.getString(R.string.om_posting_cmt));
                replyText.setVisibility(View.GONE);
                likeLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
            }
        }
        // Reply mode hides the more button whatever the branches above decided.
        if (replyMode) {
            moreButton.setVisibility(View.GONE);
        }
        if (feedAction.getIsLike() == 1) {
            likeImage.setImageResource(R.drawable.ic_v5_like_active);
        } else {
            likeImage.setImageResource(R.drawable.ic_v5_like);
        }
        // Zero counts use INVISIBLE rather than GONE, so the count keeps its space and the row
        // layout does not shift.
        if (feedAction.getNumberLike() > 0) {
            likeCount.setVisibility(View.VISIBLE);
            likeCount.setText(String.valueOf(feedAction.getNumberLike()));
        } else {
            likeCount.setVisibility(View.INVISIBLE);
        }
        if (feedAction.getNumberCmt() > 0) {
            commentCount.setVisibility(View.VISIBLE);
            commentCount.setText(String.valueOf(feedAction.getNumberCmt()));
        } else {
            commentCount.setVisibility(View.INVISIBLE);
        }
        // This overrides the earlier settings for commentLayout. A reply never shows it, and a
        // top-level comment shows it even while posting.
        if (feedAction.isReplyCmt()) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
        }
        // Listeners are rebound on every bind so that each lambda captures this item's FeedAction
        // and UserInfo rather than those of a previous item shown in the recycled row.
        replySpace.setOnClickListener(view -> onReplyBlockClick(feedAction, view));
        commentContent.setOnClickListener(view -> onContentClick(feedAction, view));
        avatarLayout.setOnClickListener(view -> onAvatarClick(feedAction, userInfo, view));
        commentName.setOnClickListener(view -> onNameClick(feedAction, userInfo, view));
        avatarLayout.setOnLongClickListener(view -> onLayoutLongClick(feedAction, view));
        commentContent.setOnLongClickListener(view -> onContentLongClick(feedAction, view));
        commentName.setOnLongClickListener(view -> onNameLongClick(feedAction, view));
        commentTime.setOnLongClickListener(view -> onTimeLongClick(feedAction, view));
        moreButton.setOnClickListener(view -> onMoreClick(feedAction, view));
        likeImage.setOnClickListener(view -> onLikeClick(feedAction, view));
        likeCount.setOnClickListener(view -> onLikeCountClick(feedAction, view));
        commentCount.setOnClickListener(view -> onCommentCountClick(feedAction, view));
        replyText.setOnClickListener(view -> onReplyClick(feedAction, view));
        commentImage.setOnClickListener(view -> onCommentImageClick(feedAction, view));
        replyCount.setOnClickListener(view -> onReplyCountClick(feedAction, view));
    }

    /**
     * Tapping the indent space beside a reply is forwarded only outside reply mode.
     */
    private void onReplyBlockClick(FeedAction feedAction, View view) {
        if (!replyMode) {
            listener.onActionRated(feedAction, position, false);
        }
    }

    /**
     * Content taps are forwarded only for a reply shown outside reply mode. The content of a
     * top-level comment ignores plain taps.
     */
    private void onContentClick(FeedAction feedAction, View view) {
        if (!replyMode && feedAction.isReplyCmt()) {
            listener.onActionRated(feedAction, position, false);
        }
    }

    /**
     * Tapping the like count reports onActionRemoved, not a like toggle.
     */
    private void onLikeCountClick(FeedAction feedAction, View view) {
        if (listener != null) {
            listener.onActionRemoved(feedAction);
        }
    }

    private void onCommentCountClick(FeedAction feedAction, View view) {
        if (listener != null) {
            listener.onActionRated(feedAction, position, false);
        }
    }

    /**
     * The reply text and the comment icon pass true to onActionRated. The reply block, content,
     * comment count and reply count pass false.
     */
    private void onReplyClick(FeedAction feedAction, View view) {
        if (listener != null) {
            listener.onActionRated(feedAction, position, true);
        }
    }

    private void onCommentImageClick(FeedAction feedAction, View view) {
        if (listener != null) {
            listener.onActionRated(feedAction, position, true);
        }
    }

    private void onReplyCountClick(FeedAction feedAction, View view) {
        if (listener != null) {
            listener.onActionRated(feedAction, position, false);
        }
    }

    /**
     * Uses the same routing as onNameClick, so the avatar and name behave alike.
     */
    private void onAvatarClick(FeedAction feedAction, UserInfo user, View view) {
        if (feedAction.isReplyCmt() && !replyMode) {
            listener.onActionRated(feedAction, position, false);
        } else {
            listener.onUserClicked(user);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnClickTag(TagMocha.OnClickTag onClickTag) {
        this.onClickTag = onClickTag;
    }

    public void setListener(FeedActionListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect at the next render, so call it before bind.
     */
    public void setReplyMode(boolean reply) {
        replyMode = reply;
    }

    /**
     * The data must be a FeedAction. The item is logged and then rendered.
     */
    @Override
    public void bind(Object data) {
        FeedAction feedAction = (FeedAction) data;
        Logger.log(TAG, "comment; " + feedAction.toString());
        renderComment(feedAction);
    }
}
