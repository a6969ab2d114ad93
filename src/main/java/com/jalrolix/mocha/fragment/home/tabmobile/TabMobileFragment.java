/*
 * Hosts the phone home tab: a header bar, a three-page view pager (message threads, contacts,
 * groups) under a tab bar, a multi-select footer, and a sliding suggested-content card. Other
 * screens drive it mostly through EventBus events, which are received between onStart and onStop.
 * Those events switch select mode, update the header labels, expand the app bar and change the
 * current page. Page changes flow through onPageSelected, which updates the header, logs
 * analytics, asks for contacts permission on the groups page and shows or hides the card. The
 * card's visibility depends on the shared flags selectMode and canShowInvite, a 5-second delayed
 * runnable and a stored last-click timestamp.
 */
package com.jalrolix.mocha.fragment.home.tabmobile;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.listener.ItemViewListener;
import app.listener.MessageActionListener;
import app.home.model.SuggestContent;
import app.util.MoreMenus;
import app.util.AnalyticsTracker;
import app.util.Logger;
import app.util.ListUtils;
import app.call.ui.KeypadDialog;
import app.home.HomeFragment;
import app.api.util.ScreenUtils;
import app.image.glide.GlideImageLoader;
import app.tabvideo.layout.ScreenDimensions;
import api.callback.ConfigService;
import app.xmpp.ApiResponse;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.fragment.contact.HomeContactFragment;
import com.jalrolix.mocha.fragment.contact.GroupContactFragment;
import com.jalrolix.mocha.fragment.message.ThreadListFragment;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.PermissionHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.ui.DeativatableViewPager;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.roundview.RoundTextView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the pager's page listener, the tab bar's tab listener, a message listener registered
 * with the thread manager while resumed, and the item-selection callback for the new-message menu
 * opened from ivMore.
 */
public class TabMobileFragment extends Fragment implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener, MessageActionListener, ItemViewListener {
    private static final String TAG = TabMobileFragment.class.getSimpleName();
    Unbinder binder;
    private ApplicationController application;
    private Resources resources;
    private HomeActivity activity;
    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;

    LinearLayout footerActionLayout;
    TextView pinTitle;
    ImageView pinIcon;
    private View pinThreadLayout;
    private View footerDelete;
    private View footerMarkRead;
    private View footerHideThread;
    private DeativatableViewPager viewPager;
    /**
     * Index of the page last reported by onPageSelected or set in initView; onTabReselected and
     * the loading branch of onMessageEvent rely on it.
     */
    private int currentPage;

    @BindView(R.id.progressLoading)
    ProgressLoading progressLoading;

    @BindView(R.id.header_tab_mobile)
    View headerTabMobile;

    @BindView(R.id.header_tab_event)
    View headerTabEvent;

