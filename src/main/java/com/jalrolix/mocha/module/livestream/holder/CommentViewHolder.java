/*
 * Binds one LiveComment to a comment row: message text with emoticons and optional tags, relative
 * time, author name and avatar, an optional quoted reply, and like state. The name comes, in
 * order, from the signed-in user, then a phone contact looked up once and cached on the comment,
 * then fromMsisdn, then the formatted msisdn. Each bind sets new click listeners that capture the
 * current item and position, and these report reply, like and avatar taps to
 * CommentActionListener. A like tap updates the like state and count on screen before the listener
 * is told.
 */
package com.jalrolix.mocha.module.livestream.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.DebouncedClickListener;
import app.listener.StatusChangedListener;
import app.util.ListUtils;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.module.livestream.listener.CommentActionListener;
import com.jalrolix.mocha.module.livestream.model.LiveComment;
import com.jalrolix.mocha.ui.TagTextView;
import com.jalrolix.mocha.ui.imageview.CircleImageView;

public class CommentViewHolder extends BaseViewHolder {

    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;
    /**
     * The signed-in user's info is read once at construction and compared with each comment's
     * msisdn to spot the user's own comments.
     */
    private UserInfo2 user;
    private CommentActionListener listener;
    private TagMocha.OnClickTag tagClickListener;
    private StatusChangedListener callback;

    /**
     * Replaced on every bind. The click listeners read this field, so they act on the comment
     * shown most recently.
     */
    private LiveComment item;

    private View avatarLayout;
    private CircleImageView avatarImage;
    private TextView avatarText;
    private TextView nameText;
    private View replyLayout;
    private TextView quoteNameText;
    private TextView quoteContentText;
    private TextView likeCountText;
    private ImageView likeIcon;
    private TagTextView contentText;
    private TextView timeText;
    private TextView replyText;

    public CommentViewHolder(View itemView, BaseSlidingFragmentActivity activity, CommentActionListener listener, TagMocha.OnClickTag tagClickListener, StatusChangedListener callback) {
        super(itemView);
        this.activity = activity;
        this.app = ((ApplicationController) activity.getApplication());
        this.user = app.getAccountBusinessSafe().getMyUserInfo();
        this.listener = listener;
        this.tagClickListener = tagClickListener;
        this.callback = callback;

        avatarLayout = itemView.findViewById(R.id.viewAvatar);
        avatarImage = itemView.findViewById(R.id.ivAvatar);
        avatarText = itemView.findViewById(R.id.tvAvatar);
        nameText = itemView.findViewById(R.id.tvName);
        replyLayout = itemView.findViewById(R.id.layoutReply);
        quoteNameText = itemView.findViewById(R.id.tvQuoteName);
        quoteContentText = itemView.findViewById(R.id.tvQuoteContent);
        likeCountText = itemView.findViewById(R.id.tvNumberLike);
        likeIcon = itemView.findViewById(R.id.ivLikeCmt);
        contentText = itemView.findViewById(R.id.tvContent);
        // Long comments are cut off at ten lines.
        contentText.setMaxLines(10);
        timeText = itemView.findViewById(R.id.tvTime);
        replyText = itemView.findViewById(R.id.tvReply);
    }

