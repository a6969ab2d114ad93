/*
 * Shows the profile of a person who is not a saved contact: a header with avatar, name, status,
 * gender, age, up to three profile photos and follow, message and listen buttons, above a paged
 * list of that person's feed posts. Header data comes from the fragment arguments and from local
 * lookups by phone number, and is redrawn when the asynchronous SocialApi calls return. Feed pages
 * arrive through WSOnMedia and are merged into feedList, which the adapter shows. Mutable fields
 * such as followStatus, photoList, isLoading and noMoreFeeds carry state between the callbacks.
 * The host activity must implement ProfileCallback and FeedCallback, and each listener registered
 * in onCreateView or onResume is removed again in onDestroyView or onPause.
 */
package com.jalrolix.mocha.fragment.contact;

import android.app.Activity;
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

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.util.ScreenUtils;
import app.api.util.ShareHelper;
import app.api.util.network.TabVideoListener;
import app.api.util.network.VideoTabNotifier;
import app.chat.AppSession;
import app.chat.ProfileImageManager;
import app.chat.ContactManager;
import app.chat.StrangerManager;
import app.listener.FeedCallback;
import app.listener.FeedInteractionListener;
import app.listener.ItemViewListener;
import app.listener.PagingListener;
import app.listener.PlayerListener;
import app.util.ListUtils;
import app.util.Logger;
import app.xmpp.XmppManager;

import com.android.volley.VolleyError;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ContactDetailActivity;
import com.jalrolix.mocha.adapter.feed2.FeedAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ImageProfile;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.UserInfo;
import com.jalrolix.mocha.database.model.onmedia.FeedContent;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.database.model.onmedia.RestAllFeedsModel;
import com.jalrolix.mocha.database.model.onmedia.TagMocha;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.OnMediaHelper;
import com.jalrolix.mocha.helper.PopupManager;
import com.jalrolix.mocha.helper.FeedItemHelper;
import com.jalrolix.mocha.helper.FeedImageHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.ListenerHub;
import com.jalrolix.mocha.helper.api.SocialApi;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.autoplay.AspectRelativeLayout;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.recyclerview.headerfooter.HeaderFooterAdapter;
import com.jalrolix.mocha.ui.roundview.RoundTextView;
import com.jalrolix.mocha.ui.tabvideo.listener.ChannelListener;
import com.jalrolix.mocha.ui.view.load_more.LoadMoreAdapter;
import com.jalrolix.mocha.module.keeng.utils.KeengUtilities;
import com.jalrolix.mocha.module.newdetails.utils.DpUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements many listener interfaces so it can hand itself to FeedAdapter, PopupManager and the
 * feed helpers. Clicks, menu choices and presence or channel updates then all come back into the
 * methods below.
 */
