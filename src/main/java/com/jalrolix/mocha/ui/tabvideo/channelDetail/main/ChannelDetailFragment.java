/*
 * Shows one channel's header and tabs. The channel from the arguments is drawn at once and then
 * requested again from the channel service, with this fragment as the callback. A successful reply
 * replaces the field, redraws the header and builds the tab pager; an error shows the empty panel
 * with a retry. The unbinder field also marks whether the view still exists, so replies that
 * arrive after onDestroyView are dropped, and tabsShown keeps the pager from being built twice for
 * one view.
 */
package com.jalrolix.mocha.ui.tabvideo.channelDetail.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import app.image.glide.GlideImageLoader;
import app.news.callback.ChannelCallback;
import app.util.ListUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.ui.ProgressLoading;
import com.jalrolix.mocha.ui.imageview.roundedimageview.RoundedImageView;
import com.jalrolix.mocha.ui.tabvideo.BaseVideoFragment;
import com.jalrolix.mocha.ui.tabvideo.activity.createChannel.CreateChannelActivity;
import com.jalrolix.mocha.ui.tabvideo.channelDetail.movie.MovieChannelFragment;
import com.jalrolix.mocha.ui.tabvideo.channelDetail.statistical.StatisticalChannelFragment;
import com.jalrolix.mocha.ui.tabvideo.channelDetail.video.VideoChannelFragment;
import com.jalrolix.mocha.ui.view.tab_video.SubscribeChannelLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A channel's page: cover, avatar, name, follower and video counts, the subscribe button (or, on
 * the user's own channel, edit and upload), and tabs for its videos, its movies when it has film
 * groups, and its statistics for the owner.
 */
public class ChannelDetailFragment extends BaseVideoFragment implements ChannelCallback {

    ImageView ivBack;
    TextView tvTitle;
    ViewPager viewPager;
    TabLayout tabLayout;
    AppBarLayout appBarLayout;
    CoordinatorLayout content;
    ProgressLoading loadingView;
    LinearLayout frameLoading;
    ProgressLoading emptyProgress;
    TextView emptyText;
    TextView emptyRetryText1;
    TextView emptyRetryText2;
    ImageView emptyRetryButton;
    LinearLayout emptyLayout;
    LinearLayout frameEmpty;
    ImageView ivChannelCover;
    RoundedImageView ivChannelAvatar;
    TextView tvChannelName;
    TextView ivChannelEditor;
    SubscribeChannelLayout btnChannelSubscription;
    TextView tvNumberSubscriptions;
    TextView tvNumberVideo;
    AppCompatImageView ivUploadVideo;
    AppCompatImageView ivChannelName;

    /**
     * Non-null only between onCreateView and onDestroyView; the service callbacks test it before
     * they touch any view.
     */
    private Unbinder unbinder;
    private Channel channel;
    /**
     * Set by showTabs and reset in onDestroyView, so each new view builds its pager exactly once.
     */
    private boolean tabsShown;

    public static ChannelDetailFragment newInstance(Channel channel) {
        Bundle args = new Bundle();
        args.putSerializable("channel", channel);
        ChannelDetailFragment fragment = new ChannelDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments channel stays null, and loadChannel and bindChannel then do nothing.
        channel = getArguments() != null ? (Channel) getArguments().getSerializable("channel") : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The channel handed to this listener is the one the layout holds, which bindChannel sets.
        btnChannelSubscription.setSubscribeChannelListener(new SubscribeChannelLayout.SubscribeChannelListener() {
            @Override
            public void onSubscribeClick(Channel channel) {
                // Anonymous users get the login prompt and no follow request is sent.
                if (app.getAccountBusinessSafe().isAnonymousLogin()) {
                    activity.showLoginPrompt();
                    return;
                }
                // Sends the follow state the channel already carries, posts the channel to the
                // video tab notifier, then redraws the counts from this fragment's own channel
                // field.
                app.getAppComponent().getChannelService().followChannel(channel.getId(), channel.isFollow());
                app.getAppComponent().getVideoTabNotifier().postChannel(channel);
                bindCounts();
            }

            @Override
            public void onSubscriptionChanged(Channel channel, boolean isSubscribed) {
                ListUtils.openApp(activity, channel.getPackageAndroid());
            }
        });
        // Draws the argument channel first, so the header is filled while the full channel loads.
        bindChannel();
        loadChannel();
        return view;
    }

