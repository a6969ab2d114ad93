/*
 * Shows one person's profile screen: a header with avatar, name, gender, age, status, a
 * three-photo strip and a follow button, above a paged list of that person's feed posts.
 * readArguments turns the fragment arguments into either a stored contact or stranger info, and
 * updateProfileView fills the header from it. Network calls then fetch the follow state, fresh
 * contact details and timeline pages, with each page keyed by the last loaded feed's base64 row
 * id. The feeds list is shared with FeedAdapter and changed in place for like and share counts; a
 * share that fails is rolled back. Listeners added in onCreateView and onResume are removed in
 * onDestroyView and onPause, and the host activity must implement ActionListener and FeedCallback
 * or onAttach throws.
 */
package com.jalrolix.mocha.fragment.contact;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.SessionManager;
import app.chat.AvatarManager;
import app.chat.ContactManager;
import app.chat.AppSession;
import app.chat.ProfileImageManager;
import app.api.util.ShareHelper;
import app.api.util.ScreenUtils;
import app.api.util.network.VideoTabNotifier;
import app.listener.ItemViewListener;
import app.listener.FeedListener;
import app.listener.PlayerListener;
import app.listener.FeedInteractionListener;
import app.listener.FeedCallback;
import app.listener.PagingListener;
import app.xmpp.XmppManager;
import app.util.Logger;
import app.util.ListUtils;

import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ContactDetailActivity;
import com.jalrolix.mocha.adapter.feed2.FeedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedsModel;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.api.SocialApi;
import com.jalrolix.mocha.helper.api.InviteFriendHelper;
import com.jalrolix.mocha.helper.OnMediaHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.FeedImageHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.image.ImageLoader;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.module.keeng.utils.KeengUtilities;
import com.jalrolix.mocha.module.newdetails.utils.DpUtils;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.autoplay.AspectRelativeLayout;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreAdapter;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as its own listener for the feed adapter, popup menus, paging, player and channel events.
 * Most overridden methods below are therefore entry points called by those components, not by this
 * class, and several route a callback to a helper whose name differs from the callback's.
 */
public class FriendProfileFragment extends Fragment implements ItemViewListener, PagingListener, PlayerListener, FeedInteractionListener, FeedListener, TagMocha.OnClickTag, ChannelListener {
    private final String tag = FriendProfileFragment.class.getSimpleName();
    /**
     * Set in onAttach by casting the host. Almost every handler below uses it for toasts, dialogs,
     * navigation and event reporting without a null check.
     */
    private ContactDetailActivity activity;
    private ApplicationController application;
    private ContactManager contactManager;
    private SessionManager userSettings;
    /**
     * Assigned in onAttach; in this class it is read only as a non-null guard in the three album
     * click handlers.
     */
    private ProfileImageManager dataManager;
    private AvatarManager avatarLoader;
    private FeedItemHelper mediaHelper;
    private AppSession feedHolder;
    private WSOnMedia wsOnMedia;
    private Resources resources;
    /**
     * Obtained in onCreateView, where this fragment registers with it as a listener; onDestroyView
     * removes that registration.
     */
    private VideoTabNotifier onlineStatusManager;
    private FeedAdapter adapter;
    /**
     * Holds timeline entries in server order. A first page replaces the reference and later pages
     * append to it, so after a replacement the adapter must be re-pointed with setFeeds.
     */
    private ArrayList<FeedModelOnMedia> feeds = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Inflated once in bindViews and attached as the list footer. Its inner loadMoreLayout is
     * visible only while a page request is running.
     */
    private View loadMoreFooter;
    /**
     * Profile header that holds most of the views. It is attached as the list header so that it
     * scrolls together with the feeds.
     */
    private View headerView;
    private LinearLayout loadMoreLayout;
    /**
     * Host callback for chat, contact and album actions. onDetach nulls it, so every caller checks
     * for null first.
     */
    private ActionListener actionListener;
    private FeedCallback feedActionListener;
    /**
     * Set to this fragment in onCreate and passed on with feed clicks to handleGaMediaItemClick.
     */
    private ItemViewListener presenceListener;
    private NestedScrollView scrollView;
    /**
     * True from the moment loadFeeds sends a request until its success or error handler runs. Both
     * onScrolled and loadMore check it, so at most one page request is outstanding at a time.
     */
    private boolean loadingMore = false;
    /**
     * Scratch values written by onScrolled for its end-of-list test; they are read nowhere else.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Built by updateProfileView for the avatar shown on screen and handed to the avatar viewer by
     * startCall. It stays empty until the header has been filled.
     */
    private String avatarUrl = "";
    private String displayName;
    /**
     * Set by updateProfileView. loadContactInfo reads it to decide whether fresh profile images
     * are stored on strangerInfo or on contact.
     */
    private boolean isStrangerProfile = false;
    /**
     * Set when a page comes back empty and cleared by any non-empty page. While it is set,
     * scrolling no longer requests pages.
     */
    private boolean noMoreFeeds = false;
    /**
     * Created in onResume and nulled in onDetach. The contact callbacks post through it only while
     * it is non-null, so events that arrive after detach are dropped.
     */
    private Handler handler;
    private AspectRelativeLayout pic1Layout, pic2Layout, pic3Layout;
    private View profilePicView;
    private TextView nameText, avatarText, toolbarAvatarText, ageText;
    private EllipsisTextView statusText;
    private ImageView optionButton, avatarImage, backButton, sexIcon, headerBackButton, headerOptionButton, toolbarAvatar;
    private View imgCall;
    private RelativeLayout toolbar;
    private RoundTextView friendButton;
    private View msgButton;

    /**
     * Filled by readArguments; strangerInfo is looked up only when no contact matched. When both
     * are null, updateProfileView finishes the activity.
     */
    private Contact contact;
    private StrangerInfo strangerInfo;
    /**
     * msisdn identifies the profile in every server call. number keeps the raw "number" argument
     * and serves as the fallback display name; it stays null when the contact is found through
     * number_id.
     */
    private String number, msisdn;
    /**
     * Filled by loadContactInfo. The three album tiles open the viewer at indexes 0, 1 and 2 of
     * this list.
     */
    private ArrayList<ImageProfile> contactAlbums;
    /**
     * Set in onCreate. Together with a label id they are passed to activity.updatePlaybackState
     * whenever a user action is reported.
     */
    private int gaCategory;
    private int gaAction;
    /**
     * onResume sets it to true. OnClickUser flips it on every call and goes on only when it was
     * true, so the calls made after a resume alternate between handled and ignored.
     */
    private boolean clickGuard = false;
    /**
     * Follow relation as last returned by the server. updateFollowButton maps 0 to 3 to labels and
     * any other value to a hidden button. This value and followToken are sent back with each
     * follow request.
     */
    private int followState = -2; // -2 no init
    private String followToken = null;
    private View btnPlayListen;
    /**
     * Both are computed in updateProfileView from the same birthday value and read by toggleAge.
     */
    private int age;
    private String birthdayText;

    /**
     * The toolbar and the header each have their own back arrow, and both hand the press to the
     * activity's back handling.
     */
    private void onToolbarBackClick(View view) {
        activity.onBackPressed();
    }

    /**
     * A tap on the profile's own msisdn opens nothing. A tap on any other user opens a profile
     * built from the tapped number and name, with user type 0 and state 1.
     */
    @Override
    public void OnClickUser(String msisdn, String name) {
        if (clickGuard) {
            clickGuard = false;
        } else {
            clickGuard = true;
            return;
        }
        Logger.info(tag, "msisdn: " + msisdn);

        // msisdn.equals dereferences the argument, so callers must pass a non-null number.
        if (!msisdn.equals(this.msisdn)) {
            UserInfo userInfo = new UserInfo();
            userInfo.setMsisdn(msisdn);
            userInfo.setName(name);
            userInfo.setUser_type(0);
            userInfo.setStateMocha(1);

            mediaHelper.openUserProfile(userInfo);
        }
    }

    /**
     * Called after loadContactInfo has refreshed contactAlbums. The tile listeners are attached
     * before the images are bound, and a null or empty album hides the whole strip.
     */
    private void showAlbums() {
        if (contactAlbums == null || contactAlbums.isEmpty()) {
            profilePicView.setVisibility(View.GONE);
            return;
        }
        setAlbumListeners();
        profilePicView.setVisibility(View.VISIBLE);
        FeedImageHelper.bindThreeImages(application, this.contactAlbums,
                pic1Layout, pic2Layout, pic3Layout, false);
    }

