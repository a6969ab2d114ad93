/*
 * Shows one movie category as a two-column, paged grid with swipe-to-refresh, and lets the user
 * delete, share, like or queue films from it. All loads go through loadData, which asks for 30
 * films at the current offset; refresh and tab visibility reset the offset to 0, while onLoadMore2
 * advances it only after a full page. The isLoading flag keeps requests from overlapping, and
 * items is the list the adapter renders, so callbacks change it in place and then notify the
 * adapter. Deletes in the special type-0 categories go through showDeleteConfirm, which picks the
 * message, and on confirmation deleteMovie, which picks the API call; a one-shot
 * afterDeleteConfirmed action can run along with them.
 */
package com.jalrolix.mocha.module.movie.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import app.api.MovieApi;
import api.callback.ProgressCallback;
import api.callback.ResultCallback;
import app.api.util.ShareHelper;
import app.api.util.network.VideoTabNotifier;
import app.listener.ChangeListener;
import app.listener.DebouncedClickListener;
import app.home.model.film.WatchedFilm;
import app.home.model.film.Film;
import app.home.model.film.Category2;
import app.util.ListUtils;
import app.util.Logger;
import app.util.MoreMenus;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.database.model.onmedia.FeedModelOnMedia;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.module.category.adapter.MovieStatusAdapter;
import com.jalrolix.mocha.module.category.event.TabMovieState;
import com.jalrolix.mocha.module.category.listener.TabMovieCallback;
import com.jalrolix.mocha.module.category.wrapper.MovieTabItem;
import com.jalrolix.mocha.module.keeng.widget.CustomGridLayoutManager;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.tabvideo.listener.OnInternetChangedListener;
import com.jalrolix.mocha.ui.tabvideo.listener.IndexListener;
import com.jalrolix.mocha.v5.home.fragment.BaseTabFragment;
import com.jalrolix.mocha.v5.widget.LoadingViewV5;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Serves as tab fragment, adapter callback, network listener and load-more listener at once, and
 * also receives tab-state events from EventBus while started.
 */
