/*
 * Shows one comment as the parent of a reply thread, lists its replies page by page, and lets the
 * user post replies, like replies and open tagged or commenting users' profiles. The host activity
 * supplies the services in onAttach, and onCreate picks the parent and reads the factory
 * arguments. onCreateView builds the list and loads the first page, and scrolling down loads
 * further pages, each using the last loaded row id as its cursor. The actions list is shared with
 * the adapter and holds the parent first, so a reply sent from the input is shown at once under it
 * and is then matched to its server row id when the reply arrives. On detach the activity gets the
 * last reply so it can refresh its own copy.
 */
package app.onmedia.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.AppSession;
import app.chat.ContactManager;
import app.listener.FeedActionListener;
import app.listener.FeedCallback;
import app.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.OnMediaActivityNew;
import com.jalrolix.mocha.adapter.UserMentionAdapter;
import com.jalrolix.mocha.adapter.feed2.FeedActionAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedAction;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.UiUtils;
import com.jalrolix.mocha.helper.security.DigestHelper;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.ItemClickListener;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.tokenautocomplete.TagsCompletionView;
import com.jalrolix.mocha.ui.tokenautocomplete.TokenCompletionCore;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CommentStatusFragment extends Fragment implements TagMocha.OnClickTag, FeedActionListener, ItemClickListener {
    /**
     * Log tag for every Logger call in this fragment.
     */
    public String tag = CommentStatusFragment.class.getSimpleName();
    private OnMediaActivityNew activity;
    private ApplicationController app;
    private Resources resources;
    private TextView viewFeedText;
    private FeedItemHelper profileHelper;

    private ProgressLoading loadingView;

    /**
     * Set only by newInstance; with newInstanceFromUrl it stays null and contentUrl plus
     * subCommentUrl are used instead.
     */
    private FeedModelOnMedia feedModel;
    private AppSession mentionHelper;
    private ContactManager contactBusiness;
    private UserMentionAdapter mentionAdapter;

    private String mentionsText;
    private RecyclerView commentList;
    /**
     * The comment whose replies are shown; it comes from the activity in onCreate and is replaced
     * by the server's copy on the first page in URL mode.
     */
    private FeedAction parentAction;
    private TagsCompletionView commentInput;
    private ImageButton sendButton;
    private View footerView, loadMoreView;
    /**
     * loadingComments blocks a second page request while one is in flight; noMoreComments is set
     * once a page comes back empty, which stops scroll paging.
     */
    private boolean loadingComments, noMoreComments;
    private WSOnMedia onMediaService;
    private String subCommentUrl;
    private String contentUrl;
    private String rowId;
    private boolean showKeyboard;
    private Handler handler;
    private FeedActionAdapter commentAdapter;
    int firstVisiblePosition, visibleItemCount, totalItemCount;
    /**
     * The same list object is handed to the adapter, so changes here are visible after a notify
     * call; index 0 is the parent and replies follow.
     */
    private ArrayList<FeedAction> actions = new ArrayList<>();
    /**
     * Last reply added locally; onDetach passes it to the activity.
     */
    private FeedAction replyAction;
    /**
     * Flipped by OnClickUser so a second tag click before onResume re-arms the flag instead of
     * opening another profile.
     */
    private boolean enableClickTag = true;
    /**
     * Set after any like toggle so onDetach still reports back even if no reply was sent.
     */
    private boolean hasLikeChange = false;

    /**
     * Replies shown locally but not yet confirmed, keyed by their local id until the server
     * returns a row id for them.
     */
    private HashMap<String, FeedAction> pendingComments = new HashMap<>();

    private void addPendingComment(FeedAction feedAction) {
        pendingComments.put(feedAction.getIdCmtLocal(), feedAction);
    }

    /**
     * Builds a local reply, inserts it right after the parent and makes it pending. sendComment
     * checks that actions is not empty before calling this, so index 1 is always a valid insert
     * position.
     */
    private void addLocalComment(String commentText, ArrayList<TagMocha> listTags, String idCmtLocal) {
        String myNumber = app.getAccountBusinessSafe().getMyNumber();
        // Author is the current account; both timestamps are the current time because the server
        // has not dated it yet.
        FeedAction action = new FeedAction(myNumber, commentText,
                System.currentTimeMillis(), System.currentTimeMillis());
        action.setReplyCmt(true);
        action.setIdCmtLocal(idCmtLocal);
        // Tags are set only when the input had mentions, so a reply without mentions keeps the
        // model's default tag list.
        if (!listTags.isEmpty())
            action.setListTag(listTags);
        actions.add(1, action);
        addPendingComment(action);
        // Keeps the parent's reply count in step with the new item without waiting for a reload.
        parentAction.setNumberCmt(parentAction.getNumberCmt() + 1);
        replyAction = action;
        commentAdapter.notifyDataSetChanged();
        // Posting the scroll lets the adapter lay out the new item first, then jumps to the top
        // where the parent and the new reply are.
        commentList.post(() -> {
            ((LinearLayoutManager) commentList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        });
    }

    /**
     * Wires the header bar, input, mention adapter and list; it must run before setupListeners and
     * loadComments, which use the views it assigns.
     */
    private void initViews(View view, LayoutInflater inflater, ViewGroup container) {
        loadingView = view.findViewById(R.id.progress_comment);
        loadingView.setVisibility(View.GONE);
        commentList = view.findViewById(R.id.list_comment_onmedia);
        // The layout manager is built with the application context, and the scroll listener and
        // addLocalComment cast it back to LinearLayoutManager.
        commentList.setLayoutManager(new LinearLayoutManager(app));
        sendButton = view.findViewById(R.id.person_chat_detail_send_reeng_text);
        sendButton.setVisibility(View.VISIBLE);
        //init ab
        view.findViewById(R.id.img_like_content).setVisibility(View.GONE);
        view.findViewById(R.id.img_like_content_ab).setVisibility(View.GONE);
        View imgOverflow = view.findViewById(R.id.img_over_flow);
        imgOverflow.setVisibility(View.GONE);
        TextView tvTitle = view.findViewById(R.id.ab_title);
        tvTitle.setText(resources.getString(R.string.title_reply_comment));
        tvTitle.setTextColor(ContextCompat.getColor(app, R.color.text_ab_title));
        tvTitle.setTextSize(17.0f);
        tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
        tvTitle.setOnClickListener(null);
        ImageView btnClose = view.findViewById(R.id.ab_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        //init and listener input
        commentInput = view.findViewById(R.id.person_chat_detail_input_text);
        commentInput.setHint(R.string.onmedia_hint_enter_comment);
        // Contacts feed the mention suggestions; a null list is replaced by an empty one so the
        // adapter always has a list.
        ArrayList<Contact> contactsList = app.getContactBusiness().getListContacts();
        if (contactsList == null) contactsList = new ArrayList<>();
        mentionAdapter = new UserMentionAdapter(app, contactsList, commentInput);
        commentInput.setAdapter(mentionAdapter);

        //show keyboard
        if (showKeyboard)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UiUtils.showKeyboardFor(activity, commentInput);
                    commentInput.requestFocus();
                }
            }, 100);

        commentInput.setThreshold(0);
        // Caps the suggestion drop-down once more than two tokens are present, for example three
        // tokens use max_height_drop_down_tag while two or fewer wrap their content.
        mentionAdapter.setTokenChangeListener(new TokenCompletionCore.TokenChangeListener() {
            @Override
            public void onChangeItem(int numberToken) {
                Logger.info(tag, "onChangeItem: " + numberToken);
                if (numberToken > 2) {
                    int maxDropDown = resources.getDimensionPixelOffset(R.dimen.max_height_drop_down_tag);
                    commentInput.setDropDownHeight(maxDropDown);
                } else {
                    commentInput.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        // The footer carries the load-more spinner that loadComments shows and hides; the
        // no-comment text inside it stays hidden here.
        footerView = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        loadMoreView = footerView.findViewById(R.id.load_more_layout);
        TextView tvNoComment =  footerView.findViewById(R.id.layout_no_comment);
        tvNoComment.setVisibility(View.GONE);
        // The fragment is passed three times as the adapter's listeners, for tag clicks, feed
        // actions and item clicks.
        commentAdapter = new FeedActionAdapter(app, actions, this, this, this);
        commentAdapter.setCommentEnabled(true);
        // Wrapping in HeaderFooterAdapter lets the loading footer sit below the replies without
        // being part of actions.
        LoadMoreAdapter loadMoreAdapter = new HeaderFooterAdapter(commentAdapter);
        loadMoreAdapter.addFooter(footerView);
        commentList.setAdapter(loadMoreAdapter);
        //init button back feed
        viewFeedText = view.findViewById(R.id.view_feed);
        viewFeedText.setText(Html.fromHtml(resources.getString(R.string.back_to_original_post)));
    }

    /**
     * Paging cursor: the row id of the last loaded item, or an empty string when nothing is
     * loaded, which loadComments treats as a first-page request.
     */
    private String getLastRowId() {
        if (actions == null || actions.isEmpty()) {
            return "";
        }
        return actions.get(actions.size() - 1).getBase64RowId();
    }

    /**
     * Prefills the input with a mention of the reply's author so the next send addresses them,
     * then focuses the field.
     */
    private void showReplyUser(FeedAction replyAction) {
        //show reply ở đây
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserInfo user = replyAction.getUserInfo();
                // When the author is not in the phone contacts, a Contact is built from the user
                // info so the token still shows a name and number.
                Contact contact = contactBusiness.findContact(user.getMsisdn());
                if (contact == null) {
                    contact = new Contact();
                    contact.setNumber(user.getMsisdn());
                    contact.setName(user.getName());
                    contact.setNameUnicode(user.getName());
                    contact.setSimpleName(user.getName());
                }
                // Clearing first keeps only one mention token when the user taps reply on several
                // comments in turn.
                commentInput.clearAll();
                commentInput.setSelectedObject(contact);
                commentInput.addObject(contact);
            }
        });
        // After 100 ms the keyboard is shown and the cursor is put at the end of the text, for
        // example after a 12 character token the selection is 12, so typing continues after the
        // mention.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UiUtils.showKeyboardFor(activity, commentInput);
                int selection = commentInput.getText().toString().length();
                Logger.info(tag, "selection: " + selection);
                commentInput.setSelection(selection);
                commentInput.requestFocus();
            }
        }, 100);
    }

    /**
     * load comment
     */
    private void loadComments(String base64RowId, String lastRowId) {
        // A parent with zero replies needs no request, so both spinners are hidden and nothing is
        // fetched.
        if (parentAction != null && parentAction.getNumberCmt() == 0) {
            //empty
            loadingView.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.GONE);
            return;
        }
        if (activity != null) {
            if (!NetworkUtils.isConnected(activity)) {
                activity.showErrorRes(R.string.no_connectivity_check_again);
                loadingView.setVisibility(View.GONE);
                loadMoreView.setVisibility(View.GONE);
            } else {
                // The flag is raised before the request and cleared in both callbacks, so the
                // scroll listener cannot start an overlapping page.
                loadingComments = true;
                loadMoreView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(lastRowId))
                    loadingView.setVisibility(View.GONE);
                Logger.info(tag, "loadComment fragment comment: " + this.toString() + " | " + Integer.toHexString(System.identityHashCode(this)));
                // The callback parameter named actions shadows the field, so onCommentsLoaded
                // receives only this page, while the field is reached through
                // CommentStatusFragment.this.
                onMediaService.getListComment(base64RowId, lastRowId, new FeedCallback.ActionsCallback() {
                    @Override
                    public void onActionsLoaded(ArrayList<FeedAction> actions, ArrayList<UserInfo> userInfos, FeedAction parentAction, long totalComments) {
                        loadingComments = false;
                        // Only on the first page in URL mode does the server's parent become the
                        // parent; onCreate adds nothing to the list in this mode, so it lands at
                        // index 0 and the link back to the original post is shown.
                        if (TextUtils.isEmpty(lastRowId) && !TextUtils.isEmpty(subCommentUrl)) {
                            CommentStatusFragment.this.parentAction = parentAction;
                            CommentStatusFragment.this.actions.add(CommentStatusFragment.this.parentAction);
                            viewFeedText.setVisibility(View.VISIBLE);
                        }
                        loadingView.setVisibility(View.GONE);
                        loadMoreView.setVisibility(View.GONE);
                        onCommentsLoaded(actions, lastRowId);
                    }

                    @Override
                    public void onActionFailed(int errorCode, String message) {
                        loadingComments = false;
                        loadingView.setVisibility(View.GONE);
                        loadMoreView.setVisibility(View.GONE);
                        activity.showErrorRes(R.string.e601_error_but_undefined);
                    }
                }, Integer.toHexString(System.identityHashCode(this)), true);
            }
        }
    }

    /**
     * Appends a page of replies; an empty or null page marks the end so later scrolls stop
     * requesting more.
     */
    private void onCommentsLoaded(ArrayList<FeedAction> list, String lastRowId) {
        loadMoreView.setVisibility(View.GONE);
        if (list == null || list.isEmpty()) {
            Logger.info(tag, "nomore feed");
            noMoreComments = true;
            commentAdapter.setFeedActions(actions);
            commentAdapter.notifyDataSetChanged();
        } else {
            noMoreComments = false;
            actions.addAll(list);
            // The refresh is posted through the handler so the adapter is notified on the
            // handler's thread after the list is appended.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    commentAdapter.setFeedActions(actions);
                    commentAdapter.notifyDataSetChanged();
                }
            });
            Logger.info(tag, "load data done: " + actions.size());
        }
    }

    /**
     * Feed mode: the parent comes from the activity and the content to act on is cloned from this
     * feed model.
     */
    public static CommentStatusFragment newInstance(FeedModelOnMedia feedModel, boolean needShowKeyboard) {
        CommentStatusFragment fragment = new CommentStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("feeds_data", feedModel);
        bundle.putSerializable("need_show_keyboard", needShowKeyboard);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * URL mode: the reply thread is fetched from urlSubComment, actions are sent against
     * dataRequest, and rowId is used by the link back to the original post.
     */
    public static CommentStatusFragment newInstanceFromUrl(String dataRequest, String urlSubComment, String rowId) {
        CommentStatusFragment fragment = new CommentStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", dataRequest);
        bundle.putSerializable("url_sub_comment", urlSubComment);
        bundle.putSerializable("row_id", rowId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Checks run in order: non-blank text, network, and a loaded parent. Only then is the reply
     * shown locally and sent, and the server's answer confirms it by local id.
     */
    private void sendComment() {
        String commentText = commentInput.getText().toString();
        // Whitespace-only input counts as empty, so "   " is never sent.
        if (commentText.length() == 0 || TextUtils.isEmpty(commentText.trim())) {
            return;
        }
        if (!NetworkUtils.isConnected(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        if (parentAction == null || actions.isEmpty()) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            return;
        }
        Logger.info(tag, "send text: " + commentInput.getText().toString());
        // Mentions are read from the input's tokens before the text is reduced to raw form, and
        // mentionsText holds them as one string for the request.
        ArrayList<TagMocha> listTags = AppSession.getTagsFromUserInfo(commentInput.getUserInfo());
        mentionsText = AppSession.getTagsString(listTags);
        commentText = TextHelper.getRawText(commentInput.getTextTag());

        //check tag:
        if (mentionHelper.isCommentRejected(commentText, actions, app.getAccountBusinessSafe().getMyNumber())) {
            activity.showErrorRes(R.string.comment_onmedia_fail);
            return;
        }

        Logger.info(tag, "text after getRaw: " + commentText);
        // The local id is a digest of the account number plus the current time in milliseconds;
        // the server echoes it back as id_cmt_local so the pending reply can be found.
        String idCmtLocal = DigestHelper.digest(app.getAccountBusinessSafe().getMyNumber() + String.valueOf(System.currentTimeMillis()));

        FeedContent feedContent = null;
        // URL mode builds a fresh content object from contentUrl; feed mode works on a clone so
        // setting the action and local id below does not change the feed model's own content.
        if (!TextUtils.isEmpty(contentUrl) && !TextUtils.isEmpty(subCommentUrl)) {
            feedContent = new FeedContent();
            feedContent.setUrl(contentUrl);
        } else {
            try {
                feedContent = feedModel.getFeedContent().clone();
            } catch (Exception e) {
                Logger.logException(tag, "CloneNotSupportedException", e);
            }
            // A failed clone leaves feedContent null, and the send stops with an error before
            // anything is shown locally.
            if (feedContent == null) {
                activity.showErrorRes(R.string.e601_error_but_undefined);
                return;
            }
        }
        // Input is cleared and the reply inserted before the request, so it appears at once while
        // the call runs.
        commentInput.clearAll(); // clear
        addLocalComment(commentText, listTags, idCmtLocal);
        feedContent.setContentAction("COMMENT");
        feedContent.setIdCmtLocal(idCmtLocal);
        onMediaService.logAppV6(feedContent.getUrl(), parentAction.getBase64RowId(), feedContent, FeedModelOnMedia.ActionLogApp.COMMENT, commentText, "", mentionsText, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(tag, "actionComment: onresponse: " + response);
                        loadingView.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply is only confirmed on code 200; a missing code, another code
                            // or bad JSON shows comment_not_success.
                            if (!jsonObject.has("code")) {
                                activity.showErrorRes(R.string.comment_not_success);
                                return;
                            }
                            int errCode = jsonObject.getInt("code");
                            if (errCode == 200) {
                                String base64Row = jsonObject.optString("base64RowID");
                                String idCmtLocal = jsonObject.optString("id_cmt_local");
                                // Matches the echoed local id to the pending reply and gives it
                                // the server row id, after which it can be liked or paged from.
                                if (updatePendingComment(idCmtLocal, base64Row)) {
                                    Logger.info(tag, "find comment success");
                                    commentAdapter.notifyDataSetChanged();
                                } else {
                                    Logger.error(tag, "cant find comment");
                                }
                            } else {
                                activity.showErrorRes(R.string.comment_not_success);
                            }
                        } catch (Exception e) {
                            Logger.logException(tag, "Exception", e);
                            activity.showErrorRes(R.string.comment_not_success);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.info(tag, "Response error" + error.getMessage());
                        loadingView.setVisibility(View.GONE);
                        activity.showErrorRes(R.string.comment_not_success);
                    }
                });
    }


    /**
     * Sets up scroll paging, send, the send button's color and the link back to the original post;
     * it runs after initViews because it uses those views.
     */
    private void setupListeners() {
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can reach the end, so upward or sideways scrolls are
                // ignored.
                if (dy > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) commentList.getLayoutManager();
                    if (layoutManager == null) {
                        Logger.error(tag, "null layoutManager");
                        return;
                    }
                    //Các giá trị này để check khi nào thì load thêm list call
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    // Loads when the last visible position reaches the item count, for example 5
                    // visible from position 15 of 20 gives 20 >= 20 and triggers a page, unless
                    // one is loading or the end was reached.
                    if ((visibleItemCount + firstVisiblePosition) >= totalItemCount
                            && !loadingComments && !noMoreComments) {
                        Logger.info(tag, "needToLoad");
                        loadMore();
                    }
                }
            }
        });

        UiUtils.setupHideKeyboardOnTouch(commentList, activity);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anonymous users are asked to log in instead of sending.
                if (app.getAccountBusinessSafe().isAnonymousLogin()) {
                    activity.showLoginPrompt();
                } else {
                    sendComment();
                }
            }
        });
        // Starts gray; the text watcher turns it to the brand color while the input has text and
        // back to gray when it is emptied.
        sendButton.setColorFilter(ContextCompat.getColor(activity, R.color.gray));

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    sendButton.setColorFilter(ContextCompat.getColor(activity, R.color.bg_mocha));
                } else {
                    sendButton.setColorFilter(ContextCompat.getColor(activity, R.color.gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        viewFeedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the activity on fragment type 9 with a preview of the post identified by
                // rowId, which newInstanceFromUrl supplies.
                Intent intent = new Intent(activity, OnMediaActivityNew.class);
                intent.putExtra("type_fragment", 9);
                intent.putExtra("show_preview", true);
                intent.putExtra("row_id", rowId);
                activity.startActivityOptional(intent, true);
            }
        });
    }

    /**
     * Returns true only the first time an id is seen; the action gets the row id, loses its local
     * id and leaves the map, so an unknown or repeated id returns false.
     */
    private boolean updatePendingComment(String idCmtLocal, String base64RowId) {
        if (pendingComments.containsKey(idCmtLocal)) {
            FeedAction action = pendingComments.get(idCmtLocal);
            action.setBase64RowId(base64RowId);
            action.setIdCmtLocal("");
            pendingComments.remove(idCmtLocal);
            return true;
        }
        return false;
    }

    /**
     * Requests the next page from the parent's row id, using the last loaded item as the cursor.
     */
    private void loadMore() {
        if (!noMoreComments) {
            Logger.info(tag, "loaddata onLoadMore " + getLastRowId());
            //load comment
            loadComments(parentAction.getBase64RowId(), getLastRowId());
        } else {
            Logger.info(tag, "loaddata onLoadMore nomorefeed");
            loadMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Tag click on a user: the first call opens the profile and clears enableClickTag, a call
     * while it is clear only sets it again, and onResume resets it to true.
     */
    @Override
    public void OnClickUser(String msisdn, String name) {
        //link profile user
        Logger.info(tag, "enableClickTag: " + enableClickTag);
        if (!enableClickTag) {
            enableClickTag = true;
        } else {
            if (app.getAccountBusinessSafe().isAnonymousLogin()) {
                activity.showLoginPrompt();
            } else {
                enableClickTag = false;
                Logger.info(tag, "msisdn: " + msisdn);
                UserInfo userInfo = new UserInfo();
                userInfo.setMsisdn(msisdn);
                userInfo.setName(name);
                // Fills in a minimal UserInfo so the profile screen can open from only a number
                // and name.
                userInfo.setUser_type(0); //default khong phai la cong ty
                userInfo.setStateMocha(1); //xuat hien trong list contact
                profileHelper.openUserProfile(userInfo);
            }
        }
    }

    @Override
    public void onActionPerformed(FeedAction feedAction) {

    }

    @Override
    public void onItemClick(View anchorView, int position, Object o) {

    }

    @Override
    public void onItemLongClick(View anchorView, int position, Object o) {

    }


    @Override
    public void onUserClicked(UserInfo userInfo) {
        if (app.getAccountBusinessSafe().isAnonymousLogin()) {
            activity.showLoginPrompt();
        } else if (userInfo != null) {
            profileHelper.openUserProfile(userInfo);
        }
    }

    /**
     * The adapter uses this callback to start a reply, so it fills the input with a mention of the
     * comment's author.
     */
    @Override
    public void onActionRated(FeedAction action, int position, boolean isLiked) {
        //show text reply
        showReplyUser(action);
    }

    /**
     * Opens the list of users who liked the comment, only when it has at least one like.
     */
    @Override
    public void onActionRemoved(FeedAction action) {
        if (action.getNumberLike() > 0) {
            NavigationHelper.openListLike(activity, action.getBase64RowId(), true);
        }
    }

    /**
     * Sends a like or unlike for one reply. The adapter has already set getIsLike, and 1 maps to
     * LIKE while any other value maps to UNLIKE.
     */
    @Override
    public void onActionUpdated(final FeedAction action, int position) {
        if (app.getAccountBusinessSafe().isAnonymousLogin()) {
            activity.showLoginPrompt();
            return;
        }
        FeedModelOnMedia.ActionLogApp typeLike = action.getIsLike() == 1 ? FeedModelOnMedia.ActionLogApp.LIKE : FeedModelOnMedia.ActionLogApp.UNLIKE;
        hasLikeChange = true;
        // The row is redrawn before the request so the new like state shows at once.
        commentAdapter.notifyItemChanged(position);
        FeedContent feedContent = null;
        // Uses the same content choice as sendComment: a fresh object in URL mode, a clone of the
        // feed content otherwise.
        if (!TextUtils.isEmpty(contentUrl) && !TextUtils.isEmpty(subCommentUrl)) {
            feedContent = new FeedContent();
            feedContent.setUrl(contentUrl);
        } else {
            try {
                feedContent = feedModel.getFeedContent().clone();
            } catch (Exception e) {
                Logger.logException(tag, "CloneNotSupportedException", e);
            }
            if (feedContent == null) {
                activity.showErrorRes(R.string.e601_error_but_undefined);
                return;
            }
        }
        feedContent.setContentAction("COMMENT");

        // The reply's own row id is sent next to the parent's, so the server knows which reply the
        // like applies to.
        onMediaService.logAppV6(feedContent.getUrl(), parentAction.getBase64RowId(), feedContent, typeLike, "", action.getBase64RowId(), "", null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(tag, "actionLike: onresponse: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!jsonObject.has("code")) {
                                activity.showErrorRes(R.string.e601_error_but_undefined);
                                return;
                            }
                            int errCode = jsonObject.getInt("code");
                            // Code 200 needs no action because the row was already updated above.
                            if (errCode == 200) {
                                //ok
                            } else {
                                activity.showErrorRes(R.string.e601_error_but_undefined);
                            }
                        } catch (Exception e) {
                            Logger.logException(tag, "Exception", e);
                            activity.showErrorRes(R.string.e601_error_but_undefined);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.showErrorRes(R.string.e601_error_but_undefined);
                    }
                });
    }

    /**
     * The host must be OnMediaActivityNew, since the cast here would fail otherwise; every service
     * and helper the fragment uses is created here, before onCreate reads from them.
     */
    @Override
    public void onAttach(Context context) {
        if (context instanceof Activity) {
            activity = (OnMediaActivityNew) context;
            app = (ApplicationController) context.getApplicationContext();
            resources = app.getResources();
            onMediaService = new WSOnMedia(app);
            handler = new Handler();
            mentionHelper = app.getFriendBusiness();
            contactBusiness = app.getContactBusiness();
            profileHelper = new FeedItemHelper(activity);
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the activity's toolbar because this layout has its own header bar.
        if (activity.getToolbar() != null)
            activity.getToolbar().setVisibility(View.GONE);
        if (getArguments() != null) {
            // The parent always comes from the activity; the arguments decide which mode is used,
            // since each factory sets a different set of keys.
            parentAction = activity.getFeedAction();
            feedModel = (FeedModelOnMedia) getArguments().getSerializable("feeds_data");
            subCommentUrl = getArguments().getString("url_sub_comment");
            contentUrl = getArguments().getString("data");
            rowId = getArguments().getString("row_id");
            showKeyboard = getArguments().getBoolean("need_show_keyboard");
            // In feed mode the parent is put first in the list at once; in URL mode it is added
            // when the first page arrives.
            if (parentAction != null && feedModel != null && TextUtils.isEmpty(subCommentUrl)) {
                actions.add(parentAction);
            }
        } else {
            // Without arguments there is nothing to show, so the screen is closed and an error is
            // shown.
            activity.onBackPressed();
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onmedia_comment_status, container, false);
        bindViews(view, inflater);
        initViews(view, inflater, container);
        restoreState(savedInstanceState);
        // The first page is requested with an empty cursor, from the parent's row id in feed mode
        // or from subCommentUrl in URL mode; with neither there is nothing to load.
        if (parentAction != null || !TextUtils.isEmpty(subCommentUrl)) {
            loadComments(TextUtils.isEmpty(subCommentUrl) ? parentAction.getBase64RowId() : subCommentUrl, "");
        } else {
            loadingView.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.GONE);
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
        setupListeners();
        return view;
    }

    private void restoreState(Bundle savedInstanceState) {
    }

    private void bindViews(View view, LayoutInflater inflater) {

    }

    @Override
    public void onDetach() {
        // Reports only when a like changed or a reply was sent; after only a like change
        // replyAction is still null when passed.
        if (activity != null && (hasLikeChange || replyAction != null)) {
            activity.updateFeedAction(replyAction);
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms tag clicks on return, for example after the profile opened by OnClickUser is
        // closed.
        enableClickTag = true;
        Logger.info(tag, "enableClickTag: " + enableClickTag);
    }

    @Override
    public void onStop() {
        // Hides the keyboard when the fragment stops so it does not stay open over the next
        // screen.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiUtils.hideKeyboard(activity);
            }
        });
        super.onStop();
    }
}
