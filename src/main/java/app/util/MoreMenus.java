/*
 * Builds and shows bottom-sheet action menus for videos, films, music, news items, articles, the
 * message screen and channel images. Each show method fills a list of MenuItem rows (label, icon,
 * optional tag, numeric id), inflates a layout that holds a RecyclerView, binds the rows through a
 * SheetMenuAdapter and shows them in a ShareBottomDialog. A tap on any row, cancel included, hands
 * the row's id to the caller's listener, together with the passed content object, the row's tag,
 * or nulls, depending on the method, and then dismisses the dialog. The caller's listener decides
 * what each id does. No state is kept between calls; every call builds a fresh dialog and adapter.
 */
package app.util;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.api.util.ScreenUtils;
import app.home.model.film.Film;
import app.listener.ChangeListener;
import app.listener.ItemViewListener;
import app.media.model.message.SaveOption;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.adapter.BaseRecyclerAdapter;
import com.jalrolix.mocha.adapter.bottomsheet.SheetMenuAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.MenuItem;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.keeng.model.AllModel;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;
import com.jalrolix.mocha.ui.dialog.ShareBottomDialog;
import com.jalrolix.mocha.ui.ItemClickListener;
import com.jalrolix.mocha.ui.tabvideo.activity.uploadVideo.UploadVideoActivity;

import java.util.ArrayList;

/**
 * Holds only static methods and no fields, so calls are independent; they inflate views and show
 * dialogs, which Android requires on the UI thread.
 */
public class MoreMenus {

