/*
 * Shows a topic's detail screen: a collapsing app bar with a cover image, play and shuffle
 * buttons, and a tabbed pager of song, video and album lists. onCreateView binds the views, and
 * onActivityCreated then reads the topic from the arguments, sets up the toolbar and posts
 * loadTopic 250 ms later. loadTopic fetches the full topic. On success the reply replaces the
 * topic; on error the topic from the arguments is kept. Either way showContent builds the pager
 * and wires the buttons. The page listener and the app bar offset listener share currentPage,
 * hasSongs and scrollState to decide when the play and shuffle buttons are visible. onDetach
 * cancels the pending runnable and the getTophit requests.
 */
package com.jalrolix.mocha.module.keeng.detail;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.AppBarHelper;
import com.jalrolix.mocha.module.keeng.KeengRequestManager;
import com.jalrolix.mocha.module.keeng.adapter.list.DetailPagerAdapter;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestTopicModel;
import com.jalrolix.mocha.module.keeng.utils.ImageBusiness;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

import java.util.List;
import java.util.Random;

public class TopicDetailFragment2 extends BaseFragment2
		implements ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener {

	private Topic topic;

	private DetailPagerAdapter pagerAdapter;
	private ProgressBar progressBar;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private CollapsingToolbarLayout collapsingToolbar;
	private AppBarLayout appBar;
	private ImageView coverImage;
	private ImageView shuffleButton;
	private View playButton;

	/**
	 * Tracks the last app bar position so onOffsetChanged changes the play button only when the
	 * state changes.
	 */
	private AppBarHelper.AppBarState scrollState = AppBarHelper.AppBarState.IDLE;
	/**
	 * Stays -1 until the pager reports a scroll; onResume restores the page only once it is 0 or
	 * more.
	 */
	private int currentPage = -1;
	/**
	 * Set in setupViewPager and true only when the topic has songs, which places the song page at
	 * index 0.
	 */
	private boolean hasSongs;
	private Handler loadHandler;
	private Runnable loadRunnable;

	public static TopicDetailFragment2 newInstance() {
		// The bundle has no DATA entry, so the caller must add the topic or onActivityCreated
		// backs out.
		Bundle args = new Bundle();
		TopicDetailFragment2 fragment = new TopicDetailFragment2();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public String getScreenName() {
		return "TopHitDetailFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			if (getArguments() != null) {
				topic = (Topic) getArguments().getSerializable("DATA");
			}
		} catch (Exception e) {
			KeengLogger.logException(tag, e);
		}

		// With no topic there is nothing to load, so the screen is closed before any view setup.
		if (topic == null) {
			this.onBackPressed();
			return;
		}
		this.setupToolbar();
		// The runnable calls loadTopic through this captured reference.
		TopicDetailFragment2 mFragment = this;
		loadHandler = new Handler();
		loadRunnable = new Runnable() {
			@Override
			public void run() {
				mFragment.loadTopic();
			}
		};
		// The same handler and runnable are kept so onDetach can remove the callback if the
		// fragment leaves before it runs.
		loadHandler.postDelayed(loadRunnable, 250);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			return null;
		}
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

		toolbar = (Toolbar) rootView.findViewById(R.id.main_toolbar);
		collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.main_collapsing);
		appBar = (AppBarLayout) rootView.findViewById(R.id.main_appbar);
		// onOffsetChanged receives every app bar scroll to track expanded, collapsed or idle.
		appBar.addOnOffsetChangedListener(this);
		coverImage = (ImageView) rootView.findViewById(R.id.imvCover);
		shuffleButton = (ImageView) rootView.findViewById(R.id.btnShuffle);
		playButton = rootView.findViewById(R.id.button_play);

		return rootView;
	}

	@Override
	public void onDetach() {
		if (viewPager != null) {
			// Detaching the adapter and clearing pagerAdapter lets the child pages go with the
			// fragment.
			viewPager.setAdapter(null);
		}
		pagerAdapter = null;
		if (loadHandler != null) {
			loadHandler.removeCallbacks(loadRunnable);
		}
		KeengRequestManager
				.getInstance()
				.cancelRequests("/KeengWSRestful/ws/common/getTophit");
		super.onDetach();
	}

	/**
	 * set up the collapsing toolbar and the back navigation
	 *
	 */
	private void setupToolbar() {
		// Called from onActivityCreated after onCreateView has bound the views; it does nothing if
		// the layout has no collapsing toolbar.
		if (collapsingToolbar == null) {
			return;
		}
		collapsingToolbar.setTitleEnabled(false);

		toolbar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.ic_v5_back_white));
		toolbar.setNavigationOnClickListener(v -> onBackClicked(v));

		if (appBar != null) {
			appBar.setExpanded(true);
		}
	}

	private void setupViewPager(ViewPager viewPager) {
		pagerAdapter = new DetailPagerAdapter(getChildFragmentManager());
		// Counts added pages to decide tab visibility and the offscreen limit; pages are added in
		// the order songs, videos, albums.
		int totalPage = 0;

		if (topic != null) {
			if (topic.getTotalSongs() > 0) {
				pagerAdapter.addPage(SongTopHitFragment.newInstance(topic, 1), getString(R.string.song));
				totalPage++;
				hasSongs = true;
			} else {
				hasSongs = false;
			}
			if (topic.getTotalVideos() > 0) {
				pagerAdapter.addPage(ChildTopHitDetailFragment.newInstance(topic, 3), getString(R.string.video_mv));
				totalPage++;
			}
			if (topic.getTotalAlbums() > 0) {
				pagerAdapter.addPage(ChildTopHitDetailFragment.newInstance(topic, 2), getString(R.string.album_keeng));
				totalPage++;
			}
		}
		if (totalPage > 1) {
			tabLayout.setVisibility(View.VISIBLE);
			// Keeps every page alive: with three pages the limit is 2, so no page is rebuilt when
			// switching tabs.
			viewPager.setOffscreenPageLimit(totalPage - 1);
		} else {
			tabLayout.setVisibility(View.GONE);
		}
		if (totalPage == 0) {
			// With no content a single empty page is shown, with the tabs already hidden.
			pagerAdapter.addPage(EmptyFragment.newInstance(), "");
		}
		tabLayout.setupWithViewPager(viewPager);
		viewPager.addOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * khi thanh cong lay thong tin phan loai bai hat
	 *
	 * @param result
	 */
	private void onTopicLoaded(RestTopicModel result) {
		// get java object form restful
		this.topic = result.getData();
		// A reply without data closes the screen instead of showing an empty topic.
		if (topic == null) {
			onBackPressed();
			return;
		}
		// thiet lap view thong tin
		showContent();
	}

	private void onTopicError(VolleyError error) {
		KeengLogger.logErrorResponse(tag, error);
		// On failure the pager is still built from the topic passed in the arguments.
		showContent();
	}


	private void loadTopic() {
		// Hidden again in showContent, which both the success path and the error path reach.
		progressBar.setVisibility(View.VISIBLE);
		new KeengApi().getTophitInfo(topic.getId(),
				response -> onTopicLoaded(response),
				error -> onTopicError(error));
	}


	/**
	 * su kien khi click vao nut back
	 *
	 * @param view
	 */
	private void onBackClicked(View view) {
		this.onBackPressed();
	}

	private void playAll(View view) {
		// Works only on page 0, and only if that page is the song list, which exists only when the
		// topic has songs.
		if (currentPage == 0 && pagerAdapter != null && activity != null) {
			try {
				Fragment currentFragment = pagerAdapter.getItem(currentPage);
				if (currentFragment instanceof SongTopHitFragment) {
					List<AllModel> songs = ((SongTopHitFragment) currentFragment).getItems();
					// An empty list starts nothing, so a tap before the songs load has no effect.
					if (!songs.isEmpty()) {
						PlayingList playingList = new PlayingList(songs, 10, 15);
						playingList.setId(topic.getId());
						playingList.setName(topic.getName());
						activity.playMediaList(playingList, 0, 0, 0);
					}
				}
			} catch (Exception e) {
				KeengLogger.logException(tag, e);
			}
		}

	}

	private void shufflePlay(View view) {
		if (currentPage == 0 && pagerAdapter != null && activity != null) {
			try {
				Fragment currentFragment = pagerAdapter.getItem(currentPage);
				if (currentFragment instanceof SongTopHitFragment) {
					List<AllModel> songs = ((SongTopHitFragment) currentFragment).getItems();
					if (!songs.isEmpty()) {
						PlayingList playingList = new PlayingList(songs, 10, 15);
						playingList.setId(topic.getId());
						playingList.setName(topic.getName());
						Random rand = new Random();
						// Picks a start index from 0 to size - 1; with 20 songs it is 0 through
						// 19.
						int rdStart = rand.nextInt(songs.size());
						// Differs from playAll only in the random start index and the last
						// argument, 1 instead of 0.
						activity.playMediaList(playingList, rdStart, 0, 1);
					}
				}
			} catch (Exception e) {
				KeengLogger.logException(tag, e);
			}
		}
	}

	public void selectPage(int index) {
		try {
			viewPager.setCurrentItem(index);
		} catch (Exception e) {
			KeengLogger.logException(tag, e);
		}
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// An offset of 0 means the bar is fully expanded; the play button is then shown only on
		// the song page.
		if (verticalOffset == 0) {
			if (scrollState != AppBarHelper.AppBarState.EXPANDED) {
				if (currentPage == 0 && hasSongs) {
					playButton.setVisibility(View.VISIBLE);
				} else {
					playButton.setVisibility(View.GONE);
				}
			}
			scrollState = AppBarHelper.AppBarState.EXPANDED;
		} else {
			// Offsets are negative while collapsing; with a scroll range of 300, an offset of -300
			// counts as collapsed and -120 as idle.
			if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
				if (scrollState != AppBarHelper.AppBarState.COLLAPSED) {
					playButton.setVisibility(View.GONE);
				}
				scrollState = AppBarHelper.AppBarState.COLLAPSED;
			} else {
				if (scrollState != AppBarHelper.AppBarState.IDLE) {
					playButton.setVisibility(View.GONE);
				}
				scrollState = AppBarHelper.AppBarState.IDLE;
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Updated on every scroll callback, so it holds the page being left or entered as well as
		// the page settled on.
		this.currentPage = position;
		// A zero offset means the pager rests exactly on page 0. The shuffle button then shows
		// whatever the app bar state, while the play button needs the expanded bar.
		if (currentPage == 0 && hasSongs && Float.compare(positionOffset, 0f) == 0) {
			shuffleButton.setVisibility(View.VISIBLE);
			if (scrollState == AppBarHelper.AppBarState.EXPANDED) {
				playButton.setVisibility(View.VISIBLE);
			} else {
				playButton.setVisibility(View.GONE);
			}
		} else {
			shuffleButton.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private void showContent() {
		try {
			progressBar.setVisibility(View.GONE);
			// setupViewPager calls getString, which throws IllegalStateException if the fragment
			// is no longer attached; both catch blocks log and carry on.
			setupViewPager(viewPager);

			if (topic != null) {
				// The topic id, cast to int, is passed to the image loader along with the cover.
				ImageBusiness.loadSlideImageAlt(topic.getCover(), coverImage, (int) topic.getId());
				shuffleButton.setOnClickListener(view -> shufflePlay(view));
				if (playButton != null) {
					playButton.setOnClickListener(view -> playAll(view));
				}
			}
		} catch (IllegalStateException e) {
			KeengLogger.logException(tag, e);
		} catch (Exception e) {
			KeengLogger.logException(tag, e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returns the pager to the last page it reported after the fragment comes back.
		if (currentPage >= 0) {
			selectPage(currentPage);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_topic_detail;
	}
}
