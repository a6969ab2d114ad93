/*
 * Tab screen with a two-page pager of StrangerMusicFragment pages, toolbar actions for back, more,
 * add friend and phone, and a menu dialog opened from the more button. onCreate gets the
 * application and music room manager, and initViews builds the pager and wires the toolbar. The
 * first page shown comes from a sticky SelectTabEvent or, failing that, the POSITION argument. As
 * a StrangerResultListener it receives room lists in onLoaded and hands them to the child page
 * matching the result type. It is registered on the event bus from onAttach to onDetach.
 */
package com.jalrolix.mocha.fragment.musickeeng;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.adapter.bottomsheet.SheetMenuAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MediaItem;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.LuckyWheelHelper;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.ui.dialog.ShareBottomDialog;
import com.jalrolix.mocha.ui.ItemClickListener;
import com.jalrolix.mocha.v5.home.fragment.BaseTabFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.chat.MusicRoomManager;
import com.jalrolix.mocha.module.keeng.event.EventBusHelper;

public class TabStrangerFragment extends BaseTabFragment implements MusicRoomManager.StrangerResultListener {

    @BindView(R.id.icBackToolbar)
    AppCompatImageView icBack;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.tv_tab_name)
    AppCompatTextView tvTabTitle;
    @BindView(R.id.iv_more)
    AppCompatImageView ivMore;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.ivPhoneStranger)
    AppCompatImageView ivPhoneStranger;
    @BindView(R.id.ivAddFriend)
    AppCompatImageView ivAddFriend;
    private FragmentPagerItemAdapter pagerAdapter;
    private ArrayList<MenuItem> menuItems;
    private ShareBottomDialog moreDialog;
    private ApplicationController application;
    private MusicRoomManager musicManager;
    /**
     * Page shown when initViews runs. A sticky SelectTabEvent can set it first, and the POSITION
     * argument is read only while it is still 0.
     */
    private int startPosition = 0;

    /**
     * Asks the music room manager whether joining is allowed. Only onAllowed opens find-friend,
     * and onDenied does nothing.
     */
    private void showInviteDialog() {
        musicManager.checkJoinRoom((BaseSlidingFragmentActivity) getActivity(), 5, null, getString(R.string.stranger), new MusicRoomManager.InviteResponseListener() {
            @Override
            public void onAllowed() {
                NavigationHelper.navigateToFindFriend((BaseSlidingFragmentActivity) getActivity(), null, 1035, false);
            }

            @Override
            public void onDenied() {
            }
        });
    }

    // Menu ids: 234 music room, 236 nearby friends, 120 search by name, 654 cancel
    private void buildMenuItems() {
        // The list is reused and cleared, so opening the menu again does not add duplicate
        // entries.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        } else {
            menuItems.clear();
        }
        MenuItem menuMusic = new MenuItem(getString(R.string.music_room), R.drawable.ic_music_room_v5, null, 234);
        menuItems.add(menuMusic);
        MenuItem menuNearbyFriends = new MenuItem(getString(R.string.nearby_friends), R.drawable.ic_v5_location, null, 236);
        menuItems.add(menuNearbyFriends);
        MenuItem menuFindByName = new MenuItem(getString(R.string.search_friend_by_name), R.drawable.ic_find_friend_by_name_v5, null, 120);
        menuItems.add(menuFindByName);
        // The cancel entry has no case in the click switch. Like any other entry, it just
        // dismisses the dialog.
        MenuItem menuCancel = new MenuItem(getString(R.string.cancel_menu_stranger), R.drawable.ic_close_option, null, 654);
        menuItems.add(menuCancel);
    }

    private void onMoreClicked(View view) {
        showMoreMenu();
    }

    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }

    private void onAddFriendClicked(View view) {
        showInviteDialog();
    }

    private void onPhoneClicked(View view) {
        DeeplinkHandler.getInstance().confirmPostConfide(application, (BaseSlidingFragmentActivity) getActivity(), false, this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_stranger_v5;
    }

    /**
     * is_show_back_icon shows the back arrow in initViews. POSITION is the page to open when no
     * event has already set startPosition.
     */
    public static TabStrangerFragment newInstance(boolean isShowBackIcon, int pos) {
        Bundle args = new Bundle();
        args.putBoolean("is_show_back_icon", isShowBackIcon);
        args.putInt("POSITION", pos);
        TabStrangerFragment fragment = new TabStrangerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showMoreMenu() {
        // An open menu is dismissed and replaced, so only one menu dialog is on screen at a time.
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
            moreDialog = null;
        }
        moreDialog = new ShareBottomDialog(activity);
        View view = getLayoutInflater().inflate(R.layout.dialog_more_tab_video, null, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        buildMenuItems();
        SheetMenuAdapter adapter = new SheetMenuAdapter(menuItems);
        adapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object entry) {
                // Entries are dispatched by menu id, not by list position. An id with no case only
                // closes the dialog.
                if (entry instanceof MenuItem) {
                    int id = ((MenuItem) entry).getId();
                    switch (id) {
                        case 234:
                            NavigationHelper.navigateToTab(activity, 9);
                            break;
                        case 120:
                            NavigationHelper.navigateToFindFriend(activity, null, -1, true);
                            break;
                        case 236:
                            NavigationHelper.navigateToTab(activity, 14);
                            break;
                    }
                }
                // Every click closes the menu, after any navigation has started.
                moreDialog.dismiss();
            }

            @Override
            public void onItemLongClick(View v, int position, Object entry) {

            }
        });
        BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, adapter, true);
        moreDialog.setContentView(view);
        moreDialog.setOnShowListener(dialogInterface -> {
        });
        moreDialog.show();
    }

    /**
     * Both pages are StrangerMusicFragment. Only the second gets is_first_tab=true in its
     * arguments. Page 0 is listen-together and page 1 is talk-together, which matches the type
     * index used by showStrangerMusic.
     */
    private void setupViewPager() {
        FragmentPagerItems.Creator creator = new FragmentPagerItems.Creator(activity);
        creator.add(FragmentPagerItem.of(getString(R.string.listen_together), StrangerMusicFragment.class));

        Bundle bundleFirstTab = new Bundle();
        bundleFirstTab.putBoolean("is_first_tab", true);
        creator.add(FragmentPagerItem.of(getString(R.string.talk_together), StrangerMusicFragment.class, bundleFirstTab));
        // The child fragment manager ties the pages to this fragment's lifecycle.
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(),
                creator.create());
    }

    @Override
    public void initViews() {
        setupViewPager();
        // Anonymous sessions hide the more, add-friend and phone actions. Their click listeners
        // are still set below.
        if (application.getAccountBusinessSafe().isAnonymousLogin()) {
            ivMore.setVisibility(View.GONE);
            ivAddFriend.setVisibility(View.GONE);
            ivPhoneStranger.setVisibility(View.GONE);
        }

        if (getArguments() != null) {
            boolean isShowBackIcon = getArguments().getBoolean("is_show_back_icon", false);
            if (isShowBackIcon) {
                icBack.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTabTitle.getLayoutParams();
                layoutParams.leftMargin = 0;
                tvTabTitle.invalidate();
            }

            // A page already set by a sticky SelectTabEvent wins over the argument. A POSITION of
            // 0 keeps the first page.
            if (startPosition == 0) {
                startPosition = getArguments().getInt("POSITION", 0);
            }
        }
        ivMore.setOnClickListener(this::onMoreClicked);
        icBack.setOnClickListener(this::onBackClicked);

        // With only two pages, an off-screen limit of 1 keeps both pages alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        if (startPosition <= pagerAdapter.getCount())
            viewPager.setCurrentItem(startPosition);
        // The tab layout is attached after the adapter is set, so its tabs take the adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager);
        ivAddFriend.setOnClickListener(this::onAddFriendClicked);
        ivPhoneStranger.setOnClickListener(this::onPhoneClicked);
    }

    /**
     * Uses viewPager directly, so it needs initViews to have run first.
     */
    public void selectPage(int pageIndex) {
        viewPager.setCurrentItem(pageIndex);
    }

    @Override
    public int getSelectedColor() {
        return ContextCompat.getColor(activity, R.color.bg_mocha);
    }

    @Override
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public void onLoaded(ArrayList<MediaItem> listTrue, boolean isTalk) {
        if (isTalk) {
            LuckyWheelHelper.getInstance(app).doMission(28);
        }
        showStrangerMusic(listTrue, isTalk ? 1 : 0);
    }

    @Override
    public void onError(int code) {

    }

    public void showStrangerMusic(ArrayList<MediaItem> list, int type) {
        viewPager.setCurrentItem(type);
        // The child fragment at the same index as the page receives the rooms. An entry that is
        // not a StrangerMusicFragment is skipped.
        Fragment fragment = getChildFragmentManager().getFragments().get(type);
        if (fragment != null && fragment instanceof StrangerMusicFragment) {
            ((StrangerMusicFragment) fragment).setRooms(list);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here, before onCreate and initViews, means a sticky SelectTabEvent is
        // delivered in time to set startPosition before the pager is shown.
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = ApplicationController.getInstance();
        musicManager = application.getMusicRoomManager();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.getEventBus().unregister(this);
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(HomeActivity.SelectTabEvent event) {
        if (event != null) {
            startPosition = event.getPosition();
        }
        EventBusHelper.post(event);
    }
}
