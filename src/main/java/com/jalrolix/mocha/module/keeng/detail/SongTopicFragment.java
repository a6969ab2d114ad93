/*
 * Shows one topic's items in a paged list that the base list class owns, fetching each page from
 * the topic-detail endpoint and appending it. The topic and its type arrive as fragment arguments
 * and are read in onActivityCreated, which also builds the adapter. Every load goes through
 * loadSongs, whose isLoading flag stops overlapping requests until onSongsLoaded clears it.
 * onRefresh restarts at page 1, onLoadMore fetches the next page, and each successful non-empty
 * page advances the page counter. Taps on items either open a bottom sheet or start playback, an
 * album, a video or a playlist through the host activity.
 */
package com.jalrolix.mocha.module.keeng.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.keeng.TabKeengActivity;
import com.jalrolix.mocha.module.keeng.api.KeengApi;
import com.jalrolix.mocha.module.keeng.base.BaseKeengListFragment;
import com.jalrolix.mocha.module.keeng.base.KeengFragmentCallback;
import com.jalrolix.mocha.module.keeng.base.TopicAdapter;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.keeng.model.PlayingList;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.jalrolix.mocha.module.keeng.network.restpaser.RestAllModel;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.keeng.utils.KeengModelConverter;

import app.api.util.network.VideoTabNotifier;

import java.util.List;

public class SongTopicFragment extends BaseKeengListFragment<AllModel>
		implements KeengFragmentCallback {

	private TabKeengActivity activity;
	private TopicAdapter adapter;
	private Topic topic;
	/**
	 * Stays 1 if no arguments are set; requestSongs sends it as the topic type and onSongsLoaded
	 * checks it.
	 */
	private int topicType = 1;

	/**
	 * Registered in onActivityCreated and removed in onDestroyView.
	 */
	private VideoTabNotifier playerManager;

	public SongTopicFragment() {
		initDefaults();
	}

	public static SongTopicFragment newInstance(Topic topic, int type) {
		SongTopicFragment fragment = new SongTopicFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("DATA", topic);
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public String getScreenName() {
		return "SongTopicFragment";
	}

	@Override
	public void loadIfEmpty() {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			return;
		}
		// Only an empty list triggers a reload, so existing pages are not fetched again.
		if (recyclerView != null && getItems().size() == 0) {
			this.onRefresh();
		}
	}

	private void loadSongs(boolean showProgress) {
		if (!isLoading) {
			if (showProgress) {
				showProgress();
			}
			// Set before the request so a second call arriving before the response is ignored;
			// onSongsLoaded resets it on success and on error.
			isLoading = true;
			requestSongs();
		}
	}

	private void requestSongs() {
		// Both are set only after onAttach and onActivityCreated, so an earlier call sends no
		// request.
		if (activity == null || topic == null) {
			return;
		}
		new KeengApi().getTopicDetail(topic.getId(), topicType, page, pageSize,
				new Response.Listener<RestAllModel>() {
					@Override
					public void onResponse(RestAllModel response) {
						onSongsLoaded(response.getData());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						KeengLogger.logErrorResponse(tag, error);
						// A null list marks the error path in onSongsLoaded.
						onSongsLoaded(null);
					}
				});
	}


	protected void onSongsLoaded(List<AllModel> result) {
		isLoading = false;
		try {
			setItems(result);
			// Null means the request failed: loading indicators stop and the retry view reloads
			// with a progress indicator.
			if (result == null) {
				hideProgress();
				hideLoadMore();
				adapter.finishLoading();
				this.setRetryListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						loadSongs(true);
					}
				});
			} else if (getItems().size() == 0 && result.size() == 0) {
				hideProgress();
				hideLoadMore();
				showEmpty();
			} else {
				hideProgress();
				hideLoadMore();
				showContent();
				if(topicType == 1){
					KeengModelConverter.setSourceAndImages(result, 11);
				}
				addItems(result);
				if (getItems().size() == 0) {
					this.showEmpty();
				}
				adapter.finishLoading();
				adapter.notifyDataSetChanged();
				// Advances only after a successful page, so a failed page is asked for again on
				// retry.
				page++;
			}
		} catch (Exception e) {
			KeengLogger.logException(tag, e);
		}
	}

	@Override
	public void onRefresh() {
		this.isRefreshing = true;
		this.canLoadMore = true;
		// The next request asks for page 1.
		page = 1;
		loadSongs(false);
	}

	@Override
	public void onLoadMore() {
		// Skips while a request or refresh is running, or once paging has been turned off.
		if (isLoading || isRefreshing || !canLoadMore) {
			return;
		}
		showLoadMore();
		loadSongs(false);
	}

	@Override
	public void onItemClick(View view, int position) {
		if (activity == null || adapter == null) {
			return;
		}
		AllModel entry = adapter.getItem(position);
		activity.showBottomSheetForModel(entry);
	}

	@Override
	public void onItemLongClick(View view, int position) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			topicType = getArguments().getInt("type");
			topic = (Topic) getArguments().getSerializable("DATA");
		}

		// Built after the arguments are read so it receives the topic; it shares the fragment's
		// item list.
		adapter = new TopicAdapter(activity, topic, getItems(), tag);

		adapter.setLoadMoreEnabled(true);
		setAdapter(adapter);
		adapter.attachLoadMoreListener(recyclerView, this);

		playerManager = ApplicationController.getInstance().getInjectedBusiness();
		if (playerManager != null) {
			playerManager.addListener(this);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TabKeengActivity, or this cast throws ClassCastException.
		this.activity = (TabKeengActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		if (playerManager != null) {
			playerManager.removeListener(this);
		}
		super.onDestroyView();
	}

	@Override
	public void onItemOpen(View view, int position) {
		if (activity == null || adapter == null) {
			return;
		}
		AllModel entry = adapter.getItem(position);
		if (entry == null) {
			return;
		}
		switch (entry.getType()) {
			case 1:
				PlayingList playingList = new PlayingList(getItems(), 0, 11);
				// The list holds every loaded item, and the playback start index passed is
				// position - 1.
				activity.playPlayingList(playingList, position - 1);
				break;
			case 2:
			case 101:
				activity.openAlbum(entry);
				break;
			case 3:
				activity.playVideo(entry);
				break;
			case 20:
				activity.playPlaylist(KeengModelConverter.toPlayList(entry));
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads with a progress indicator on first display, or when a previous load left the list
		// empty.
		if (getItems().size() == 0) {
			this.loadSongs(true);
		}
	}
}
