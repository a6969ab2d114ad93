/*
 * Binds one live-stream comment into a list row: message text with emoticons and tags, a relative
 * time, the author's name and avatar, and a like button with its count. The constructor finds each
 * child view and reads the signed-in user once, so the row compares authors against that account
 * for the holder's whole life. Each bind rewrites the text, time, name, avatar and like views and
 * re-creates the reply, like and avatar click listeners. Those listeners read the comment field at
 * click time but keep the position passed to that bind. Taps go out through CommentActionListener,
 * while the like state and count are changed on the LiveComment itself before the listener hears
 * of it.
 */
package com.jalrolix.mocha.module.livestream.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.DebouncedClickListener;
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

public class CommentViewHolder2 extends BaseViewHolder {

    private BaseSlidingFragmentActivity activity;
    private CommentActionListener listener;
    private TagMocha.OnClickTag tagListener;
    private ApplicationController application;
    private UserInfo2 currentUser;

    private View avatarLayout;
    private CircleImageView avatarImage;
    private TextView avatarText;
    private TextView nameText;
    private View replyLayout;
    private TextView quoteNameText;
    private TextView quoteContentText;
    private TextView likeCountText;
    private ImageView likeImage;
    private TagTextView contentText;
    private TextView timeText;
    private TextView replyText;

    /**
     * Comment currently shown; it is replaced on every bind and read by the click listeners, so a
     * tap acts on the latest bound item.
     */
    private LiveComment comment;

    public CommentViewHolder2(View itemView, BaseSlidingFragmentActivity activity,
                              CommentActionListener listener, TagMocha.OnClickTag tagListener) {
        super(itemView);

        this.activity = activity;
        application = (ApplicationController) activity.getApplication();
        currentUser = application.getAccountBusinessSafe().getCurrentAccount();

        this.listener = listener;
        this.tagListener = tagListener;

        avatarLayout = itemView.findViewById(R.id.viewAvatar);
        avatarImage = itemView.findViewById(R.id.ivAvatar);
        avatarText = itemView.findViewById(R.id.tvAvatar);
        nameText = itemView.findViewById(R.id.tvName);
        replyLayout = itemView.findViewById(R.id.layoutReply);
        quoteNameText = itemView.findViewById(R.id.tvQuoteName);
        quoteContentText = itemView.findViewById(R.id.tvQuoteContent);
        likeCountText = itemView.findViewById(R.id.tvNumberLike);
        likeImage = itemView.findViewById(R.id.ivLikeCmt);
        contentText = itemView.findViewById(R.id.tvContent);
        // Caps the message at ten lines; it is set once here because bind never changes it.
        contentText.setMaxLines(10);
        timeText = itemView.findViewById(R.id.tvTime);
        replyText = itemView.findViewById(R.id.tvReply);
    }

