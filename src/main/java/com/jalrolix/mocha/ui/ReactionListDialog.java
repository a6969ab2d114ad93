/*
 * Shows, in a bottom sheet, who reacted to a chat message. A row of six reaction buttons lets the
 * user pick a reaction, and a pager holds one tab for each reaction whose count is above zero,
 * each tab listing the people who chose it. The message's reaction counts are indexed by reaction
 * status 0 to 5; they are turned into (status, count) pairs, sorted by count and handed to
 * ReactionPagerAdapter. Each ReactionTabFragment page resolves the user numbers for its status
 * into Contact rows shown by ReactionUserAdapter. Tab views are built from the adapter only after
 * the adapter exists, and TabIndicator follows the pager's scrolling; picking a reaction reports
 * it to the ReactionListener, plays a sound and dismisses the sheet.
 */
package com.jalrolix.mocha.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.ContactDetailActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ContactEntity;
import com.jalrolix.mocha.database.model.StrangerInfo;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.ui.imageview.CircleImageView;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;
import app.media.model.message.MessageConstants;
import app.util.ListUtils;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Bottom sheet fragment that combines the reaction picker with the per-reaction lists of users for
 * one ChatMessage2.
 */
public class ReactionListDialog extends BottomSheetDialogFragment {
    public static final String TAG = ReactionListDialog.class.getSimpleName();
    private ViewPager viewPager;
    private LinearLayout tabLayout;
    /**
     * Count per reaction status, where the list index is the status: 0 like, 1 love, 2 smile, 3
     * surprise, 4 sad and 5 huh, as mapped by showReactionIndicator and getReactionIcon.
     */
    private ArrayList<Integer> reactionCounts;
    /**
     * Stays null when no count is above zero, and addReactionTabs then adds no tabs.
     */
    ReactionPagerAdapter pagerAdapter;
    TabIndicator tabIndicator;

    private ImageView likeImage;
    private ImageView loveImage;
    private ImageView huhImage;
    private ImageView surpriseImage;
    private ImageView sadImage;
    private ImageView smileImage;

    /**
     * Marker views under each reaction button; showReactionIndicator makes one visible for the
     * message's current reaction, and playReactionSound reads that visibility to choose its sound.
     */
    private ImageView likePoint;
    private ImageView lovePoint;
    private ImageView huhPoint;
    private ImageView surprisePoint;
    private ImageView sadPoint;
    private ImageView smilePoint;

    private BaseSlidingFragmentActivity activity;
    ChatMessage2 message;
    private ReactionPopup.ReactionListener reactionListener;

    /**
     * Scales from 20% to full size around the view's own centre (pivot 0.5, 0.5); one instance is
     * started on all six reaction buttons, so they grow together.
     */
    private ScaleAnimation scaleAnimation = new ScaleAnimation(
            0.2f, 1f,
            0.2f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);

    /**
     * Sets the fields directly for immediate use and also puts the message into the arguments,
     * because after the fragment is recreated only the arguments Bundle survives.
     */
    public static ReactionListDialog newInstance(ChatMessage2 msg) {
        ReactionListDialog reactionListDialog = new ReactionListDialog();
        Bundle arg = new Bundle();
        arg.putSerializable("KEY_MESSAGE", msg);
        reactionListDialog.message = msg;
        reactionListDialog.reactionCounts = msg.getReactionCounts();
        reactionListDialog.setArguments(arg);
        return reactionListDialog;
    }