    /**
     * Shows four rows for a video: share, save, watch later and cancel. Every row hands the same
     * video object to the listener, and only the id tells the actions apart; with a null listener
     * a tap just closes the sheet.
     */
    public static void showVideoMoreMenu(BaseSlidingFragmentActivity activity, Video video, ChangeListener changeListener) {
        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        // Rows appear in list order. The third argument stays null because this menu forwards the
        // video itself rather than a per-row value.
        menuItemList.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));
        menuItemList.add(new MenuItem(activity.getString(R.string.save), R.drawable.ic_add_option, null, 670));
        menuItemList.add(new MenuItem(activity.getString(R.string.add_later), R.drawable.ic_movie_later_option, null, 656));
        menuItemList.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));
        ShareBottomDialog dialog = new ShareBottomDialog(activity);
        // Inflated with a null parent, so the root view has no layout params until the dialog
        // attaches it. The layout must contain a RecyclerView with id recycler_view, or the lookup
        // below yields null.
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_video, null, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        SheetMenuAdapter sheetMenuAdapter = new SheetMenuAdapter(menuItemList);
        // Long presses are ignored; only a normal click reaches the listener and closes the sheet.
        sheetMenuAdapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int pos, Object item) {
            }

            @Override
            public void onItemClick(View view, int pos, Object item) {
                // A click whose item is not a MenuItem skips the listener but still dismisses the
                // sheet below.
                if (item instanceof MenuItem) {
                    MenuItem menuItem = (MenuItem) item;
                    if (changeListener != null) {
                        // The cancel row is forwarded too, with its own id, so a listener must
                        // ignore ids it does not handle instead of treating every callback as an
                        // action.
                        changeListener.onItemChanged(video, menuItem.getId());
                    }
                }
                // Runs for every tap, whether or not a listener exists, so the sheet always closes
                // after a single choice.
                dialog.dismiss();
            }
        });
        // Binds the adapter to the list; every menu in this class passes the same null and true
        // arguments, so rows are laid out the same way everywhere.
        BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, sheetMenuAdapter, true);
        dialog.setContentView(contentView);
        // The show listener does nothing here; only the playback-speed sheet changes the
        // bottom-sheet behavior once shown.
        dialog.setOnShowListener(dialog1 -> {
        });
        // Nothing is returned, so the caller holds no handle to close this sheet; it closes on a
        // row tap or through the dialog's own dismissal.
        dialog.show();
    }

    /**
     * Two-row menu, share and cancel, for a film; the listener receives the film with the tapped
     * row's id.
     */
    public static void showMovieShareMenu(BaseSlidingFragmentActivity activity, Film film, ChangeListener changeListener) {
        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));
        menuItemList.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));
        ShareBottomDialog dialog = new ShareBottomDialog(activity);
        // Uses the movie layout rather than the video one; the rows and click wiring follow the
        // same pattern as the video menu.
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_movie, null, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        SheetMenuAdapter sheetMenuAdapter = new SheetMenuAdapter(menuItemList);
        sheetMenuAdapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int pos, Object item) {
            }

            @Override
            public void onItemClick(View view, int pos, Object item) {
                if (item instanceof MenuItem) {
                    MenuItem menuItem = (MenuItem) item;
                    if (changeListener != null) {
                        // The film is captured from the method argument, so the listener gets the
                        // object that was current when the menu opened, not one read at tap time.
                        changeListener.onItemChanged(film, menuItem.getId());
                    }
                }
                dialog.dismiss();
            }
        });
        BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, sheetMenuAdapter, true);
        dialog.setContentView(contentView);
        dialog.setOnShowListener(dialog1 -> {
        });
        dialog.show();
    }

    /**
     * Offers playback speeds from 0.25x to 2.0x with the current one marked, and returns the
     * dialog so the caller can close it later. Returns null and shows nothing when the activity is
     * null or finishing, so callers must check the result.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static ShareBottomDialog showPlaybackSpeedDialog(BaseSlidingFragmentActivity activity, float currentSpeed, ChangeListener changeListener) {
        if (activity == null || activity.isFinishing()) return null;

        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        // Exact float comparison decides the marked row. The listed speeds are exact binary
        // floats, so a currentSpeed of 1.5f marks the 1.5x row, while a value such as 1.3f marks
        // no row at all.
        int res025 = currentSpeed == 0.25f ? R.drawable.ic_circle_selected : R.drawable.ic_circle_unselected;
        // The tag carries the speed as a Float, and all seven speed rows share one id, so the
        // listener must tell speeds apart by the tag, not by the id.
        menuItemList.add(new MenuItem("0.25x", res025, 0.25f, 121));
        int res05 = currentSpeed == 0.5f ? R.drawable.ic_circle_selected : R.drawable.ic_circle_unselected;
        menuItemList.add(new MenuItem("0.5x", res05, 0.5f, 121));
        int res075 = currentSpeed == 0.75f ? R.drawable.ic_circle_selected : R.drawable.ic_circle_unselected;
        menuItemList.add(new MenuItem("0.75x", res075, 0.75f, 121));
        int res1 = currentSpeed == 1.0f ? R.drawable.ic_circle_selected : R.drawable.ic_circle_unselected;
        // Normal speed uses a localized string for its label, while the other speeds use literal
        // text such as 1.25x.
        menuItemList.add(new MenuItem(activity.getString(R.string.normal), res1, 1f, 121));
        int res125 = currentSpeed == 1.25f ? R.drawable.ic_circle_selected : R.drawable.ic_circle_unselected;
        menuItemList.add(new MenuItem("1.25x", res125, 1.25f, 121));
        int res15 = currentSpeed == 1.5f ? R.drawable.ic_circle_selected : R.drawable.ic_circle_unselected;
        menuItemList.add(new MenuItem("1.5x", res15, 1.5f, 121));
        int res2 = currentSpeed == 2.0f ? R.drawable.ic_circle_selected : R.drawable.ic_circle_unselected;
        menuItemList.add(new MenuItem("2.0x", res2, 2f, 121));
        // Cancel has a null tag and its own id, so tapping it gives the listener a null first
        // argument.
        menuItemList.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));
        ShareBottomDialog dialog = new ShareBottomDialog(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_playback_speedd_video, null, false);
        // In landscape the sheet width is capped at the shorter screen side. On a 2340 by 1080
        // screen the content is set to 1080 wide instead of spanning all 2340.
        if (ScreenUtils.isLandscape(activity)) {
            try {
                int width = ScreenUtils.getScreenWidth(activity);
                int height = ScreenUtils.getScreenHeight(activity);
                int min = Math.min(width, height);
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                // A view inflated without a parent normally has no layout params, so new ones are
                // built with wrap-content height before the width is applied.
                if (params == null) {
                    params = new ViewGroup.LayoutParams(min, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                params.width = min;
                contentView.setLayoutParams(params);
                contentView.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        SheetMenuAdapter sheetMenuAdapter = new SheetMenuAdapter(menuItemList);
        sheetMenuAdapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int pos, Object item) {
            }

            @Override
            public void onItemClick(View view, int pos, Object item) {
                if (item instanceof MenuItem) {
                    MenuItem menuItem = (MenuItem) item;
                    if (changeListener != null) {
                        // Forwards the row's tag in place of a content object: a Float speed for a
                        // speed row, null for cancel.
                        changeListener.onItemChanged(menuItem.getTag(), menuItem.getId());
                    }
                }
                dialog.dismiss();
            }
        });
        BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, sheetMenuAdapter, true);
        dialog.setContentView(contentView);

        // The behavior is read once the dialog is showing and may be null, in which case the sheet
        // keeps its default peek and hide handling.
        dialog.setOnShowListener(dialog1 -> {
            BottomSheetBehavior behavior = dialog.getBehavior();
            if (behavior != null) {
                // A peek height equal to the full screen height lets the sheet open at its full
                // content height instead of partly collapsed.
                behavior.setPeekHeight(ScreenUtils.getScreenHeight(activity));
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // Dragging the sheet fully out of view dismisses the dialog, so it is not
                        // left open while hidden.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });
            }
        });
        dialog.show();
        // The same dialog instance that was shown is returned, so calling dismiss on it closes
        // this sheet.
        return dialog;
    }



    /**
     * Opens the upload screen directly without a menu; the value 1 is passed unchanged to
     * UploadVideoActivity.startAtPosition.
     */
    public static void openUploadVideo(BaseSlidingFragmentActivity activity) {
        UploadVideoActivity.startAtPosition(activity, 1);
    }

    /**
     * Share, add-to-favorite and cancel for any object. obj reaches the listener untyped, so the
     * listener must check its type before acting on it.
     */
    public static void showMovieFavoriteMenu(BaseSlidingFragmentActivity activity, Object obj, ChangeListener changeListener) {
        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));
        menuItemList.add(new MenuItem(activity.getString(R.string.add_favorite), R.drawable.ic_movie_liked_option, null, 655));
        menuItemList.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));
        ShareBottomDialog dialog = new ShareBottomDialog(activity);
        // Shares the movie layout with the other film and removal menus.
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_movie, null, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        SheetMenuAdapter sheetMenuAdapter = new SheetMenuAdapter(menuItemList);
        sheetMenuAdapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int pos, Object item) {
            }

            @Override
            public void onItemClick(View view, int pos, Object item) {
                if (item instanceof MenuItem) {
                    MenuItem menuItem = (MenuItem) item;
                    if (changeListener != null) {
                        changeListener.onItemChanged(obj, menuItem.getId());
                    }
                }
                dialog.dismiss();
            }
        });
        BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, sheetMenuAdapter, true);
        dialog.setContentView(contentView);
        dialog.setOnShowListener(dialog1 -> {
        });
        dialog.show();
    }


    /**
     * Menu for a video already stored in a list; the first row removes it from the list named by
     * tab, followed by share and cancel.
     */
    public static void showSavedVideoMenu(BaseSlidingFragmentActivity activity, Video video, String tab, ChangeListener changeListener) {
        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        // When tab equals SaveOption.SAVED.VALUE the row reads as removal from the saved list and
        // carries id 672; any other tab gives the watch-later text and id 658. equals is called on
        // tab, so tab must not be null.
        menuItemList.add(new MenuItem(activity.getString(tab.equals(SaveOption.SAVED.VALUE) ? R.string.video_remove_from_saved_list : R.string.video_remove_from_watch_later_list), R.drawable.ic_del_option, null, tab.equals(SaveOption.SAVED.VALUE) ? 672 : 658));
        menuItemList.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));
        menuItemList.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));
        ShareBottomDialog dialog = new ShareBottomDialog(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_video, null, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        SheetMenuAdapter sheetMenuAdapter = new SheetMenuAdapter(menuItemList);
        sheetMenuAdapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int pos, Object item) {
            }

            @Override
            public void onItemClick(View view, int pos, Object item) {
                if (item instanceof MenuItem) {
                    MenuItem menuItem = (MenuItem) item;
                    if (changeListener != null) {
                        // The listener gets the video plus the removal, share or cancel id, and
                        // must map the removal id back to the tab it came from.
                        changeListener.onItemChanged(video, menuItem.getId());
                    }
                }
                dialog.dismiss();
            }
        });
        BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, sheetMenuAdapter, true);
        dialog.setContentView(contentView);
        dialog.setOnShowListener(dialog1 -> {
        });
        dialog.show();
    }

    /**
     * Share and cancel are always shown; favorite and watch-later appear only when the current
     * account is valid, so a user without a valid account sees a two-row sheet.
     */
    public static void showMovieMenu(BaseSlidingFragmentActivity activity, Film film, ChangeListener changeListener) {
        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));
        // The account is checked each time the menu opens, so a sign-in between calls adds the two
        // rows on the next open.
        if (ApplicationController.getInstance().getAccountBusinessSafe().isValidAccount()) {
            menuItemList.add(new MenuItem(activity.getString(R.string.add_favorite), R.drawable.ic_movie_liked_option, null, 655));
            menuItemList.add(new MenuItem(activity.getString(R.string.add_later), R.drawable.ic_movie_later_option, null, 656));
        }
        menuItemList.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));
        ShareBottomDialog dialog = new ShareBottomDialog(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_movie, null, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        SheetMenuAdapter sheetMenuAdapter = new SheetMenuAdapter(menuItemList);
        sheetMenuAdapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int pos, Object item) {
            }

            @Override
            public void onItemClick(View view, int pos, Object item) {
                if (item instanceof MenuItem) {
                    MenuItem menuItem = (MenuItem) item;
                    if (changeListener != null) {
                        changeListener.onItemChanged(film, menuItem.getId());
                    }
                }
                dialog.dismiss();
            }
        });
        BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, sheetMenuAdapter, true);
        dialog.setContentView(contentView);
        dialog.setOnShowListener(dialog1 -> {
        });
        dialog.show();
    }

    /**
     * Share, remove-from-later and cancel for any object, passed to the listener untyped.
     */
    public static void showRemoveLaterMenu(BaseSlidingFragmentActivity activity, Object obj, ChangeListener changeListener) {
        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));
        menuItemList.add(new MenuItem(activity.getString(R.string.remove_later), R.drawable.ic_del_option, null, 657));
        menuItemList.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));
        ShareBottomDialog dialog = new ShareBottomDialog(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_movie, null, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        SheetMenuAdapter sheetMenuAdapter = new SheetMenuAdapter(menuItemList);
        sheetMenuAdapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int pos, Object item) {
            }

            @Override
            public void onItemClick(View view, int pos, Object item) {
                if (item instanceof MenuItem) {
                    MenuItem menuItem = (MenuItem) item;
                    if (changeListener != null) {
                        // The listener receives the object and the tapped id; the removal id here
                        // differs from the one used by the liked and watched removal menus.
                        changeListener.onItemChanged(obj, menuItem.getId());
                    }
                }
                dialog.dismiss();
            }
        });
        BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, sheetMenuAdapter, true);
        dialog.setContentView(contentView);
        dialog.setOnShowListener(dialog1 -> {
        });
        dialog.show();
    }

    /**
     * Share, remove-from-liked and cancel; same wiring as the other removal menus, only the middle
     * row's label and id change.
     */
    public static void showRemoveLikedMenu(BaseSlidingFragmentActivity activity, Object obj, ChangeListener changeListener) {
        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));
        menuItemList.add(new MenuItem(activity.getString(R.string.remove_liked), R.drawable.ic_del_option, null, 659));
        menuItemList.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));
        ShareBottomDialog dialog = new ShareBottomDialog(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_movie, null, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        SheetMenuAdapter sheetMenuAdapter = new SheetMenuAdapter(menuItemList);
        sheetMenuAdapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int pos, Object item) {
            }

            @Override
            public void onItemClick(View view, int pos, Object item) {
                if (item instanceof MenuItem) {
                    MenuItem menuItem = (MenuItem) item;
                    if (changeListener != null) {
                        changeListener.onItemChanged(obj, menuItem.getId());
                    }
                }
                dialog.dismiss();
            }
        });
        BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, sheetMenuAdapter, true);
        dialog.setContentView(contentView);
        dialog.setOnShowListener(dialog1 -> {
        });
        dialog.show();
    }

    /**
     * Share, remove-from-watched and cancel. Id 658 matches the one the saved-video menu uses for
     * its non-saved tab, so a listener serving both menus gets the same id for both removals.
     */
    public static void showRemoveWatchedMenu(BaseSlidingFragmentActivity activity, Object obj, ChangeListener changeListener) {
        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));
        menuItemList.add(new MenuItem(activity.getString(R.string.remove_watched), R.drawable.ic_del_option, null, 658));
        menuItemList.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));
        ShareBottomDialog dialog = new ShareBottomDialog(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_movie, null, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        SheetMenuAdapter sheetMenuAdapter = new SheetMenuAdapter(menuItemList);
        sheetMenuAdapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int pos, Object item) {
            }

            @Override
            public void onItemClick(View view, int pos, Object item) {
                if (item instanceof MenuItem) {
                    MenuItem menuItem = (MenuItem) item;
                    if (changeListener != null) {
                        changeListener.onItemChanged(obj, menuItem.getId());
                    }
                }
                dialog.dismiss();
            }
        });
        BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, sheetMenuAdapter, true);
        dialog.setContentView(contentView);
        dialog.setOnShowListener(dialog1 -> {
        });
        dialog.show();
    }

    /**
     * Share, add-to-favorite and cancel for a music item, shown in the music layout.
     */
    public static void showMusicMenu(BaseSlidingFragmentActivity activity, AllModel music, ChangeListener changeListener) {
        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));
        menuItemList.add(new MenuItem(activity.getString(R.string.add_favorite), R.drawable.ic_movie_liked_option, null, 655));
        menuItemList.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));
        ShareBottomDialog dialog = new ShareBottomDialog(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_music, null, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        SheetMenuAdapter sheetMenuAdapter = new SheetMenuAdapter(menuItemList);
        sheetMenuAdapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int pos, Object item) {
            }

            @Override
            public void onItemClick(View view, int pos, Object item) {
                if (item instanceof MenuItem) {
                    MenuItem menuItem = (MenuItem) item;
                    if (changeListener != null) {
                        changeListener.onItemChanged(music, menuItem.getId());
                    }
                }
                dialog.dismiss();
            }
        });
        BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, sheetMenuAdapter, true);
        dialog.setContentView(contentView);
        dialog.setOnShowListener(dialog1 -> {
        });
        dialog.show();
    }

    /**
     * Share-and-cancel menu for a news item, which is passed to the listener with the tapped id.
     */
    public static void showSharedItemMenu(BaseSlidingFragmentActivity activity, NewsItem newsItem, ChangeListener changeListener) {
        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));
        menuItemList.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));
        ShareBottomDialog dialog = new ShareBottomDialog(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_movie, null, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        SheetMenuAdapter sheetMenuAdapter = new SheetMenuAdapter(menuItemList);
        sheetMenuAdapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int pos, Object item) {
            }

            @Override
            public void onItemClick(View view, int pos, Object item) {
                if (item instanceof MenuItem) {
                    MenuItem menuItem = (MenuItem) item;
                    if (changeListener != null) {
                        changeListener.onItemChanged(newsItem, menuItem.getId());
                    }
                }
                dialog.dismiss();
            }
        });
        BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, sheetMenuAdapter, true);
        dialog.setContentView(contentView);
        dialog.setOnShowListener(dialog1 -> {
        });
        dialog.show();
    }

    /**
     * Six actions for the message screen, with no content object: mark all read, call history, new
     * group, new call, new message and cancel.
     */
    public static void showNewMessageMenu(BaseSlidingFragmentActivity activity, ItemViewListener itemViewListener) {
        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new MenuItem(activity.getString(R.string.menu_mark_read_all), R.drawable.ic_mark_all_read, null, 619));
        menuItemList.add(new MenuItem(activity.getString(R.string.menu_call_history), R.drawable.ic_clock, null, 673));
        menuItemList.add(new MenuItem(activity.getString(R.string.create_new_group), R.drawable.ic_group, null, 119));
        menuItemList.add(new MenuItem(activity.getString(R.string.title_new_call), R.drawable.ic_new_call, null, 228));
        menuItemList.add(new MenuItem(activity.getString(R.string.new_message), R.drawable.ic_send, null, 674));
        menuItemList.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));
        ShareBottomDialog dialog = new ShareBottomDialog(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_video, null, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        SheetMenuAdapter sheetMenuAdapter = new SheetMenuAdapter(menuItemList);
        sheetMenuAdapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int pos, Object item) {
            }

            @Override
            public void onItemClick(View view, int pos, Object item) {
                if (item instanceof MenuItem) {
                    MenuItem menuItem = (MenuItem) item;
                    if (itemViewListener != null) {
                        // Both leading arguments are null, so the id alone identifies the chosen
                        // action.
                        itemViewListener.onViewItemSelected(null, null, menuItem.getId());
                    }
                }
                dialog.dismiss();
            }
        });
        BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, sheetMenuAdapter, true);
        dialog.setContentView(contentView);
        dialog.setOnShowListener(dialog1 -> {
        });
        dialog.show();
    }

    /**
     * Share-and-cancel menu for an article, which reaches the listener with the tapped id.
     */
    public static void showShareOnlyMenu(BaseSlidingFragmentActivity activity, TiinArticle tiinArticle, ChangeListener changeListener) {
        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new MenuItem(activity.getString(R.string.share), R.drawable.ic_share_option, null, 192));
        menuItemList.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));
        ShareBottomDialog dialog = new ShareBottomDialog(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_movie, null, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        SheetMenuAdapter sheetMenuAdapter = new SheetMenuAdapter(menuItemList);
        sheetMenuAdapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int pos, Object item) {
            }

            @Override
            public void onItemClick(View view, int pos, Object item) {
                if (item instanceof MenuItem) {
                    MenuItem menuItem = (MenuItem) item;
                    if (changeListener != null) {
                        changeListener.onItemChanged(tiinArticle, menuItem.getId());
                    }
                }
                dialog.dismiss();
            }
        });
        BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, sheetMenuAdapter, true);
        dialog.setContentView(contentView);
        dialog.setOnShowListener(dialog1 -> {
        });
        dialog.show();
    }

    /**
     * Camera, image upload and cancel rows for a channel image; like the message menu, it reports
     * only the id.
     */
    public static void showChannelImageMenu(BaseSlidingFragmentActivity activity, ItemViewListener itemViewListener) {
        ArrayList<MenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new MenuItem(activity.getString(R.string.channel_new_image), R.drawable.ic_menu_camera, null, 113));
        menuItemList.add(new MenuItem(activity.getString(R.string.channel_upload_image), R.drawable.ic_setting_image, null, 112));
        menuItemList.add(new MenuItem(activity.getString(R.string.btn_cancel_option), R.drawable.ic_close_option, null, 654));
        ShareBottomDialog dialog = new ShareBottomDialog(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_more_tab_video, null, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        SheetMenuAdapter sheetMenuAdapter = new SheetMenuAdapter(menuItemList);
        sheetMenuAdapter.setMenuListener(new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int pos, Object item) {
            }

            @Override
            public void onItemClick(View view, int pos, Object item) {
                if (item instanceof MenuItem) {
                    MenuItem menuItem = (MenuItem) item;
                    if (itemViewListener != null) {
                        // Nulls stand in for the view and item, so the listener must act on the id
                        // alone.
                        itemViewListener.onViewItemSelected(null, null, menuItem.getId());
                    }
                }
                dialog.dismiss();
            }
        });
        BaseRecyclerAdapter.setupVerticalDivider(activity, recyclerView, null, sheetMenuAdapter, true);
        dialog.setContentView(contentView);
        dialog.setOnShowListener(dialog1 -> {
        });
        dialog.show();
    }
}