    @Override
    public void bind(Object object, int position) {
        this.comment = (LiveComment) object;
        String commentText = comment.getMessage();
        // An empty or null message is set as it is, skipping emoticon and tag parsing.
        if (TextUtils.isEmpty(commentText)) {
            contentText.setText(commentText);
        } else {
            // getTagList parses the tags JSON anew on each call, so this check and the next call
            // each build their own list.
            if (comment.getTagList() == null || comment.getTagList().isEmpty()) {
                contentText.setEmoticon(application, commentText, commentText.hashCode(), commentText);
            } else {
                contentText.setEmoticonWithTag(application, commentText, commentText.hashCode(), commentText, comment.getTagList(), tagListener);
            }
        }

        // Server time minus device time at bind. For example, a timeServer of 1,000,500 with a
        // device clock of 1,000,000 gives 500, which formatTime receives along with the comment's
        // timestamp.
        long diff = comment.getTimeServer() - System.currentTimeMillis();
        timeText.setText(TimeUtils.formatTime(timeText.getContext(), comment.getTimestamp(), diff));

        int avatarSize = (int) activity.getResources().getDimension(R.dimen.avatar_small_size);
        // When a comment has no msisdn, the name falls back to the from field and the avatar is cleared.
        if (comment.getMsisdn() != null) {
            // The user's own comments show the signed-in user's name and avatar instead of a
            // contact lookup.
            if (comment.getMsisdn().equals(currentUser.getMsisdn())) {
                nameText.setText(currentUser.getName());
                application.getCacheManager().setMyAvatarMenu(avatarImage,
                        avatarText, null, currentUser, null);
            } else {
                // The contact lookup runs at most once per comment object. contactLoaded is set
                // even when no contact is found, so a null result is cached too.
                if (!comment.isContactLoaded()) {
                    comment.setContact(application.getContactBusiness().getContactFromNumber(comment.getMsisdn()));
                    comment.setContactLoaded(true);
                }
                Contact contact = comment.getContact();
                if (contact == null) {
                    // Without a saved contact, the name is the from field, or the formatted number
                    // when that field is empty.
                    if (TextUtils.isEmpty(comment.getFromMsisdn())) {
                        nameText.setText(ListUtils.formatMsisdn(comment.getMsisdn()));
                    } else {
                        nameText.setText(comment.getFromMsisdn());
                    }

                    String avatarPath = application.getCacheManager().getAvatarUrl(
                            comment.getAvatar(), comment.getMsisdn(), avatarSize);
                    application.getCacheManager().setAvatarByJid(
                            avatarImage, avatarText, avatarPath, comment.getMsisdn(),
                            comment.getFromMsisdn(), avatarSize);
                } else {
                    nameText.setText(contact.getName());
                    application.getCacheManager().setContactAvatar(avatarImage, avatarText, contact, avatarSize);
                }
            }
        } else {
            nameText.setText(comment.getFromMsisdn());
            avatarImage.setImageDrawable(null);
            avatarText.setText("");
        }

        // Reply
        replyLayout.setVisibility(View.GONE);
        // The quoted-reply block is hidden just above on every bind; only the reply action is
        // wired, and it forwards the comment without a position.
        replyText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (listener != null) {
                    listener.onReplyClick(comment);
                }
            }
        });

        // Like
        if (comment.getLikeCount() > 0) {
            likeCountText.setText(comment.getLikeCount() + "");
            likeCountText.setVisibility(View.VISIBLE);
        } else {
            likeCountText.setText("");
            likeCountText.setVisibility(View.GONE);
        }
        if (comment.isLiked()) {
            likeImage.setImageResource(R.drawable.ic_onmedia_like_press);
        } else {
            likeImage.setImageResource(R.drawable.ic_onmedia_like);
        }
        likeImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Anonymous users only get the login prompt; the comment and the views stay
                // unchanged.
                if (application.getAccountBusinessSafe().isAnonymousLogin()) {
                    activity.showLoginPrompt();
                } else {
                    // Flips the like status: 1 becomes 0, and any other value becomes 1.
                    comment.setLikeStatus(comment.isLiked() ? 0 : 1);
                    if (comment.isLiked()) {
                        likeImage.setImageResource(R.drawable.ic_onmedia_like_press);
                        comment.setLikeCount(comment.getLikeCount() + 1);
                    } else {
                        likeImage.setImageResource(R.drawable.ic_onmedia_like);
                        comment.setLikeCount(comment.getLikeCount() - 1);
                        // Clamps at zero. For example, a count of 0 on a liked comment being
                        // unliked would give -1 and is stored as 0.
                        if (comment.getLikeCount() < 0) {
                            comment.setLikeCount(0);
                        }
                    }

                    if (comment.getLikeCount() > 0) {
                        likeCountText.setText(comment.getLikeCount() + "");
                        likeCountText.setVisibility(View.VISIBLE);
                    } else {
                        likeCountText.setText("");
                        likeCountText.setVisibility(View.GONE);
                    }
                    // The listener is told after the icon and count already show the new state,
                    // with the position captured at bind time.
                    if (listener != null) {
                        listener.onLikeClick(comment, position);
                    }
                }
            }
        });

        avatarLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(comment, position);
                }
            }
        });
    }
}