    private void loadChannel() {
        if (channel == null) return;
        // Hides any earlier error and shows the loading frame; onLoadingComplete hides it again.
        frameEmpty.setVisibility(View.GONE);
        frameLoading.setVisibility(View.VISIBLE);
        app.getAppComponent().getChannelService().requestChannel(channel.getId(), this);
    }

    @Override
    public void onChannelLoaded(Channel loaded) {
        if (unbinder == null || loaded == null) return;
        // A reply without an id keeps the id of the channel that was requested, so the tab
        // arguments and any retry still carry one.
        if (ListUtils.isBlank(loaded.getId())) loaded.setId(channel.getId());
        channel = loaded;
        bindChannel();
        // showTabs does nothing after the first success, so a later reload only redraws the header
        // and leaves the tab set as it was.
        showTabs();
    }

    @Override
    public void onChannelError(String error) {
        if (unbinder == null) return;
        // Once the tabs are up, an error leaves the page as it is instead of covering it with the
        // empty panel.
        if (tabsShown) return;
        frameEmpty.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        // Offline shows the two retry texts and hides the server message; online shows only the
        // message. The retry button appears in both cases.
        boolean offline = !NetworkUtils.isConnected(activity);
        emptyText.setVisibility(offline ? View.GONE : View.VISIBLE);
        emptyText.setText(error);
        emptyRetryText1.setVisibility(offline ? View.VISIBLE : View.GONE);
        emptyRetryText2.setVisibility(offline ? View.VISIBLE : View.GONE);
        emptyRetryButton.setVisibility(View.VISIBLE);
        emptyProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete() {
        if (unbinder == null) return;
        frameLoading.setVisibility(View.GONE);
    }

    private void bindChannel() {
        if (channel == null) return;
        tvTitle.setText(channel.getName());
        tvChannelName.setText(channel.getName());
        GlideImageLoader.load(channel.getUrlImageCover(), ivChannelCover);
        GlideImageLoader.load(channel.getUrlImage(), ivChannelAvatar);
        // The owner sees the edit and upload controls; everyone else sees the subscribe button.
        boolean mine = channel.isMyChannel();
        ivChannelEditor.setVisibility(mine ? View.VISIBLE : View.GONE);
        ivUploadVideo.setVisibility(mine ? View.VISIBLE : View.GONE);
        btnChannelSubscription.setVisibility(mine ? View.GONE : View.VISIBLE);
        btnChannelSubscription.setChannel(channel);
        bindCounts();
    }

    private void bindCounts() {
        // people_subscription is filled through String.format and channel_video_count through
        // getString's format arguments; both take their number from ListUtils.formatNumber.
        tvNumberSubscriptions.setText(String.format(getString(R.string.people_subscription),
                ListUtils.formatNumber(channel.getNumFollow())));
        tvNumberVideo.setText(getString(R.string.channel_video_count, ListUtils.formatNumber(channel.getNumVideo())));
    }

    private void showTabs() {
        if (tabsShown) return;
        tabsShown = true;
        // Tab order: videos always, movies when the channel has a film group, statistics for the
        // owner. An owner's channel without films gets two tabs, videos and statistics. Each page
        // gets its own Bundle built from the current channel.
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(activity)
                .add(R.string.tab_video, VideoChannelFragment.class, args());
        if (channel.hasFilmGroup()) {
            creator.add(R.string.tab_movie, MovieChannelFragment.class, args());
        }
        if (channel.isMyChannel()) {
            creator.add(R.string.channel_detail_tab_statistical, StatisticalChannelFragment.class, args());
        }
        // The child fragment manager makes the tab pages belong to this fragment rather than to
        // the activity.
        viewPager.setAdapter(new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create()));
        tabLayout.setupWithViewPager(viewPager);
    }

    private Bundle args() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", channel);
        return bundle;
    }

    void onIvBackClicked() {
        activity.onBackPressed();
    }

    void onEmptyRetryButtonClicked() {
        loadChannel();
    }

    void onIvChannelEditorClicked() {
        CreateChannelActivity.startWithChannel(activity, channel);
    }

    void onIvUploadClicked() {
        app.getAppComponent().getTabVideoView().openUploadVideo(activity);
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // Cleared so the next view, whose ViewPager starts without an adapter, builds its tabs
        // again.
        tabsShown = false;
        super.onDestroyView();
    }
}
