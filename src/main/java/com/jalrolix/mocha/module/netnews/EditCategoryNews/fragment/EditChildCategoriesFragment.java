/*
 * Lets the user mark news categories as favourites and turn location-based news on or off before
 * leaving the screen. Categories are read from the cache, marked against the cached favourite ids,
 * and shown in a list whose adapter reports each toggle through onMediaSelected. On back, the
 * favourite ids are rebuilt from the list and compared with the cached ones. A difference opens a
 * save dialog that writes the new ids back to the cache. The location switch sends user toggles to
 * a permission request, a provider check or updateLocation, and isLocationUpdating mutes the
 * listener for 500 ms after the fragment's own setChecked calls.
 */
package com.jalrolix.mocha.module.netnews.EditCategoryNews.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.api.util.CacheManager;
import app.listener.ItemViewListener;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.LocationHelper;
import com.jalrolix.mocha.module.newssetting.adapter.NewsSettingAdapter;
import com.jalrolix.mocha.module.newssetting.presenter.NewsSettingPresenter;
import com.jalrolix.mocha.module.newsdetail.listener.NewsMediaListener;
import com.jalrolix.mocha.module.newsdetail.model.FavouriteCategories;
import com.jalrolix.mocha.module.newsdetail.model.NewsCategory;
import com.jalrolix.mocha.module.newdetails.fragment.BaseFragment;
import com.jalrolix.mocha.module.newdetails.utils.NewsReadingState;
import com.jalrolix.mocha.module.response.ListResponse;
import com.jalrolix.mocha.v5.basedialog.BaseDialog;
import com.jalrolix.mocha.v5.dialog.ConfirmDialog;
import com.jalrolix.mocha.v5.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class EditChildCategoriesFragment extends BaseFragment implements NewsMediaListener, ItemViewListener {
    private static final String TAG = EditChildCategoriesFragment.class.getSimpleName();

    @BindView(R.id.list_view)
    ListView listView;

    /**
     * Replaced in initCategories by the list from the cached response, which is the same list
     * object handed to the adapter, so onMediaSelected and the adapter work on one list.
     */
    ArrayList<NewsCategory> categories = new ArrayList<>();
    private NewsSettingAdapter adapter;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.sc_location_new)
    SwitchButton scLocation;
    /**
     * Set by onMediaSelected, but onBackClick recomputes it through checkCategoriesChanged, so
     * that recomputed value decides whether the save prompt appears.
     */
    boolean isDataChanged = false;
    /**
     * Once set by turning location off, back finishes the activity without the save prompt, so
     * favourite edits made in the same visit are not offered for saving.
     */
    boolean isLocationDenied = false;
    private boolean isLocationUpdating;
    /**
     * Ids loaded from the "FAVOURITE" cache entry, or an empty object when none is cached;
     * editedCategories is what the save dialog writes back under that key.
     */
    private FavouriteCategories favouriteCategories;
    private FavouriteCategories editedCategories;

    /**
     * Rebuilds editedCategories from the favourite flags, with ids as strings in list order, and
     * compares its id list's hash with the cached one. Example: cached ["3","7"] and the user
     * unfavourites 7 gives ["3"], so the hashes differ and isDataChanged becomes true. With an
     * empty list, editedCategories keeps its previous value, which is null on a first call, so the
     * result is false.
     */
    private void checkCategoriesChanged() {

        if(categories == null || categories.size() == 0) {

        }else {

            List<String> listStringFavCates = new ArrayList<>();
            editedCategories = new FavouriteCategories();
            for(NewsCategory c: this.categories) {
                if(c.isFavourite()) {
                    listStringFavCates.add(c.getId() + "");
                }
            }
            editedCategories.setCategoryIds(listStringFavCates);
        }

        if(favouriteCategories != null && editedCategories != null) {
            if(favouriteCategories.getCategoryIds().hashCode() != editedCategories.getCategoryIds().hashCode()) {
                isDataChanged = true;
                return;
            }
        }

        isDataChanged = false;
    }

    /**
     * Resolves the image sources named in the help HTML: only these two names are mapped, each to
     * a heart icon scaled by 1.4. The LevelListDrawable carries the scaled bounds that Html uses
     * to size the inline image.
     */
    private Drawable loadIconDrawable(String key) {
        int id_icon = 0;
        float scale = 1;
        try {
            if (key.equals("ic_checkbox_selected.png")) {
                scale = 1.4F;
                id_icon = R.drawable.ic_v5_heart_violet;
            } else {
                if (key.equals("ic_add_tab.png")) {
                    scale = 1.4F;
                    id_icon = R.drawable.ic_v5_heart_normal;
                }
            }

        } catch (Exception e) {
        }
        LevelListDrawable levelListDrawable = new LevelListDrawable();
        Drawable d = getResources().getDrawable(id_icon);
        // Example: a 24 px icon gives 24 × 1.4 = 33.6, truncated to 33 px.
        int w = (int) (d.getIntrinsicWidth() * scale);
        int h = (int) (d.getIntrinsicHeight() * scale);
        levelListDrawable.addLevel(0, 0, d);
        levelListDrawable.setBounds(0, 0, w, h);
        return levelListDrawable;
    }

    public EditChildCategoriesFragment() { }

    /**
     * Takes no arguments; the fragment loads its data from the cache in onCreateView.
     */
    public static EditChildCategoriesFragment newInstance() {

        EditChildCategoriesFragment f = new EditChildCategoriesFragment();
        NewsSettingPresenter presenter = new NewsSettingPresenter();
        return f;
    }


    protected void initCategories(View parentView) {

        // Both cache keys are shared: "FAVOURITE" is also written by the save dialog, so a saved
        // edit shows up the next time this screen opens.
        ListResponse listCategories = CacheManager.getInstance().get("list_category_v5", ListResponse.class);
        favouriteCategories = CacheManager.getInstance().get("FAVOURITE", FavouriteCategories.class);
        if(favouriteCategories == null) { favouriteCategories = new FavouriteCategories(); }

        // mark the cached categories that are in the user's favourites
        if(favouriteCategories.getCategoryIds().size() > 0) {
            if(listCategories != null && listCategories.getItems().size() > 0) {
                List<NewsCategory> allCategories = listCategories.getItems();
                for(NewsCategory c: allCategories) {
                    for(String favIdStr: favouriteCategories.getCategoryIds()) {
                        // Ids are matched as strings, so category id 7 matches the stored "7". The
                        // loop only sets flags to true and stops at the first match.
                        if(favIdStr.equals(c.getId() + "")) {
                            c.setFavourite(true);
                            break;
                        }
                    }
                }
            }
        }

        // A missing response gives an empty list, so the adapter and checkCategoriesChanged still
        // get a non-null list.
        if (listCategories == null) {
            categories = new ArrayList<>();
        } else {
            categories = listCategories.getItems();
        }

        // Passes this fragment to the adapter as its listener.
        adapter = new NewsSettingAdapter(getBaseActivity(),this);

        adapter.setItems(categories);
        listView.setAdapter(adapter);

    }

    /**
     * Both outcomes finish the activity. Only onOptionSelected stores editedCategories and flags
     * NewsReadingState, while onCancel just closes, dropping the edits.
     */
    public void showSaveChangesDialog() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(null,getString(R.string.want_to_save_your_change_tab), 0, R.string.dont_save, R.string.save);
        dialog.setListener(new BaseDialog.Listener() {
            @Override
            public void onOptionSelected(int position) {
                isDataChanged = false;
                CacheManager.getInstance().put("FAVOURITE", editedCategories);
                NewsReadingState.getInstance().setFlagged(true);
                dialog.dismiss();
                getBaseActivity().finish();
            }
            @Override
            public void onCancel() {
                dialog.dismiss();
                getBaseActivity().finish();
            }
        });
        dialog.show(getChildFragmentManager(), "");
    }

    @OnClick(R.id.btnBack)
    public void onBackClick() {
        // checkCategoriesChanged runs first because a favourite toggled on and then off again
        // still left isDataChanged true. Recomputing finds the ids equal to the cached ones, so
        // there is no prompt.
        if(getBaseActivity() != null) {
            checkCategoriesChanged();
            // A location turned off takes precedence over the favourites check and finishes at
            // once.
            if(isLocationDenied){
                NewsReadingState.getInstance().setFlagged(true);
                getBaseActivity().finish();
                return;

            }
            if(isDataChanged) {
                showSaveChangesDialog();
            }else {
                getBaseActivity().finish();
            }
        }
    }
    @OnClick(R.id.iv_info)
    public void onClickInfo() {

        // The help text is HTML whose inline images come from loadIconDrawable. The full-screen
        // dialog cannot be cancelled and closes only through tvAction.
        String contentHTML = getString(R.string.content_help_customize_tab_news);
        Spanned spanTextPromote = Html.fromHtml(contentHTML, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return loadIconDrawable(source);
            }
        }, null);
        final Dialog dialog = new Dialog(getBaseActivity(), R.style.DialogFullscreen);
        dialog.setContentView(R.layout.dialog_config_news);
        TextView tvTitleDialog = dialog.findViewById(R.id.tvTitleDialog);
        TextView tvAction = dialog.findViewById(R.id.tvAction);
        TextView tvMessageDialog = dialog.findViewById(R.id.tvMessageDialog);
        tvTitleDialog.setText(getString(R.string.guideline_config_tab_news));
        tvMessageDialog.setText(spanTextPromote);
        tvAction.setText(getString(R.string.btn_understood));
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_edit_category, container, false);
        setUnbinder(ButterKnife.bind(this, parentView));
        initCategories(parentView);
        LocationHelper locationHelper = LocationHelper.getInstance(ApplicationController.getInstance());
        // The initial state is set before the listener is attached, so it does not trigger a
        // location request.
        scLocation.setChecked(locationHelper.hasSavedLocation());
        // The fragment's own setChecked calls set isLocationUpdating first, so only the user's
        // changes act here.
        scLocation.setOnCheckedChangeListener((view, isChecked) -> {
            if (isLocationUpdating) return;
            if (isChecked && !locationHelper.isLocationAllowed()) {
                // Request code 1438 is the one matched in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1438);
            } else if (isChecked && !locationHelper.isAnyProviderEnabled()) {
                // Passes this fragment as the dialog's listener, so its choice arrives in
                // onViewItemSelected.
                locationHelper.showTurnOnLocationDialog(getBaseActivity(), this);
            } else {
                updateLocation(isChecked);
            }
        });
        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Stores the adapter's updated item at pos, which must be a valid index in categories.
     */
    @Override
    public void onMediaSelected(NewsCategory category, int pos) {
        isDataChanged = true;
        categories.set(pos,category);
    }

    /**
     * Receives the turn-on-location dialog's choice. The guard is raised before setChecked so the
     * switch listener ignores that change and is lowered 500 ms later. For position 1019 it also
     * opens the location settings with request code 1044, whose return arrives in
     * onActivityResult.
     */
    @Override
    public void onViewItemSelected(View view, Object item, int position) {
        Logger.info("Anh", "---------off location-------" + position);
        isLocationUpdating = true;
        if (position == 1019) {
            scLocation.setChecked(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isLocationUpdating = false;
                }
            }, 500);
            try {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1044);
            } catch (Exception e) {
                Logger.info(TAG, "Exception" + e);
            }
        } else {
            scLocation.setChecked(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isLocationUpdating = false;
                }
            }, 500);

        }
    }

    /**
     * Runs for every request code, including 1043 and 1044. Location stays on only if some
     * provider and the network provider are both enabled. Example: GPS on and network off gives
     * updateLocation(false), which clears the saved location.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateLocation(LocationHelper.getInstance(ApplicationController.getInstance()).isAnyProviderEnabled()
                && LocationHelper.getInstance(ApplicationController.getInstance()).isNetworkProviderEnabled());
    }

    /**
     * On takes the device's location and saves it; off clears the saved location. Both flag the
     * news.
     */
    private void updateLocation(boolean on) {
        // The guard is raised before any setChecked, so the switch listener does not call back
        // into this method.
        isLocationUpdating = true;
        if (on) {
            scLocation.setChecked(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isLocationUpdating = false;
                }
            }, 500);
            // On success the helper's callback is cleared, the location is saved and the news is
            // flagged; onFail only logs, leaving the switch on with nothing saved.
            LocationHelper.getInstance(ApplicationController.getInstance()).requestLocation(new LocationHelper.LocationCallback() {
                @Override
                public void onLocationReceived(Location location) {
                    Logger.debug(TAG,"loadListStrangerAround getCurrentLatLng: onResponse: " + location.getLatitude() + "," + location.getLongitude());
                    LocationHelper.getInstance(ApplicationController.getInstance()).setCallback(null);
                    LocationHelper.getInstance(ApplicationController.getInstance()).saveLocation(location);
                    NewsReadingState.getInstance().setFlagged(true);
                }

                @Override
                public void onFail() {
                    Logger.debug(TAG,"loadListStrangerAround: onFail");
                }
            });
        } else {
            // When no location is available or the user turns the switch off, the saved location is
            // cleared. isLocationDenied is set, which makes the back press finish the activity
            // right away.
            scLocation.setChecked(false);
            LocationHelper.getInstance(ApplicationController.getInstance()).clearSavedLocation();
            isLocationDenied = true;
            NewsReadingState.getInstance().setFlagged(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isLocationUpdating = false;
                }
            }, 500);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ApplicationController app = (ApplicationController) context.getApplicationContext();
        getContext().getApplicationContext().getResources();
    }

    /**
     * Whatever the result, the switch is reset to off under the guard. When permission is granted,
     * the location settings open with request code 1043, and onActivityResult then turns location
     * on if the providers are enabled. On denial the switch stays off and the saved location is
     * left as it was.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.info("Anh", "Permission");
        if (requestCode == 1438) {
            isLocationUpdating = true;
            scLocation.setChecked(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isLocationUpdating = false;
                }
            }, 500);
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {//CHECK ACCESS LOCATION
                try {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1043);
                } catch (ActivityNotFoundException e) {
                    Logger.info(TAG, "Exception" + e);
                }
            } else {//NO ACCESS

            }
        }
    }
}
