/*
 * Shows the user's saving statistics in a list and reloads them every time the fragment's view is
 * created. onCreateView binds the views, sets up the RecyclerView, attaches an adapter over the
 * models list and calls loadStatistics, which shows a loading dialog and requests data from
 * AvnoHelper. On success the callback refills models with at most two rows, saves the total saving
 * in shared preferences and posts a sticky TabHomeEvent. On error it shows the message text. The
 * callback null-checks views, since binding may have cleared them by then.
 */
package com.jalrolix.mocha.module.saving.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AvnoHelper;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.DividerItemDecoration2;
import com.jalrolix.mocha.module.saving.adapter.SavingHomeAdapter;
import com.jalrolix.mocha.module.saving.activity.SavingActivity;
import com.jalrolix.mocha.module.saving.event.TabHomeEvent;
import com.jalrolix.mocha.module.saving.model.SavingStatisticsModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SavingStatisticsFragment extends Fragment {

    private static final String TAG = SavingStatisticsFragment.class.getSimpleName();

    Unbinder binding;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    private Resources resources;
    /**
     * Rows for the adapter; each successful load clears and refills this same list object.
     */
    private ArrayList<SavingStatisticsModel> models = new ArrayList<>();
    private SavingHomeAdapter adapter;
    /**
     * Set in onAttach by a cast to SavingActivity; used for the toolbar title and the loading
     * dialog.
     */
    private SavingActivity activity;
    private ApplicationController app;

    public static SavingStatisticsFragment newInstance() {
        SavingStatisticsFragment fragment = new SavingStatisticsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses resources from onAttach, which the lifecycle runs first.
        activity.setToolbarTitle(resources.getString(R.string.privilege));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SavingActivity) context;
        app = (ApplicationController) activity.getApplicationContext();
        resources = app.getResources();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saving_statistics, container, false);
        binding = ButterKnife.bind(this, view);

        if (models == null) {
            models = new ArrayList<>();
        }
        // Setup runs only when no decoration is attached yet, so the divider is never added twice
        // to the same RecyclerView.
        if (recycler.getItemDecorationCount() <= 0) {
            recycler.setHasFixedSize(true);
            recycler.setNestedScrollingEnabled(false);
            DividerItemDecoration2 itemDecor = new DividerItemDecoration2(activity, R.drawable.divider_listview);
            recycler.addItemDecoration(itemDecor);
            recycler.setLayoutManager(new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        }
        // Each new view gets a new adapter built over models; the load callback later calls
        // notifyDataSetChanged on it.
        adapter = new SavingHomeAdapter(activity, models);
        recycler.setAdapter(adapter);

        loadStatistics();
        recycler.setNestedScrollingEnabled(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets recycler and tvMessage to null, which is why the load callback checks tvMessage
        // before using it.
        binding.unbind();
    }

    /**
     * Public so callers can reload. Each call shows the loading dialog, and both callback paths
     * hide it.
     */
    public void loadStatistics() {
        KeengLogger.logWarning(TAG, "getDataAVNO");
        activity.showLoadingDialog("", R.string.loading);
        AvnoHelper.getInstance(app).getSavingStatistic(new AvnoHelper.SavingStatisticCallback() {
            @Override
            public void onSavingStatistic(SavingStatisticsModel savingStatistics) {
                if (tvMessage != null) {
                    tvMessage.setVisibility(View.GONE);
                }
                activity.hideLoadingDialog();
                if (models == null) {
                    models = new ArrayList<>();
                } else {
                    models.clear();
                }
                if (savingStatistics != null) {
                    // The total is copied into both rows. When it is not null it is also saved
                    // under PREF_MONEY_SAVING.
                    String totalSaving = savingStatistics.getTotalSavingShortcut();
                    if (totalSaving != null) {
                        app.getSharedPreferences2().edit()
                                .putString("PREF_MONEY_SAVING", totalSaving).apply();
                        EventBus eventBus = EventBus.getDefault();
                        TabHomeEvent tabHomeEvent = new TabHomeEvent();
                        tabHomeEvent.setUpdateFeature(true);
                        // A sticky post keeps the event for subscribers that register later, so
                        // one created afterwards still receives updateFeature true.
                        eventBus.postSticky(tabHomeEvent);
                    }

                    // The PROMOTION row comes first when the promotion collection is not empty.
                    // The SAVING row follows when statistics exist, so the list ends with zero,
                    // one or two rows.
                    if (!savingStatistics.getPromotion().isEmpty()) {
                        SavingStatisticsModel model = new SavingStatisticsModel();
                        model.setTotalSavingShortcut(savingStatistics.getTotalSavingShortcut());
                        model.setPromotion(savingStatistics.getPromotion());
                        model.setType(SavingStatisticsModel.Type.PROMOTION);
                        models.add(model);
                    }

                    if (savingStatistics.getSavingStatistics() != null) {
                        SavingStatisticsModel model = new SavingStatisticsModel();
                        model.setTotalSavingShortcut(savingStatistics.getTotalSavingShortcut());
                        // The flag is set on the shared statistics object before it is handed to
                        // the row.
                        savingStatistics.getSavingStatistics().setShowWithAnimation(true);
                        model.setSavingStatistics(savingStatistics.getSavingStatistics());
                        model.setType(SavingStatisticsModel.Type.SAVING);
                        model.setDialogInfo(savingStatistics.getDialogInfo());
                        models.add(model);
                    }
                }
                if (adapter != null) {
                    // The refresh also runs when both rows were skipped, which leaves the list
                    // empty.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // On error the earlier rows stay in place; only the message is shown.
                if (tvMessage != null) {
                    tvMessage.setText(msg);
                    tvMessage.setVisibility(View.VISIBLE);
                }
                activity.hideLoadingDialog();
            }
        });
    }
}