public class CategoryDetailFragment extends BaseTabFragment
    implements OnInternetChangedListener,
        SwipeRefreshLayout.OnRefreshListener,
        TabMovieCallback,
        BaseRecyclerAdapter.OnLoadMoreListener,
        ChangeListener,
        IndexListener {
  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;

  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout swipeRefreshLayout;

  @BindView(R.id.loading_view)
  LoadingViewV5 loadingView;

  /**
   * Index of this tab among its siblings; -1 until read from the arguments, and compared in
   * onIndexChanged to decide whether to scroll to the top.
   */
  private int tabPosition = -1;
  /**
   * Kept so that the listener added in onActivityCreated can be removed in onDestroyView.
   */
  private VideoTabNotifier networkManager;
  /**
   * Created lazily by getMovieApi, so it is read through that method rather than directly.
   */
  private MovieApi movieApi;

  /**
   * Category shown here, taken from the DATA argument; while null, loadData shows the no-data view
   * and both delete flows return early.
   */
  private Category2 category = null;
  /**
   * Handed to the adapter in initViews and afterwards changed in place, with notifyDataSetChanged
   * after each change.
   */
  private ArrayList<Object> items;
  private MovieStatusAdapter adapter;
  private GridLayoutManager layoutManager;
  /**
   * True while a getFilms request is pending; set in loadData and cleared in onComplete, or at
   * once when there is no category.
   */
  private boolean isLoading;
  /**
   * Start index of the next page. It grows by 30 on each load-more and returns to 0 on refresh or
   * when the tab becomes visible; at 0 a result replaces items instead of being appended.
   */
  private int offset = 0;
  /**
   * Whether the last page came back full; set to false before each request, so load-more stays off
   * until a result shows there may be more.
   */
  private boolean hasMore;
  /**
   * Action to run once after the user confirms a delete. showDeleteConfirm takes it and clears the
   * field on every call, including calls that show no dialog, so it never carries over to a later
   * delete.
   */
  private Runnable afterDeleteConfirmed;

  private void handleDeleteResult(boolean isDeleteAll, Film film) {
    // Results can arrive after the screen is closing, so nothing is touched once the activity is
    // finishing.
    if (activity == null || activity.isFinishing()) return;
    activity.showToast(R.string.deleted_successfully);

    if (isDeleteAll) {
      if (items != null) {
        items.clear();
      }
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
      if (loadingView != null) {
        loadingView.showNoData();
      }
      // After everything is cleared the host activity is closed, so the no-data view is shown only
      // briefly.
      activity.finish();
      return;
    }

    if (items == null) {
      return;
    }
    // indexOf compares with equals; a film that is not in the list (index -1) leaves it unchanged.
    int index = items.indexOf(film);
    if (index < 0) {
      return;
    }
    items.remove(index);
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    if (ListUtils.isEmpty(items)) {
      if (loadingView != null) {
        loadingView.showNoData();
      }
    } else {
      if (loadingView != null) {
        loadingView.hideAll();
      }
    }
  }

  /**
   * Stops any fling before the smooth scroll to position 0. Errors from the layout manager are
   * only printed.
   */
  private void scrollToTop() {
    if (layoutManager != null && recyclerView != null) {
      try {
        recyclerView.stopScroll();
        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Builds the confirmation text for the current category and shows a dialog whose positive button
   * runs deleteMovie and then the pending action. Only type-0 categories with ids -4, -5, -6, -7
   * or -8 produce a message. Any other category, a null film when not deleting all, or an empty
   * list gives no dialog.
   */
  private void showDeleteConfirm(boolean isDeleteAll, Film film) {
    // The pending action is copied to a local and the field cleared before any early return, so
    // the lambda below uses the value present when this call began.
    Runnable confirmedAction = afterDeleteConfirmed;
    afterDeleteConfirmed = null;
    if (category == null || ListUtils.isEmpty(items)) {
      return;
    }
    String msg = "";
    // Ids -5, -7 and -8 share the liked wording, -4 uses the watched wording and -6 the
    // watch-later wording; for one film, its name is the first format argument and the list label
    // the second.
    if (category.getType() == 0 && "-5".equals(category.getCategoryId())) {
      if (isDeleteAll) {
        msg =
            String.format(
                getString(R.string.delete_all_movie_from_category),
                getString(R.string.film_liked));
      } else if (film != null) {
        msg =
            String.format(
                getString(R.string.delete_movie_from_category),
                film.getName(),
                getString(R.string.film_liked));
      }
    } else if (category.getType() == 0 && "-4".equals(category.getCategoryId())) {
      if (isDeleteAll) {
        msg =
            String.format(
                getString(R.string.delete_all_movie_from_category),
                getString(R.string.film_watched));
      } else if (film != null) {
        msg =
            String.format(
                getString(R.string.delete_movie_from_category),
                film.getName(),
                getString(R.string.film_watched));
      }
    } else if (category.getType() == 0 && "-7".equals(category.getCategoryId())) {
      if (isDeleteAll) {
        msg =
            String.format(
                getString(R.string.delete_all_movie_from_category),
                getString(R.string.film_liked));
      } else if (film != null) {
        msg =
            String.format(
                getString(R.string.delete_movie_from_category),
                film.getName(),
                getString(R.string.film_liked));
      }
    } else if (category.getType() == 0 && "-8".equals(category.getCategoryId())) {
      if (isDeleteAll) {
        msg =
            String.format(
                getString(R.string.delete_all_movie_from_category),
                getString(R.string.film_liked));
      } else if (film != null) {
        msg =
            String.format(
                getString(R.string.delete_movie_from_category),
                film.getName(),
                getString(R.string.film_liked));
      }
    } else if (category.getType() == 0 && "-6".equals(category.getCategoryId())) {
      if (isDeleteAll) {
        msg =
            String.format(
                getString(R.string.delete_all_movie_from_category),
                getString(R.string.movie_watch_later));
      } else if (film != null) {
        msg =
            String.format(
                getString(R.string.delete_movie_from_category),
                film.getName(),
                getString(R.string.movie_watch_later));
      }
    }
    // An empty message means no branch matched, so no dialog appears and the action captured above
    // is dropped.
    if (TextUtils.isEmpty(msg)) {
      return;
    }
    ConfirmDialog dialog = new ConfirmDialog(activity, true);
    dialog.setHtml(true);
    dialog.setMessage(msg);
    dialog.setPositiveText(getString(R.string.delete));
    dialog.setNegativeText(getString(R.string.cancel));
    dialog.setPositiveCallback(
        (item) -> {
          // deleteMovie only starts the request, so the pending action runs right after that,
          // without waiting for the server's answer.
          deleteMovie(isDeleteAll, film, item);
          if (confirmedAction != null) {
            confirmedAction.run();
          }
        });
    dialog.show();
  }

  /**
   * Sends the delete to the API call that matches the category: -4 to deleteLogWatched, -5, -7 and
   * -8 to deleteFilmUserLike, -6 to deleteWatchLater. Each path shows a loading indicator, hides
   * it in onComplete and passes a result to handleDeleteResult; errors are shown only while the
   * activity is alive. Any other category sends nothing.
   */
  private void deleteMovie(boolean isDeleteAll, Film film, Object item) {
    if (category != null && category.getType() == 0 && "-4".equals(category.getCategoryId())) {
      activity.showLoading("", R.string.loading);
      getMovieApi()
          .deleteLogWatched(
              isDeleteAll,
              film,
              new ResultCallback<String>() {
                @Override
                public void onResult(String s, String result) {
                  handleDeleteResult(isDeleteAll, film);
                }

                @Override
                public void onComplete() {
                  if (activity != null && !activity.isFinishing()) {
                    activity.hideLoading();
                  }
                }

                @Override
                public void onError(String s) {
                  if (activity != null && !activity.isFinishing()) {
                    activity.showError(s);
                  }
                }
              });
    } else if (category != null
        && category.getType() == 0
        && "-5".equals(category.getCategoryId())) {
      activity.showLoading("", R.string.loading);
      getMovieApi()
          .deleteFilmUserLike(
              isDeleteAll,
              film,
              new ResultCallback<String>() {
                @Override
                public void onResult(String s, String result) {
                  handleDeleteResult(isDeleteAll, film);
                }

                @Override
                public void onComplete() {
                  if (activity != null && !activity.isFinishing()) {
                    activity.hideLoading();
                  }
                }

                @Override
                public void onError(String s) {
                  if (activity != null && !activity.isFinishing()) {
                    activity.showError(s);
                  }
                }
              });
    } else if (category != null
        && category.getType() == 0
        && ("-7".equals(category.getCategoryId()) || "-8".equals(category.getCategoryId()))) {
      activity.showLoading("", R.string.loading);
      getMovieApi()
          .deleteFilmUserLike(
              isDeleteAll,
              film,
              new ResultCallback<String>() {
                @Override
                public void onResult(String s, String result) {
                  handleDeleteResult(isDeleteAll, film);
                }

                @Override
                public void onComplete() {
                  if (activity != null && !activity.isFinishing()) {
                    activity.hideLoading();
                  }
                }

                @Override
                public void onError(String s) {
                  if (activity != null && !activity.isFinishing()) {
                    activity.showError(s);
                  }
                }
              });
    } else if (category != null
        && category.getType() == 0
        && "-6".equals(category.getCategoryId())) {
      activity.showLoading("", R.string.loading);
      getMovieApi()
          .deleteWatchLater(
              isDeleteAll,
              film,
              new ProgressCallback<String>() {
                @Override
                public void onProgress(float progress) {}

                @Override
                public void onResult(String s, String result) throws JSONException {
                  handleDeleteResult(isDeleteAll, film);
                }

                @Override
                public void onComplete() {
                  if (activity != null && !activity.isFinishing()) {
                    activity.hideLoading();
                  }
                }

                @Override
                public void onError(String s) {
                  if (activity != null && !activity.isFinishing()) {
                    activity.showError(s);
                  }
                }
              });
    }
  }

  /**
   * Shows the full loading view only when nothing is listed yet, and keeps the current offset.
   */
  private void reloadData() {
    loadData(ListUtils.isEmpty(items));
  }

  /**
   * Writes the raw response of the unlike log call made from onBindEmpty to the debug log.
   */
  private void logResponse(String response) {
    Logger.debug(tag, "onResponse: " + response + "");
  }

  private void logErrorResponse(VolleyError error) {
    Logger.error(tag, "onErrorResponse: ");
  }

  /**
   * Requests one page of 30 films for the category at the current offset; isRefresh only decides
   * whether the full loading view appears first. On a result, offset 0 replaces the list and any
   * other offset appends to it. On an error the current items stay, and the retry view appears
   * only if the list is empty.
   */
  private void loadData(boolean isRefresh) {
    // A call made while a request is pending is dropped, not queued, so one page cannot be
    // appended twice.
    if (isLoading) {
      return;
    }
    isLoading = true;
    hasMore = false;
    if (isRefresh && loadingView != null) {
      loadingView.showLoading();
    }
    if (category != null) {
      getMovieApi()
          .getFilms(
              category,
              offset,
              30,
              new ResultCallback<ArrayList<Object>>() {
                @Override
                public void onResult(String s, ArrayList<Object> result) throws JSONException {
                  if (recyclerView != null) {
                    // Halts any fling before the data set changes under the list.
                    recyclerView.stopScroll();
                  }
                  if (items == null) {
                    items = new ArrayList<>();
                  }
                  // Offset 0 means a fresh load, so old items are cleared before the new page is
                  // added.
                  if (offset == 0) {
                    items.clear();
                  }
                  // For example, 30 results set hasMore to true and the next load-more asks for
                  // offset 30; 12 results set it to false. An empty result leaves it false from
                  // the reset above.
                  if (ListUtils.isNotEmpty(result)) {
                    // a full page means there may be more to load
                    hasMore = result.size() >= 30;
                    items.addAll(result);
                  }
                  if (adapter != null) {
                    adapter.notifyDataSetChanged();
                  }
                  if (ListUtils.isEmpty(items)) {
                    if (loadingView != null) {
                      loadingView.showNoData();
                    }
                  } else {
                    if (loadingView != null) {
                      loadingView.hideAll();
                    }
                  }
                }

                @Override
                public void onComplete() {
                  // Clears the pending flag and the swipe spinner once the request has finished.
                  isLoading = false;
                  hidden = true;
                  hideRefreshing();
                }

                @Override
                public void onError(String s) {
                  // An error keeps whatever is listed; only an empty list switches to the retry
                  // view.
                  if (items == null) {
                    items = new ArrayList<>();
                  }
                  if (adapter != null) {
                    adapter.notifyDataSetChanged();
                  }
                  if (ListUtils.isEmpty(items)) {
                    if (loadingView != null) {
                      loadingView.showRetry();
                    }
                  } else {
                    if (loadingView != null) {
                      loadingView.hideAll();
                    }
                  }
                }
              });
    } else {
      // With no category nothing is requested, so the flag and the spinner are cleared here
      // directly.
      isLoading = false;
      if (loadingView != null) {
        loadingView.showNoData();
      }
      hideRefreshing();
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_category_detail;
  }

  @Override
  public void initViews() {
    Bundle arguments = getArguments();
    if (arguments != null) {
      tabPosition = arguments.getInt("position");
      // The POSITION key is read last, so its value is the one kept.
      tabPosition = arguments.getInt("POSITION");
      Serializable data = arguments.getSerializable("DATA");
      // Any other type under DATA leaves category null, and the screen later shows no data.
      if (data instanceof Category2) {
        category = (Category2) data;
      }
    }
    loadingView.setOnClickRetryListener(
        new DebouncedClickListener() {
          @Override
          public void onDebouncedClick(View v) {
            // Retry reloads with the full loading view, using whatever offset was last set.
            loadData(true);
          }
        });
    if (loadingView != null && category != null) {
      loadingView.setCategoryId(category.getCategoryId());
    }

    // setup swipe refresh layout
    swipeRefreshLayout.setColorSchemeColors(getSelectedColor());
    swipeRefreshLayout.setOnRefreshListener(this);
    // If the views are built again, the same list is emptied rather than replaced.
    if (items == null) {
      items = new ArrayList<>();
    } else {
      items.clear();
    }
    adapter = new MovieStatusAdapter(activity);
    adapter.setStatus(category);
    // setup adapter, layout manager
    adapter.setItems(items);
    adapter.setCallback(this);
    // The span count of 2 here and in setupGrid below describe the same two-column grid.
    CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(activity, 2);
    layoutManager = gridLayoutManager;
    BaseRecyclerAdapter.setupGrid(
        activity,
        recyclerView,
        gridLayoutManager,
        adapter,
        2,
        R.dimen.v5_spacing_normal,
        true);
    // Scrolling near the end calls onLoadMore2, which decides whether another page is fetched.
    BaseRecyclerAdapter.addLoadMoreListener(recyclerView, this);
  }

  /**
   * On reconnect the list reloads only if this tab is visible and ready, keeping the current
   * offset.
   */
  @Override
  public void onInternetChanged() {
    Logger.debug(tag, "onInternetChanged");
    if (NetworkUtils.isConnected(activity) && isVisibleAndReady()) {
      loadData(ListUtils.isEmpty(items));
    }
  }

  /**
   * Opens the item's more-menu, with this fragment as listener: the -4, the -5/-7/-8 and the -6
   * categories each get their own remove menu, and any other category gets the general movie menu,
   * but only for a Film.
   */
  @Override
  public void onBindHeader(Object header, int pos) {
    if (category == null) {
      return;
    }
    if (category.getType() == 0 && "-4".equals(category.getCategoryId())) {
      MoreMenus.showRemoveWatchedMenu(activity, header, this);
    } else if (category.getType() == 0
        && ("-5".equals(category.getCategoryId())
            || "-8".equals(category.getCategoryId())
            || "-7".equals(category.getCategoryId()))) {
      MoreMenus.showRemoveLikedMenu(activity, header, this);
    } else if (category.getType() == 0 && "-6".equals(category.getCategoryId())) {
      MoreMenus.showRemoveLaterMenu(activity, header, this);
    } else if (header instanceof Film) {
      MoreMenus.showMovieMenu(activity, (Film) header, this);
    }
  }

  /**
   * A detail screen can be opened from a Film, from a MovieTabItem that wraps a Film, or from an
   * WatchedFilm after converting it to a Film. Other types are ignored.
   */
  @Override
  public void onBindFooter(Object footer, int pos) {
    if (footer instanceof Film) {
      activity.openFilmDetail((Film) footer);
    } else if (footer instanceof MovieTabItem) {
      // A wrapper whose content is not a Film opens nothing.
      if (((MovieTabItem) footer).getContent() instanceof Film) {
        activity.openFilmDetail(((Film) ((MovieTabItem) footer).getContent()));
      }
    } else if (footer instanceof WatchedFilm) {
      activity.openFilmDetail(WatchedFilm.toFilm((WatchedFilm) footer));
    }
  }

  /**
   * Moves the offset ahead one page before loading, and only when the last page was full and no
   * request is pending; after pages at 0 and 30, the next request uses 60. Passing false keeps the
   * current items on screen.
   */
  @Override
  public void onLoadMore2() {
    if (hasMore && !isLoading) {
      offset += 30;
      Logger.debug(tag, "onLoadMore loadData ...");
      loadData(false);
    }
  }

  @Override
  public void onIndexChanged(int index) {
    Logger.debug(
        tag,
        "onTabReselected currentPosition: "
            + index
            + ", position: "
            + tabPosition
            + ", isVisibleToUser: "
            + userVisible);
    // Reselection scrolls to the top only when the reported index is this fragment's own tab
    // position.
    if (index == tabPosition) {
      scrollToTop();
    }
  }

  /**
   * Handles the actions chosen in the menus, by change-type code; nothing runs for null data or
   * once the activity is finishing.
   */
  @Override
  public void onItemChanged(Object changedData, int changeType) {
    if (activity == null || activity.isFinishing() || changedData == null) {
      return;
    }
    switch (changeType) {
      // share
      case 192:
        ShareHelper.shareObject(activity, changedData);
        break;

      // like
      case 655:
        // Only a Film, or an WatchedFilm converted to a Film, is logged. Only success is reported
        // to the user.
        FeedModelOnMedia feedModelOnMedia = null;
        if (changedData instanceof Film) {
          feedModelOnMedia = FeedModelOnMedia.convertMovieToFeedModelOnMedia((Film) changedData);
        } else if (changedData instanceof WatchedFilm) {
          feedModelOnMedia =
              FeedModelOnMedia.convertMovieToFeedModelOnMedia(
                  WatchedFilm.toFilm((WatchedFilm) changedData));
        }
        if (feedModelOnMedia != null) {
          WSOnMedia rest = new WSOnMedia(app);
          rest.logActionApp(
              feedModelOnMedia.getFeedContent().getUrl(),
              "",
              feedModelOnMedia.getFeedContent(),
              FeedModelOnMedia.ActionLogApp.LIKE,
              "",
              feedModelOnMedia.getBase64RowId(),
              "",
              FeedModelOnMedia.ActionFrom.mochavideo,
              new ResultCallback<String>() {
                @Override
                public void onResult(String s, String result) throws JSONException {
                  if (activity != null) {
                    activity.showToast(R.string.add_favorite_success);
                  }
                }

                @Override
                public void onComplete() {}

                @Override
                public void onError(String s) {}
              });
        }
        break;

      // watch later
      case 656:
        // Only a Film is queued; a WatchedFilm is ignored here, unlike in the like case above.
        if (changedData instanceof Film) {
          getMovieApi()
              .saveWatchLater(
                  (Film) changedData,
                  new ResultCallback<String>() {
                    @Override
                    public void onResult(String s, String result) throws JSONException {
                      if (activity != null) {
                        activity.showToast(R.string.add_later_success);
                      }
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(String s) {}
                  });
        }
        break;

      // remove from watch later
      case 657:
        if (changedData instanceof Film) {
          // Uses the same confirm dialog as the other deletes, and the API that is called depends
          // on the current category, not on this change type.
          showDeleteConfirm(false, (Film) changedData);
        }
        break;

      // remove from watched
      case 658:
        {
          // The item is removed from the screen at once only in the -4 list; in any other list the
          // server call below still runs and the screen stays as it is.
          if (category != null && "-4".equals(category.getCategoryId())) {
            if (items != null) {
              items.remove(changedData);
            }
            if (adapter != null) {
              adapter.notifyDataSetChanged();
            }
            if (ListUtils.isEmpty(items)) {
              if (loadingView != null) {
                loadingView.showNoData();
              }
            } else {
              if (loadingView != null) {
                loadingView.hideAll();
              }
            }
          }
          if (changedData instanceof Film) {
            // The delete is sent with no callback, so the local removal above neither waits for
            // nor depends on its result.
            getMovieApi().deleteLogWatched(false, (Film) changedData, null);
          } else if (changedData instanceof WatchedFilm) {
            getMovieApi()
                .deleteLogWatched(false, WatchedFilm.toFilm((WatchedFilm) changedData), null);
          }
        }
        break;
      // remove from liked
      case 659:
        {
          if (category != null
              && !"-5".equals(category.getCategoryId())
              && !"-8".equals(category.getCategoryId())) {
            "-7".equals(category.getCategoryId());
          }
          if (changedData instanceof Film) {
            FeedModelOnMedia feedModel = FeedModelOnMedia.convertMovieToFeedModelOnMedia((Film) changedData);
            // The unlike log is deferred: it is stored as the pending action and runs only if the
            // user confirms the dialog opened next, and cancelling drops it.
            afterDeleteConfirmed = () -> new WSOnMedia(app).logActionApp(
                    feedModel.getFeedContent().getUrl(),
                    "",
                    feedModel.getFeedContent(),
                    FeedModelOnMedia.ActionLogApp.UNLIKE,
                    "",
                    feedModel.getBase64RowId(),
                    "",
                    FeedModelOnMedia.ActionFrom.mochavideo,
                    null);
            showDeleteConfirm(false, (Film) changedData);
          }
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onItemReplaced(Object replacedData, int replacedPos) {}

  /**
   * Registers for network changes and, if the tab is already visible and ready, posts the first
   * load 300 ms later on a Handler tied to the calling thread's looper.
   */
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    networkManager = app.getVideoTabNotifier();
    if (networkManager != null) {
      networkManager.addListener(this);
    }
    if (isVisibleAndReady()) {
      new Handler().postDelayed(this::reloadData, 300);
    }
  }

  @Override
  public void onDestroyView() {
    // Removes the listener added in onActivityCreated.
    if (networkManager != null) {
      networkManager.removeListener(this);
    }
    super.onDestroyView();
  }

  @Override
  public TabLayout getTabLayout() {
    return null;
  }

  /**
   * Acts only on tab-state events for this category: a selected event asks to delete the whole
   * list, and a reselected event jumps to the top with no animation. Events arrive on the main
   * thread between onStart and onStop.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(TabMovieState event) {
    Logger.debug(tag, "onMessageEvent CategoryDetailEvent: " + event);
    if (event.getInfo() == null) return;

    if (ListUtils.isSameCategory(category, event.getInfo())) {
      if (event.isSelected()) {
        // Passes a null film with isDeleteAll true; the dialog is still skipped when the list is
        // empty.
        showDeleteConfirm(true, null);
      } else if (event.isReselected()) {
        if (recyclerView != null) recyclerView.scrollToPosition(0);
      }
    }
  }

  /**
   * A pull while a request is pending is ignored and its spinner closed at once; otherwise the
   * list restarts at offset 0, with the full loading view only if nothing is listed yet.
   */
  @Override
  public void onRefresh() {
    if (isLoading) {
      if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
      return;
    }

    offset = 0;
    loadData(ListUtils.isEmpty(items));
  }

  @Override
  public void onStart() {
    super.onStart();
    // EventBus throws when an already registered subscriber registers again, so registration is
    // checked first.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onItemClicked(Object model, int pos) {
    if (model instanceof Category2) {
      NavigationHelper.openCategory(activity, (Category2) model);
    }
  }

  /**
   * Creates one MovieApi on first use and reuses it for every later request from this fragment.
   */
  public MovieApi getMovieApi() {
    if (movieApi == null) {
      movieApi = new MovieApi();
    }
    return movieApi;
  }

  /**
   * Stops the swipe spinner, and does nothing when the layout is not bound.
   */
  public void hideRefreshing() {
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setRefreshing(false);
      swipeRefreshLayout.destroyDrawingCache();
      swipeRefreshLayout.clearAnimation();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Reloads from offset 0 only when isVisibleAndReady holds after the base class has taken the
    // new hint, and not while a request is pending.
    if (isVisibleAndReady() && !isLoading) {
      offset = 0;
      loadData(ListUtils.isEmpty(items));
    }
  }

  /**
   * Another way to delete one Film: as in change type 659, it stores an unlike log as the pending
   * action and opens the confirm dialog. Here the log goes through logAppV6, with response and
   * error handlers that only write to the log.
   */
  @Override
  public void onBindEmpty(Object model, int pos) {
    if (model instanceof Film) {
      FeedModelOnMedia feedModel = FeedModelOnMedia.convertMovieToFeedModelOnMedia((Film) model);
      afterDeleteConfirmed = () -> new WSOnMedia(app).logAppV6(
          feedModel.getFeedContent().getUrl(),
          "",
          feedModel.getFeedContent(),
          FeedModelOnMedia.ActionLogApp.UNLIKE,
          "",
          feedModel.getBase64RowId(),
          "",
          FeedModelOnMedia.ActionFrom.mochavideo,
          response -> logResponse(response),
          error -> logErrorResponse(error)
      );
      showDeleteConfirm(false, (Film) model);
    }
  }

  /**
   * Tint used for the swipe refresh spinner set up in initViews.
   */
  @Override
  public int getSelectedColor() {
    return ContextCompat.getColor(activity, R.color.home_tab_movie);
  }
}
