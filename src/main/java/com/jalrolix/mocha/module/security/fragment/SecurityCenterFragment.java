/*
 * Builds the security center list from two sources, news and on-device vulnerabilities, and keeps
 * a loading view up until both are settled. News is first shown from a cached JSON list in
 * preferences, then replaced by the server response. Vulnerabilities come from stored keys if a
 * scan time was ever saved; otherwise a background ScanTask runs, and its result is saved as keys
 * plus a timestamp. The loader hides only when both the newsLoading and vulnerabilityScanning
 * flags are false, as checked by updateLoadingState.
 */
package com.jalrolix.mocha.module.security.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import api.callback.ResultCallback;
import app.util.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lumitel.superapp.R;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.utils.KeengPreferences;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.LoadingView;
import com.jalrolix.mocha.module.security.adapter.SecurityCenterAdapter;
import com.jalrolix.mocha.module.security.api.SecurityApi;
import com.jalrolix.mocha.module.security.api.VulnerabilityScanner;
import com.jalrolix.mocha.module.security.callback.VulnerabilityListener;
import com.jalrolix.mocha.module.security.activity.SecurityActivity;
import com.jalrolix.mocha.module.security.model.LogModel;
import com.jalrolix.mocha.module.security.model.NewsModel;
import com.jalrolix.mocha.module.security.model.PhoneNumberModel;
import com.jalrolix.mocha.module.security.model.VulnerabilityModel;
import com.jalrolix.mocha.ui.ItemClickListener;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