public class StrangerProfileFragment extends Fragment implements ItemViewListener, PlayerListener,
        PagingListener, FeedInteractionListener, TagMocha.OnClickTag, TabVideoListener, ChannelListener {
    private static final String TAG = StrangerProfileFragment.class.getSimpleName();

    private ApplicationController application;
    private RecyclerView recyclerView;
    private FeedAdapter feedAdapter;
    /**
     * Backing list shared with feedAdapter. The first page replaces it outright, and later pages
     * are appended. Its last element's row id is the cursor for the next page.
     */
    private ArrayList<FeedModelOnMedia> feedList = new ArrayList<>();

    private View loadingFooter;
    private View headerView;
    private LinearLayout loadMoreLayout;
    /**
     * Registered in onCreateView and removed in onDestroyView, so channel updates only reach
     * onChannelOpened while the view exists.
     */
    private VideoTabNotifier presenceManager;

    /**
     * Always this fragment, set in onCreate. It is passed to handleGaMediaItemClick next to
     * connectionListener.
     */
    private ItemViewListener fragmentListener;
    private FeedItemHelper feedActionManager;
    private ContactDetailActivity activity;
    private StrangerManager contactManager;
    private ContactManager friendDataManager;
    private AppSession feedManager;
    /**
     * String resource ids, set once in onCreate, used as the first two arguments of most
     * updatePlaybackState calls in this class.
     */
    private int gaCategory, gaAction;
    private WSOnMedia onMediaService;

    private ImageView backButton;
    private ImageView headerBackButton;
    private ImageView optionButton;
    private ImageView headerOptionButton;
    private ImageView avatarImage;
    private TextView avatarText;
    private ImageView toolbarAvatarImage;
    private TextView toolbarAvatarText;
    private TextView nameText;
    private EllipsisTextView statusText;
    private ImageView sexImage;
    private TextView ageText;
    private RoundTextView friendButton;
    private View messageButton;
    private View listenButton;

    private View picLayout;
    private AspectRelativeLayout picView1;
    private AspectRelativeLayout picView2;
    private AspectRelativeLayout picView3;

    private RelativeLayout toolbarLayout;
    private NestedScrollView scrollView;

    private ProfileCallback profileCallback;
    private FeedCallback connectionListener;

    private String phoneNumber;
    private String displayName;
    private String avatarUrl;
    private String statusMessage;
    /**
     * Starts as an empty string and is filled by whichever draw method ran last. It is passed as
     * the final argument to showAvatarViewer.
     */
    private String avatarUrlTmp = "";
    /**
     * -1 when the argument is absent, because of the getInt default. In the branch without profile
     * data, updateProfileInfo draws 0 as female, 1 as male and hides the icon for anything else.
     */
    private int gender;
    private String birthdayString;
    /**
     * Decided once in readArguments. It picks drawKeengStrangerDetail or drawMochaStrangerDetail
     * both on the first draw and on every later presence update.
     */
    private boolean isOtherAppStranger;
    private ProfileImageManager dataManager;
    private StrangerInfo mochaProfile;
    private Resources resources;
    private Handler handler;
    /**
     * age and ageDisplayText hold the two forms of the birthday that toggleAgeText switches
     * between. Both are filled only when a birthday was parsed.
     */
    private int age;
    private String ageDisplayText;
    private ContactEntity strangerContact;
    /**
     * True from the moment a timeline request is sent until its response or error arrives. While
     * it is set, the scroll listener and loadMoreFeeds send nothing.
     */
    private boolean isLoading = false;
    /**
     * Set by the factory methods to 3 or 4. It is a plain field rather than an argument, so an
     * instance not built by a factory has 0, and readArguments then never marks the person as an
     * other-app stranger.
     */
    protected int sourceType;
    /**
     * Set when a page comes back empty and cleared when a page has data. While true, scrolling
     * requests no further pages.
     */
    private boolean noMoreFeeds = false;
    /**
     * Null until loadContactInfo succeeds, and refilled in place on later successes. Null or empty
     * hides the picture strip.
     */
    private ArrayList<ImageProfile> photoList;
    /**
     * Together with isLoadingContact, this stops the draw methods from requesting contact info
     * again. Once loadContactInfo has started with a non-empty phone, one of the two flags stays
     * true in every outcome: success with no profile, success with a profile, null contact, or
     * error.
     */
    private boolean contactLoaded = false;
    private boolean isLoadingContact = false;
    private ImageProfile selectedPhoto;
    private boolean clickGuard = false;
    /**
     * Any value outside 0 to 3, including this initial one, makes updateFollowButton hide the
     * button. The current value is also sent back to the server by addFriend.
     */
    private int followStatus = -2; // not loaded
    /**
     * Message returned with the follow status. It is passed back unchanged in the next
     * requestSocialFriend call.
     */
    private String followMessage = null;
    /**
     * Set by loadContactInfo only when no stranger info was stored locally. startChat saves it
     * again before any chat path runs.
     */
    private Contact pendingContact = null;

    /**
     * Builds the fragment from a phone number and name only. The other argument keys are absent,
     * so readArguments reads null strings and gender -1. sourceType 3 is the only value that lets
     * readArguments take the other-app stranger path.
     */
    public static StrangerProfileFragment newInstance(String friendPhoneNumber, String friendName) {
        StrangerProfileFragment fragment = new StrangerProfileFragment();
        Bundle args = new Bundle();
        args.putString("STRANGER_PHONE_NUMBER", friendPhoneNumber);
        args.putString("name", friendName);
        fragment.setArguments(args);
        fragment.sourceType = 3;
        return fragment;
    }

    /**
     * Builds the fragment with every profile detail passed in. sourceType 4 means
     * isOtherAppStranger stays false, so drawMochaStrangerDetail always draws the header from
     * these arguments or from stored stranger info.
     */
    public static StrangerProfileFragment newInstanceWithDetails(String friendPhoneNumber,
                                                                 String friendName, String avatarUrl, String statusMessage, String birthdayString, int gender) {
        StrangerProfileFragment fragment = new StrangerProfileFragment();
        Bundle args = new Bundle();
        args.putString("STRANGER_PHONE_NUMBER", friendPhoneNumber);
        args.putString("name", friendName);
        args.putString("lc_avatar", avatarUrl);
        args.putString("status", statusMessage);
        args.putString("birthday_string", birthdayString);
        args.putInt("gender", gender);
        fragment.setArguments(args);
        fragment.sourceType = 4;
        return fragment;
    }

    /**
     * Collects the managers from the application and checks that the host implements both callback
     * interfaces. A host that does not implement either interface fails right here with a
     * ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The unchecked cast means attaching to any other activity class throws here, before the
        // interface checks below run.
        this.activity = (ContactDetailActivity) activity;
        this.application = (ApplicationController) this.activity.getApplication();
        friendDataManager = application.getContactBusiness();
        contactManager = application.getStrangerManager();
        feedManager = application.getFriendBusiness();
        dataManager = application.getCallBusiness();
        // The Handler is bound to the looper of the thread running onAttach. onPageLoaded posts
        // presence updates through it, so those updates are handled on that thread.
        handler = new Handler();
        resources = this.activity.getResources();
        onMediaService = new WSOnMedia(application);
        try {
            this.profileCallback = (ProfileCallback) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
        try {
            this.connectionListener = (FeedCallback) activity;
        } catch (ClassCastException e) {
            Logger.error(TAG, "ClassCastException", e);
            throw new ClassCastException(activity.toString() + " must implement ConnectionFeedInterface");
        }
    }

    /**
     * Runs after onAttach, so activity is already set when FeedItemHelper is built from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gaCategory = R.string.ga_category_onmedia;
        gaAction = R.string.ga_onmedia_action_stranger_profile;
        fragmentListener = this;
        feedActionManager = new FeedItemHelper(activity);
    }

    /**
     * The order matters. Views must exist before listeners are attached. readArguments must fill
     * phoneNumber and the profile fields before the header is drawn and before fetchFollowDetail
     * uses the number. The adapter is created after drawing, and the first timeline page is
     * requested last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_profile, container, false);
        initViews(rootview, inflater, container);
        setupListeners();
        // Registered before the header is drawn. Presence changes arrive in onPageLoaded and are
        // filtered there by phoneNumber.
        ListenerHub.getInstance().addPresenceListener(this);
        readArguments();
        if (isOtherAppStranger) {
            drawKeengStrangerDetail();
        } else {
            drawMochaStrangerDetail();
        }
        presenceManager = application.getAppComponent().getVideoTabNotifier();
        presenceManager.addListener(this);
        fetchFollowDetail();
        // The fragment is passed as both listener arguments, so feed row clicks come back to the
        // interface methods implemented below.
        feedAdapter = new FeedAdapter(application, feedList, this, this);
        feedAdapter.setActivity(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // HeaderFooterAdapter wraps the feed adapter so the profile header is the first row and
        // the loading footer the last. The header therefore scrolls together with the posts.
        LoadMoreAdapter viewAdapter = new HeaderFooterAdapter(feedAdapter);
        recyclerView.setAdapter(viewAdapter);
        viewAdapter.addFooterView(loadingFooter);
        viewAdapter.addHeaderView(headerView);
        // An empty idLastItem marks the first page. If the setting is off, no page is loaded, and
        // the scroll listener never pages either, because it requires a non-empty feedList.
        if (application.getSettingBusiness().isOnMediaEnabled()) {
            loadUserTimeline("");
        }
        return rootview;
    }

    /**
     * Finds the views and sizes the three profile pictures. The header and footer are inflated
     * with attachToRoot false because they are added to the adapter later, not to container.
     */
    private void initViews(View rootview, LayoutInflater inflater, ViewGroup container) {
        scrollView = rootview.findViewById(R.id.nScrollView);
        toolbarLayout = rootview.findViewById(R.id.rlToolbar);
        recyclerView = rootview.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the RecyclerView does not take part in the surrounding
        // NestedScrollView's nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        toolbarAvatarImage = rootview.findViewById(R.id.ivToolbarAvatar);
        toolbarAvatarText = rootview.findViewById(R.id.tvToolbarAvatar);
        loadingFooter = inflater.inflate(R.layout.item_onmedia_loading_footer, container, false);
        headerView = inflater.inflate(R.layout.header_friend_profile_v2, container, false);
        loadMoreLayout = loadingFooter.findViewById(R.id.layout_loadmore);
        loadMoreLayout.setVisibility(View.GONE);
        backButton = rootview.findViewById(R.id.ivBack);
        optionButton = rootview.findViewById(R.id.icOption);
        avatarImage = headerView.findViewById(R.id.ivAvatar);
        avatarText = headerView.findViewById(R.id.tvAvatar);
        headerBackButton = headerView.findViewById(R.id.ivHeaderBack);
        headerOptionButton = headerView.findViewById(R.id.icHeaderOption);
        friendButton = headerView.findViewById(R.id.btnFriend);
        nameText = headerView.findViewById(R.id.tvw_profile_name);
        sexImage = headerView.findViewById(R.id.img_profile_sex);
        ageText = headerView.findViewById(R.id.tvw_profile_age);
        statusText = headerView.findViewById(R.id.tvw_profile_status);
        View callButton = headerView.findViewById(R.id.rlCall);
        // The call button in the shared header layout is always hidden on this screen.
        callButton.setVisibility(View.GONE);
        messageButton = headerView.findViewById(R.id.rlMsg);
        listenButton = headerView.findViewById(R.id.rlListen);
        picLayout = headerView.findViewById(R.id.vPicProfile);
        picView1 = headerView.findViewById(R.id.rlPic1);
        picView2 = headerView.findViewById(R.id.rlPic2);
        picView3 = headerView.findViewById(R.id.rlPic3);

        // Three equal pictures share the screen width minus 28dp, each 100/114 as tall as it is
        // wide, using integer division. Example: a 1080px screen at density 3 gives 1080 - 84 =
        // 996, so each width is 332 and each height is 33200 / 114 = 291.
        int limitSee = (ScreenUtils.getScreenWidth(activity) - KeengUtilities.dpToPx(activity, 28.0F));
        int aspectWidth = limitSee / 3;
        ViewGroup.LayoutParams pic1Params = picView1.getLayoutParams();
        pic1Params.width = aspectWidth;
        int aspectHeight = aspectWidth * 100 / 114;
        pic1Params.height = aspectHeight;
        picView1.setLayoutParams(pic1Params);

        ViewGroup.LayoutParams pic2Params = picView2.getLayoutParams();
        pic2Params.width = aspectWidth;
        pic2Params.height = aspectHeight;
        picView2.setLayoutParams(pic2Params);

        ViewGroup.LayoutParams pic3Params = picView3.getLayoutParams();
        pic3Params.width = aspectWidth;
        pic3Params.height = aspectHeight;
        picView3.setLayoutParams(pic3Params);
    }

    /**
     * With no arguments, every field stays at its default and phoneNumber stays null. Otherwise it
     * loads the stored stranger record and stranger info for the number, and falls back to the
     * formatted number when no name was given.
     */
    private void readArguments() {
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("STRANGER_PHONE_NUMBER");
            displayName = getArguments().getString("name");
            avatarUrl = getArguments().getString("lc_avatar");
            statusMessage = getArguments().getString("status");
            birthdayString = getArguments().getString("birthday_string");
            gender = getArguments().getInt("gender", -1);
            Logger.info(TAG, "getData mFriendGender =" + gender);
            strangerContact = contactManager.getStranger(phoneNumber);
            mochaProfile = friendDataManager.getStrangerInfo(phoneNumber);
            if (TextUtils.isEmpty(displayName)) {
                displayName = ListUtils.formatPhoneNumber(phoneNumber);
            }
            // All three conditions are needed: a local stranger record, the phone-and-name factory
            // (sourceType 3), and the other_app_stranger type. The other-app draw path relies on
            // strangerContact being non-null.
            isOtherAppStranger = strangerContact != null && sourceType == 3
                    && strangerContact.getStrangerType() == ContactEntity.StrangerType.other_app_stranger;
        }
    }

    /**
     * Draws the header from the local stranger record, taking name, avatar and raw avatar URL from
     * it rather than from displayName. If the record is missing, the host activity is finished
     * instead.
     */
    private void drawKeengStrangerDetail() {
        Logger.info(TAG, "drawStrangerKeengDetail");
        if (strangerContact == null) {
            activity.finish();
            return;
        }
        int size = (int) resources.getDimension(R.dimen.avatar_small_size);
        refreshContactState();

        nameText.setText(strangerContact.getName());
        application.getAvatarBusiness().setSuggestionAvatar(avatarImage, avatarText, strangerContact,
                strangerContact.getPhoneNumber(), null, null, size);
        application.getAvatarBusiness().setSuggestionAvatar(toolbarAvatarImage, toolbarAvatarText, strangerContact,
                strangerContact.getPhoneNumber(), null, null, size);
        avatarUrlTmp = strangerContact.getAvatarUrl();
        Logger.info(TAG, "drawStrangerKeengDetail urlAvatarTmp=" + avatarUrlTmp);
        updateProfileInfo();
        refreshPhotoSection();
        // Both draw methods run again from onContactPresenceChanged. This guard keeps those
        // redraws from calling loadContactInfo again, whose success would redraw again.
        if (!contactLoaded && !isLoadingContact) {
            loadContactInfo(phoneNumber);
        }
    }

    /**
     * Draws the header for a regular stranger. When stored stranger info exists, its last avatar
     * wins over the avatarUrl argument, and the same source feeds both avatar views and
     * avatarUrlTmp.
     */
    private void drawMochaStrangerDetail() {
        Logger.info(TAG, "drawStrangerMochaDetail");
        int size = (int) resources.getDimension(R.dimen.avatar_small_size);

        refreshContactState();

        nameText.setText(displayName);

        if (mochaProfile != null) {
            application.getAvatarBusiness().setSuggestionAvatar(avatarImage, avatarText, null,
                    phoneNumber, displayName, mochaProfile.getLastAvatar(), size);
            application.getAvatarBusiness().setSuggestionAvatar(toolbarAvatarImage, toolbarAvatarText, null,
                    phoneNumber, displayName, mochaProfile.getLastAvatar(), size);
            avatarUrlTmp = application.getAvatarBusiness().getAvatarUrl(mochaProfile.getLastAvatar(), phoneNumber, size);
        } else {
            application.getAvatarBusiness().setSuggestionAvatar(avatarImage, avatarText, strangerContact,
                    phoneNumber, displayName, avatarUrl, size);
            application.getAvatarBusiness().setSuggestionAvatar(toolbarAvatarImage, toolbarAvatarText, strangerContact,
                    phoneNumber, displayName, avatarUrl, size);
            avatarUrlTmp = application.getAvatarBusiness().getAvatarUrl(avatarUrl, phoneNumber, size);
        }

        updateProfileInfo();
        refreshPhotoSection();
        if (!contactLoaded && !isLoadingContact) {
            loadContactInfo(phoneNumber);
        }
    }

    /**
     * Only touches strangerContact when isOtherAppStranger is set, and readArguments sets that
     * flag only for a non-null record, so no null check is needed here.
     */
    private void refreshContactState() {
        if (isOtherAppStranger) {
            strangerContact.getAcceptState();
        }
    }

    /**
     * Asks the server for the follow relation with this number. On success the status and message
     * are kept and the button is redrawn. On error updateFollowButton is not called, so the button
     * keeps whatever visibility it already had.
     */
    private void fetchFollowDetail() {
        SocialApi.getInstance(application).getSocialStatus(phoneNumber, new SocialApi.SocialStatusCallback() {
            @Override
            public void onSuccess(int status, String message) {
                followStatus = status;
                followMessage = message;
                updateFollowButton();
            }

            @Override
            public void onError(int errorCode) {
                Logger.debug(TAG, "getDetailFollow onError: " + errorCode);
            }
        });
    }

    /**
     * Maps followStatus 0 to 2 to a label with the following style, and 3 to a label with the
     * friend style; anything else hides the button. When the profile state is 4, whichever of this
     * method and updateProfileInfo runs last decides the button's visibility.
     */
    private void updateFollowButton() {
        switch (followStatus) {
            case 0:
                friendButton.setVisibility(View.VISIBLE);
                friendButton.setText(R.string.contact_follow_none);
                setFollowingButtonStyle();
                break;
            case 1:
                friendButton.setVisibility(View.VISIBLE);
                friendButton.setText(R.string.contact_follow_followed);
                setFollowingButtonStyle();
                break;
            case 2:
                friendButton.setVisibility(View.VISIBLE);
                friendButton.setText(R.string.contact_follow_be_followed);
                setFollowingButtonStyle();
                break;
            case 3:
                friendButton.setVisibility(View.VISIBLE);
                friendButton.setText(R.string.contact_follow_friend);
                setFriendButtonStyle();
                break;
            default:
                friendButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Style for status 3 only: a pressed-state background and a check icon on the left with 5dp
     * padding.
     */
    private void setFriendButtonStyle() {
        friendButton.setTextColor(ContextCompat.getColor(application, R.color.v5_text));
        friendButton.setStroke(ContextCompat.getColor(application, R.color.bg_mocha), 0);
        friendButton.setBackgroundColorAndPress(
                ContextCompat.getColor(application, R.color.v5_pre_select),
                ContextCompat.getColor(application, R.color.bg_toast));
        friendButton.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.ic_v5_check), null, null, null);
        friendButton.setCompoundDrawablePadding(ListUtils.dpToPx(5.0F));
    }

    /**
     * Style for statuses 0 to 2. It removes the compound drawable so a button that was styled for
     * status 3 does not keep the check icon.
     */
    private void setFollowingButtonStyle() {
        friendButton.setTextColor(ContextCompat.getColor(application, com.prisator.R.color.white));
        friendButton.setStroke(ContextCompat.getColor(application, R.color.bg_mocha), 0);
        friendButton.setBackgroundColorAndPress(
                ContextCompat.getColor(application, R.color.bg_mocha),
                ContextCompat.getColor(application, R.color.bg_toast));
        friendButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Fills status, gender and age from whichever source applies. State 4 shows only the status
     * and hides the follow button. State 1 shows status, gender and age from the stored info. With
     * no stored info, the values come from the arguments. Any other state hides the status text
     * and leaves the gender and age views as they were.
     */
    private void updateProfileInfo() {
        if (mochaProfile != null && mochaProfile.getState() == 4) {
            String status = mochaProfile.getStatus();
            if (!TextUtils.isEmpty(status)) {
                statusText.setEmoticonStatus(activity, status, status.hashCode(), status);
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.GONE);
            }
            // INVISIBLE rather than GONE, so the button keeps its space in the header layout.
            friendButton.setVisibility(View.INVISIBLE);
        } else if (mochaProfile != null && mochaProfile.getState() == 1) {
            String status = mochaProfile.getStatus();
            if (!TextUtils.isEmpty(status)) {
                statusText.setEmoticonStatus(activity, status, status.hashCode(), status);
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.GONE);
            }
            if (mochaProfile.getGender() == 0) {
                sexImage.setImageResource(R.drawable.ic_v5_profile_female);
                sexImage.setVisibility(View.VISIBLE);
            } else if (mochaProfile.getGender() == 1) {
                sexImage.setImageResource(R.drawable.ic_v5_profile_male);
                sexImage.setVisibility(View.VISIBLE);
            } else {
                sexImage.setVisibility(View.GONE);
            }
            if (mochaProfile.hasBirthday()) {
                long timeMillis = TimeUtils.parseBirthday(mochaProfile.getBirthday());
                age = TimeUtils.getAge(timeMillis);
                ageDisplayText = TimeUtils.formatBirthday(timeMillis);
                // An age of 0 or less hides the label instead of showing it. ageDisplayText is
                // still set, so toggleAgeText has a value to compare against.
                if (age <= 0) {
                    ageText.setVisibility(View.GONE);
                } else {
                    ageText.setText(String.format(activity.getString(R.string.mc_profile_age), age));
                    ageText.setVisibility(View.VISIBLE);
                }
            } else {
                ageText.setVisibility(View.GONE);
            }
        } else if (mochaProfile == null) {
            if (!TextUtils.isEmpty(statusMessage)) {
                statusText.setEmoticonStatus(activity, statusMessage, statusMessage.hashCode(), statusMessage);
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.GONE);
            }
            if (gender == 0) {
                sexImage.setImageResource(R.drawable.ic_sex_female);
                sexImage.setVisibility(View.VISIBLE);
            } else if (gender == 1) {
                sexImage.setImageResource(R.drawable.ic_sex_male);
                sexImage.setVisibility(View.VISIBLE);
            } else {
                sexImage.setVisibility(View.GONE);
            }
            // With or without a local stranger record, age comes from the birthdayString argument
            // in the same way.
            if (strangerContact != null) {
                if (!TextUtils.isEmpty(birthdayString)) {
                    long timeMillis = TimeUtils.parseBirthday(birthdayString);
                    age = TimeUtils.getAge(timeMillis);
                    ageDisplayText = TimeUtils.formatBirthday(timeMillis);
                    if (age <= 0) {
                        ageText.setVisibility(View.GONE);
                    } else {
                        ageText.setText(String.format(activity.getString(R.string.mc_profile_age), age));
                        ageText.setVisibility(View.VISIBLE);
                    }
                } else {
                    ageText.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(birthdayString)) {
                    long timeMillis = TimeUtils.parseBirthday(birthdayString);
                    age = TimeUtils.getAge(timeMillis);
                    ageDisplayText = TimeUtils.formatBirthday(timeMillis);
                    if (age <= 0) {
                        ageText.setVisibility(View.GONE);
                    } else {
                        ageText.setText(String.format(activity.getString(R.string.mc_profile_age), age));
                        ageText.setVisibility(View.VISIBLE);
                    }
                } else {
                    ageText.setVisibility(View.GONE);
                }
            }
        } else {
            statusText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Public entry point for redrawing the picture strip from photoList. Both draw methods call
     * it, so every header redraw also refreshes the photos.
     */
    public void refreshPhotoSection() {
        if (selectedPhoto != null) {
            clearPhotoState();
        }
        showPhotoSection();
    }

    /**
     * Hides the strip when there are no photos. Click listeners are attached only when the strip
     * is shown, so a hidden strip has nothing to respond to.
     */
    private void showPhotoSection() {
        if (photoList == null || photoList.isEmpty()) {
            picLayout.setVisibility(View.GONE);
            return;
        }
        setPhotoListeners();
        picLayout.setVisibility(View.VISIBLE);
        FeedImageHelper.bindThreeImages(application, this.photoList, picView1, picView2, picView3, false);
    }

    /**
     * Must run after initViews, because every setter below dereferences a view that initViews
     * looked up.
     */
    private void setupListeners() {
        setAvatarListeners();
        setBackListeners();
        setOptionListeners();
        setScrollListeners();
        setActionListeners();
        setAgeClickListener();
    }

    private void setAvatarListeners() {
        avatarImage.setOnClickListener(this::onAvatarClick);
        toolbarAvatarImage.setOnClickListener(this::onToolbarAvatarClick);
    }

    private void setBackListeners() {
        backButton.setOnClickListener(this::onBackButtonClick);
        headerBackButton.setOnClickListener(this::onHeaderBackButtonClick);
    }

    private void setOptionListeners() {
        optionButton.setOnClickListener(this::onOptionButtonClick);
        headerOptionButton.setOnClickListener(this::onHeaderOptionButtonClick);
    }

    /**
     * Pages the feed while scrolling down. When the last laid-out row reaches the item count,
     * which includes the header and footer rows, the next page is requested. Example: 12 items,
     * first visible 5 and 7 visible gives 5 + 7 >= 12, so it loads, provided nothing is already
     * loading, a first page exists and noMoreFeeds is false.
     */
    private void setScrollListeners() {
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.debug(TAG, "onScrollStateChanged " + newState);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy > 0) are checked, so scrolling back up never triggers
                // a load.
                if (dy > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) StrangerProfileFragment.this.recyclerView.getLayoutManager();
                    if (layoutManager == null) return;
                    visibleCount = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    if (visibleCount + firstVisiblePosition >= totalCount && !isLoading && !feedList.isEmpty() && !noMoreFeeds) {
                        Logger.info(TAG, "needToLoad");
                        loadMoreFeeds();
                    }
                }
            }
        };
        RecyclerView.OnScrollListener safeScrollListener = application.createRecyclerScrollHelper(scrollListener);
        recyclerView.addOnScrollListener(safeScrollListener);
        // Toolbar visibility follows the outer NestedScrollView's offset rather than the
        // RecyclerView's.
        scrollView.setOnScrollChangeListener(this::updateToolbarVisibility);
    }

    /**
     * Written only by the scroll listener on each downward scroll. Nothing reads them outside that
     * listener.
     */
    int firstVisiblePosition, visibleCount, totalCount;

    private void setActionListeners() {
        friendButton.setOnClickListener(this::onFollowButtonClick);
        messageButton.setOnClickListener(this::onMessageButtonClick);
        listenButton.setOnClickListener(this::onListenButtonClick);
    }

    private void setAgeClickListener() {
        ageText.setOnClickListener(this::toggleAgeText);
    }

    /**
     * The toolbar arrow and the header arrow both just go back. The header copy scrolls away with
     * the list, while the toolbar copy appears once the page has scrolled.
     */
    private void onBackButtonClick(View view) {
        activity.onBackPressed();
    }

    private void onHeaderBackButtonClick(View view) {
        activity.onBackPressed();
    }

    private void onOptionButtonClick(View view) {
        showOptionsMenu(optionButton);
    }

    private void onHeaderOptionButtonClick(View view) {
        showOptionsMenu(headerOptionButton);
    }

    /**
     * Logs the click even when offline. When online, status 3 opens the unfollow menu, and any
     * other status sends a friend request straight away.
     */
    private void onFollowButtonClick(View view) {
        activity.updatePlaybackState(gaCategory, R.string.ga_action_interaction,
                R.string.ga_label_follow);
        if (!NetworkUtils.isNetworkAvailable(application)) {
            activity.showErrorRes(R.string.error_internet_disconnect);
        } else if (followStatus == 3) {
            showUnfollowMenu();
        } else {
            addFriend();
        }
    }

    private void onMessageButtonClick(View view) {
        startChat();
    }

    /**
     * Chooses the URL passed to openListenTogether. With no local record, it uses the avatar
     * argument, or the stored last avatar only in state 1. An other-app stranger gets null.
     * Otherwise state 1 stored info wins over the record's own avatar URL. Example: no record and
     * stored state 4 gives null.
     */
    private void onListenButtonClick(View view) {
        String playListUrl;
        if (strangerContact == null) {
            if (mochaProfile == null) {
                playListUrl = avatarUrl;
            } else {
                if (mochaProfile.getState() == 1) {
                    playListUrl = mochaProfile.getLastAvatar();
                } else {
                    playListUrl = null;
                }
            }
        } else {
            if (strangerContact.getStrangerType() == ContactEntity.StrangerType.other_app_stranger) {
                playListUrl = null;
            } else {
                if (mochaProfile != null && mochaProfile.getState() == 1) {
                    playListUrl = mochaProfile.getLastAvatar();
                } else {
                    playListUrl = strangerContact.getAvatarUrl();
                }
            }
        }
        NavigationHelper.openListenTogether(application, activity, phoneNumber, displayName, playListUrl);
    }

    private void onAvatarClick(View view) {
        openProfileFromAvatar();
    }

    private void onToolbarAvatarClick(View view) {
        openProfileFromAvatar();
    }

    /**
     * Uses the same URL choice as the listen button, but an other-app stranger's avatar goes into
     * the separate otherAppAvatarUrl. At most one of the two URLs is ever non-null. The viewer
     * opens only if one of them is non-empty, so an other-app stranger with an empty avatar URL
     * opens nothing.
     */
    private void openProfileFromAvatar() {
        String imageUrl;
        String otherAppAvatarUrl;
        if (strangerContact == null) {
            otherAppAvatarUrl = null;
            if (mochaProfile == null) {
                imageUrl = avatarUrl;
            } else {
                if (mochaProfile.getState() == 1) {
                    imageUrl = mochaProfile.getLastAvatar();
                } else {
                    imageUrl = null;
                }
            }
        } else {
            if (strangerContact.getStrangerType() == ContactEntity.StrangerType.other_app_stranger) {
                imageUrl = null;
                otherAppAvatarUrl = strangerContact.getAvatarUrl();
            } else {
                otherAppAvatarUrl = null;
                if (mochaProfile != null && mochaProfile.getState() == 1) {
                    imageUrl = mochaProfile.getLastAvatar();
                } else {
                    imageUrl = strangerContact.getAvatarUrl();
                }
            }
        }
        if (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(otherAppAvatarUrl)) {
            application.getAvatarBusiness()
                    .showAvatarViewer(phoneNumber, imageUrl, displayName, otherAppAvatarUrl, avatarUrlTmp);
        }
    }

    /**
     * Opens the image viewer at index 0 of the profile album. It does nothing but log when there
     * is no photo list or no dataManager.
     */
    private void onPhotoOneClick(View view) {
        if (dataManager == null || photoList == null || photoList.isEmpty()) {
            Logger.debug(TAG, "NULL CMNR");
        } else {
            feedActionManager.openFeedImages(displayName, phoneNumber, photoList, 0,
                    "profile_album", -1);
        }
    }

    private void onPhotoTwoClick(View view) {
        if (dataManager == null || photoList == null || photoList.isEmpty()) {
            Logger.debug(TAG, "NULL CMNR");
        } else {
            feedActionManager.openFeedImages(displayName, phoneNumber, photoList, 1,
                    "profile_album", -1);
        }
    }

    private void onPhotoThreeClick(View view) {
        if (dataManager == null || photoList == null || photoList.isEmpty()) {
            Logger.debug(TAG, "NULL CMNR");
        } else {
            // With more than three photos, the third tile opens the whole album through the host
            // instead. Example: 5 photos opens the album, while 3 photos opens the viewer at index
            // 2.
            if (photoList != null && photoList.size() > 3) {
                if (profileCallback != null) {
                    profileCallback.onOpenAlbum(photoList, displayName, phoneNumber);
                }
            } else {
                feedActionManager.openFeedImages(displayName, phoneNumber, photoList, 2,
                        "profile_album", -1);
            }
        }
    }

    private void setPhotoListeners() {
        picView1.setOnClickListener(this::onPhotoOneClick);
        picView2.setOnClickListener(this::onPhotoTwoClick);
        picView3.setOnClickListener(this::onPhotoThreeClick);
    }

    /**
     * The toolbar appears once the page has scrolled past 60dp, which is 180px at density 3, and
     * hides again above that.
     */
    private void updateToolbarVisibility(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        toolbarLayout.setVisibility(scrollY > DpUtils.dpToPx(60) ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches between the birthday text and the formatted age. updateProfileInfo first shows the
     * age, so the first tap shows the birthday and the next tap shows the age again.
     */
    private void toggleAgeText(View view) {
        if (ageText.getText().equals(ageDisplayText)) {
            ageText.setText(String.format(activity.getString(R.string.mc_profile_age), age));
        } else {
            ageText.setText(ageDisplayText);
        }
    }

    /**
     * Saves any pending contact, then takes one of three paths. An other-app stranger not yet
     * accepted is accepted first, and success only reloads the record, so the user taps again to
     * chat. An accepted stranger or any local record opens the chat through the host. With no
     * record, a stranger thread is found or created and handed to addStranger.
     */
    private void startChat() {
        saveNonContactBeforeChat();
        if (strangerContact != null && isOtherAppStranger) {
            if (strangerContact.getAcceptState() == ContactEntity.AcceptState.not_accept) {
                activity.showLoadingDialog(null, resources.getString(R.string.waiting));
                StrangerManager.AcceptStrangerCallback acceptStrangerCallback = new StrangerManager.AcceptStrangerCallback() {
                    @Override
                    public void onFailed(int code) {
                        activity.dismissLoadingDialog();
                        activity.showMessageOnUi(resources.getString(R.string.e601_error_but_undefined), 1);
                    }

                    @Override
                    public void onSuccess() {
                        activity.dismissLoadingDialog();
                        strangerContact = contactManager.getStranger(phoneNumber);
                        refreshContactState();
                        Logger.info(TAG, "onResponse");
                    }
                };
                contactManager.acceptStranger(strangerContact.getPhoneNumber(), strangerContact.getAppId(), acceptStrangerCallback);
            } else {
                profileCallback.onChatRequested(strangerContact.getPhoneNumber());
            }
        } else if (strangerContact != null) {
            profileCallback.onChatRequested(strangerContact.getPhoneNumber());
        } else {
            ThreadModel thread = application.getStrangerManager().findOrCreateStrangerThread(phoneNumber, displayName, avatarUrl,
                    "mocha_stranger", true);
            profileCallback.addStranger(thread);
        }
    }

    /**
     * Sends the current followStatus and followMessage along with the displayed name, which may be
     * the formatted number. The reply's status replaces the local one and redraws the button. The
     * same call runs after the unfriend confirmation, when followStatus is still 3.
     */
    private void addFriend() {
        activity.showLoadingDialogRes(null, R.string.waiting);
        String friendName = nameText.getText().toString();
        SocialApi.getInstance(application).requestSocialFriend(phoneNumber, friendName, 0,
                followStatus, followMessage,
                new SocialApi.SocialStatusCallback() {
                    @Override
                    public void onSuccess(int status, String message) {
                        activity.dismissLoadingDialog();
                        followStatus = status;
                        followMessage = message;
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
     * Only picks a message by network state. The header menu's report item ends here.
     */
    private void showActionSuccess() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
        } else {
            activity.showErrorRes(R.string.onmedia_action_success);
        }
    }

    /**
     * Hands this fragment and the feed to PopupManager with id 208. In onViewItemSelected, 208 is
     * the case that calls reportFeed.
     */
    private void showReportDialog(FeedModelOnMedia feed) {
        String label = resources.getString(R.string.ok);
        String labelCancel = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.onmedia_setting_report);
        String message = resources.getString(R.string.onmedia_message_report);
        PopupManager.getInstance().showAlertDialog(activity, title, message, label, labelCancel,
                this, feed, 208);
    }

    private void reportFeed(FeedModelOnMedia feed) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        // The response is parsed by onReportResponse, and a network error gets a generic error
        // message.
        onMediaService.reportViolation(feed, this::onReportResponse, this::onReportError);
    }

    private void onReportError(VolleyError error) {
        activity.showErrorRes(R.string.e601_error_but_undefined);
    }

    /**
     * Offers a single item with id 225. The click handler ignores the id and always goes on to the
     * confirmation dialog.
     */
    private void showUnfollowMenu() {
        ArrayList<MenuItem> contextMenuList = new ArrayList<>();
        contextMenuList.add(new MenuItem(resources.getString(R.string.contact_follow_menu_un_follow), -1, null, 225));
        PopupManager.getInstance().showMenuDialog(activity, null, contextMenuList, this::onUnfollowMenuItemClick);
    }

    /**
     * Confirms with a message built from the displayed name. OK calls onUnfriendConfirmed, which
     * sends addFriend with the current status.
     */
    private void onUnfollowMenuItemClick(View view, Object item, int itemId) {
        String name = nameText.getText().toString();
        String message = String.format(resources.getString(R.string.msg_confirm_social_unfriend), name);
        ConfirmDialog dialog = new ConfirmDialog(activity, true);
        dialog.setTitle(null);
        dialog.setMessage(message);
        dialog.setNegativeLabel(resources.getString(R.string.cancel));
        dialog.setPositiveLabel(resources.getString(R.string.ok));
        dialog.setPositiveListener(this::onUnfriendConfirmed);
        dialog.show();
    }

    /**
     * Unfollows the author of the given feed post, read from its user info, which can be someone
     * other than the person on this profile.
     */
    private void unfollowFeedUser(FeedModelOnMedia feed) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        onMediaService.unFollowFriend(feed.getUserInfo().getMsisdn(), this::onUnfollowResponse, this::onUnfollowError);
    }

    /**
     * Uses id 207, which onViewItemSelected routes to unfollowFeedUser.
     */
    private void showUnfollowDialog(FeedModelOnMedia feed) {
        String label = resources.getString(R.string.ok);
        String labelCancel = resources.getString(R.string.cancel);
        String title = resources.getString(R.string.onmedia_setting_unfollow_text1);
        String message = resources.getString(R.string.onmedia_message_unfollow);
        PopupManager.getInstance().showAlertDialog(activity, title, message, label, labelCancel,
                this, feed, 207);
    }

    /**
     * Opens the post editor with the feed's content and row id and an empty starting text.
     */
    private void writeStatus(FeedModelOnMedia feed) {
        feedActionManager.openOnMediaEditor(activity, feed.getFeedContent(), "", feed.getBase64RowId(),
                false, FeedModelOnMedia.ActionFrom.onmedia);
    }

    private void onUnfriendConfirmed(Object entry) {
        addFriend();
    }

    /**
     * Item 118 asks the host to edit the contact, and 206 only shows a message. Id 206 means
     * something else in onViewItemSelected, but this menu uses its own handler,
     * onOptionMenuItemClick.
     */
    private void showOptionsMenu(View anchorView) {
        ArrayList<MenuItem> menuList = new ArrayList<>();
        menuList.add(new MenuItem(resources.getString(R.string.save),
                -1, null, 118));
        menuList.add(new MenuItem(resources.getString(R.string.onmedia_setting_report),
                -1, null, 206));
        PopupManager.getInstance().showMenuPopup(anchorView, this::onOptionMenuItemClick, menuList);
    }

    /**
     * Ids not listed in the switch are ignored.
     */
    private void onOptionMenuItemClick(View view, Object item, int itemId) {
        switch (itemId) {
            case 118:
                if (profileCallback != null) {
                    profileCallback.onEditContact(phoneNumber, displayName);
                }
                break;
            case 206:
                showActionSuccess();
                break;
        }
    }

    /**
     * Writes the contact loaded by loadContactInfo to local storage again before a chat path runs.
     * It does nothing if no contact was kept.
     */
    private void saveNonContactBeforeChat() {
        if (pendingContact != null) {
            Logger.debug(TAG, "saveNonContactBeforeChat");
            friendDataManager.saveNonContact(pendingContact, true, true);
        }
    }

    /**
     * Clears the loading state but leaves noMoreFeeds alone, so a later scroll can retry the same
     * page.
     */
    private void onTimelineError(VolleyError volleyError) {
        isLoading = false;
        loadMoreLayout.setVisibility(View.GONE);
        Logger.info(TAG, "error");
    }

    /**
     * The loading state is cleared for every reply, but data is used only for code 200. The offset
     * between the device clock and the server clock is stored first. Example: local 1,000,500
     * minus server 1,000,000 stores 500.
     */
    private void onTimelineResponse(String lastItemRowId, RestAllFeedsModel response) {
        Logger.info(TAG, "onResponse: getUserTimeLine code" + response.getCode());
        isLoading = false;
        loadMoreLayout.setVisibility(View.GONE);
        if (response.getCode() == 200) {
            long delta = System.currentTimeMillis() - response.getCurrentTimeServer();
            feedManager.setDeltaTimeServer(delta);
            onFeedsLoaded(response.getData(), lastItemRowId);
        }
    }

    /**
     * shareFeed has already added one share locally. A reply without code 200, with no code field,
     * or that fails to parse takes it back with -1. getInt throws on a non-numeric code, which
     * also ends in the rollback.
     */
    private void onShareResponse(FeedModelOnMedia item, String response) {
        Logger.info(TAG, "actionShare: onresponse: " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    activity.showErrorRes(R.string.onmedia_share_success);
                } else {
                    updateShareCount(item, -1);
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            } else {
                updateShareCount(item, -1);
                activity.showErrorRes(R.string.e601_error_but_undefined);
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            updateShareCount(item, -1);
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    /**
     * Both failure cases throw so they land in the single catch below, which logs and shows the
     * generic error.
     */
    private void onUnfollowResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("code")) {
                int code = jsonObject.optInt("code", 0);
                if (code == 200) {
                    activity.showErrorRes(R.string.onmedia_unfollow_success);
                } else {
                    throw new Exception();
                }
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    private void onUnfollowError(VolleyError volleyError) {
        activity.showErrorRes(R.string.e601_error_but_undefined);
    }

    /**
     * Same handling as the unfollow reply: only code 200 counts as success.
     */
    private void onReportResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("code")) {
                int code = jsonObject.optInt("code", 0);
                if (code == 200) {
                    activity.showErrorRes(R.string.onmedia_action_success);
                } else {
                    throw new Exception();
                }
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
            activity.showErrorRes(R.string.e601_error_but_undefined);
        }
    }

    /**
     * Matches entries by content URL, so every post with the same URL is updated. count 1 marks
     * the post shared, and any other count clears the mark. Example: 7 shares becomes 8 and shared
     * on share, then 7 and not shared on rollback.
     */
    private void updateShareCount(FeedModelOnMedia feed, int count) {
        String feedId = feed.getFeedContent().getUrl();
        for (int i = 0; i < feedList.size(); i++) {
            if (feedList.get(i).getFeedContent().getUrl().equals(feedId)) {
                long shareCount = feedList.get(i).getFeedContent().getCountShare();
                feedList.get(i).getFeedContent().setCountShare(shareCount + count);
                if (count == 1) {
                    feedList.get(i).setIsShare(1);
                } else {
                    feedList.get(i).setIsShare(0);
                }
            }
        }
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Skips posts without content or URL. Each matching entry gains or loses one like. Example: 10
     * likes becomes 11 and liked, or 9 and not liked.
     */
    private void updateLikeState(FeedModelOnMedia feed, boolean like) {
        if (feed.getFeedContent() == null) {
            return;
        }
        String feedId = feed.getFeedContent().getUrl();
        if (TextUtils.isEmpty(feedId)) return;

        for (int i = 0; i < feedList.size(); i++) {
            if (feedList.get(i).getFeedContent() != null) {
                if (feedId.equals(feedList.get(i).getFeedContent().getUrl())) {
                    int number;
                    if (like) {
                        number = 1;
                        feedList.get(i).setIsLike(1);
                    } else {
                        number = -1;
                        feedList.get(i).setIsLike(0);
                    }
                    long numLikes = feedList.get(i).getFeedContent().getCountLike();
                    feedList.get(i).getFeedContent().setCountLike(numLikes + number);
                }
            }
        }
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Returns an empty string for an empty list. loadUserTimeline and onFeedsLoaded treat that as
     * a request for the first page.
     */
    private String getLastFeedRowId() {
        if (feedList == null || feedList.isEmpty()) {
            return "";
        } else {
            return feedList.get(feedList.size() - 1).getBase64RowId();
        }
    }

    /**
     * Shows the footer spinner before requesting the page after the last loaded row.
     */
    private void loadMoreFeeds() {
        if (isLoading) {
            Logger.info(TAG, "loaddata onLoadMore isLoading");
        } else if (!noMoreFeeds) {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadUserTimeline(getLastFeedRowId());
        } else {
            Logger.info(TAG, "loaddata onLoadMore nomorefeed");
        }
    }

    /**
     * Does nothing without an activity. When offline, it shows an error and hides the spinner
     * without setting isLoading. The response lambda captures idLastItem so onFeedsLoaded knows
     * whether the page is the first one.
     */
    private void loadUserTimeline(String idLastItem) {
        if (activity != null) {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                activity.showErrorRes(R.string.no_connectivity_check_again);
                loadMoreLayout.setVisibility(View.GONE);
            } else {
                isLoading = true;
                onMediaService.getUserTimeLine(phoneNumber, idLastItem, model -> onTimelineResponse(idLastItem, model), this::onTimelineError);
            }
        }
    }

    /**
     * An empty page sets noMoreFeeds and keeps the shown list as it is. A non-empty page goes
     * through processFeeds, then replaces the list if it is the first page or is appended to it,
     * and the adapter is given the resulting list.
     */
    private void onFeedsLoaded(ArrayList<FeedModelOnMedia> newData, String idLastItem) {
        if (newData == null || newData.isEmpty()) {
            Logger.info(TAG, "nomore feed");
            noMoreFeeds = true;
        } else {
            noMoreFeeds = false;
            feedManager.processFeeds(newData);
            if (TextUtils.isEmpty(idLastItem)) {
                feedList = newData;
            } else {
                feedList.addAll(newData);
            }
            Logger.info(TAG, "load data done: " + feedList.size());
            feedAdapter.setFeeds(feedList);
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Public, so it can bypass the draw methods' guard. An empty number returns without touching
     * any flag. On success the photos are replaced, the contact is saved locally, and the header
     * is redrawn through onContactPresenceChanged. A null contact stores a placeholder with state
     * 0 for phoneNumber.
     */
    public void loadContactInfo(String phone) {
        if (TextUtils.isEmpty(phone)) {
            clearPhotoState();
            return;
        }
        isLoadingContact = true;
        SocialApi.getInstance(application).getContactInfoFromNumber(phone, new SocialApi.ContactInfoCallback() {
            @Override
            public void onSuccess(Contact contact) {
                if (contact != null) {
                    if (photoList == null) {
                        photoList = new ArrayList<>();
                    } else {
                        photoList.clear();
                    }
                    photoList.addAll(contact.getImageProfiles());
                    friendDataManager.saveNonContact(contact, true, true);
                    // Only here, when no stranger info is stored locally, are the loaded flags
                    // settled and the contact kept for startChat.
                    if (mochaProfile == null) {
                        contactLoaded = true;
                        isLoadingContact = false;
                        pendingContact = contact;
                    }
                    onContactPresenceChanged(contact);
                } else {
                    Contact temp = new Contact();
                    temp.setPhoneNumber(phoneNumber);
                    temp.setState(0);
                    friendDataManager.insertNonContact(temp, true);
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.warn(TAG, "Error getInfoContactFromNumber: " + errorCode);
            }
        });
    }

    private void clearPhotoState() {}

    /**
     * Rejects a post already marked shared and rejects when offline. Otherwise it adds one share
     * locally before the server call, and both reply handlers take it back on failure.
     */
    public void shareFeed(FeedModelOnMedia feed) {
        if (feed.getIsShare() == 1) {
            activity.showErrorRes(R.string.onmedia_already_shared);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        updateShareCount(feed, 1);
        onMediaService.logAppV6(feed.getFeedContent().getUrl(), "", feed.getFeedContent(),
                FeedModelOnMedia.ActionLogApp.SHARE, "", feed.getBase64RowId(), "", null,
                response -> onShareResponse(feed, response),
                error -> onShareError(feed, error));
    }

    private void onShareError(FeedModelOnMedia feed, VolleyError volleyError) {
        updateShareCount(feed, -1);
        activity.showErrorRes(R.string.e601_error_but_undefined);
    }

    /**
     * Forwards the post to the host's FeedCallback. The call is skipped if the host was not set.
     */
    public void openFeedComments(FeedModelOnMedia feed) {
        if (connectionListener != null) {
            connectionListener.onFeedUpdated(feed);
        }
    }

    /**
     * Shows the item's menu through feedActionManager and logs the option click.
     */
    @Override
    public void onFeedLiked(FeedModelOnMedia item) {
        feedActionManager.showItemMenu(item, this);
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_option_feed);
    }

    @Override
    public void onFeedShared(FeedModelOnMedia item) {
        if (item != null) {
            feedActionManager.showCopyTextMenu(item, this);
        }
    }

    @Override
    public void onFeedCommented(FeedModelOnMedia item, int position) {
        feedActionManager.onImageClicked(item, position, 2);
    }

    @Override
    public void onFeedTagged(FeedModelOnMedia item, String tag) {
        NavigationHelper.openHashTag(activity, tag);
    }

    @Override
    public void onFeedSaved(FeedModelOnMedia item) {
        feedActionManager.handleGaMediaItemClick(item, gaCategory, gaAction, connectionListener, fragmentListener);
    }

    @Override
    public void onPlay() {
        Logger.debug(TAG, "onXMPPDisconnected");
    }

    @Override
    public void onPause2() {
        Logger.debug(TAG, "onXMPPConnected");
    }

    /**
     * Returns early once onDetach has cleared profileCallback. Every id except 1001 expects a
     * FeedModelOnMedia, and 1001 expects a Contact. A wrong item type throws a ClassCastException
     * that the catch only logs.
     */
    @Override
    public void onViewItemSelected(View view, Object item, int menuId) {
        if (profileCallback == null) {
            return;
        }
        try {
            switch (menuId) {
                case 102:
                    FeedModelOnMedia feedCopy = (FeedModelOnMedia) item;
                    TextHelper.copyToClipboard(activity, feedCopy.getFeedContent().getLink());
                    activity.showErrorRes(R.string.copy_to_clipboard);
                    activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy);
                    break;
                case 226:
                    FeedModelOnMedia feedCopyStatus = (FeedModelOnMedia) item;
                    String text = AppSession.buildStatusText(feedCopyStatus.getUserStatus(), feedCopyStatus.getListTag());
                    TextHelper.copyToClipboard(activity, text);
                    activity.showErrorRes(R.string.copy_to_clipboard);
                    activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_opt_copy_text);
                    break;
                case 215:
                    FeedModelOnMedia feedStatistic = (FeedModelOnMedia) item;
                    if (connectionListener != null && !TextUtils.isEmpty(feedStatistic.getFeedContent().getUrl())) {
                        connectionListener.onFeedIdLoaded(feedStatistic.getFeedContent().getUrl());
                    }
                    activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_list_share);
                    break;
                case 153:
                    OnMediaHelper.openMedia((FeedModelOnMedia) item, activity);
                    break;
                case 135:
                    FeedModelOnMedia feedFollow = (FeedModelOnMedia) item;
                    feedActionManager.playFeedItem(feedFollow, connectionListener);
                    break;
                case 208:
                    reportFeed((FeedModelOnMedia) item);
                    break;
                case 207:
                    unfollowFeedUser((FeedModelOnMedia) item);
                    break;
                case 206:
                    showReportDialog((FeedModelOnMedia) item);
                    activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_opt_report);
                    break;
                case 205:
                    showUnfollowDialog((FeedModelOnMedia) item);
                    break;
                case 193:
                    writeStatus((FeedModelOnMedia) item);
                    activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_write_status);
                    break;
                case 192:
                    shareFeed((FeedModelOnMedia) item);
                    activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_share_now);
                    break;
                case 1001:
                    String friendPhoneNumber = ((Contact) item).getPhoneNumber();
                    profileCallback.onChatRequested(friendPhoneNumber);
                    break;
                case 644:
                    if (item instanceof FeedModelOnMedia) {
                        ShareHelper.shareFeed(activity, (FeedModelOnMedia) item);
                    }
                    break;
                case 635:
                    if (item instanceof FeedModelOnMedia) {
                        ShareHelper.shareFeedMedia(activity, (FeedModelOnMedia) item);
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception", e);
        }
    }

    /**
     * Presence updates are posted through the handler. After onDetach the handler is null and
     * updates are dropped, until onResume creates a new one.
     */
    @Override
    public void onPageLoaded(ArrayList<Contact> contacts) {
        Logger.debug(TAG, "onPresenceChange");
        if (handler != null) {
            handler.post(() -> onPresenceListChanged(contacts));
        }
    }

    /**
     * Copies the follow flag and follower count onto every post whose channel id matches the
     * opened channel. The adapter is refreshed once, and only if at least one post changed.
     */
    @Override
    public void onChannelOpened(Channel item) {
        if (item != null && feedAdapter != null) {
            int count = feedAdapter.getItemCount();
            boolean needRefresh = false;
            for (int i = 0; i < count; i++) {
                if (feedAdapter.getItem(i) instanceof FeedModelOnMedia) {
                    FeedContent feedContent = ((FeedModelOnMedia) feedAdapter.getItem(i)).getFeedContent();
                    if (feedContent != null &&
                            feedContent.getChannel() != null
                            && !TextUtils.isEmpty(feedContent.getChannel().getId())
                            && feedContent.getChannel().getId().equals(item.getId())) {
                        feedContent.getChannel().setFollow(item.isFollow());
                        feedContent.getChannel().setNumFollow(item.getNumFollow());
                        needRefresh = true;
                    }
                }
            }
            if (needRefresh) {
                feedAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Ignores contacts for other numbers. An empty name keeps the current one. Regular strangers
     * reload their stored info before the redraw so it sees what loadContactInfo just saved.
     */
    private void onContactPresenceChanged(Contact contact) {
        Logger.debug(TAG, "onPresenceChange");
        if (phoneNumber != null && phoneNumber.equals(contact.getPhoneNumber())) {
            if (!TextUtils.isEmpty(contact.getName())) {
                displayName = contact.getName();
            }
            if (isOtherAppStranger) {
                drawKeengStrangerDetail();
            } else {
                mochaProfile = friendDataManager.getStrangerInfo(phoneNumber);
                drawMochaStrangerDetail();
            }
        }
    }

    private void onPresenceListChanged(ArrayList<Contact> contacts) {
        for (Contact contact : contacts) {
            onContactPresenceChanged(contact);
        }
    }

    /**
     * Hands the post to feedActionManager's share flow and logs the share click.
     */
    @Override
    public void onFeedDeleted(FeedModelOnMedia item) {
        feedActionManager.shareFeed(item, this);
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_share);
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onFeedViewed(FeedModelOnMedia item) {
        openFeedComments(item);
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_comment);
    }

    @Override
    public void onFeedMenuClicked(View view, FeedModelOnMedia item) {
        feedActionManager.shareTotalItem(view, item, gaCategory, gaAction);
    }

    /**
     * Toggles the like locally before logging it. Example: a liked post (isLike 1) sends UNLIKE
     * and loses one like. When offline, nothing changes.
     */
    @Override
    public void onFeedHidden(FeedModelOnMedia item) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.showErrorRes(R.string.no_connectivity_check_again);
            return;
        }
        boolean isLike = item.getIsLike() == 1;
        FeedModelOnMedia.ActionLogApp actionLog = isLike
                ? FeedModelOnMedia.ActionLogApp.UNLIKE : FeedModelOnMedia.ActionLogApp.LIKE;
        updateLikeState(item, !isLike);
        feedManager.logFeedAction(item.getFeedContent().getUrl(), item.getBase64RowId(), actionLog, item.getFeedContent());
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_like);
    }

    /**
     * Opens the tab video view for the post's channel, or does nothing if the channel cannot be
     * converted.
     */
    @Override
    public void onFeedReported(FeedModelOnMedia item) {
        Channel channel = Channel.convertFromChannelOnMedia(item.getFeedContent().getChannel());
        if (channel == null) return;
        application.getAppComponent().getTabVideoView().onChannelClick(activity, channel);
    }

    /**
     * Tells two app-wide services about the channel's new follow state. A null channel is ignored.
     */
    @Override
    public void onFeedChannelSelected(FeedModelOnMedia item, Channel channel) {
        if (channel != null) {
            ApplicationController.getInstance().getInjectedBusiness().notifyChannelUpdated(channel);
            ApplicationController.getInstance().getAppComponent().getChannelService().onFollowUpdated(channel.getId(), channel.isFollow());
        }
    }

    /**
     * Opens another user's profile, but not this one's. The click is logged even when userInfo is
     * null.
     */
    @Override
    public void onUserFollowed(UserInfo userInfo) {
        if (userInfo != null) {
            if (!userInfo.getMsisdn().equals(phoneNumber)) {
                feedActionManager.openUserProfile(userInfo);
            }
        }
        activity.updatePlaybackState(gaCategory, gaAction, R.string.ga_onmedia_label_click_avatar);
    }

    @Override
    public void OnClickUser(String msisdn, String name) {
        // Only every other call opens the profile; the guard is set again on resume.
        if (clickGuard) {
            clickGuard = false;
            Logger.info(TAG, "msisdn: " + msisdn);
            // Tapping the name of the person already shown does not open a second copy of this
            // screen.
            if (!msisdn.equals(phoneNumber)) {
                UserInfo item = new UserInfo();
                item.setMsisdn(msisdn);
                item.setName(name);
                item.setUser_type(0);
                item.setStateMocha(1);
                feedActionManager.openUserProfile(item);
            }
        } else {
            clickGuard = true;
        }
    }

    @Override
    public void onChannelFollowed(Channel channel) {

    }

    @Override
    public void onUserUnfollowed(UserInfo userInfo) {

    }

    @Override
    public void onChannelUnfollowed(Channel channel) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Undoes what onCreateView set up: clears both avatar bitmaps and removes the two listeners it
     * registered.
     */
    @Override
    public void onDestroyView() {
        if (avatarImage != null) {
            avatarImage.setImageBitmap(null);
        }
        if (toolbarAvatarImage != null) {
            toolbarAvatarImage.setImageBitmap(null);
        }
        ListenerHub.getInstance().removePresenceListener(this);
        if (presenceManager != null) {
            presenceManager.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onPageChanged(int newState) {

    }

    /**
     * Closes any open menu popup so it does not outlive the visible screen.
     */
    @Override
    public void onStop() {
        PopupManager.getInstance().dismissMenuPopup();
        super.onStop();
    }

    /**
     * After this, onViewItemSelected does nothing and presence posts are dropped. activity is
     * still set.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.profileCallback = null;
        this.handler = null;
    }

    /**
     * Pairs with the addListener call in onResume, so connection callbacks arrive only while the
     * fragment is resumed.
     */
    @Override
    public void onPause() {
        XmppManager.removeListener(this);
        super.onPause();
    }

    /**
     * Recreates the handler if onDetach cleared it. It also refreshes the feed rows so they show
     * any changes made elsewhere while the fragment was paused.
     */
    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        clickGuard = true;
        XmppManager.addListener(this);
        if (handler == null) {
            handler = new Handler();
        }
        if (feedAdapter != null && feedAdapter.getItemCount() != 0) {
            feedAdapter.notifyDataSetChanged();
            Logger.info(TAG, "notify when resume");
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Closes any open menu and refreshes non-empty feed rows when the orientation is landscape or
     * portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PopupManager.getInstance().dismissMenuPopup();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (feedAdapter != null && feedAdapter.getItemCount() > 0) {
                feedAdapter.notifyDataSetChanged();
            }
        }
        Logger.info(TAG, "newConfig=" + newConfig.orientation);
    }

    @Override
    public void onFeedTextEdited(FeedModelOnMedia item, String text) {
        feedActionManager.openFeedOwner(item, text);
    }

    public void onLoadCompleted() {

    }

    /**
     * Host contract, checked in onAttach. onEditContact receives phoneNumber first and displayName
     * second from the options menu. onOpenAlbum is used when there are more than three photos.
     */
    public interface ProfileCallback {
        void addStranger(ThreadModel threadMessage);
        void onChatRequested(String phone);
        void onEditContact(String operator, String phoneNumber);
        void onOpenAlbum(ArrayList<ImageProfile> list, String name, String phoneNumber);
    }
}