    private String timeRemainText;
    private String totalSavingText;
    private Animation bounceAnimation;
    @BindView(R.id.tv_saving_short_cut)
    RoundTextView tvSavingShortCut;
    @BindView(R.id.tv_time_remain_callout)
    RoundTextView tvTimeRemainCallout;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.viewSubContent)
    ViewStub viewSubContent;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    /**
     * Set when setUserVisibleHint(true) arrives before the view exists, so initView can replay
     * that call and onPageSelected once the views are bound.
     */
    private boolean visibleHintPending = false;

    @BindView(R.id.ivMore)
    ImageView ivMore;

    /**
     * True while threads are being multi-selected; while set, showInviteVideo returns at once, so
     * the card cannot appear over the selection footer.
     */
    private boolean selectMode = false;
    /**
     * Starts true; it only becomes false when the contacts request on the groups page reports no
     * permission, which lets onResume and onRequestPermissionsResult start the contact reload once
     * the permission is granted.
     */
    private boolean permissionGranted = true;

    // header edit mode
    @BindView(R.id.tvw_cancel_delete)
    TextView headerCancelDelete;
    @BindView(R.id.tvw_delete_title)
    TextView headerDeleteTitle;
    @BindView(R.id.ivCheckbox)
    ImageView headerCheckbox;
    /**
     * Shared by the four footer buttons; it turns the tapped view's id into a FooterActionEvent
     * code for the selected-list screens to act on.
     */
    private View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            // Ids not listed fall to default and post nothing.
            switch (v.getId()) {
                case R.id.llPinThread:
                    EventBus.getDefault().post(new FooterActionEvent(2));
                    break;
                case R.id.message_list_footer_delete:
                    EventBus.getDefault().post(new FooterActionEvent(1));
                    break;
                case R.id.message_list_footer_mark_read:
                    EventBus.getDefault().post(new FooterActionEvent(3));
                    break;
                case R.id.message_list_footer_hide_thread:
                    EventBus.getDefault().post(new FooterActionEvent(5));
                    break;
                default:
                    break;
            }
        }
    };
    private ImageView videoImage;
    private ImageView focusImage;
    private ImageView closeButton;
    private View inviteRootView;
    private ImageView playImage;
    private TextView titleVideo;

    private boolean firstResume = true;

    @Override
    public void onCountChanged(int arg0) {

    }

    @Override
    public void onKeyboardShown() {

    }

    @Override
    public void onMessageDeleted(int id, ChatMessage2 message, boolean needUpdateList, String threadMessageId) {

    }

    @Override
    public void onMessageForwarded(ChatMessage2 message, ThreadModel threadForwarded) {

    }

    @Override
    public void onMessageReacted(ChatMessage2 message, ApiResponse response) {

    }

    @Override
    public void onMessageReplied(ChatMessage2 responseMessage, ThreadModel threadResponse) {
        // Bounces the search icon only when the replied thread's request state equals 1.
        if (threadResponse.getRequestState() == 1) {
            ivSearch.startAnimation(bounceAnimation);
        }

    }

    @Override
    public void onTitleChanged(String newTitle) {

    }

    @Override
    public void onPositionChanged(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Without an adapter there are no pages to scroll.
        if (viewPager.getAdapter() == null) {
            return;
        }
        // Asks the adapter for the fragment at the current page; with the offscreen limit set to
        // the page count in initView, all three pages are kept alive rather than rebuilt.
        Object o = viewPager.getAdapter().instantiateItem(viewPager, currentPage);
        if (o == null) {
            return;
        }
        // Page indices follow the order in createPagerAdapter, so each cast matches the class
        // added at that position; any other index does nothing.
        switch (currentPage) {
            case 0:
                ((ThreadListFragment) o).scrollToTop();
                break;
            case 1:
                ((HomeContactFragment) o).scrollToTop();
                break;
            case 2:
                ((GroupContactFragment) o).scrollToTop();
                break;
        }
    }

    /**
     * Gate read by showInviteVideo; scheduleInviteView and the runnable set it, while a card
     * click, a back press or the tab becoming hidden clears it.
     */
    private boolean canShowInvite = false;
    /**
     * Attached to both the card body and its close button by bindInviteViews, so a single handler
     * covers dismissal and opening.
     */
    private View.OnClickListener inviteClickListener = new View.OnClickListener() {

        private void hideInvite() {
            hideInviteView();
        }

        @Override
        public void onClick(View view) {
            // The flag is cleared and any pending scheduled show removed so nothing reshows the
            // card. Only a tap on the card body,
            // not the close button, opens the deeplink. It also records today's click, which stops
            // scheduling until another day.
            canShowInvite = false;
            if (inviteRootView != null) {
                inviteRootView.removeCallbacks(inviteRunnable);
            }
            hideInvite();
            SuggestContent suggestContent = application.getSettingBusiness().getSuggestContent();
            if (view == inviteRootView && application != null && suggestContent != null) {
                // The key written here is the one scheduleInviteView reads with TimeUtils.isToday.
                application.getSharedPreferences().edit().putLong("PREF_LAST_CLICK_SUGGEST_CONTENT", System.currentTimeMillis()).apply();
                application.getConfigService().trackDeeplink(suggestContent.getDeeplink(), ConfigService.Screen.SUGGEST_CONTENT, null);
                DeeplinkHandler.getInstance().openUrl(activity, suggestContent.getDeeplink());
            }
        }
    };

    /**
     * Posted with a 5000 ms delay by scheduleInviteView; it re-opens the gate and tries to show
     * the card, which still needs page 0 and no select mode.
     */
    private Runnable inviteRunnable = new Runnable() {
        @Override
        public void run() {
            if (application != null) {
                canShowInvite = true;
                Logger.info(TAG, "----------inviteUserRunnable");
                showInviteVideo();
            }
        }
    };

    /**
     * Shows the keypad dialog with the given message, using a custom window animation.
     */
    public void showDialog(String msg) {
        Dialog keypadDialog = new KeypadDialog(activity, msg);
        Window window = keypadDialog.getWindow();
        // The animation style must be set on the window's attributes before show() for the entry
        // animation to use it.
        window.getAttributes().windowAnimations = R.style.DialogKeyBoardAnimation;
        keypadDialog.show();
    }

    /**
     * Receives the type code of the item picked in the menu opened from ivMore; each known code
     * leads to one navigation action, and unknown codes are ignored.
     */
    @Override
    public void onViewItemSelected(View view, Object data, int type) {
        switch (type) {
            case 619:
                if (activity.getBottomSheet() != null) {
                    activity.getBottomSheet().collapse();
                }
                break;
            case 228:
                NavigationHelper.goToSetting(activity, 5);
                break;
            case 673:
                NavigationHelper.goToUtility(activity);
                break;
            case 674:
                NavigationHelper.goToSearch(activity, 39, 39);
                break;
            case 119:
                NavigationHelper.goToChooseContact(activity, 21, null, null, null, false,
                        true, 21, true);
                break;
        }
    }

    /**
     * A back press cancels the pending card immediately, without the slide animation, and marks
     * the next resume as a first one; a close-invite event leaves select mode instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPressEvent(BackPressEvent event) {
        Logger.info(TAG, "onBackPressEvent: " + event.backPressed);
        if (event.backPressed) {
            firstResume = true;
            canShowInvite = false;
            if (inviteRootView != null) {
                if (inviteRunnable != null) {
                    inviteRootView.removeCallbacks(inviteRunnable);
                }
                inviteRootView.setVisibility(View.GONE);
            }
        } else if (event.closeInvite) {
            // Leaving select mode calls showInviteVideo, and then the header count is reset to 0
            // with the unchecked box.
            setSelectMode(false);
            updateDeleteTitle(0, false);
        }
    }

    /**
     * Damped-oscillation curve for the search icon bounce: the output starts at 0 and swings
     * around 1 with shrinking swings.
     */
    class ElasticInterpolator implements Interpolator {
        private double mAmplitude = 1.0;// coefficient that controls the amount the it oscillates
        private double mFrequency = 10;// coefficient that controls how much it oscillates

        ElasticInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        @Override
        public float getInterpolation(float time) {
            // Computes 1 - e^(-t/amplitude)·cos(frequency·t); with amplitude 0.2 and frequency 20,
            // t=0 gives 0 and t=1 gives about 1 - 0.0067·0.41 ≈ 0.997.
            return (float) ((Math.pow(Math.E, -time / mAmplitude) * -1) * Math.cos(mFrequency * time) + 1);
        }
    }

    /**
     * Builds the view in a fixed order because initView can replay a pending visibility hint,
     * which needs the invite views and the ButterKnife fields to exist already.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView---------");
        long time = System.currentTimeMillis();
        View rootView = inflater.inflate(R.layout.fragment_home_tab_mobile, container, false);
        // ButterKnife must bind first, because initView uses viewSubContent and progressLoading.
        binder = ButterKnife.bind(this, rootView);
        activity = (HomeActivity) getActivity();
        application = (ApplicationController) activity.getApplication();
        resources = activity.getResources();
        // The card views must be found before initView, which may call onPageSelected and show or
        // hide the card.
        bindInviteViews(rootView);
        initView();
        bounceAnimation = AnimationUtils.loadAnimation(activity, R.anim.bounce);
        // Small amplitude and high frequency make a short, fast wobble.
        ElasticInterpolator interpolator = new ElasticInterpolator(0.2, 20);
        bounceAnimation.setInterpolator(interpolator);
        // The icon turns red while bouncing and goes back to its normal tint at the end.
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                {
                    ImageViewCompat.setImageTintList(ivSearch, ColorStateList.valueOf(ContextCompat.getColor(application, com.prisator.R.color.red)));
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateSearchTint();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Sets the initial search tint from the thread manager's highlight flag.
        updateSearchTint();
        // guests get no search or more buttons
        if (application.getAccountBusinessSafe().isGuest()) {
            ivSearch.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);
        }
        Logger.debug(TAG, "[perform] onCreateView: " + (System.currentTimeMillis() - time));
        return rootView;
    }

    /**
     * Releases the ButterKnife bindings made in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }

    /**
     * Checks the event's flags in a fixed order and acts only on the first one set, so an event
     * carrying text never reaches the select-mode branches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // A non-empty text opens the keypad dialog.
        if (!TextUtils.isEmpty(event.getText())) {
            showDialog(event.getText());
        } else if (event.isLoading()) {
            appBarLayout.setExpanded(true, true);
            onPageSelected(currentPage);
            activity.resetHeader();
        } else if (event.isPinned()) {
            setSelectMode(true);
            updateDeleteTitle(1, event.hideEnabled);
            updatePinThread(event.markReadEnabled);
        } else if (event.isMarkReadEnabled()) {
            onPageSelected(currentPage);
        } else if (event.isMuted()) {
            ivSearch.startAnimation(bounceAnimation);
        } else if (event.isSelectable()) {
            updateSearchTint();
        } else {
            setSelectMode(false);
            updateDeleteTitle(0, false);
            updatePinThread(false);
        }
    }

    /**
     * Red when the thread manager asks to highlight search, white otherwise.
     */
    private void updateSearchTint() {
        if (application.getThreadManager().isHighlightSearch()) {
            ImageViewCompat.setImageTintList(ivSearch, ColorStateList.valueOf(ContextCompat.getColor(application, com.prisator.R.color.red)));
        } else {
            ImageViewCompat.setImageTintList(ivSearch, ColorStateList.valueOf(ContextCompat.getColor(application, com.prisator.R.color.white)));
        }
    }


    /**
     * Central page-change handler: it is called by the pager and also directly by onMessageEvent
     * and initView to refresh the header for the current page.
     */
    @Override
    public void onPageSelected(int position) {
        Logger.info(TAG, "onPageSelected: " + position);
        // Stored before anything else, so showInviteVideo and onTabReselected see the new page.
        currentPage = position;
        activity.setCurrentSubTab(position);
        appBarLayout.setExpanded(true, true);

        // Guests get no header or analytics updates, but the card still follows the page.
        if (!application.getAccountBusinessSafe().isGuest()) {
            switch (position) {
                case 0: //ROOM_CHAT
                    updateHeaderIcons(application.getSettingBusiness().isEnableSaving() && application.getAccountBusinessSafe().isSavingAvailable());
                    {
                        Map<String, Object> params = new HashMap<>();
                        params.put("impression_category", AnalyticsTracker.CategoryType.TAB_CHAT.VALUE);
                        AnalyticsTracker.logEvent(application, "phone_screen_click", params);
                    }
                    break;
                case 1:
                    //CONTACT
                    updateHeaderIcons(true);
                    {
                        Map<String, Object> params = new HashMap<>();
                        params.put("impression_category", AnalyticsTracker.CategoryType.TAB_CONTACT.VALUE);
                        AnalyticsTracker.logEvent(application, "phone_screen_click", params);
                    }
                    break;
                case 2:
                    updateHeaderIcons(false);
                    // Keeps the result of the contacts request so a later grant can trigger the
                    // contact reload.
                    permissionGranted = PermissionHelper.requestContactsPermission(this);

                    {
                        Map<String, Object> params = new HashMap<>();
                        params.put("impression_category", AnalyticsTracker.CategoryType.TAB_GROUP.VALUE);
                        AnalyticsTracker.logEvent(application, "phone_screen_click", params);
                    }
                    break;

                case 3:
                    updateHeaderIcons(false);
                    break;
            }


        }

        // The card belongs only to the threads page; any other page slides it out.
        if (position == 0) {
            Logger.info(TAG, "-------------onPageselected");
            showInviteVideo();
        } else {
            hideInviteView();
        }


    }

    /**
     * Paired with onResume, so messages are only delivered to this fragment while it is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        application.getThreadManager().removeMessageListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecyclerViewScrollEvent(RecyclerViewScrollEvent event) {
        Logger.info(TAG, "onRecyclerViewScrollEvent: ");
    }

    /**
     * For the contacts request code it re-checks the permission itself instead of reading
     * grantResults, then reloads contacts once and marks the permission as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 104) {
            boolean granted = PermissionHelper.hasContactsPermissions(getContext());
            if (granted) {
                application.startReloadContactThread();
                permissionGranted = true;
            }
        }
    }

    /**
     * Registers for messages, restarts the card's 5-second timer, and reloads contacts if the
     * permission was granted outside the in-app request.
     */
    @Override
    public void onResume() {
        super.onResume();
        application.getThreadManager().addMessageListener(this);
        scheduleInviteView();
        if (firstResume) {
            firstResume = false;
        }
        // Both conditions must hold, so the reload runs once after a denial followed by a grant,
        // and then permissionGranted blocks repeats.
        if (!permissionGranted && hasContactPermissions()) {
            application.startReloadContactThread();
            permissionGranted = true;

        }
    }

    /**
     * Updates the header title and checkbox and the footer pin label from a selection change;
     * tabIndex is passed as the count shown in the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectItemEvent(SelectItemEvent event) {
        updateDeleteTitle(event.tabIndex, event.showDelete);
        updatePinThread(event.pinned);
    }

    /**
     * Only a true value expands the bar; false leaves it as it is. The search tint is refreshed in
     * either case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetExpandAppBarLayoutEvent(SetExpandAppBarLayoutEvent event) {
        Logger.info(TAG, "onSetExpandAppBarLayoutEvent: " + event.expanded);
        if (event.expanded) {
            appBarLayout.setExpanded(true);
        }

        if (application.getThreadManager().isHighlightSearch()) {
            ImageViewCompat.setImageTintList(ivSearch, ColorStateList.valueOf(ContextCompat.getColor(application, com.prisator.R.color.red)));
        } else {
            ImageViewCompat.setImageTintList(ivSearch, ColorStateList.valueOf(ContextCompat.getColor(application, com.prisator.R.color.white)));
        }
    }

    /**
     * Switching pages here fires onPageSelected through the pager listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetSubTabMobileEvent(TabMobileFragment.SetSubTabMobileEvent event) {
        Logger.info(TAG, "onSetSubTabMobileEvent: ");
        viewPager.setCurrentItem(event.subTab);
    }

    /**
     * The isRegistered check avoids registering twice, which EventBus rejects.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters from EventBus, so events posted while the fragment is stopped are not received.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Updates one header label: the savings shortcut when savings are enabled and available,
     * otherwise the call-out time when call-out is enabled and available.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubTabCallEvent(SubTabCallEvent event) {
        Logger.info(TAG, "onSubTabCallEvent: " + event);
        if (application.getSettingBusiness().isEnableSaving() && application.getAccountBusinessSafe().isSavingAvailable()) {
            if (event.getTotalSavingShortcut() != null) {
                totalSavingText = event.getTotalSavingShortcut();
                // A null value leaves the label unchanged, while an empty string shows a fallback
                // resource text; for example "" becomes the privilege string.
                if (TextUtils.isEmpty(totalSavingText)) {
                    totalSavingText = resources.getString(R.string.privilege);
                }
                tvSavingShortCut.setText(totalSavingText);
            }
        } else {
            // Checked only when savings are off, so at most one label is updated per event.
            if (application.getAccountBusinessSafe().isCallOutEnabled() && application.getAccountBusinessSafe().isCallOutAvailable()) {
                if (event.getTimeRemain() != null) {
                    timeRemainText = event.getTimeRemain();
                    if (TextUtils.isEmpty(timeRemainText)) {
                        timeRemainText = resources.getString(R.string.ab_call_subscription_non);
                    }
                    tvTimeRemainCallout.setText(timeRemainText);
                }
            }
        }
    }

    /**
     * Click handler for the header views that ButterKnife binds; the shortcut labels repeat their
     * feature checks before navigating.
     */
    @OnClick({
            R.id.tv_saving_short_cut,
            R.id.tv_time_remain_callout,
            R.id.tvw_cancel_delete,
            R.id.checkbox_layout,
            R.id.ivMore,
            R.id.ivSearch
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_saving_short_cut:
                if (application.getSettingBusiness().isEnableSaving() && application.getAccountBusinessSafe().isSavingAvailable()) {
                    NavigationHelper.goToSavingPackage(activity);
                }
                break;
            case R.id.tv_time_remain_callout:
                if (application.getAccountBusinessSafe().isCallOutEnabled() && application.getAccountBusinessSafe().isCallOutAvailable()) {
                    NavigationHelper.goToCallSubscription(activity);
                }
                break;
            // Cancel routes through the activity's back press, which is expected to end select
            // mode.
            case R.id.tvw_cancel_delete:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case R.id.checkbox_layout:
                EventBus.getDefault().post(new CheckboxEvent(1));
                break;
            case R.id.ivMore:
                MoreMenus.showNewMessageMenu(activity, this);
                break;
            case R.id.ivSearch:
                ListUtils.openSearch(activity, 247);
                break;
        }

    }

    /**
     * Expands the bar and schedules the card when the fragment becomes visible; when it is hidden,
     * it cancels the pending show and slides the card out.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The hint can arrive before onCreateView, so it is recorded for initView to replay.
            if (getView() == null) {
                visibleHintPending = true;
            }
            if (appBarLayout != null) {
                appBarLayout.setExpanded(true);
            }
            scheduleInviteView();
        } else {
            // Clearing the gate before removing the callback means a runnable that has already run
            // cannot leave the card visible once hideInviteView has finished.
            canShowInvite = false;
            if (inviteRootView != null) {
                inviteRootView.removeCallbacks(inviteRunnable);
            }
            hideInviteView();
        }
    }

    @Override
    public void onContactAdded(String unused, ThreadModel threadModel) {

    }

    /**
     * Always hides both header shortcut labels and shows the more button.
     */
    private void updateHeaderIcons(boolean isContact) {
        tvSavingShortCut.setVisibility(View.GONE);
        tvTimeRemainCallout.setVisibility(View.GONE);
        ivMore.setVisibility(View.VISIBLE);


    }
    /**
     * Returns false when the fragment is detached; otherwise it needs state 1 for both read and
     * write contacts.
     */
    private boolean hasContactPermissions() {
        if (getActivity() != null) {
            int readPermissionState = PermissionHelper.getPermissionState(getActivity(), Manifest.permission.READ_CONTACTS);
            int writePermissionState = PermissionHelper.getPermissionState(getActivity(), Manifest.permission.WRITE_CONTACTS);
            return readPermissionState == 1
                    && writePermissionState == 1;

        }
        return false;
    }

    /**
     * Switches the whole screen between normal and multi-select layouts. The changes cover the
     * card, swiping, the footer, the bottom navigation, the header swap and tab touches.
     */
    private void setSelectMode(boolean enable) {
        selectMode = enable;
        if (inviteRootView != null) {
            if (enable) {
                inviteRootView.setVisibility(View.GONE);
            } else {
                Logger.info(TAG, "-----------setSelectMode false");
                showInviteVideo();
            }
        }
        if (viewPager != null) {
            // Swiping is disabled while selecting, so the selection stays on one page.
            viewPager.setPagingEnable(!enable);
        }
        if (footerActionLayout != null) {
            footerActionLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
        // The bottom bar is hidden during selection so that the action footer takes its place.
        if (HomeFragment.getInstance() != null) {
            if(HomeFragment.getInstance().getBottomNavigationBar()!=null){
                HomeFragment.getInstance().getBottomNavigationBar().setVisibility(enable ? View.GONE : View.VISIBLE);
                HomeFragment.getInstance().setTabsReady(enable);
            }
        }

        // The selection header fades and slides in; the normal header is hidden in exchange.
        if (headerTabEvent != null) {
            headerTabEvent.setVisibility(enable ? View.VISIBLE : View.GONE);
            animateHeaderTabEvent(enable);
        }
        if (headerTabMobile != null) {
            headerTabMobile.setVisibility(enable ? View.GONE : View.VISIBLE);
        }

        setTabsTouchEnabled(enable);
    }

    /**
     * While the flag is true every tab view consumes its touches, so tabs cannot be tapped and the
     * strip is dimmed to 0.6 alpha.
     */
    private void setTabsTouchEnabled(boolean enabled) {
        if (tabLayout == null) return;

        tabLayout.setAlpha(enabled ? 0.6f : 1.0f);

        // Assumes the tab bar's first child is the LinearLayout strip that holds one view per tab.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);

        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            // A new listener replaces the previous one each call; returning true consumes the
            // touch, and returning false lets the tab handle it.
            tabView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return enabled;
                }
            });
        }
    }

    /**
     * Returns early if the header views were not bound.
     */
    private void updateDeleteTitle(int selectedCount, boolean showDelete) {
        if (headerDeleteTitle == null || headerCheckbox == null) {
            return;
        }
        // Only the icon changes; both states use the same tint.
        if (showDelete) {
            headerCheckbox.setImageResource(R.drawable.ic_cb_selected);
            headerCheckbox.setColorFilter(ContextCompat.getColor(application, R.color.v5_text));
        } else {
            headerCheckbox.setImageResource(R.drawable.ic_cb_unselected);
            headerCheckbox.setColorFilter(ContextCompat.getColor(application, R.color.v5_text));
        }
        // Formats the count into the title resource, for example 3 selected items gives the title
        // with 3 in its placeholder.
        headerDeleteTitle.setText(String.format(resources.getString(R.string.ab_delete_title), selectedCount));
    }

    /**
     * The pinned flag selects the icon and text for the pin option; false selects the unpin
     * option.
     */
    private void updatePinThread(boolean pinned) {
        if (pinTitle == null || pinIcon == null) {
            return;
        }
        if (pinned) {
            pinIcon.setImageResource(R.drawable.ic_option_pin_thread);
            pinTitle.setText(resources.getString(R.string.option_pin_thread_chat));
        } else {
            pinIcon.setImageResource(R.drawable.ic_option_unpin_thread);
            pinTitle.setText(resources.getString(R.string.option_unpin_thread_chat));
        }
    }

    /**
     * Slides the card in from the right edge once all gates pass: not selecting, gate open,
     * content present and page 0 on screen.
     */
    private void showInviteVideo() {
        SuggestContent suggestContent = application.getSettingBusiness().getSuggestContent();
        Logger.info(TAG, "-----------showVideo: isSelectMode: " + selectMode
                + " isCanShow: " + canShowInvite
                + " suggest: " + suggestContent
        );
        // The checks run in order and each early return leaves the card as it is.
        if (selectMode) {
            return;
        }
        if (!canShowInvite) {
            return;
        }
        if (suggestContent == null) {
            return;
        }
        if (application == null) {
            return;
        }
        if (viewPager == null || viewPager.getCurrentItem() != 0) {
            return;
        }
        if (focusImage != null) {
            focusImage.setVisibility(View.GONE);
        }
        if (videoImage != null) {
            GlideImageLoader.load(suggestContent.getImg(), videoImage);
        }
        if (titleVideo != null) {
            titleVideo.setText(suggestContent.getTitle());
        }

        if (playImage != null) {
            // The play icon is shown only for content whose type is 0.
            playImage.setVisibility(suggestContent.getType() == 0 ? View.VISIBLE : View.GONE);
        }
        if (inviteRootView != null) {
            // Starts the card one screen width to the right so the slide covers the full width.
            inviteRootView.setTranslationX(ScreenUtils.getScreenWidth(getActivity()));
            inviteRootView.setVisibility(View.VISIBLE);
            // setListener(null) removes the listener left by hideInviteView; otherwise the end of
            // this slide-in would set the card to GONE.
            inviteRootView.animate().translationX(0).setDuration(300).setListener(null).setInterpolator(new OvershootInterpolator(1.25f)).start();
        }
    }


    /**
     * Slides the card out to the right over 300 ms and sets it to GONE only when the animation
     * ends.
     */
    private void hideInviteView() {
        if (inviteRootView == null || application == null) {
            return;
        }
        // The end listener checks inviteRootView again so a view cleared in the meantime is not
        // touched.
        inviteRootView.animate().translationX(ScreenDimensions.getScreenWidth(application)).setDuration(300).setInterpolator(new OvershootInterpolator(1.25f)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (inviteRootView != null) {
                    inviteRootView.setVisibility(View.GONE);
                }
            }
        }).start();
    }

    /**
     * Opens the gate and shows the card 5 seconds later, unless there is no card view, no content
     * or a click was already recorded today.
     */
    private void scheduleInviteView() {
        if (inviteRootView == null) {
            return;
        }
        if (inviteRunnable == null) {
            return;
        }
        SuggestContent suggestContent = application.getSettingBusiness().getSuggestContent();
        if (suggestContent == null) {
            return;
        }
        // The stored value defaults to 0 when no click has ever been saved.
        if (TimeUtils.isToday(application.getSharedPreferences().getLong("PREF_LAST_CLICK_SUGGEST_CONTENT", 0))) {
            return;
        }
        canShowInvite = true;
        // Removing before posting keeps a single pending runnable, and repeated calls from
        // onResume and setUserVisibleHint restart the 5-second wait.
        inviteRootView.removeCallbacks(inviteRunnable);
        inviteRootView.postDelayed(inviteRunnable, 5000);
    }

    /**
     * Inflates the tab content stub, wires the footer and the pager, and restores the page the
     * activity last recorded.
     */
    private void initView() {
        // The stub can only be inflated once; every view below is looked up in the inflated
        // subtree.
        viewSubContent.setLayoutResource(R.layout.layout_tab_mobile_content);
        View subContent = viewSubContent.inflate();
        tabLayout = subContent.findViewById(R.id.tab);
        viewPager = subContent.findViewById(R.id.viewPager);
        appBarLayout = subContent.findViewById(R.id.appBarLayout);

        footerActionLayout = subContent.findViewById(R.id.message_footer_action_layout);
        pinIcon = subContent.findViewById(R.id.ivPinThread);
        pinTitle = subContent.findViewById(R.id.tvTitlePin);
        pinThreadLayout = subContent.findViewById(R.id.llPinThread);

        footerDelete = subContent.findViewById(R.id.message_list_footer_delete);
        footerMarkRead = subContent.findViewById(R.id.message_list_footer_mark_read);
        footerHideThread = subContent.findViewById(R.id.message_list_footer_hide_thread);
        // The hide-thread button is forced visible whatever the layout's default.
        footerHideThread.setVisibility(View.VISIBLE);

        pinThreadLayout.setOnClickListener(footerClickListener);
        footerDelete.setOnClickListener(footerClickListener);
        footerMarkRead.setOnClickListener(footerClickListener);
        footerHideThread.setOnClickListener(footerClickListener);

        // Its page order fixes the indices 0 to 2 used throughout this class.
        PagerAdapter adapter = createPagerAdapter();
        viewPager.setAdapter(adapter);
        if (viewPager.getAdapter() != null) {
            // Keeps all pages alive, so switching tabs does not recreate them and scroll positions
            // are kept.
            viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount());
        }
        // The page is restored before this class registers as page listener, so this initial jump
        // does not call onPageSelected.
        viewPager.setCurrentItem(activity.getCurrentSubTab());
        currentPage = viewPager.getCurrentItem();
        // Registered only after the restore, so the call below replays the pending hint with the
        // restored page.
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        progressLoading.setVisibility(View.GONE);
        // Replays a visibility hint that arrived before the view existed, now that appBarLayout
        // and the card are bound.
        if (visibleHintPending) {
            setUserVisibleHint(true);
            onPageSelected(activity.getCurrentSubTab());
        }
    }

    /**
     * Builds three pages in order: threads at 0, contacts at 1 and groups at 2, using the child
     * fragment manager so the pages belong to this fragment.
     */
    private PagerAdapter createPagerAdapter() {
        FragmentPagerItems.Creator adapter = new FragmentPagerItems.Creator(activity);
        adapter.add(FragmentPagerItem.of(resources.getString(R.string.sub_tab_message), ThreadListFragment.class));
        adapter.add(FragmentPagerItem.of(resources.getString(R.string.home_contact_tab_contacts), HomeContactFragment.class));
        adapter.add(FragmentPagerItem.of(resources.getString(R.string.home_contact_tab_groups), GroupContactFragment.class));
        return new FragmentPagerItemAdapter(getChildFragmentManager(), adapter.create());
    }

    /**
     * With select true it slides the selection header in from the left while fading it in; with
     * false it only stops a running slide.
     */
    private void animateHeaderTabEvent(boolean select) {
        if (resources == null || headerTabEvent == null) {
            return;
        }
        // Stopping an earlier run calls the custom cancel, which resets the margin to 0 and the
        // alpha to 1 before a new run starts.
        if (headerTabEvent.getAnimation() != null) {
            headerTabEvent.getAnimation().cancel();
            headerTabEvent.clearAnimation();
        }
        // Pixel offset the header starts from; the slide covers this distance.
        int marginRight = resources.getDimensionPixelSize(R.dimen.margin_more_content_30);
        if (select) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerTabEvent.getLayoutParams();
            layoutParams.leftMargin = -marginRight;
            headerTabEvent.setLayoutParams(layoutParams);
            headerTabEvent.setAlpha(0);

            Animation changeWidthAnim = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    super.applyTransformation(interpolatedTime, t);
                    // The margin goes from -marginRight to 0; for example, with 30 px at half time
                    // it is 30·0.5 - 30 = -15.
                    final int width = (int) ((marginRight) * interpolatedTime - marginRight);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerTabEvent.getLayoutParams();
                    layoutParams.leftMargin = width;
                    headerTabEvent.setLayoutParams(layoutParams);
                    headerTabEvent.setAlpha(interpolatedTime);
                }

                // Cancelling snaps the header to its final state rather than leaving it partly
                // shifted or faded.
                @Override
                public void cancel() {
                    super.cancel();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerTabEvent.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    headerTabEvent.setLayoutParams(layoutParams);
                    headerTabEvent.setAlpha(1);
                }
            };
            changeWidthAnim.setDuration(400);
            headerTabEvent.startAnimation(changeWidthAnim);

        }
    }

    /**
     * Finds the card views in the root layout; each may be absent, so every later use checks for
     * null.
     */
    private void bindInviteViews(View view) {
        if (view == null) {
            return;
        }
        videoImage = view.findViewById(R.id.ivVideo);
        focusImage = view.findViewById(R.id.ivFocus);
        closeButton = view.findViewById(R.id.ivClose);
        playImage = view.findViewById(R.id.ivPlay);
        titleVideo = view.findViewById(R.id.tvTitleVideo);
        inviteRootView = view.findViewById(R.id.rootInviteUserWatchVideo);
        // Close and body share one listener, which tells them apart by the clicked view.
        if (closeButton != null) {
            closeButton.setOnClickListener(inviteClickListener);
        }
        if (inviteRootView != null) {
            inviteRootView.setOnClickListener(inviteClickListener);
        }
    }

    /**
     * Posted to report a back press or an invite close; the one-argument constructor leaves
     * closeInvite false.
     */
    public static class BackPressEvent {
        boolean backPressed;
        boolean closeInvite;

        /**
         * Sets only backPressed.
         */
        public BackPressEvent(boolean backPressed) {
            this.backPressed = backPressed;
        }

        public boolean isCloseInvite() {
            return closeInvite;
        }

        public BackPressEvent(boolean backPressed, boolean closeInvite) {
            this.backPressed = backPressed;
            this.closeInvite = closeInvite;
        }
    }

    /**
     * Carries the request to expand the app bar; only true has an effect.
     */
    public static class SetExpandAppBarLayoutEvent {
        boolean expanded;

        public SetExpandAppBarLayoutEvent(boolean expanded) {
            this.expanded = expanded;
        }
    }

    /**
     * Posted by the header checkbox with an action code for the list screens.
     */
    public static class CheckboxEvent {
        int action;

        public CheckboxEvent(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

    /**
     * Carries the code of the tapped footer button to the list screens.
     */
    public static class FooterActionEvent {
        int action;

        public FooterActionEvent(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

    /**
     * Holds the header label texts; a null field means that label is left unchanged.
     */
    public static class SubTabCallEvent {
        private String timeRemain;
        private String totalSavingShortcut;

        public SubTabCallEvent() {
        }

        public String getTimeRemain() {
            return timeRemain;
        }

        public String getTotalSavingShortcut() {
            return totalSavingShortcut;
        }

        public void setTimeRemain(String timeRemain) {
            this.timeRemain = timeRemain;
        }


        @Override
        public String toString() {
            return "SubTabCallEvent{" +
                    "timeRemain='" + timeRemain + '\'' +
                    ", totalSavingShortcut='" + totalSavingShortcut + '\'' +
                    '}';
        }
    }

    /**
     * Holds the page index to select; it is passed straight to setCurrentItem.
     */
    public static class SetSubTabMobileEvent {
        int subTab;

        public SetSubTabMobileEvent(int subTab) {
            this.subTab = subTab;
        }
    }

    /**
     * Selection state reported by a list: tabIndex fills the count in the header title, showDelete
     * picks the checkbox icon and pinned picks the pin option.
     */
    public static class SelectItemEvent {
        int tabIndex;
        boolean showDelete;
        boolean pinned;

        public SelectItemEvent(int tabIndex, boolean showDelete, boolean pinned) {
            this.tabIndex = tabIndex;
            this.showDelete = showDelete;
            this.pinned = pinned;
        }
    }

    public static class RecyclerViewScrollEvent {
        public RecyclerViewScrollEvent(boolean hidDetialView) {
        }
    }

    /**
     * State flags read by onMessageEvent in a fixed order, so a sender should set only the one
     * flag it means to act on.
     */
    public static class MessageEvent {
        String text;
        boolean loading;
        boolean pinned, hideEnabled;
        boolean markReadEnabled, selectable;

        boolean showOnly, muted;

        public MessageEvent() {
        }

        public String getText() {
            return text;
        }

        public boolean isLoading() {
            return loading;
        }

        public boolean isPinned() {
            return pinned;
        }

        public boolean isMarkReadEnabled() {
            return showOnly;
        }

        public boolean isMuted() {
            return muted;
        }

        public boolean isSelectable() {
            return selectable;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public void setHideEnabled(boolean hideEnabled) {
            this.hideEnabled = hideEnabled;
        }

        public void setPinned(boolean pinned) {
            this.pinned = pinned;
        }

        public void setShowOnly(boolean showOnly) {
            this.showOnly = showOnly;
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        public void setMuted(boolean muted) {
            this.muted = muted;
        }

        public void setMarkReadEnabled(boolean markReadEnabled) {
            this.markReadEnabled = markReadEnabled;
        }

        public MessageEvent(int index) {
        }

        public void setIndex(int position) {
        }
    }

}