public class SecurityCenterFragment extends BaseFragment2 implements ItemClickListener, VulnerabilityListener {
    /**
     * True while a news load is marked in progress. It also makes loadNewsList return early
     * instead of starting another load.
     */
    private boolean newsLoading;
    /**
     * True until vulnerabilities reach the adapter. It is set before either load starts, so the
     * loader stays up.
     */
    private boolean vulnerabilityScanning;
    private Unbinder unbinder;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.loading_view)
    LoadingView loadingView;

    /**
     * Created in initView. The load callbacks null-check it before using it.
     */
    private SecurityCenterAdapter adapter;

    private void loadNewsList() {
        Logger.log(logTag, "loadData begin");
        // Returns without starting a request while an earlier load is still marked in progress.
        if (newsLoading) return;

        newsLoading = true;

        // Load from cache
        String json = KeengPreferences.createDefault(activity).getString("PREF_SECURITY_NEWS_LIST", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // The TypeToken gives Gson the generic ArrayList<NewsModel> type, which a plain
                // class literal can't express. Malformed JSON throws and is printed, and
                // newsLoading then stays true until the server call completes.
                ArrayList<NewsModel> newsModelList = new Gson().fromJson(json, new TypeToken<ArrayList<NewsModel>>() {
                }.getType());
                if (adapter != null) {
                    adapter.setNews(newsModelList);
                    adapter.notifyDataSetChanged();
                }
                // Cached data counts as loaded, so the loader may hide now. The server request
                // below still runs and can replace the list.
                newsLoading = false;
                updateLoadingState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Load from server
        SecurityApi.getInstance().getSecurityNews(new ResultCallback<ArrayList<NewsModel>>() {
            @Override
            public void onResult(String requestId, ArrayList<NewsModel> result) throws JSONException {
                if (adapter != null) {
                    adapter.setNews(result);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onComplete() {
                // Cleared in onComplete, not onResult. This lets the loader check run after the
                // news list has been swapped.
                newsLoading = false;
                updateLoadingState();
                Logger.log(logTag, "loadData finish");
            }

            // Errors are ignored, so the list keeps whatever the cache supplied, if anything.
            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * A stored scan time above zero means a scan finished earlier, so the saved keys are turned
     * back into models instead of scanning again. The default of 0 on a first visit leads to
     * startVulnerabilityScan.
     */
    private void loadVulnerabilities() {
        long lastScanTime = KeengPreferences.createDefault(activity)
                .getLong("PREF_SECURITY_TIME_SCAN_VULNERABILITY", 0);

        if (lastScanTime > 0) {
            ArrayList<VulnerabilityModel> data = new ArrayList<>();
            ArrayList<String> keys = KeengPreferences.createDefault(activity)
                    .getStringList("PREF_SECURITY_VULNERABILITY_ON_DEVICE");

            for (int i = 0; i < keys.size(); i++) {
                // A key that VulnerabilityScanner.parse can't map returns null and is dropped, so
                // the list can be shorter than the stored key list.
                VulnerabilityModel model = VulnerabilityScanner.parse(keys.get(i));
                if (model != null) {
                    data.add(model);
                }
            }

            vulnerabilityScanning = false;

            if (adapter != null) {
                adapter.setVulnerabilities(data);
                // initView starts this flag at false. It turns true only once vulnerabilities are
                // present, on both the stored path and the scan path.
                adapter.setShowSecurityCenter(true);
                adapter.notifyDataSetChanged();
            }

            updateLoadingState();
        } else {
            startVulnerabilityScan();
        }
    }

    /**
     * Called after each load finishes, so whichever of the two finishes last reveals the list. The
     * null checks cover calls that arrive after unbind has cleared the views.
     */
    private void updateLoadingState() {
        Logger.log(logTag, "loadingFinish isLoading: " + newsLoading + ", isScanningVulnerability: " + vulnerabilityScanning);

        if (!newsLoading && !vulnerabilityScanning) {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (loadingView != null) {
                loadingView.hideAll();
            }
        }
    }

    public static SecurityCenterFragment newInstance() {
        Bundle args = new Bundle();
        SecurityCenterFragment fragment = new SecurityCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "SecurityCenterFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_security_detail;
    }

    /**
     * Passes this fragment as the task's listener. The flow finishes in onVulnerabilitiesLoaded,
     * which clears the flag again.
     */
    private void startVulnerabilityScan() {
        Logger.log(logTag, "scanVulnerability begin");
        vulnerabilityScanning = true;
        VulnerabilityScanner.ScanTask task = new VulnerabilityScanner.ScanTask();
        task.setActivity(activity);
        task.setListener(this);
        task.execute();
    }

    private void initView() {
        // Layout setup runs only while the RecyclerView has no item decorations. A new adapter is
        // created and attached on every call.
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            RecyclerView.LayoutManager mLayoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
        }
        adapter = new SecurityCenterAdapter(activity);
        adapter.setShowSecurityCenter(false);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View v, int pos, Object item) {
        if (item instanceof LogModel || item instanceof PhoneNumberModel) {
            // Logs and phone numbers open nothing from this screen
        } else if (item instanceof VulnerabilityModel) {
            NavigationHelper.openVulnerability(activity, (VulnerabilityModel) item);
        } else if (item instanceof NewsModel) {
            NavigationHelper.openNews(activity, (NewsModel) item);
        }
    }

    @Override
    public void onItemLongClick(View v, int pos, Object item) {

    }

    @Override
    public void onVulnerabilitiesLoaded(ArrayList<VulnerabilityModel> data) {
        Logger.log(logTag, "scanVulnerability completed");

        ArrayList<String> keys = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            keys.add(data.get(i).getKey());
        }

        KeengPreferences.createDefault(activity).putStringList("PREF_SECURITY_VULNERABILITY_ON_DEVICE", keys);
        // Epoch milliseconds are above zero, which is the test loadVulnerabilities uses to choose
        // the stored path.
        KeengPreferences.createDefault(activity).putLong("PREF_SECURITY_TIME_SCAN_VULNERABILITY", new Date().getTime());

        vulnerabilityScanning = false;

        if (adapter != null) {
            adapter.setVulnerabilities(data);
            adapter.setShowSecurityCenter(true);
            adapter.notifyDataSetChanged();
        }

        updateLoadingState();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof SecurityActivity) {
            ((SecurityActivity) activity).setTitle(R.string.security_center);
        }
        // Must run before the delayed loads so that the adapter exists when their results arrive.
        initView();
        if (loadingView != null) {
            loadingView.showLoadingWithIcon(R.drawable.circular_progress_bar_security);
        }
        // After 400 ms, the scan flag is set before news loads, so cached news cannot hide the
        // loader before vulnerabilities are handled, and news has set its flag by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                vulnerabilityScanning = true;
                loadNewsList();
                loadVulnerabilities();
            }
        }, 400);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears recyclerView and loadingView; callbacks that finish later rely on the null checks
        // in updateLoadingState.
        unbinder.unbind();
    }
}