    @Override
    public void bind(Object itemBind, int position) {
        this.item = (LiveComment) itemBind;

        //Content
        String content = item.getMessage();
        // Null or empty text is set as it is, without the emoticon parsing.
        if(TextUtils.isEmpty(content)){
            contentText.setText(content);
        }else {
            // Without a tag list the plain emoticon path is used; with tags, tagClickListener is
            // passed so tapping a tag is reported. Both paths get the content, its hash code and
            // the callback.
            if(!ListUtils.isNotEmpty(item.getTagList())){
                contentText.setEmoticon(app, content, content.hashCode(), content, callback);
            }else {
                contentText.setEmoticonWithTag(app, content, content.hashCode(), content, item.getTagList(), tagClickListener, callback);
            }
        }

        //Time
        long clientTime = System.currentTimeMillis();
        long serverTime = item.getTimeServer();
        long deltaTime = serverTime - clientTime;
        timeText.setText(TimeUtils.formatTimeAgo(timeText.getContext(), item.getTimestamp(), deltaTime));

        //Name, avatar
        int sizeAvatar = (int) activity.getResources().getDimension(R.dimen.avatar_small_size);
        // A comment with no msisdn shows only its fromMsisdn as the name and no avatar.
        if(item.getMsisdn() == null){
            nameText.setText(item.getFromMsisdn());
            avatarImage.setImageDrawable(null);
            avatarText.setText("");
        }else {
            // The user's own comment takes its name and avatar from the signed-in account, not
            // from contacts.
            if(item.getMsisdn().equals(user.getMsisdn())){
                nameText.setText(user.getName());
                app.getCacheManager().setMyAvatarMenu(avatarImage, avatarText, null, user, null);
            }else {
                // The contact lookup runs once per comment. The loaded flag is set even when the
                // lookup finds nothing, so rebinding the same comment does not search again.
                if(!item.isContactLoaded()){
                    item.setContact(app.getContactBusiness().getContactByNumber(item.getMsisdn()));
                    item.setContactLoaded(true);
                }
                String nameFriend;
                Contact contact = item.getContact();
                if(contact == null){
                    // Without a contact, a non-empty fromMsisdn is preferred over the formatted
                    // msisdn.
                    if(TextUtils.isEmpty(item.getFromMsisdn())){
                        nameFriend = ListUtils.formatPhoneNumber(item.getMsisdn());
                    }else {
                        nameFriend = item.getFromMsisdn();
                    }
                    nameText.setText(nameFriend);
                    // The avatar URL is built from the comment's avatar field, its msisdn and the
                    // pixel size.
                    String urlAvatar = app.getCacheManager().getAvatarUrl(item.getAvatar(), item.getMsisdn(), sizeAvatar);
                    app.getCacheManager().setAvatarByJid(avatarImage, avatarText, urlAvatar, item.getMsisdn(), item.getFromMsisdn(), sizeAvatar);
                }else {
                    nameText.setText(contact.getName());
                    app.getCacheManager().loadContactAvatar(avatarImage, avatarText, contact, sizeAvatar);
                }
            }
        }

        //Reply user
        LiveComment replyComment = item.getQuotedMessage();
        // The layout is hidden explicitly because a recycled row may still show a quote from an
        // earlier comment.
        if(replyComment == null){
            replyLayout.setVisibility(View.GONE);
        }else {
            // The quoted author's name follows the same order as the main author's name, but no
            // avatar is loaded for it.
            if(replyComment.getMsisdn() == null){
                quoteNameText.setText(replyComment.getFromMsisdn());
            }else if(replyComment.getMsisdn().equals(user.getMsisdn())){
                quoteNameText.setText(user.getName());
            }else {
                // The quoted comment caches its own contact lookup in the same way as the main
                // comment.
                if(!replyComment.isContactLoaded()){
                    replyComment.setContact(app.getContactBusiness().getContactByNumber(replyComment.getMsisdn()));
                    replyComment.setContactLoaded(true);
                }
                String nameReply;
                Contact contact = replyComment.getContact();
                if(contact == null){
                    if(TextUtils.isEmpty(replyComment.getFromMsisdn())){
                        nameReply = ListUtils.formatPhoneNumber(replyComment.getMsisdn());
                    }else {
                        nameReply = replyComment.getFromMsisdn();
                    }
                    quoteNameText.setText(nameReply);
                }else {
                    quoteNameText.setText(contact.getName());
                }
            }
            quoteContentText.setText(replyComment.getMessage());
            replyLayout.setVisibility(View.VISIBLE);
        }

        //Like comment
        if(item.getLikeCount() > 0){
            likeCountText.setText(""+item.getLikeCount());
            likeCountText.setVisibility(View.VISIBLE);
        }else {
            likeCountText.setText("");
            likeCountText.setVisibility(View.GONE);
        }
        if(item.isLiked()){
            likeIcon.setImageResource(R.drawable.ic_onmedia_like_press);
        }else {
            likeIcon.setImageResource(R.drawable.ic_onmedia_like);
        }

        //Reply comment
        replyText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(listener != null){
                    listener.onCommentAction(item, position);
                }
            }
        });

        //Like comment
        likeIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // An anonymous user gets the login prompt, and neither the like state nor the
                // listener changes.
                if (app.getAccountBusinessSafe().isAnonymous()) {
                    activity.showLoginPrompt();
                    return;
                }

                // The status is set to 0 if the comment is currently liked and to 1 otherwise. The
                // branch below reads isLiked again to choose the new icon and count.
                int status = item.isLiked() ? 0 : 1;
                item.setLikeStatus(status);
                if(item.isLiked()){
                    likeIcon.setImageResource(R.drawable.ic_onmedia_like_press);
                    // For example, a count of 3 becomes 4 on like. Unliking at a count of 0 gives
                    // -1, which is clamped back to 0 below.
                    item.setLikeCount(item.getLikeCount() + 1);
                }else {
                    likeIcon.setImageResource(R.drawable.ic_onmedia_like);
                    item.setLikeCount(item.getLikeCount() - 1);
                    if(item.getLikeCount() < 0){
                        item.setLikeCount(0);
                    }
                }

                //Like comment
                if(item.getLikeCount() > 0){
                    likeCountText.setText(""+item.getLikeCount());
                    likeCountText.setVisibility(View.VISIBLE);
                }else {
                    likeCountText.setText("");
                    likeCountText.setVisibility(View.GONE);
                }

                // The listener receives the comment with its like state and count already changed.
                if(listener != null){
                    listener.onLikeClick(item, position);
                }
            }
        });

        //Click avatar
        avatarLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(listener != null){
                    listener.onAvatarClick(item, position);
                }
            }
        });

        //Click reply comment
        quoteContentText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A maxLines of 1 expands to 10. Any other value collapses to 1, so the first tap
                // collapses a quote whose line limit is not 1.
                if(quoteContentText.getMaxLines() == 1){
                    quoteContentText.setMaxLines(10);
                }else {
                    quoteContentText.setMaxLines(1);
                }
            }
        });
    }
}
