/*
 * Shows one list of accumulate items, chosen by a type number from the arguments or saved state,
 * and turns taps into the matching action. The list is read from the AccumulateManager singleton
 * and rebuilt each time the manager reports a successful change. Until the manager has loaded, the
 * RecyclerView gets no adapter. In type 1 lists, action taps confirm through a dialog and then
 * convert points or redeem a gift, while other types redeem at once. Detail taps register or
 * confirm a mission through the manager's log call. The activity, app and resources fields are
 * package-private because ExchangeCallback and ExchangeOtpDialog use them.
 */
package app.accumulate.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.BaseEmptyFragment;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.ListGamesActivity;
import com.jalrolix.mocha.adapter.AccumulateAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.accumulatepoint.AccumulatePointItem;
import com.jalrolix.mocha.helper.AccumulateManager;
import com.jalrolix.mocha.helper.DeeplinkHandler;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.ui.DividerItemDecoration2;
import com.jalrolix.mocha.ui.dialog.ConfirmDialog;
import com.jalrolix.mocha.ui.dialog.ConvertSpointDialog;
import com.jalrolix.mocha.ui.dialog.ValueCallback3;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ExchangeListFragment extends BaseEmptyFragment implements AccumulateManager.AccumulateListener, AccumulateAdapter.AccumulateListener, BaseEmptyFragment.EmptyRetryListener {

    private static final String logTag = ExchangeListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private AccumulateAdapter adapter;
    private ArrayList<AccumulatePointItem> items = new ArrayList<>();
    /**
     * Keeps the default of 2 only when there is neither saved state nor arguments. getInt returns
     * 0 for a missing key, so a Bundle without "fragment" sets the type to 0.
     */
    private int fragmentType = 2;
    ListGamesActivity activity;
    ApplicationController app;
    Resources resources;

    /**
     * Saved state takes priority over arguments, so the type written in onSaveInstanceState
     * survives recreation.
     */
    private void readFragmentType(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fragmentType = savedInstanceState.getInt("fragment");
        } else if (getArguments() != null) {
            fragmentType = getArguments().getInt("fragment");
        }
    }

    /**
     * Shows the waiting dialog, then starts the conversion with a new ExchangeCallback. First
     * calls pass an empty otp and transId, and ExchangeOtpDialog calls this again with both filled
     * in.
     */
    final void exchangeWithPoints(final AccumulatePointItem accumulatePointItem, String point, final String otp, final String transId) {

        activity.showLoadingDialogRes(null, R.string.waiting);
        AccumulateManager.getInstance(app).convertSpointToViettelPlus(point, accumulatePointItem, otp, transId, new ExchangeCallback(this, point, accumulatePointItem, otp));
    }

    private void exchangeGift(AccumulatePointItem item) {

        activity.showLoadingDialogRes(null, R.string.waiting);
        AccumulateManager.getInstance(app).convertGiftPoint(item, new AccumulateManager.ConvertCallback() {
            @Override
            public void onFailureWithTransId(int errorCode, String message, String transId) {
            }

            @Override
            public void onError(int error, String message) {

                activity.dismissLoadingDialog();
                if (!TextUtils.isEmpty(message)) {
                    activity.showMessageOnUi(message, 1);
                } else {
                    activity.showErrorRes(R.string.e601_error_but_undefined);
                }
            }

            @Override
            public void onSuccess(String message) {
                activity.showMessageOnUi(message,1);
                activity.dismissLoadingDialog();
            }
        });
    }

    /**
     * Replaces items with the manager's list for fragmentType and treats null as an empty list.
     * The first call wires up the RecyclerView; later calls only swap the data, which keeps a
     * second divider decoration and scroll listener off the same view.
     */
    private void setAdapter() {
        Logger.info(logTag, "setAdapter ---------------> " + fragmentType);
        items = AccumulateManager.getInstance(app).getListByType(fragmentType);
        if (items == null) {
            items = new ArrayList<AccumulatePointItem>();
        }
        if (adapter == null) {
            adapter = new AccumulateAdapter(app, items);
            recyclerView.setLayoutManager(new LinearLayoutManager(app));
            recyclerView.addItemDecoration(new DividerItemDecoration2(app, 1));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            attachAdapterListeners();
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

        // The empty message follows the new list, so a list that becomes empty after a refresh
        // shows it again.
        if (items.isEmpty()) {
            showEmptyMessage(resources.getString(R.string.list_empty));
        } else {
            hideEmptyView();
        }
    }

    /**
     * Skips building the list until the manager has data; onAccumulateChanged fills it in later.
     */
    private void refreshList() {
        boolean loaded = AccumulateManager.getInstance(app).isLoaded();
        if (loaded) {
            setAdapter();
        }
    }

    private void attachAdapterListeners() {
        adapter.setListener(this);
        // Added only when the adapter is first created, since scroll listeners pile up on a
        // RecyclerView.
        recyclerView.addOnScrollListener(app.createRecyclerScrollHelper(null));
    }

    private void setupRecyclerView(LayoutInflater inf, View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // A new view needs its own layout manager, decoration and adapter.
        adapter = null;
        // The empty view starts hidden, and setAdapter decides later whether to show the empty
        // message.
        initEmptyView(inf, recyclerView, this);
        hideEmptyView();
    }

    /**
     * Stores the type under "fragment", the same key that readFragmentType and onSaveInstanceState
     * use.
     */
    public static ExchangeListFragment newInstance(int type) {
        ExchangeListFragment fragment = new ExchangeListFragment();
        Bundle args = new Bundle();
        args.putInt("fragment", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRetryClick() {
    }

    @Override
    public void onAccumulateSelected(AccumulatePointItem accumulatePointItem) {
        String deeplink = accumulatePointItem.getDeepLink();
        DeeplinkHandler.getInstance().openUrl(activity, deeplink);

    }

    @Override
    public void onAccumulateDetail(AccumulatePointItem accumulatePointItem) {
        // Items whose point count is exactly 3 only open their deep link; all others go through
        // the mission flow below.
        if (accumulatePointItem.getPointCount() == 3) {
            ListUtils.openLink(activity, accumulatePointItem.getDeepLink());
        } else {

            final AccumulatePointItem.MissionType finalType;
            // Status "new" logs a REGISTER and "registed" logs a CONFIRM. Any other status shows
            // the generic error without calling the manager.
            if ("new".equals(accumulatePointItem.getMissionStatus())) {
                finalType = AccumulatePointItem.MissionType.REGISTER;
            } else if ("registed".equals(accumulatePointItem.getMissionStatus())) {
                finalType = AccumulatePointItem.MissionType.CONFIRM;
            } else {
                activity.showErrorRes(R.string.e601_error_but_undefined);
                return;
            }

            if (finalType == AccumulatePointItem.MissionType.CONFIRM) {
                // Confirming needs the app to be installed; if it is not, NavigationHelper.openApp
                // is called with its app id and nothing is logged.
                if (!ListUtils.isAppInstalled(app, accumulatePointItem.getAppId())) {
                    NavigationHelper.openApp(activity, accumulatePointItem.getAppId());
                    return;
                }
            }

            ArrayList<String> listMissionId = new ArrayList<>();
            // The app id is sent as the single mission id.
            listMissionId.add(accumulatePointItem.getAppId());
            AccumulateManager.getInstance(app).logAccumulate(finalType, listMissionId, new AccumulateManager.LogCallback() {
                @Override
                public void onLogSuccess(String message) {
                    activity.showErrorMessage(message);
                    // After a successful register, the item is set to "registed" locally so the
                    // next tap confirms instead, and then the target app is opened. A successful
                    // confirm only shows the message.
                    if (finalType == AccumulatePointItem.MissionType.REGISTER) {
                        accumulatePointItem.setMissionStatus("registed");
                        accumulatePointItem.setLabel("Nhận điểm");
                        adapter.notifyDataSetChanged();
                        NavigationHelper.openApp(activity, accumulatePointItem.getAppId());
                    }
                }

                @Override
                public void onLogError(int error, String message) {
                    activity.showErrorMessage(message);
                }
            });
        }

    }

    @Override
    public void onAccumulateAction(final AccumulatePointItem accumulatePointItem) {
        // In type 1 lists, items of type 1 ask for a point amount and other items ask for gift
        // confirmation. Any other fragment type redeems the gift straight away, without a dialog.
        if (fragmentType == 1) {
            if (accumulatePointItem.getType() == 1) {
                final String point = AccumulateManager.getInstance(app).getPoint();
                // Only the exact string "0" stops here; the balance shown in the dialog still goes
                // through Integer.valueOf.
                if ("0".equals(point)) {
                    activity.showErrorRes(R.string.accumulate_no_spoint);
                    return;
                }
                ConvertSpointDialog convertSpointDialog = new ConvertSpointDialog(activity, true);
                convertSpointDialog.setMessageTop(String.format(activity.getString(R.string.accumulate_enter_spoint_des), NumberFormat.getNumberInstance(Locale.UK).format(Integer.valueOf(point)).replaceAll(",", ".")));
                convertSpointDialog.setTitleText(activity.getString(R.string.accumulate_enter_spoint));
                convertSpointDialog.setNegativeText(activity.getString(R.string.accumulate_cancel));
                convertSpointDialog.setPositiveText(activity.getString(R.string.accumulate_exchange));
                convertSpointDialog.setPositiveCallback(new ValueCallback3<String>() {
                    @Override
                    public void onValue(String value) {
                        // The entered value is passed on as the amount string, with an empty otp
                        // and transId because this is a first attempt.
                        exchangeWithPoints(accumulatePointItem, value, "", "");

                    }
                });
                convertSpointDialog.show();
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(activity, true);
                confirmDialog.setMessage(resources.getString(R.string.msg_content_convert_point_to_gift));
                confirmDialog.setNegativeText(resources.getString(R.string.cancel));
                confirmDialog.setPositiveText(resources.getString(R.string.ok));
                confirmDialog.setPositiveCallback(new ValueCallback3<Object>() {
                    @Override
                    public void onValue(Object value) {
                        exchangeGift(accumulatePointItem);
                    }
                });
                confirmDialog.show();
            }
        } else {
            exchangeGift(accumulatePointItem);
        }
    }

    @Override
    public void onAccumulateChanged(boolean success) {
        // Failed changes leave the current list untouched.
        if (!success) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setAdapter();
            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        // The fields and the listener registration are in place before super.onAttach runs.
        this.activity = (ListGamesActivity) activity;
        app = (ApplicationController) activity.getApplicationContext();
        resources = app.getResources();
        // Paired with removeListener in onDetach.
        AccumulateManager.getInstance(app).addListener(this);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inf.inflate(R.layout.fragment_recycle_view, container, false);
        // The type is read before the list is set up, because setAdapter selects items by it.
        readFragmentType(savedInstanceState);
        setupRecyclerView(inf, rootView);
        refreshList();
        return rootView;
    }

    @Override
    public void onDetach() {
        AccumulateManager.getInstance(app).removeListener(this);
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("fragment", fragmentType);
        super.onSaveInstanceState(outState);
    }
}