    /**
     * Two scroll sources drive the page. The RecyclerView listener, wrapped by the application's
     * createRecyclerScrollHelper, triggers paging, and the NestedScrollView listener shows or
     * hides the compact toolbar.
     */
    private void setupScrollListeners() {
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                Logger.debug(tag, "onScrollStateChanged " + newState);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy > 0) can request a page, so scrolling back up never
                // starts a load.
                if (dy > 0) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Returns early when no layout manager is set, since the position values below
                    // cannot be read then.
                    if (linearLayoutManager == null) return;
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    // A page loads when the visible window reaches the end of the list:
                    // firstVisibleItem 7 plus visibleItemCount 5 gives 12, and 12 >=
                    // totalItemCount 12 triggers loadMore. An empty feeds list never triggers one,
                    // so the first page must come from onCreateView.
                    if (visibleItemCount + firstVisibleItem >= totalItemCount && !loadingMore && !feeds.isEmpty() && !noMoreFeeds) {
                        Logger.info(tag, "needToLoad");
                        loadMore();
                    }
                }
            }
        };
        // The raw listener is handed through the application's createRecyclerScrollHelper, and the
        // object that call returns is what gets registered on the list.
        recyclerView.addOnScrollListener(application.createRecyclerScrollHelper(onScrollListener));

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    private void onHeaderBackClick(View view) {
        activity.onBackPressed();
    }

    /**
     * A tap on the age line switches it between the age and the birthday through toggleAge.
     */
    private void bindAgeToggle() {
        ageText.setOnClickListener(v -> toggleAge(v));
    }

    /**
     * Adds number to the share count of every feed whose content URL equals the origin's, so
     * several rows showing the same content stay in step. A value of 1 also marks each match as
     * shared, and any other value marks it unshared. For example, a count of 10 becomes 11 and
     * shared when shareFeed passes 1, then returns to 10 and unshared when a failure passes -1.
     */
    private void updateShareCount(FeedModelOnMedia originFeed, int number) {
        String iDFeedShare = originFeed.getFeedContent().getUrl();
        for (int i = 0; i < feeds.size(); i++) {
            FeedModelOnMedia feedItem = feeds.get(i);
            // Each feed here must have content with a non-null URL, because getUrl().equals is
            // called on every entry.
            if (feedItem.getFeedContent().getUrl().equals(iDFeedShare)) {
                long shareCount = feedItem.getFeedContent().getCountShare();
                feedItem.getFeedContent().setCountShare(shareCount + number);
                if (number == 1) {
                    feeds.get(i).setIsShare(1);
                } else {
                    feeds.get(i).setIsShare(0);
                }
            }
        }
        // The whole list is refreshed because any number of rows may have changed.
        adapter.notifyDataSetChanged();
    }

    private void onHeaderOptionClick(View view) {
        showOptionMenu(headerOptionButton);
    }

    /**
     * Must run after bindViews, since every listener attaches to a view found there. The album
     * tiles are wired later, by showAlbums.
     */
    private void setupListeners() {
        setAvatarListeners();
        setupScrollListeners();
        setBackListeners();
        setOptionListeners();
        bindAgeToggle();
        setActionListeners();
    }

    /**
     * Offered only when followState is 3. Its single item opens showUnfriendDialog, and confirming
     * there calls followFriend, which sends the current followState and followToken and adopts
     * whatever status the callback returns.
     */
    private void showUnfollowMenu() {
        ArrayList<MenuItem> menuList = new ArrayList<>();
        MenuItem menuItem = new MenuItem(resources.getString(R.string.contact_follow_menu_un_follow), -1, null, 225);
        menuList.add(menuItem);
        PopupManager.getInstance().showMenuDialog(activity, null, menuList, (view, entry, pos) -> showUnfriendDialog(view, entry, pos));
    }

    private void onOptionClick(View view) {
        showOptionMenu(optionButton);
    }

    /**
     * Both avatar taps go to startCall, which opens the avatar viewer when an avatar path is
     * known.
     */
    private void onAvatarClick(View view) {
        startCall();
    }

    private void onToolbarAvatarClick(View view) {
        startCall();
    }

    /**
     * Confirmation shown before reporting a feed. The id 208 passed with the feed matches the
     * onViewItemSelected case that calls reportViolation.
     */
    private void showReportDialog(FeedModelOnMedia feed) {
        String okStr = resources.getString(R.string.ok);
        String cancel = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.onmedia_setting_report);
        String content = resources.getString(R.string.onmedia_message_report);

        // Passes this fragment and the feed to the alert; the feed comes back as the entry of
        // onViewItemSelected.
        PopupManager.getInstance().showAlertDialog(activity, title, content, okStr, cancel, this, feed, 208);
    }

    /**
     * Confirmation shown before unfollowing a feed's author. The id 207 matches the
     * onViewItemSelected case that calls unfollowFriend.
     */
    private void showUnfollowDialog(FeedModelOnMedia feed) {
        String okStr = resources.getString(R.string.ok);
        String cancel = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.onmedia_setting_unfollow_text1);
        String content = resources.getString(R.string.onmedia_message_unfollow);

        PopupManager.getInstance().showAlertDialog(activity, title, content, okStr, cancel, this, feed, 207);
    }

    private void onMessageClick(View view) {
        onChatClick();
    }

    /**
     * States 0, 1 and 2 share the filled followed style and differ only in their label. State 3
     * uses the friend style with a check icon, and every other value, including the initial -2,
     * hides the button.
     */
    private void updateFollowButton() {
        switch (followState) {
            case 0:
                friendButton.setVisibility(View.VISIBLE);
                friendButton.setText(R.string.contact_follow_none);
                setFollowedStyle();
                break;
            case 1:
                friendButton.setVisibility(View.VISIBLE);
                friendButton.setText(R.string.contact_follow_followed);
                setFollowedStyle();
                break;
            case 2:
                friendButton.setVisibility(View.VISIBLE);
                friendButton.setText(R.string.contact_follow_be_followed);
                setFollowedStyle();
                break;
            case 3:
                friendButton.setVisibility(View.VISIBLE);
                friendButton.setText(R.string.contact_follow_friend);
                setFriendStyle();
                break;
            default:
                friendButton.setVisibility(View.GONE);
        }
    }

    /**
     * A number and avatar stamp are resolved only for a contact with isReeng() or, when there is
     * no contact, for a stranger of type 1. In every other case both stay null, and openListen
     * still receives displayName.
     */
    private void onListenClick(View view) {
        String number = null, name = null;
        if (contact != null && contact.isReeng()) {
            number = contact.getJidNumber();
            name = contact.getLastChangeAvatar();
        } else {
            if (contact == null) {
                if (strangerInfo != null && strangerInfo.getStrangerType() == 1) {
                    number = strangerInfo.getPhoneNumber();
                    name = strangerInfo.getLastChangeAvatar();
                }
            }
        }
        NavigationHelper.openListen(application, activity, number, displayName, name);
    }

    /**
     * Places the call through the call manager, using the chat thread for msisdn, which is created
     * first if none exists.
     */
    private void onCallClick(View view) {
        ThreadModel threadMessage = application.getThreadManager().getOrCreateThread(msisdn);
        application.getCallManager().callContact(activity, threadMessage);
    }

    /**
     * Fills the header from whichever source readArguments found. With neither a contact nor
     * stranger info there is nothing to show, so the host activity is finished. Both avatars use
     * the small avatar size, and avatarUrl is rebuilt on every call for use by the avatar viewer.
     */
    private void updateProfileView() {
        if (contact == null && strangerInfo == null) {
            activity.finish();
            return;
        }
        int avatarSize = (int) resources.getDimension(R.dimen.avatar_small_size);
        // A contact is used only when no stranger info is set; otherwise the stranger branch runs.
        if (contact != null && strangerInfo == null) {
            Logger.debug(tag, "mPhoneNumber" +
                    contact.getJidNumber());
            isStrangerProfile = false;
            avatarLoader.setRoomAvatar(avatarImage, avatarText, contact, avatarSize);
            avatarLoader.setRoomAvatar(toolbarAvatar, toolbarAvatarText, contact, avatarSize);
            avatarUrl = avatarLoader.buildAvatarUrl(contact.getLastChangeAvatar(), contact.getJidNumber(), avatarSize);
            nameText.setText(contact.getName());
            String status = contact.getStatus();
            // Gender, age and status are filled only for contacts flagged isReeng(); for other
            // contacts those views keep whatever they showed before.
            if (contact.isReeng()) {
                // Gender 0 shows the female icon and 1 the male icon; any other value hides the
                // icon.
                if (contact.getGender() == 0) {
                    sexIcon.setImageResource(R.drawable.ic_v5_profile_female);
                    sexIcon.setVisibility(View.VISIBLE);
                } else if (contact.getGender() == 1) {
                    sexIcon.setImageResource(R.drawable.ic_v5_profile_male);
                    sexIcon.setVisibility(View.VISIBLE);
                } else {
                    sexIcon.setVisibility(View.GONE);
                }
                if (contact.hasBirthday()) {
                    // Age and birthday text come from the same millisecond value. An age of 0 or
                    // less hides the age line.
                    long date = TimeUtils.toMillis(contact.getBirthday());
                    age = TimeUtils.getAge(date);
                    birthdayText = TimeUtils.formatDate(date);
                    if (age <= 0) {
                        ageText.setVisibility(View.GONE);
                    } else {
                        String formatAge = String.format(activity.getString(R.string.mc_profile_age), age);
                        ageText.setText(formatAge);
                        ageText.setVisibility(View.VISIBLE);
                    }
                } else {
                    ageText.setVisibility(View.GONE);
                }
                // An empty or null status hides the line. Otherwise the status is drawn with
                // emoticons, using its hashCode as the id.
                if (!TextUtils.isEmpty(status)) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setEmoticonStatus(activity, status, status.hashCode(), status);
                } else {
                    statusText.setVisibility(View.GONE);
                }
            } else {
                if (contact.isViettel()) {
                    application.getAccountBusinessSafe().isOperatorPhone();
                }
            }
        } else {
            if (strangerInfo != null) {
                // Both avatars are drawn from the stranger's phone number, with no load listener.
                isStrangerProfile = true;
                avatarLoader.setUnknownNumberAvatarWithListener(avatarImage, avatarText,
                        strangerInfo.getPhoneNumber(), avatarSize, null);
                avatarLoader.setUnknownNumberAvatarWithListener(toolbarAvatar, toolbarAvatarText,
                        strangerInfo.getPhoneNumber(), avatarSize, null);
                avatarUrl = avatarLoader.buildAvatarUrl(strangerInfo.getLastChangeAvatar(), strangerInfo.getPhoneNumber(), avatarSize);
                // Type 4 strangers show their raw name and only a status. Type 1 strangers show
                // the display name plus gender, age and status. Any other type shows just the
                // display name.
                if (strangerInfo.getStrangerType() == 4) {
                    nameText.setText(strangerInfo.getName());
                } else {
                    nameText.setText(strangerInfo.getDisplayName(application));
                }
                String status = strangerInfo.getStatus();
                if (strangerInfo.getStrangerType() == 4) {
                    if (TextUtils.isEmpty(status)) {
                        statusText.setVisibility(View.GONE);
                    } else {
                        statusText.setVisibility(View.VISIBLE);
                        // The stranger's id, cast to int, is the emoticon id here, and the
                        // stranger object itself is passed along instead of the status text.
                        statusText.setEmoticonStatus(activity, status, (int) strangerInfo.getId(), strangerInfo);
                    }
                } else if (strangerInfo.getStrangerType() == 1) {
                    // Strangers use the ic_sex_* icons rather than the ic_v5_profile_* icons used
                    // for contacts; the gender values are mapped the same way.
                    if (strangerInfo.getGender() == 0) {
                        sexIcon.setImageResource(R.drawable.ic_sex_female);
                        sexIcon.setVisibility(View.VISIBLE);
                    } else if (strangerInfo.getGender() == 1) {
                        sexIcon.setImageResource(R.drawable.ic_sex_male);
                        sexIcon.setVisibility(View.VISIBLE);
                    } else {
                        sexIcon.setVisibility(View.GONE);
                    }
                    if (strangerInfo.hasBirthday()) {
                        long date = TimeUtils.toMillis(strangerInfo.getBirthday());
                        age = TimeUtils.getAge(date);
                        birthdayText = TimeUtils.formatDate(date);
                        if (age <= 0) {
                            ageText.setVisibility(View.GONE);
                        } else {
                            String formatAge = String.format(activity.getString(R.string.mc_profile_age), age);
                            ageText.setText(formatAge);
                            ageText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ageText.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(status)) {
                        statusText.setEmoticonStatus(activity, status, (int) strangerInfo.getId(), strangerInfo);
                        statusText.setVisibility(View.VISIBLE);
                    } else {
                        statusText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * The toolbar, list and top back and option buttons come from the fragment layout. Every other
     * view is found in the separately inflated header, so the header has to be inflated before
     * those lookups.
     */
    private void bindViews(View view, LayoutInflater inflater, ViewGroup container) {
        scrollView = view.findViewById(R.id.nScrollView);
        toolbar = view.findViewById(R.id.rlToolbar);
        recyclerView = view.findViewById(R.id.recycler_view);
        // The list keeps a fixed size and does not take part in nested scrolling, which leaves
        // scroll gestures to the surrounding NestedScrollView.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        toolbarAvatar = view.findViewById(R.id.ivToolbarAvatar);
        toolbarAvatarText = view.findViewById(R.id.tvToolbarAvatar);


        // Both are inflated with attachToRoot false because the HeaderFooterAdapter adds them to
        // the list itself.
        loadMoreFooter = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        headerView = inflater.inflate(R.layout.header_friend_profile_v2, container, false);
        loadMoreLayout = loadMoreFooter.findViewById(R.id.layout_loadmore);
        // The footer spinner starts hidden and is shown only by loadMore.
        loadMoreLayout.setVisibility(View.GONE);

        backButton = view.findViewById(R.id.ivBack);
        optionButton = view.findViewById(R.id.icOption);
        avatarImage = headerView.findViewById(R.id.ivAvatar);
        avatarText = headerView.findViewById(R.id.tvAvatar);
        friendButton = headerView.findViewById(R.id.btnFriend);
        nameText = headerView.findViewById(R.id.tvw_profile_name);
        headerBackButton = headerView.findViewById(R.id.ivHeaderBack);
        headerOptionButton = headerView.findViewById(R.id.icHeaderOption);
        sexIcon = headerView.findViewById(R.id.img_profile_sex);
        ageText = headerView.findViewById(R.id.tvw_profile_age);
        statusText = headerView.findViewById(R.id.tvw_profile_status);
        imgCall = headerView.findViewById(R.id.rlCall);
        msgButton = headerView.findViewById(R.id.rlMsg);
        btnPlayListen = headerView.findViewById(R.id.rlListen);

        profilePicView = headerView.findViewById(R.id.vPicProfile);
        pic1Layout = headerView.findViewById(R.id.rlPic1);
        pic2Layout = headerView.findViewById(R.id.rlPic2);
        pic3Layout = headerView.findViewById((R.id.rlPic3));

        // Three equal tiles fill the screen width minus 28dp. On a 1080px-wide screen at density
        // 3, 28dp is 84px, so each tile is (1080 - 84) / 3 = 332px wide.
        int itemSize = (ScreenUtils.getScreenWidth(activity) -
                KeengUtilities.dpToPx(activity, 28.0F)) / 3;
        ViewGroup.LayoutParams lp1 = pic1Layout.getLayoutParams();
        lp1.width = itemSize;
        // The height is 100/114 of the width in integer math, for example 332 * 100 / 114 = 291px;
        // the same size is applied to all three tiles.
        lp1.height = itemSize * 100 / 114;
        pic1Layout.setLayoutParams(lp1);
        lp1 = pic2Layout.getLayoutParams();
        lp1.width = itemSize;
        lp1.height = itemSize * 100 / 114;
        pic2Layout.setLayoutParams(lp1);
        lp1 = pic3Layout.getLayoutParams();
        lp1.width = itemSize;
        lp1.height = itemSize * 100 / 114;
        pic3Layout.setLayoutParams(lp1);
    }

    /**
     * The number_id argument is tried first, and a contact found through it supplies msisdn from
     * its jid number. If none is found, or if there is no number_id, the "number" argument is
     * looked up as a phone number and becomes msisdn, and stranger info is fetched only when no
     * contact matches. Without arguments, nothing is set. reloadContact reruns this whenever
     * contacts change.
     */
    private void readArguments() {
        if (getArguments() != null) {
            String numberId = getArguments().getString("number_id");
            if (!TextUtils.isEmpty(numberId)) {
                contact = contactManager.getContactFromNumberId(numberId);
                if (contact != null) {
                    msisdn = contact.getJidNumber();
                } else {
                    number = getArguments().getString("number");
                    contact = contactManager.getContactFromPhoneNumber(number);
                    msisdn = number;
                    if (contact == null) {
                        strangerInfo = contactManager.getStrangerInfo(msisdn);
                    }
                }
            } else {
                number = getArguments().getString("number");
                contact = contactManager.getContactFromPhoneNumber(number);
                msisdn = number;
                if (contact == null) {
                    strangerInfo = contactManager.getStrangerInfo(msisdn);
                }

            }
        }
    }

    /**
     * The request is fire-and-forget. On success the callback stores the state and token and
     * redraws the button. On error nothing changes, so the button keeps its layout default.
     */
    private void loadFollowStatus() {
        SocialApi.getInstance(application).getSocialStatus(msisdn, new SocialApi.SocialStatusCallback() {
            @Override
            public void onError(int errorCode) {
                Logger.debug(tag, "getDetailFollow onError: " + errorCode);
            }

            @Override
            public void onSuccess(int status, String token) {
                followToken = token;
                followState = status;
                updateFollowButton();
            }
        });
    }

    /**
     * The tap is reported before any checks. Offline, only an error is shown. A friend (state 3)
     * gets the unfollow menu, and every other state sends followFriend directly.
     */
    private void onFollowClick(View view) {
        activity.updatePlaybackState(gaCategory, R.string.ga_action_interaction, R.string.ga_label_follow);
        if (!NetworkUtils.isConnected(application)) {
            activity.showErrorRes(R.string.error_internet_disconnect);
            return;
        }
        if (followState == 3) {
            showUnfollowMenu();
            return;
        }
        followFriend();
    }

    /**
     * Returns the paging cursor: the row id of the last loaded feed, or "" when nothing is loaded.
     * appendFeeds treats "" as a first page that replaces the list.
     */
    private String getLastFeedBase64Id() {
        if (feeds == null || feeds.isEmpty()) {
            return "";
        }
        return feeds.get(feeds.size() - 1).getBase64RowId();
    }

    /**
     * Opens the image viewer at index 0 of the full album, tagged "profile_album".
     */
    private void onAlbum1Click(View view) {
        if (dataManager != null && contactAlbums != null && !contactAlbums.isEmpty()) {
            mediaHelper.openFeedImages(displayName, msisdn,
                    contactAlbums, 0, "profile_album", -1);
        } else
            Logger.debug(tag, "NULL CMNR");
    }

    /**
     * Checks connectivity before sending. The server answer is judged by handleReportResponse, and
     * a transport failure shows a generic error.
     */
    private void reportViolation(FeedModelOnMedia feed) {
        if (!NetworkUtils.isConnected(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        wsOnMedia.reportViolation(feed, response -> handleReportResponse(response),
                error -> onReportError(error));
    }

    /**
     * Reached from option-menu item 206. It shows the success message when a connection exists and
     * the connectivity error otherwise.
     */
    private void showReportSuccess() {
        if (!NetworkUtils.isConnected(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        activity.showErrorRes(R.string.onmedia_action_success);
    }

    /**
     * Same as the first tile, but the viewer opens at index 1.
     */
    private void onAlbum2Click(View view) {
        if (dataManager != null && contactAlbums != null && !contactAlbums.isEmpty()) {
            mediaHelper.openFeedImages(displayName, msisdn,
                    contactAlbums, 1, "profile_album", -1);
        } else
            Logger.debug(tag, "NULL CMNR");
    }

    /**
     * Does nothing unless the host listener is still attached.
     */
    private void onChatClick() {
        if (actionListener != null) {

            // Because && binds tighter than ||, a contact qualifies for chat either through
            // isReeng() alone or through isOperatorPhone() on the account together with the
            // contact's second flag.
            if (contact != null && (contact.isReeng() || application.getAccountBusinessSafe().isOperatorPhone() && contact.isViettel())) {
                actionListener.onChatRequested(contact.getJidNumber());
            } else if (strangerInfo != null && (strangerInfo.isReeng() || strangerInfo.isViettel())) {
                actionListener.onChatRequested(strangerInfo.getPhoneNumber());
            } else {
                // Anyone who cannot chat gets an invite link. A contact uses its name and jid
                // number; otherwise msisdn serves as both name and number, and nothing happens
                // when msisdn is null.
                if (contact != null)
                    InviteFriendHelper.getInstance().openInviteLink(application, activity, contact.getName(), contact.getJidNumber(),
                            false);
                else if (msisdn != null)
                    InviteFriendHelper.getInstance().openInviteLink(application, activity, msisdn, msisdn,
                            false);
            }
        }
    }

    /**
     * With more than three images, the last tile hands the whole album to the host. With three or
     * fewer, it opens the viewer at index 2.
     */
    private void onAlbum3Click(View view) {
        if (dataManager != null && contactAlbums != null && !contactAlbums.isEmpty()) {
            if (contactAlbums.size() > 3) {
                if (actionListener != null)
                    actionListener.onOpenAlbum(contactAlbums, displayName, msisdn);
            } else
                mediaHelper.openFeedImages(displayName, msisdn,
                        contactAlbums, 2, "profile_album", -1);
        } else
            Logger.debug(tag, "NULL CMNR");
    }

    /**
     * Unfollows the author of the given feed, who is not necessarily the profile owner. The answer
     * is judged by handleUnfollowResponse.
     */
    private void unfollowFriend(FeedModelOnMedia feed) {
        if (!NetworkUtils.isConnected(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        wsOnMedia.unFollowFriend(feed.getUserInfo().getMsisdn(),
                response -> {
                    handleUnfollowResponse(response);
                }, error -> {
                    onUnfollowError(error);
                });
    }

    /**
     * Opens the editor with the feed's content, empty text and its row id, so a new status can be
     * written about this feed.
     */
    private void writeStatus(FeedModelOnMedia feed) {
        mediaHelper.openOnMediaEditor(activity, feed.getFeedContent(), "",
                feed.getBase64RowId(), false, FeedModelOnMedia.ActionFrom.onmedia);
    }

    /**
     * Shows the compact toolbar once the page has scrolled past 60dp. At density 3 that is 180px,
     * so a scrollY of 200 shows it and 150 hides it again.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        int toolbarShowDistance = DpUtils.dpToPx(60);
        if (scrollY > toolbarShowDistance) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Called once, from onCreateView. Without a contact it shows the raw number argument, which
     * updateProfileView may then replace for strangers. The local number is used only for the log
     * line.
     */
    private void updateDisplayName() {
        String number;
        if (contact != null) {
            number = contact.getJidNumber();
            displayName = contact.getName();
        } else {
            displayName = number = this.number;
        }
        Logger.info(tag, "phone: " + number);
        nameText.setText(displayName);
    }

    /**
     * Success needs a JSON body whose code is 200. A missing code, any other code and unparsable
     * text all throw into the same catch, so the user sees one generic error for all of them.
     */
    private void handleReportResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!jsonObject.has("code")) {
                throw new Exception();
            }
            int code = jsonObject.optInt("code", 0);
            if (code != 200) {
                throw new Exception();
            }
            activity.showErrorRes(R.string.onmedia_action_success);
        } catch (Exception e) {
            Logger.exception(tag, "Exception", e);
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    private void toggleAge(View view) {
        // switches between the age and the formatted birthday
        if (ageText.getText().equals(birthdayText)) {
            // The age text is rebuilt from the stored age, so it matches what updateProfileView
            // first displayed.
            ageText.setText(String.format(activity.getString(R.string.mc_profile_age), age));
        } else {
            ageText.setText(birthdayText);
        }
    }

    /**
     * Called by the scroll listener. It shows the footer spinner and requests the page after the
     * last loaded feed, unless a request is already running or the end has been reached.
     */
    private void loadMore() {
        if (loadingMore) {
            Logger.info(tag, "loaddata onLoadMore loading");
        } else if (!noMoreFeeds) {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadFeeds(getLastFeedBase64Id());
        } else {
            Logger.info(tag, "loaddata onLoadMore nomorefeed");
        }
    }

    /**
     * Every transport failure gets the same generic message; the error itself is not examined.
     */
    private void onReportError(VolleyError error) {
        activity.showErrorRes(R.string.e601_error_but_undefined);
    }

    /**
     * Follows the same rules as handleReportResponse: code 200 shows the unfollow success message,
     * and anything else shows the generic error.
     */
    private void handleUnfollowResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!jsonObject.has("code")) {
                throw new Exception();
            }
            int code = jsonObject.optInt("code", 0);
            if (code != 200) {
                throw new Exception();
            }
            activity.showErrorRes(R.string.onmedia_unfollow_success);
        } catch (Exception e) {
            Logger.exception(tag, "Exception", e);
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    /**
     * Positive button of the unfriend dialog. The entry is ignored, and the same followFriend
     * request used for following is sent, carrying state 3 and its token.
     */
    private void confirmUnfriend(Object entry) {
        followFriend();
    }

    private void onUnfollowError(VolleyError error) {
        activity.showErrorRes(R.string.e601_error_but_undefined);
    }

    /**
     * Every outcome except code 200, whether a missing code, another code or a parse failure,
     * rolls back the +1 that shareFeed applied before the request.
     */
    private void handleShareResponse(FeedModelOnMedia feed, String response) {
        Logger.info(tag, "actionShare: onresponse: " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!jsonObject.has("code")) {
                updateShareCount(feed, -1);
                activity.showErrorRes(R.string.e601_error_but_undefined);
                return;
            }
            int code = jsonObject.getInt("code");
            if (code == 200) {
                activity.showErrorRes(R.string.onmedia_share_success);
            } else {
                updateShareCount(feed, -1);
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }
        } catch (Exception e) {
            Logger.exception(tag, "Exception", e);
            updateShareCount(feed, -1);
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    /**
     * A transport failure also reverses the +1 and shows the generic error.
     */
    private void handleShareError(FeedModelOnMedia feed, VolleyError error) {
        updateShareCount(feed, -1);
        activity.showErrorRes(R.string.e601_error_but_undefined);
    }

    /**
     * Refreshes albums and profile data from the server. An empty number sends nothing. On success
     * the image list is copied into contactAlbums and shown, stored on whichever source is being
     * displayed, saved to the contact store, and the header is redrawn when the returned jid
     * equals msisdn.
     */
    public void loadContactInfo(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        Logger.debug(tag, "getInfoContactFromNumber");
        SocialApi.getInstance(application).getContactInfoFromNumber(phoneNumber, new SocialApi.ContactInfoCallback() {

            @Override
            public void onSuccess(Contact contact) {
                if (contact != null) {
                    // The list is reused when it already exists, so any holder of the same
                    // reference sees the new images.
                    if (contactAlbums == null)
                        contactAlbums = new ArrayList<>();
                    else
                        contactAlbums.clear();
                    contactAlbums.addAll(contact.getImageProfiles());
                    showAlbums();
                    if (isStrangerProfile && strangerInfo != null) {
                        strangerInfo.setImageProfiles(contact.getImageProfiles());
                    } else {
                        if (FriendProfileFragment.this.contact != null) {
                            FriendProfileFragment.this.contact.setImageProfiles(contact.getImageProfiles());
                        }
                    }
                    contactManager.updateContact(contact, true, true);
                    onPresenceChange(contact);
                } else {
                    Logger.info(tag, "phone null");
                    // Inside this callback, contact is the callback's null parameter, so the
                    // placeholder with state 0 goes only into the contact store; the fragment's
                    // own contact field is not changed.
                    contact = new Contact();
                    contact.setJidNumber(phoneNumber);
                    contact.setState(0);
                    contactManager.insertContact(contact, true);
                }
            }

            @Override
            public void onError(int errorCode) {
                // A lookup error is only logged, so the header and album keep what they already
                // show.
                Logger.error(tag, "Error getInfoContactFromNumber: " + errorCode);
            }
        });
    }

    /**
     * Opens the tapped user's profile unless it is the one already shown. The click is reported in
     * either case, even when userInfo is null.
     */
    @Override
    public void onUserFollowed(UserInfo userInfo) {
        if (userInfo != null && !userInfo.getMsisdn().equals(msisdn)) {
            mediaHelper.openUserProfile(userInfo);
        }
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_avatar);
    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause2() {

    }

    @Override
    public void onStop2() {

    }

    /**
     * Schedules a full reload of the arguments and header through handler. The reload is dropped
     * once onDetach has cleared the handler.
     */
    @Override
    public void onLoadStarted() {
        Logger.debug(tag, "onContactChange");
        if (handler != null) {
            handler.post(() -> reloadContact());
        }
    }

    /**
     * Each contact in the batch is checked against msisdn on the handler's thread; only a match
     * redraws the header.
     */
    @Override
    public void onPageLoaded(ArrayList<Contact> contacts) {
        Logger.debug(tag, "onPresenceChange");
        if (handler != null) {
            handler.post(() -> onPresenceListChanged(contacts));

        }
    }

    @Override
    public void onPageChanged(int position) {

    }


    @Override
    public void onLoadFailed() {

    }

    /**
     * Forwards to notifyFeeds, so the counter refresh runs on the UI thread.
     */
    @Override
    public void onFeedToggled(boolean state, boolean fromUser) {
        Logger.info(tag, "notifyFeedOnMedia: " + state + " selection: " + fromUser);
        notifyFeeds(fromUser);
    }

    /**
     * Adds the feed to feedHolder's shared lists: at the front of home and profile, at the end of
     * new. It is not added to this fragment's feeds, so the notify only repaints existing rows.
     */
    @Override
    public void onFeedOpened(FeedModelOnMedia feed) {
        if (feedHolder != null) {
            feedHolder.getHomeFeeds().add(0, feed);
            feedHolder.getNewFeeds().add(feed);
            feedHolder.getProfileFeeds().add(0, feed);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Sends a null channel nowhere. Otherwise the change is published to the injected business and
     * the channel service with the channel's id and follow flag.
     */
    @Override
    public void onFeedChannelSelected(FeedModelOnMedia feed, Channel channel) {
        if (channel != null) {
            ApplicationController.getInstance().getInjectedBusiness().notifyChannelUpdated(channel);
            ApplicationController.getInstance().getAppComponent().getChannelService().onFollowUpdated(channel.getId(), channel.isFollow());
        }
    }

    @Override
    public void onChannelFollowed(Channel channel) {

    }

    @Override
    public void onChannelUnfollowed(Channel channel) {

    }

    /**
     * Walks every adapter item and copies the follow flag and follower count onto feeds whose
     * channel id matches. The list is repainted only when at least one row changed.
     */
    @Override
    public void onChannelOpened(Channel channel) {
        if (channel != null && adapter != null) {
            boolean hasUpdate = false;
            int size = adapter.getItemCount();
            for (int i = 0; i < size; i++) {
                if (adapter.getItem(i) instanceof FeedModelOnMedia) {
                    FeedContent feedContent = ((FeedModelOnMedia) adapter.getItem(i)).getFeedContent();
                    if (feedContent != null && feedContent.getChannel() != null
                            && !TextUtils.isEmpty(feedContent.getChannel().getId())) {
                        if (feedContent.getChannel().getId().equals(channel.getId())) {
                            feedContent.getChannel().setFollow(channel.isFollow());
                            feedContent.getChannel().setNumFollow(channel.getNumFollow());
                            hasUpdate = true;
                        }
                    }
                }
            }
            if (hasUpdate) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onUserUnfollowed(UserInfo userInfo) {

    }

    /**
     * Hands the feed to the host's onFeedUpdated when the host is attached.
     */
    public void openComments(FeedModelOnMedia feed) {
        if (feedActionListener != null) {
            feedActionListener.onFeedUpdated(feed);
        }
    }

    @Override
    public void onFeedTagged(FeedModelOnMedia feed, String txt) {
        NavigationHelper.openTag(activity, txt);
    }

    /**
     * Opens the feed through openComments and reports it with the comment label.
     */
    @Override
    public void onFeedViewed(FeedModelOnMedia feed) {
        openComments(feed);
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_comment);
    }

    /**
     * Opens the share-total flow for the tapped view and feed.
     */
    @Override
    public void onFeedMenuClicked(View view, FeedModelOnMedia item) {
        mediaHelper.shareTotalItem(view, item, gaCategory, gaAction);
    }

    /**
     * Opens the item menu for the feed, with this fragment as the handler for its choices, and
     * reports the option label.
     */
    @Override
    public void onFeedLiked(FeedModelOnMedia feed) {
        mediaHelper.showItemMenu(feed, this);
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_option_feed);
    }

    /**
     * Opens the copy-text menu; a null feed is ignored.
     */
    @Override
    public void onFeedShared(FeedModelOnMedia feed) {
        if (feed != null) {
            mediaHelper.showCopyTextMenu(feed, this);
        }

    }

    /**
     * Passes both listeners so the helper can route media clicks back to the host and to this
     * fragment.
     */
    @Override
    public void onFeedSaved(FeedModelOnMedia feed) {
        mediaHelper.handleGaMediaItemClick(feed, gaCategory, gaAction, feedActionListener, presenceListener);
    }

    /**
     * Opens the feed owner's view, passing along the tapped text.
     */
    @Override
    public void onFeedTextEdited(FeedModelOnMedia feed, String feedText) {
        mediaHelper.openFeedOwner(feed, feedText);
    }

    /**
     * Opens the channel attached to the feed's content; when the conversion gives null, nothing
     * opens.
     */
    @Override
    public void onFeedReported(FeedModelOnMedia feed) {
        Channel channel = Channel.convertFromChannelOnMedia(feed.getFeedContent().getChannel());
        if (channel == null) return;
        application.getAppComponent().getTabVideoView().onChannelClick(activity, channel);
    }

    /**
     * Opens the image at position in the feed, with mode 2.
     */
    @Override
    public void onFeedCommented(FeedModelOnMedia feed, int position) {
        mediaHelper.onImageClicked(feed, position, 2);
    }

    /**
     * Starts the share flow for the feed and reports the share label.
     */
    @Override
    public void onFeedDeleted(FeedModelOnMedia feed) {
        mediaHelper.shareFeed(feed, this);
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_share);
    }

    /**
     * Flips the like state before the server call. For example, with isLike 1 the action is UNLIKE
     * and updateLikeCount subtracts 1 from every copy of the content. Offline, nothing changes.
     */
    @Override
    public void onFeedHidden(FeedModelOnMedia feed) {
        if (!NetworkUtils.isConnected(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        boolean isLiked = feed.getIsLike() == 1;
        FeedModelOnMedia.ActionLogApp action = isLiked ? FeedModelOnMedia.ActionLogApp.UNLIKE
                : FeedModelOnMedia.ActionLogApp.LIKE;
        updateLikeCount(feed, !isLiked);
        feedHolder.sendLikeAction(feed.getFeedContent().getUrl(), feed.getBase64RowId(), action, feed.getFeedContent());
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_like);
    }

    /**
     * Dispatches menu and dialog choices by id. Every case except 635 and 644 casts entry to
     * FeedModelOnMedia without checking, so callers must pass a feed for those ids.
     */
    @Override
    public void onViewItemSelected(View view, Object entry, int menuId) {
        switch (menuId) {
            case 102: {
                FeedModelOnMedia feed = (FeedModelOnMedia) entry;
                TextHelper.copyToClipboard(activity, feed.getFeedContent().getLink());
                activity.showErrorRes(R.string.copy_to_clipboard);
                activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy);
                break;
            }
            case 135: {
                FeedModelOnMedia feed = (FeedModelOnMedia) entry;
                mediaHelper.playFeedItem(feed, feedActionListener);
                break;
            }
            case 153:
                OnMediaHelper.openMedia((FeedModelOnMedia) entry, activity);
                break;
            case 192:
                shareFeed((FeedModelOnMedia) entry);
                activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_share_now);
                break;
            case 193:
                writeStatus((FeedModelOnMedia) entry);
                activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_write_status);
                break;
            // Ids 205 and 206 open the confirmation dialogs, whose OK buttons come back here as
            // 207 and 208 with the same feed.
            case 205:
                showUnfollowDialog((FeedModelOnMedia) entry);
                break;
            case 206:
                showReportDialog((FeedModelOnMedia) entry);
                activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_opt_report);
                break;
            case 207:
                unfollowFriend((FeedModelOnMedia) entry);
                break;
            case 208:
                reportViolation((FeedModelOnMedia) entry);
                break;
            case 215: {
                FeedModelOnMedia feed = (FeedModelOnMedia) entry;
                // An empty content URL is not forwarded, but the click is still reported.
                if (feedActionListener != null && !TextUtils.isEmpty(feed.getFeedContent().getUrl())) {
                    feedActionListener.onFeedIdLoaded(feed.getFeedContent().getUrl());
                }
                activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_list_share);
                break;
            }
            case 226: {
                FeedModelOnMedia feed = (FeedModelOnMedia) entry;
                // The copied text is the status text combined with the feed's tags by
                // AppSession.buildStatusText.
                String text = AppSession.buildStatusText(feed.getUserStatus(), feed.getListTag());
                TextHelper.copyToClipboard(activity, text);
                activity.showErrorRes(R.string.copy_to_clipboard);
                activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy_text);
                break;
            }
            // Ids 635 and 644 check the entry's type first and do nothing for anything else.
            case 635:
                if (entry instanceof FeedModelOnMedia) {
                    ShareHelper.shareFeedMedia(activity, (FeedModelOnMedia) entry);
                }
                break;
            case 644:
                if (entry instanceof FeedModelOnMedia) {
                    ShareHelper.shareFeed(activity, (FeedModelOnMedia) entry);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds a profile from a raw phone number; readArguments resolves it to a contact or to
     * stranger info.
     */
    public static FriendProfileFragment newInstanceByNumber(String number) {
        FriendProfileFragment fragment = new FriendProfileFragment();
        Bundle args = new Bundle();
        args.putString("number", number);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a profile from a contact number id. If no contact matches, readArguments falls back
     * to the "number" argument, which this factory does not set.
     */
    public static FriendProfileFragment newInstanceByNumberId(String numberId) {
        FriendProfileFragment fragment = new FriendProfileFragment();
        Bundle args = new Bundle();
        args.putString("number_id", numberId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends one timeline request for msisdn starting after base64Id, with "" meaning the first
     * page. Without an activity it returns silently. Offline, it hides the footer and leaves
     * loadingMore false, so a later scroll can retry.
     */
    private void loadFeeds(String base64Id) {
        if (activity == null) return;
        if (!NetworkUtils.isConnected(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            loadMoreLayout.setVisibility(View.GONE);
            return;
        }
        loadingMore = true;
        wsOnMedia.getUserTimeLine(msisdn, base64Id, response -> {
                    onFeedsLoaded(base64Id, response);
                },
                error -> {
                    onFeedsError(error);
                });
    }

    private void onFeedsError(VolleyError error) {
        loadingMore = false;
        loadMoreLayout.setVisibility(View.GONE);
        Logger.info(tag, "error");
    }

    /**
     * Loading state is cleared whatever the code. Only code 200 records the clock offset, now
     * minus server time (local 1,000,500 and server 1,000,000 give 500), and appends the data.
     */
    private void onFeedsLoaded(String base64Id, RestAllFeedsModel resultRestModel) {
        Logger.info(tag, "onResponse: getUserTimeLine code " + resultRestModel.getCode());
        loadingMore = false;
        loadMoreLayout.setVisibility(View.GONE);
        if (resultRestModel.getCode() == 200) {
            feedHolder.setDeltaTimeServer(System.currentTimeMillis() - resultRestModel.getCurrentTimeServer());
            appendFeeds(resultRestModel.getData(), base64Id);
        }
    }

    /**
     * An empty or null page sets noMoreFeeds and leaves the current list untouched. A non-empty
     * page is cached in feedHolder first and then shown.
     */
    private void appendFeeds(ArrayList<FeedModelOnMedia> feedModels, String base64Id) {
        if (feedModels == null || feedModels.isEmpty()) {
            Logger.info(tag, "nomore feed");
            noMoreFeeds = true;
        } else {
            noMoreFeeds = false;
            feedHolder.cacheFeeds(feedModels);
            if (TextUtils.isEmpty(base64Id)) {
                // A first page replaces the reference outright, which is why setFeeds below must
                // run on every page.
                feeds = feedModels;
            } else {
                feeds.addAll(feedModels);
            }
            Logger.info(tag, "load data done: " + feeds.size());
            adapter.setFeeds(feeds);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws the header only when the changed contact's jid equals this profile's msisdn.
     */
    private void onPresenceChange(Contact updatedContact1) {
        Logger.debug(tag, "onPresenceChange 1");
        if (!TextUtils.isEmpty(msisdn) && msisdn.equals(updatedContact1.getJidNumber())) {
            updateProfileView();
        }
    }

    private void onPresenceListChanged(ArrayList<Contact> updatedContacts) {
        for (Contact updatedContact : updatedContacts) {
            onPresenceChange(updatedContact);
        }
    }

    /**
     * Runs on every resume. A contact's name is reread, and the raw number is shown when there is
     * no source. Stranger names are left as updateProfileView set them.
     */
    private void refreshDisplayName() {
        if (contact != null) {
            displayName = contact.getName();
        } else if (strangerInfo != null) {
            return;
        } else {
            displayName = number;
        }
        nameText.setText(displayName);
    }

    /**
     * runOnUiThread runs the refresh at once on the UI thread or queues it there from any other
     * thread.
     */
    public void notifyFeeds(boolean fromUser) {
        activity.runOnUiThread(() -> refreshFeedItems(fromUser));
    }

    /**
     * Blocks the screen with a loading dialog until either callback dismisses it. The name
     * currently shown is sent along with msisdn, the fixed value 1, and the stored state and
     * token. On success the returned status replaces followState, which decides the button's next
     * label.
     */
    private void followFriend() {
        activity.showLoadingDialogRes(null, R.string.waiting);
        String phoneName = nameText.getText().toString();
        SocialApi.getInstance(application).requestSocialFriend(msisdn,
                phoneName, 1, followState, followToken, new SocialApi.SocialStatusCallback() {
                    @Override
                    public void onSuccess(int status, String token) {
                        activity.dismissLoadingDialog();
                        followState = status;
                        followToken = token;
                        updateFollowButton();
                    }

                    @Override
                    public void onError(int errorCode) {
                        activity.dismissLoadingDialog();
                        activity.showErrorRes(R.string.e601_error_but_undefined);
                    }
                });
    }

    /**
     * An already shared feed and an offline device only get a message. Otherwise the count goes up
     * by 1 before the request, and both failure paths take it back.
     */
    public void shareFeed(FeedModelOnMedia originFeed) {
        if (originFeed.getIsShare() == 1) {
            activity.showErrorRes(R.string.onmedia_already_shared);
        } else if (!NetworkUtils.isConnected(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
        } else {
            updateShareCount(originFeed, 1);
            wsOnMedia.logAppV6(originFeed.getFeedContent().getUrl(), "", originFeed.getFeedContent()
                    , FeedModelOnMedia.ActionLogApp.SHARE, "",
                    originFeed.getBase64RowId(), "", null,
                    response -> handleShareResponse(originFeed, response),
                    error -> {
                        handleShareError(originFeed, error);
                    });
        }
    }

    /**
     * Wires the toolbar and header back arrows; both end in onBackPressed.
     */
    private void setBackListeners() {
        backButton.setOnClickListener(this::onToolbarBackClick);
        headerBackButton.setOnClickListener(this::onHeaderBackClick);
    }

    /**
     * Wires both option buttons, and each anchors the popup menu to its own view.
     */
    private void setOptionListeners() {
        optionButton.setOnClickListener(this::onOptionClick);
        headerOptionButton.setOnClickListener(this::onHeaderOptionClick);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rereads the arguments because the contact store may now hold a contact, or different data,
     * for the same number.
     */
    private void reloadContact() {
        readArguments();
        updateProfileView();
    }

    /**
     * Shows the avatar viewer, not a call. It does so only for a contact with isReeng(), or a type
     * 1 stranger when there is no contact, and only when that source has a non-empty avatar path.
     */
    private void startCall() {
        String number = null, avatarPath = null;
        if (contact != null && contact.isReeng()) {
            avatarPath = contact.getLastChangeAvatar();
            number = contact.getJidNumber();
        } else if (contact == null) {
            if (strangerInfo != null && strangerInfo.getStrangerType() == 1) {
                avatarPath = strangerInfo.getLastChangeAvatar();
                number = strangerInfo.getPhoneNumber();
            }
        }
        if (!TextUtils.isEmpty(avatarPath)) {
            avatarLoader.showAvatarViewer(number, avatarPath, displayName, null, avatarUrl);
        }
    }

    private void setAvatarListeners() {
        avatarImage.setOnClickListener(this::onAvatarClick);
        toolbarAvatar.setOnClickListener(this::onToolbarAvatarClick);
    }

    /**
     * Collects the application-level managers and checks the host's type. A host that is not a
     * ContactDetailActivity fails the first cast, and one that lacks ActionListener or
     * FeedCallback gets a ClassCastException with an explanatory message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ContactDetailActivity) activity;
        application = (ApplicationController) activity.getApplicationContext();
        userSettings = application.getAccountBusinessSafe();
        avatarLoader = application.getCacheManager();
        contactManager = application.getContactBusiness();
        feedHolder = application.getFriendBusiness();
        userSettings.getUser();
        dataManager = application.getCallBusiness();
        ImageLoader.getInstance(application.getApplicationContext());
        application.getMusicRoomManager();

        wsOnMedia = new WSOnMedia(application);
        resources = this.activity.getResources();
        try {
            actionListener = (ActionListener) activity;
        } catch (ClassCastException e) {
            Logger.exception(tag, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        try {
            feedActionListener = (FeedCallback) activity;
        } catch (ClassCastException e) {
            Logger.exception(tag, "ClassCastException", e);
            throw new ClassCastException(activity.toString()
                    + " must implement ConnectionFeedInterface");
        }
    }

    /**
     * Closes any open popup menu, since its anchor may move. On a landscape or portrait change it
     * repaints a non-empty list.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PopupManager.getInstance().dismissMenuPopup();
        final int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
            if ((adapter != null) && (adapter.getItemCount() > 0)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clearing handler stops queued contact callbacks from posting work after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        actionListener = null;
        handler = null;
    }

    /**
     * Runs after onAttach, so activity is already set when the FeedItemHelper is built from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gaCategory = R.string.ga_category_onmedia;
        gaAction = R.string.ga_onmedia_action_friend_profile;
        presenceListener = this;
        mediaHelper = new FeedItemHelper(activity);
    }

    /**
     * The order matters: views are bound before listeners, arguments are read before the name and
     * header are drawn, and the adapter wraps the same feeds list that later pages modify.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(tag, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        bindViews(view, inflater, container);
        onlineStatusManager = application.getAppComponent().getVideoTabNotifier();
        onlineStatusManager.addListener(this);
        adapter = new FeedAdapter(application, feeds, this, this);
        adapter.setActivity(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // The header and footer are attached through the wrapping adapter, so the header holds the
        // list's first position.
        LoadMoreAdapter loadMoreAdapter = new HeaderFooterAdapter(adapter);
        recyclerView.setAdapter(loadMoreAdapter);

        loadMoreAdapter.setFooterView(loadMoreFooter);
        loadMoreAdapter.setHeaderView(headerView);
        setupListeners();
        readArguments();
        updateDisplayName();
        updateProfileView();
        loadFollowStatus();
        // The first timeline page is requested only when feeds are enabled in settings; otherwise
        // the list stays empty and scrolling never loads.
        if (application.getSettingBusiness().isFeedEnabled()) {
            loadFeeds("");
        }
        // Picks the number for the detail lookup: a contact's jid number, or the raw argument for
        // a stranger. With neither there is nothing to look up, and only an error is logged.
        String phoneNumber = "";
        if (contact != null && strangerInfo == null) {
            phoneNumber = contact.getJidNumber();
        } else if (strangerInfo != null) {
            phoneNumber = number;
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            loadContactInfo(phoneNumber);
        } else {
            Logger.error(tag, "wtf ko lay dc jid");
        }
        ListenerHub.getInstance().addPresenceListener(this);
        return view;
    }

    /**
     * Releases the avatar bitmaps and removes the listeners registered in onCreateView before the
     * views go away.
     */
    @Override
    public void onDestroyView() {
        if (avatarImage != null) {
            avatarImage.setImageBitmap(null);
        }
        if (toolbarAvatar != null) {
            toolbarAvatar.setImageBitmap(null);
        }
        ListenerHub.getInstance().removePresenceListener(this);
        if (onlineStatusManager != null)
            onlineStatusManager.removeListener(this);
        super.onDestroyView();
    }

    /**
     * Removes the feed and XMPP listeners that onResume registers.
     */
    @Override
    public void onPause() {
        super.onPause();
        ListenerHub.getInstance().removeFeedOnMediaListener(this);
        XmppManager.removeListener(this);

    }

    /**
     * Re-arms clickGuard, refreshes the name and registers the feed and XMPP listeners. It
     * repaints a non-empty list so that changes made while paused become visible.
     */
    @Override
    public void onResume() {
        Logger.debug(tag, "onResume");
        clickGuard = true;
        refreshDisplayName();
        XmppManager.addListener(this);
        ListenerHub.getInstance().addFeedOnMediaListener(this);

        // Handler() binds to the looper of the calling thread, which is the main thread in
        // onResume, so posted contact work runs on the UI thread.
        if (handler == null) handler = new Handler();
        if (adapter != null && adapter.getItemCount() != 0) {
            adapter.notifyDataSetChanged();
            Logger.info(tag, "notify when resume");
        }
        super.onResume();
    }

    /**
     * Closes any popup menu before the fragment leaves the screen.
     */
    @Override
    public void onStop() {
        PopupManager.getInstance().dismissMenuPopup();
        super.onStop();
    }

    /**
     * Copies share, comment and like counters and the like flag from feedHolder's latest feed onto
     * every local feed with the same content URL. Nothing happens when that feed has no content
     * URL.
     */
    private void refreshFeedItems(boolean fromUser) {
        Logger.info(this.tag, "notify nowwwwwwwwwwwwww");
        FeedModelOnMedia lastFeed = this.feedHolder.getLatestFeed();
        if (lastFeed == null || lastFeed.getFeedContent() == null ||
                TextUtils.isEmpty(lastFeed.getFeedContent().getUrl())) {
            return;
        }
        for (int i = 0; i < this.feeds.size(); i++) {
            FeedModelOnMedia feedModel = this.feeds.get(i);
            if (feedModel == null || feedModel.getFeedContent() == null || TextUtils.isEmpty(feedModel.getFeedContent().getUrl())) {
                break;
            }
            if (feedModel.getFeedContent().getUrl().equals(lastFeed.getFeedContent().getUrl())) {
                feedModel.getFeedContent().setCountShare(lastFeed.getFeedContent().getCountShare());
                feedModel.getFeedContent().setCountComment(lastFeed.getFeedContent().getCountComment());
                feedModel.getFeedContent().setCountLike(lastFeed.getFeedContent().getCountLike());
                feedModel.setIsLike(lastFeed.getIsLike());
            }
        }
        adapter.notifyDataSetChanged();
        if (fromUser) {
            // After a change made by the user, the list jumps to position 1, the first row after
            // the header.
            recyclerView.scrollToPosition(1);
        }
    }

    /**
     * Friend style: dark text on the pre-select colour with a check icon and 5dp of padding next
     * to it.
     */
    private void setFriendStyle() {
        friendButton.setTextColor(ContextCompat.getColor(application, R.color.v5_text));
        friendButton.setStroke(ContextCompat.getColor(application, R.color.bg_mocha), 0);
        friendButton.setBackgroundColorAndPress(ContextCompat.getColor(application, R.color.v5_pre_select), ContextCompat.getColor(application, R.color.bg_toast));
        friendButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_v5_check), null, null, null);
        friendButton.setCompoundDrawablePadding(ListUtils.dpToPx(5.0F));
    }

    /**
     * Followed style: white text on the main colour with no icon. It also removes the check icon
     * that setFriendStyle may have added.
     */
    private void setFollowedStyle() {
        friendButton.setTextColor(ContextCompat.getColor(application, com.prisator.R.color.white));
        friendButton.setStroke(ContextCompat.getColor(application, R.color.bg_mocha), 0);
        friendButton.setBackgroundColorAndPress(ContextCompat.getColor(application, R.color.bg_mocha), ContextCompat.getColor(application, R.color.bg_toast));
        friendButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Despite its name, position carries the id given to each item in showOptionMenu. Id 118 sends
     * a contact to the add callback, and a stranger or raw number to the edit callback; id 206
     * goes to showReportSuccess.
     */
    private void onMenuItemClick(View view, Object menuItem, int position) {
        if (position == 118) {
            if (actionListener != null) {
                if (contact != null) {
                    actionListener.onAddContact(contact.getContactId());
                } else if (strangerInfo != null) {
                    actionListener.onEditContact(strangerInfo.getPhoneNumber(), null);
                } else {
                    actionListener.onEditContact(number, null);
                }
            }
        } else if (position == 206) {
            showReportSuccess();
        }
    }

    /**
     * Wires the four header actions: message, listen, call and follow.
     */
    private void setActionListeners() {
        msgButton.setOnClickListener(this::onMessageClick);
        btnPlayListen.setOnClickListener(this::onListenClick);
        imgCall.setOnClickListener(this::onCallClick);
        friendButton.setOnClickListener((this::onFollowClick));
    }

    /**
     * Wires the three album tiles; it is called each time showAlbums displays images.
     */
    private void setAlbumListeners() {
        pic1Layout.setOnClickListener(this::onAlbum1Click);
        pic2Layout.setOnClickListener(this::onAlbum2Click);
        pic3Layout.setOnClickListener(this::onAlbum3Click);
    }

    /**
     * The first item is labelled edit for a contact, add for a stranger, or left empty when
     * neither is set, but it is always added with id 118. The report item uses id 206.
     */
    private void showOptionMenu(View anchor) {
        ArrayList<MenuItem> menuList = new ArrayList<>();
        String add;
        if (contact != null && strangerInfo == null) {
            Logger.debug(tag, "mPhoneNumber" + contact.getJidNumber());
            add = resources.getString(R.string.edit_contact);
        } else {
            if (strangerInfo != null) {
                add = resources.getString(R.string.add_contact);
            } else {
                add = "";
            }
        }
        MenuItem menuAddContact = new MenuItem(add, -1, null, 118);
        menuList.add(menuAddContact);
        MenuItem menuItem = new MenuItem(resources.getString(R.string.onmedia_setting_report), -1, null, 206);
        menuList.add(menuItem);
        PopupManager.getInstance().showMenuPopup(anchor, (view, entry, position) -> onMenuItemClick(view, entry, position), menuList);
    }

    /**
     * Finds every feed with the same content URL and sets its like flag, changing its count by
     * one. For example, a count of 5 becomes 6 when liked and 4 when unliked. Feeds without
     * content, or a feed with an empty URL, are skipped.
     */
    private void updateLikeCount(FeedModelOnMedia feedItem, boolean isLiked) {
        if (feedItem.getFeedContent() == null) {
            return;
        }
        String originFeedUrl = feedItem.getFeedContent().getUrl();
        if (TextUtils.isEmpty(originFeedUrl)) {
            return;
        }
        int size = feeds.size();
        for (int i = 0; i < size; i++) {
            if (feeds.get(i).getFeedContent() != null && originFeedUrl.equals(feeds.get(i).getFeedContent().getUrl())) {
                int increase;
                if (isLiked) {
                    feeds.get(i).setIsLike(1);
                    increase = 1;
                } else {
                    feeds.get(i).setIsLike(0);
                    increase = -1;
                }
                long likeCount = feeds.get(i).getFeedContent().getCountLike();
                feeds.get(i).getFeedContent().setCountLike(likeCount + increase);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the confirmation text from the name currently shown in the header, not from the phone
     * number. The menu item and position are not used.
     */
    private void showUnfriendDialog(View view, Object menuItem, int position) {
        String phoneNumber = nameText.getText().toString();
        String message = String.format(resources.getString(R.string.msg_confirm_social_unfriend), phoneNumber);
        ConfirmDialog dialog = new ConfirmDialog(activity, true);
        dialog.setTitleText(null);
        dialog.setMessage(message);
        dialog.setNegativeText(resources.getString(R.string.cancel));
        dialog.setPositiveText(resources.getString(R.string.ok));
        dialog.setPositiveCallback(o -> confirmUnfriend(o));
        dialog.show();
    }

    /**
     * Implemented by the host activity, as enforced in onAttach. onAddContact receives a contact
     * id, and onEditContact receives a stranger's phone or the raw number with a null name.
     */
    public interface ActionListener {
        void onChatRequested(String phoneNumber);

        void onAddContact(String name);

        void onEditContact(String phoneNumber, String name);

        void onOpenAlbum(ArrayList<ImageProfile> arrayImage,
                         String phoneName, String phone);
    }
}