    /**
     * Plays the cancel sound when the given marker is visible, meaning the tapped reaction is
     * already the message's reaction, and the click sound otherwise, including when the marker is
     * null.
     */
    private void playReactionSound(View indicator) {
        try {
            boolean isReactionIndicatorVisible = indicator != null && indicator.getVisibility() == View.VISIBLE;
            // If creating or starting the player throws, the exception is caught here and no sound
            // plays; the tap handling goes on regardless.
            MediaPlayer mMediaPlayer = MediaPlayer.create(ApplicationController.getInstance(),
                    isReactionIndicatorVisible ? R.raw.reactions_cancel : R.raw.reactions_click);
            // Each tap creates its own player, so the player frees itself once playback ends.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    mp.release();
                }
            });
            mMediaPlayer.setVolume(0.75f, 0.75f);
            mMediaPlayer.start();
        } catch (Exception e) {
        }
    }


    public void setReactionListener(ReactionPopup.ReactionListener reactionListener) {
        this.reactionListener = reactionListener;
    }

    /**
     * Only ever makes a marker visible, never hides one; statuses outside 0 to 5 change nothing,
     * and calls made before onCreateView has found the markers are skipped by the null checks.
     */
    public void showReactionIndicator(int status) {
        switch (status) {
            case 0:
                if (likePoint != null) {
                    likePoint.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (lovePoint != null) {
                    lovePoint.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (smilePoint != null) {
                    smilePoint.setVisibility(View.VISIBLE);

                }
                break;
            case 3:
                if (surprisePoint != null) {
                    surprisePoint.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (sadPoint != null) {
                    sadPoint.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                if (huhPoint != null) {
                    huhPoint.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomSheetTransparentDialogTheme);

        Bundle arg = getArguments();
        ChatMessage2 msg = (ChatMessage2) (arg != null ? arg.getSerializable("KEY_MESSAGE") : null);
        message = msg;
        if (message != null) {
            reactionCounts = message.getReactionCounts();
        } else {
            // With no message, the counts are empty, so setupViewPager creates no adapter and no
            // tabs appear.
            reactionCounts = new ArrayList<>();
        }

        // The host activity must be a BaseSlidingFragmentActivity, otherwise this cast throws
        // ClassCastException.
        activity = (BaseSlidingFragmentActivity) getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MessageContextMenuSheet.ExpandedBottomSheetDialog dialog = new MessageContextMenuSheet.ExpandedBottomSheetDialog(getContext(), R.style.BottomSheetTransparentDialogTheme);

        // Once the dialog is on screen, the standard material bottom-sheet container is looked up
        // and forced into the collapsed state; if that lookup fails, the failure is logged and the
        // sheet keeps its default state.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                try {
                    FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } catch (Exception e) {
                    Logger.warn(TAG, "show: Can not expand", e);
                }
            }
        });

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, because the dialog, not a container, hosts this view.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_reaction_list, null, false);

        // Init View
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.viewpager);

        tabIndicator = (TabIndicator) rootView.findViewById(R.id.tab_indicator_line);
        // Binds the indicator to the tab container at position 0 before any tab views exist;
        // addReactionTabs fills the container afterwards.
        tabIndicator.setTabWidget(tabLayout, 0);

        viewPager.addOnPageChangeListener(pageChangeListener);

        // Must run before addReactionTabs, which reads pagerAdapter to decide how many tabs to
        // build and which icon and count each tab shows.
        setupViewPager(viewPager);
        addReactionTabs();

        likeImage = rootView.findViewById(R.id.like_item);
        loveImage = rootView.findViewById(R.id.love_item);
        huhImage = rootView.findViewById(R.id.huh_item);
        surpriseImage = rootView.findViewById(R.id.surprise_item);
        sadImage = rootView.findViewById(R.id.sad_item);
        smileImage = rootView.findViewById(R.id.smile_item);

        likePoint = rootView.findViewById(R.id.like_item_point);
        lovePoint = rootView.findViewById(R.id.love_item_point);
        huhPoint = rootView.findViewById(R.id.huh_item_point);
        surprisePoint = rootView.findViewById(R.id.surprise_item_point);
        sadPoint = rootView.findViewById(R.id.sad_item_point);
        smilePoint = rootView.findViewById(R.id.smile_item_point);


        likeImage.setOnClickListener(itemClickListener);
        loveImage.setOnClickListener(itemClickListener);
        huhImage.setOnClickListener(itemClickListener);
        surpriseImage.setOnClickListener(itemClickListener);
        sadImage.setOnClickListener(itemClickListener);
        smileImage.setOnClickListener(itemClickListener);

        // Setting the duration on the shared animation gives all six buttons the same 400 ms
        // pop-in.
        scaleAnimation.setDuration(400);
        loveImage.startAnimation(scaleAnimation);
        smileImage.startAnimation(scaleAnimation);
        surpriseImage.startAnimation(scaleAnimation);
        huhImage.startAnimation(scaleAnimation);
        sadImage.startAnimation(scaleAnimation);
        likeImage.startAnimation(scaleAnimation);

        // Runs after the marker views are found; calling it earlier would do nothing because of
        // its null checks.
        showReactionIndicator(message.getReactionStatus());
        return rootView;
    }

    /**
     * Shared by all six reaction buttons; the view id chooses the reaction constant, the particle
     * icon and the marker whose visibility decides the sound.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener the tap is ignored entirely and the sheet stays open.
            if (v == null || reactionListener == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.like_item:
                    MessageHelper.showParticleEffect(activity, v, R.drawable.ic_reaction_like);
                    reactionListener.onReactionSelected(message, MessageConstants.Reaction.LIKE);
                    // The sound is chosen after the listener call, from the marker visibility set
                    // when the view was created.
                    playReactionSound(likePoint);
                    break;
                case R.id.love_item:
                    MessageHelper.showParticleEffect(activity, v, R.drawable.ic_reaction_love);
                    reactionListener.onReactionSelected(message, MessageConstants.Reaction.LOVE);
                    playReactionSound(lovePoint);
                    break;
                case R.id.huh_item:
                    MessageHelper.showParticleEffect(activity, v, R.drawable.ic_reaction_huh);
                    reactionListener.onReactionSelected(message, MessageConstants.Reaction.HUH);
                    playReactionSound(huhPoint);
                    break;
                case R.id.surprise_item:
                    MessageHelper.showParticleEffect(activity, v, R.drawable.ic_reaction_surprise);
                    reactionListener.onReactionSelected(message, MessageConstants.Reaction.SURPRISE);
                    playReactionSound(surprisePoint);
                    break;
                case R.id.sad_item:
                    MessageHelper.showParticleEffect(activity, v, R.drawable.ic_reaction_sad);
                    reactionListener.onReactionSelected(message, MessageConstants.Reaction.SAD);
                    playReactionSound(sadPoint);
                    break;
                case R.id.smile_item:
                    MessageHelper.showParticleEffect(activity, v, R.drawable.ic_reaction_smile);
                    reactionListener.onReactionSelected(message, MessageConstants.Reaction.SMILE);
                    playReactionSound(smilePoint);
                    break;
            }
            // Reached for every non-null view when a listener is set, so even an unmatched id
            // closes the sheet.
            dismiss();
        }
    };

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Counts are written under "reactions" only when there is at least one entry.
        if (reactionCounts != null && !reactionCounts.isEmpty()) {
            outState.putIntegerArrayList("reactions", reactionCounts);
        }
    }

    private void addReactionTabs() {

        // Nothing to build when setupViewPager found no positive count.
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return;
        }

        int total = pagerAdapter.getCount();
        for (int i = 0; i < total; i++) {
            // The adapter only ever holds ReactionTabFragment instances created in setupViewPager,
            // so this cast matches what was added.
            ReactionTabFragment fragment = (ReactionTabFragment) pagerAdapter.getItem(i);

            View v = LayoutInflater.from(getActivity()).inflate(R.layout.custom_reaction_tab, null, false);
            ImageView imgTab = (ImageView) v.findViewById(R.id.image_tab);
            TextView tvTab = (TextView) v.findViewById(R.id.tv_tab);
            // The tab's icon and count come from the page's own status and size, so tab i always
            // describes page i.
            imgTab.setImageResource(getReactionIcon(fragment.getStatus()));
            tvTab.setText(fragment.getSize() + "");

            if (tabLayout != null) {
                tabLayout.addView(v);
            }

            // A copy of the loop index is captured so that each tab moves the pager to its own
            // page.
            final int finalI = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(finalI);
                }
            });
        }

        // Starts the indicator under the first tab, which after sorting is the reaction with the
        // highest count.
        if (tabIndicator != null) {
            tabIndicator.setCurrentPosition(0);
        }
    }

    private void setupViewPager(final ViewPager pager) {

        // Null or empty means no page gets created and pagerAdapter keeps its previous value.
        final ArrayList<Pair<Integer, Integer>> reactionCountList = buildReactionCounts();
        if (reactionCountList == null || reactionCountList.isEmpty()) {
            return;
        }

        // Highest count first; equal counts keep the reaction order
        Collections.sort(reactionCountList, new Comparator<Pair<Integer, Integer>>() {
            @Override
            public int compare(Pair<Integer, Integer> a, Pair<Integer, Integer> b) {
                // Null pairs are treated as equal; buildReactionCounts never produces one.
                if (a == null || b == null) {
                    return 0;
                }
                if (a.second == b.second) {
                    return a.first - b.first;
                }
                // Reversed subtraction puts larger counts first, so the pairs (0,3), (2,5), (5,1)
                // are sorted to (2,5), (0,3), (5,1): smile, then like, then huh.
                return b.second - a.second;
            }
        });

        // The child fragment manager is used because the pages live inside this dialog fragment,
        // not directly in the activity.
        pagerAdapter = new ReactionPagerAdapter(getChildFragmentManager());

        for (int i = 0; i < reactionCountList.size(); i++) {

            // Each page gets its reaction status, its count and the message; the page title is
            // left empty because the custom tab views in tabLayout show the icon and count
            // instead.
            pagerAdapter.addFragment(ReactionTabFragment.newInstance(reactionCountList.get(i).first, reactionCountList.get(i).second, message), "");
        }

        pager.setAdapter(pagerAdapter);

        // This second listener also moves the indicator while pages scroll, and it switches nested
        // scrolling whenever a page becomes selected.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (tabIndicator != null) {
                    tabIndicator.setScrollPosition(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {

                if (pagerAdapter == null || pager == null) {
                    return;
                }

                // Only the selected page's list is allowed to scroll nested inside the sheet;
                // every other page has it turned off, so only one list at a time works with the
                // sheet's drag.
                ReactionTabFragment selectedFrag = (ReactionTabFragment) pagerAdapter.getItem(position);
                selectedFrag.setNestedScrolling(true);

                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    if (i != position) {
                        ReactionTabFragment frag = (ReactionTabFragment) pagerAdapter.getItem(i);
                        frag.setNestedScrolling(false);
                    }
                }
                // A new layout pass is requested after the nested scrolling flags change.
                pager.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps each positive count to a (status, count) pair, using the list index as the status; for
     * example, counts [3, 0, 5, 0, 0, 1] give (0,3), (2,5), (5,1). All-zero counts give an empty
     * list, while a null or empty input gives null.
     */
    private ArrayList<Pair<Integer, Integer>> buildReactionCounts() {
        if (reactionCounts == null || reactionCounts.isEmpty()) {
            return null;
        }

        ArrayList<Pair<Integer, Integer>> reactionCountList = new ArrayList<>();
        for (int i = 0; i < reactionCounts.size(); i++) {
            if (reactionCounts.get(i) > 0) {
                reactionCountList.add(new Pair<>(i, reactionCounts.get(i)));
            }
        }
        return reactionCountList;
    }

    /**
     * Uses the same status numbering as showReactionIndicator; status 0 and any unknown value fall
     * back to the like icon.
     */
    private int getReactionIcon(int status) {
        switch (status) {
            case 1:
                return R.drawable.ic_reaction_love;
            case 2:
                return R.drawable.ic_reaction_smile;
            case 3:
                return R.drawable.ic_reaction_surprise;
            case 4:
                return R.drawable.ic_reaction_sad;
            case 5:
                return R.drawable.ic_reaction_huh;
            default:
                return R.drawable.ic_reaction_like;
        }
    }

    /**
     * Serves pages in the order addFragment added them, which is the sorted order from
     * setupViewPager.
     */
    private static class ReactionPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ReactionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The fragments and titles lists stay index-aligned because both are appended together
         * here.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

    public static class ReactionTabFragment extends BaseVideoFragment {


        RecyclerView recyclerView;
        int status;
        int size;
        ChatMessage2 message;
        String myNumber = "";
        private ArrayList<String> userNumbers = new ArrayList<>();
        /**
         * The arguments keep status, size and message across recreation; the fields are set as
         * well so that getStatus and getSize work before onCreate runs, as addReactionTabs needs.
         */
        public static ReactionTabFragment newInstance(int status, int size, ChatMessage2 message) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("REACTION_MESSAGE", message);
            bundle.putInt("REACTION_SIZE", size);
            bundle.putInt("REACTION_STATUS", status);

            ReactionTabFragment reactionListScreen = new ReactionTabFragment();
            reactionListScreen.setArguments(bundle);
            reactionListScreen.status = status;
            reactionListScreen.size = size;
            reactionListScreen.message = message;
            return reactionListScreen;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // When app is not set, myNumber stays empty, so no row gets renamed to the current
            // user.
            if (app != null) {
                myNumber = app.getAccountBusinessSafe().getUserNumber();
            }

            Bundle arg = getArguments();
            ChatMessage2 msg = (ChatMessage2) (arg != null ? arg.getSerializable("REACTION_MESSAGE") : null);
            message = msg;

            // Without arguments, the size and status both default to 0, which is the like
            // reaction.
            size = arg != null ? arg.getInt("REACTION_SIZE") : 0;
            status = arg != null ? arg.getInt("REACTION_STATUS") : 0;
            // Loads the numbers of the users who gave this status on this message, looked up by
            // thread id and packet id; the message must be present in the arguments for this call.
            userNumbers = ApplicationController.getInstance().getThreadManager().getReactionUserNumbers(message.getThreadId(),
                    message.getPacketId(), status);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_reaction_list, container, false);
            recyclerView = view.findViewById(R.id.lv_reactions);

            initView();

            return view;
        }


        /**
         * Turns each user number into a Contact in list order: a saved contact first, then a
         * stranger record converted to a contact, and finally a new Contact built from the number
         * alone.
         */
        private void initView() {
            ArrayList<Contact> users = new ArrayList<>();
            if (ListUtils.isNotEmpty(userNumbers)) {
                ApplicationController applicationController = ApplicationController.getInstance();
                for (String number : userNumbers) {
                    Contact user = applicationController.getContactBusiness().getContactByNumber(number);

                    // Not among the saved contacts, so the stranger records are tried next.
                    if (user == null) {
                        StrangerInfo stranger = applicationController.getContactBusiness().getStrangerInfo(number);
                        if (stranger != null) {
                            user = applicationController.getContactBusiness().convertStrangerToContact(stranger);
                            // Both name and number id fall back to the raw number when the
                            // stranger record has no name.
                            user.setName(TextUtils.isEmpty(stranger.getName()) ? number : stranger.getName());
                            user.setNumberId(TextUtils.isEmpty(stranger.getName()) ? number : stranger.getName());
                            // The "-2" tag makes openContactDetail save the contact if needed and
                            // then open details by number.
                            user.setContactType("-2");
                            user.setAvatar(null);
                        } else {
                            // Neither a contact nor stranger info exists, so the stranger
                            // manager's entity only supplies a display name, if it has one.
                            ContactEntity contactEntity = applicationController.getStrangerManager().getContactEntity(number);
                            user = new Contact();
                            user.setNumber(number);
                            user.setJid(number);
                            // The "-1" tag makes openContactDetail open the stranger detail screen
                            // using the name, avatar and number.
                            user.setContactType("-1");
                            user.setAvatar(null);
                            if (contactEntity != null) {
                                user.setName(contactEntity.getName());
                                user.setNumberId(contactEntity.getName());
                            } else {
                                user.setName(number);
                                user.setNumberId(number);
                            }
                        }
                    }

                    // The current user's own row shows the localized "you" label instead of a
                    // name.
                    if (ListUtils.isSameNumber(user.getNumber(), myNumber)) {
                        user.setName(getString(R.string.you));
                    }

                    users.add(user);
                }
            } else {
                users = new ArrayList<>();
            }

            // The activity field is inherited from the base fragment; the adapter copies the list
            // it is given.
            ReactionUserAdapter adapter = new ReactionUserAdapter(activity, users);

            // The list is attached only when onCreateView found the RecyclerView.
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                recyclerView.setAdapter(adapter);
            }

        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        public int getSize() {
            return size;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Called by the dialog's page listener; it does nothing until this page's view has been
         * created.
         */
        public void setNestedScrolling(boolean isScrolling) {
            if (recyclerView != null) {
                recyclerView.setNestedScrollingEnabled(isScrolling);
            }
        }
    }

    /**
     * Shows one avatar-and-name row per reacting user and opens a detail screen for the user whose
     * row is tapped.
     */
    public static class ReactionUserAdapter extends RecyclerView.Adapter<ReactionViewHolder> {

        private BaseSlidingFragmentActivity activity;
        private LayoutInflater inflater;
        private ApplicationController app;
        private String currentUserNumber;

        private ArrayList<Contact> users;

        /**
         * The activity's application must be an ApplicationController, and the users list is
         * copied, so later changes by the caller do not reach the adapter.
         */
        public ReactionUserAdapter(BaseSlidingFragmentActivity activity, ArrayList<Contact> users) {

            this.activity = activity;
            app = (ApplicationController) activity.getApplication();

            this.users = new ArrayList<>();
            this.users.addAll(users);

            inflater = ((LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

            // Read once here; both binding and navigation compare row numbers against this value.
            currentUserNumber = app.getAccountBusinessSafe().getUserNumber();
        }

        /**
         * Picks the target screen from the contact type tag set in ReactionTabFragment.initView;
         * the current user always goes to their own profile.
         */
        private void openContactDetail(Contact user) {
            if (user.getNumber().equals(currentUserNumber)) {
                NavigationHelper.openMyProfile(activity);
                return;
            }

            // Strangers with no stored record get detail type 4 with their name, avatar and phone
            // number passed directly.
            if ("-1".equals(user.getContactType())) {
                Intent mIntent = new Intent(activity, ContactDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("CONTACT_DETAIL_TYPE", 4);
                mBundle.putString("name", user.getName());
                mBundle.putString("lc_avatar", user.getAvatar());
                mBundle.putString("STRANGER_PHONE_NUMBER", user.getNumber());
                mIntent.putExtras(mBundle);
                activity.startActivityOptional(mIntent, true);
            } else if ("-2".equals(user.getContactType())) {
                // The contact is saved first when no stranger info exists for its number, then its
                // details are opened by number.
                if (app.getContactBusiness().getStrangerInfo(user.getNumber()) == null) {
                    app.getContactBusiness().insertContact(user, false);
                }

                Intent intentDetail = new Intent(activity, ContactDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("CONTACT_DETAIL_TYPE", 1);
                bundle.putString("number", user.getNumber());
                intentDetail.putExtras(bundle);
                activity.startActivityOptional(intentDetail, true);
            } else {
                // Saved contacts are opened by their number id with detail type 1.
                Intent intentDetail = new Intent(activity, ContactDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("CONTACT_DETAIL_TYPE", 1);
                bundle.putString("number_id", user.getNumberId());
                intentDetail.putExtras(bundle);
                activity.startActivityOptional(intentDetail, true);
            }
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final ReactionViewHolder holder, final int position) {

            try {
                final Contact user = users.get(position);
                String number = user.getNumber();

                // The current user's row shows the account's own avatar and clears the initials
                // text; every other row gets the contact avatar sized by the small avatar
                // dimension.
                if (!TextUtils.isEmpty(currentUserNumber) && currentUserNumber.equals(number)) {
                    if (holder.nameAvatarText != null) {
                        holder.nameAvatarText.setText("");
                    }
                    app.getCacheManager().setHomeMenuAvatar(holder.avatarView, app.getAccountBusinessSafe().getUser());
                } else {
                    int avatarRadius = (int) app.getResources().getDimension(R.dimen.avatar_small_size);
                    app.getCacheManager().setContactAvatar(holder.avatarView, holder.nameAvatarText, user, avatarRadius);
                }

                holder.nameText.setText(user.getName());

                // A fresh listener is set on each bind so that a recycled row always opens the
                // contact it currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContactDetail(user);
                    }
                });
            } catch (Exception e) {
                // A failure while binding is logged and the row keeps whatever it showed before.
                Logger.error(TAG, "onBindViewHolder", e);
            }
        }

        @NonNull
        @Override
        public ReactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View thisView = inflater.inflate(R.layout.item_reaction_holder, parent, false);
            return new ReactionViewHolder(thisView);
        }
    }

    /**
     * Caches the avatar, the initials text and the name views of one row, so binding does no view
     * lookups.
     */
    private static class ReactionViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatarView;
        TextView nameAvatarText, nameText;
        /**
         * Holds the same view that was passed to the superclass constructor.
         */
        View itemView;

        public ReactionViewHolder(@NonNull View itemView) {
            super(itemView);
            this.avatarView = (CircleImageView) itemView.findViewById(R.id.item_contact_view_avatar_circle);
            this.nameAvatarText = (TextView) itemView.findViewById(R.id.contact_avatar_text);
            this.nameText = (TextView) itemView.findViewById(R.id.item_contact_view_name_text);
            this.itemView = itemView;
        }
    }


    /**
     * Registered in onCreateView before the adapter is set; it keeps the tab indicator in step
     * with the pager's scroll position and offset.
     */
    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (tabIndicator != null) {
                tabIndicator.setScrollPosition(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }
    };

}
