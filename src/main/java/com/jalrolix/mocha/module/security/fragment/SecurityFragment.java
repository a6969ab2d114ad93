/*
 * Shows a device security home screen that restores or runs a vulnerability scan, says whether the
 * device is safe, and lists any vulnerabilities found. onActivityCreated sets up the list, then
 * after 300 ms either rebuilds it from the keys and scan time saved in KeengPreferences or starts
 * a fresh VulnerabilityScanner.ScanTask, which reports back through onVulnerabilitiesLoaded. Both
 * paths refill the shared items list and then notify the adapter. The security config is also
 * fetched from SecurityApi, with a full-screen loader unless the stored last-fetch time is today,
 * and the requesting flag keeps these fetches from overlapping.
 */
package com.jalrolix.mocha.module.security.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import api.callback.ResultCallback;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.keeng.utils.KeengPreferences;
import com.jalrolix.mocha.module.keeng.widget.CustomLinearLayoutManager;
import com.jalrolix.mocha.module.keeng.widget.LoadingView;
import com.jalrolix.mocha.module.security.adapter.SecurityItemAdapter;
import com.jalrolix.mocha.module.security.api.SecurityApi;
import com.jalrolix.mocha.module.security.api.VulnerabilityScanner;
import com.jalrolix.mocha.module.security.callback.VulnerabilityListener;
import com.jalrolix.mocha.module.security.model.LogModel;
import com.jalrolix.mocha.module.security.model.NewsModel;
import com.jalrolix.mocha.module.security.model.PhoneNumberModel;
import com.jalrolix.mocha.module.security.model.SecurityModel;
import com.jalrolix.mocha.module.security.model.VulnerabilityModel;
import com.jalrolix.mocha.ui.ItemClickListener;
import com.jalrolix.mocha.ui.view.HeaderFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

public class SecurityFragment extends BaseFragment2 implements ItemClickListener, VulnerabilityListener {
    /**
     * The same list object is passed to the adapter in initView, and later code clears and refills
     * it in place rather than replacing it, then calls notifyDataSetChanged.
     */
    private ArrayList<Object> items;
    private SecurityItemAdapter adapter;
    /**
     * Comes from ButterKnife.bind in onCreateView and is released in onDestroyView; after unbind
     * the bound view fields are null, which is why most UI code checks them before use.
     */
    private Unbinder unbinder;
    @BindView(R.id.statusBarHeight)
    View statusBarHeight;
    @BindView(R.id.headerTop)
    HeaderFrameLayout headerTop;
    @BindView(R.id.bgHeader)
    View bgHeader;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle2;
    @BindView(R.id.tv_description)
    TextView tvDesc;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.loading_view)
    LoadingView loadingView;
    @BindView(R.id.loading_vulnerability)
    View loadingVulnerability;
    @BindView(R.id.button_scan)
    TextView btnScan;
    @BindView(R.id.headerController)
    LinearLayout headerController;
    @BindView(R.id.icon)
    ImageView ivIcon;
    /**
     * hh is the 12-hour clock and aaa the AM/PM marker, so a scan at 14:05 shows its time as 02:05
     * PM in an English locale.
     */
    private String datePattern = "dd-MM-yyyy hh:mm aaa";
    /**
     * Set while a getSecurityConfig request is running; loadSecurityData returns at once while it
     * is true, and onComplete sets it back to false.
     */
    private boolean requesting;

    /**
     * With showLoading true the loader is shown and an error replaces the list with a retry
     * message; with false the fetch runs quietly and an error just shows the content. The security
     * log is requested right after, without a callback.
     */
    private void loadSecurityData(boolean showLoading) {
        if (requesting) return;
        if (showLoading && loadingView != null) {
            loadingView.showLoadingWithIcon(R.drawable.circular_progress_bar_security);
        }
        requesting = true;
        SecurityApi.getInstance().getSecurityConfig(new ResultCallback<SecurityModel>() {
            @Override
            public void onResult(String cmd, SecurityModel obj) throws JSONException {
                showContent();
            }

            @Override
            public void onComplete() {
                requesting = false;
                // dataLoaded is a field inherited from BaseFragment2.
                dataLoaded = true;
            }

            @Override
            public void onError(String error) {
                // A quiet refresh has content on screen already, so an error is not shown and the
                // list is simply made visible.
                if (showLoading)
                    showLoadingError(error);
                else
                    showContent();
            }
        });
        // No callback is passed, so nothing in this fragment reacts to the log result.
        SecurityApi.getInstance().getSecurityLog(null);
    }

    /**
     * Hides the list and shows a no-connection message whose retry click calls
     * loadSecurityData(true), so a retry shows the full loader again.
     */
    private void showLoadingError(String messageError) {
        if (loadingView != null) {
            loadingView.showNoConnectionWithMessage(messageError);
            loadingView.setLoadingErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadSecurityData(true);
                }
            });
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Counterpart of showLoadingError: makes the list visible and calls hideAll on loadingView.
     */
    private void showContent() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.hideAll();
        }
    }

    /**
     * Arguments are an empty Bundle; this class reads no values from it.
     */
    public static SecurityFragment newInstance() {
        SecurityFragment fragment = new SecurityFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return "SecurityFragment";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_security_home;
    }

    /**
     * Puts the scan button into a disabled scanning state and shows the vulnerability spinner,
     * then runs a ScanTask given the host activity and this fragment as listener. Only
     * onVulnerabilitiesLoaded re-enables the button.
     */
    private void startScan() {
        if (btnScan != null) {
            btnScan.setText(R.string.scanning);
            btnScan.setEnabled(false);
        }
        if (loadingVulnerability != null) {
            loadingVulnerability.setVisibility(View.VISIBLE);
        }
        VulnerabilityScanner.ScanTask task = new VulnerabilityScanner.ScanTask();
        task.setActivity(activity);
        task.setListener(this);
        task.execute();
    }

    private void initView() {
        // The layout manager and size flags are set only while the RecyclerView has no item
        // decoration.
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        if (items == null) {
            items = new ArrayList<>();
        }

        // A new adapter is made on each call, but any existing items list is reused, so rows
        // already present are kept.
        adapter = new SecurityItemAdapter(activity, 228, items);
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position, Object object) {
        if (object instanceof LogModel || object instanceof PhoneNumberModel) {

        } else if (object instanceof VulnerabilityModel) {
            NavigationHelper.openVulnerabilityDetail(activity, (VulnerabilityModel) object);
        } else if (object instanceof NewsModel) {
            NavigationHelper.openNews(activity, (NewsModel) object);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, Object object) {

    }

    @Override
    public void onVulnerabilitiesLoaded(ArrayList<VulnerabilityModel> vulnerabilities) {
        if (loadingVulnerability != null) {
            loadingVulnerability.setVisibility(View.GONE);
        }
        // The spinner is hidden before this check so it does not stay up when the activity is
        // gone; all later steps need a live activity for resources and preferences.
        if (activity == null || activity.isFinishing()) return;
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        items.addAll(vulnerabilities);
        // An empty result hides the list and shows the safe text and icon; one or more
        // vulnerabilities show the list with the unsafe text and icon.
        if (items.isEmpty()) {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            if (tvTitle2 != null) {
                tvTitle2.setText(R.string.device_safe);
            }
            if (ivIcon != null) {
                ivIcon.setImageResource(R.drawable.ic_security_safe);
            }
        } else {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (tvTitle2 != null) {
                tvTitle2.setText(R.string.device_unsafe);
            }
            if (ivIcon != null) {
                ivIcon.setImageResource(R.drawable.ic_security_unsafe);
            }
        }

        // Only keys are stored; the restore path in onActivityCreated rebuilds each model from its
        // key with VulnerabilityScanner.parseVulnerability.
        ArrayList<String> listId = new ArrayList<>();
        for (int i = 0; i < vulnerabilities.size(); i++) {
            VulnerabilityModel vuln = vulnerabilities.get(i);
            listId.add(vuln.getKey());
        }
        KeengPreferences.createDefault(activity).putStringList("PREF_SECURITY_VULNERABILITY_ON_DEVICE", listId);
        Date date = new Date();
        // This time also marks that a scan has finished: a stored value above 0 makes
        // onActivityCreated restore the saved result instead of scanning again.
        KeengPreferences.createDefault(activity).putLong("PREF_SECURITY_TIME_SCAN_VULNERABILITY", date.getTime());
        if (tvDesc != null) {
            // A new formatter is built per call, using the device's default locale.
            SimpleDateFormat formatter = new SimpleDateFormat(datePattern);
            String lastScan = activity.getResources().getString(R.string.last_scan, formatter.format(date));
            tvDesc.setText(lastScan);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (btnScan != null) {
            btnScan.setEnabled(true);
            btnScan.setText(R.string.btn_security_scan_again);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Outside HomeActivity the screen stands alone, so it shows a back button, hides headerTop
        // and restyles the title as bold text on a white bar.
        if (!(activity instanceof HomeActivity)) {
            ivBack.setVisibility(View.VISIBLE);
            headerTop.setVisibility(View.GONE);
            tvTitle.setPadding(0, 0, 0, 0);
            tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
            tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.text_ab_title));
            headerController.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        }

        // Must run before the delayed block, which notifies the adapter created here.
        initView();

        // The work is posted 300 ms later on a Handler bound to the current thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                long lastScan = KeengPreferences.createDefault(activity).getLong("PREF_SECURITY_TIME_SCAN_VULNERABILITY", 0);
                // A stored scan time above 0 means an earlier scan finished, so its result is
                // rebuilt from preferences; the default of 0 starts a first scan instead.
                if (lastScan > 0) {
                    // Restore the result of the previous scan
                    if (items == null) {
                        items = new ArrayList<>();
                    } else {
                        items.clear();
                    }
                    if (loadingVulnerability != null) {
                        loadingVulnerability.setVisibility(View.GONE);
                    }
                    Date date = new Date(lastScan);
                    SimpleDateFormat formatter = new SimpleDateFormat(datePattern);
                    String strDate = formatter.format(date);
                    if (tvDesc != null) {
                        tvDesc.setText(activity.getResources().getString(R.string.last_scan, strDate));
                    }
                    ArrayList<String> vulnerabilityIds = KeengPreferences.createDefault(activity).getStringList("PREF_SECURITY_VULNERABILITY_ON_DEVICE");
                    for (int i = 0; i < vulnerabilityIds.size(); i++) {
                        String vulnNameId = vulnerabilityIds.get(i);
                        VulnerabilityModel model = VulnerabilityScanner.parseVulnerability(vulnNameId);
                        // Keys for which parseVulnerability returns null are skipped, so the
                        // restored list can be shorter than the stored key list.
                        if (model != null) {
                            items.add(model);
                        }
                    }
                    if (items.isEmpty()) {
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.GONE);
                        }
                        if (tvTitle2 != null) {
                            tvTitle2.setText(R.string.device_safe);
                        }
                        if (ivIcon != null) {
                            ivIcon.setImageResource(R.drawable.ic_security_safe);
                        }
                    } else {
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        if (tvTitle2 != null) {
                            tvTitle2.setText(R.string.device_unsafe);
                        }
                        if (ivIcon != null) {
                            ivIcon.setImageResource(R.drawable.ic_security_unsafe);
                        }
                    }
                    // Offers a rescan without starting one, since the saved result is already
                    // shown.
                    if (btnScan != null) {
                        btnScan.setVisibility(View.VISIBLE);
                        btnScan.setText(R.string.btn_security_scan_again);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (btnScan != null) {
                        btnScan.setVisibility(View.VISIBLE);
                        btnScan.setText(R.string.btn_security_scan);
                    }
                    startScan();
                }
                long lastTimeGetData = KeengPreferences.createDefault(activity).getLong("PREF_LAST_TIME_GET_SECURITY_DATA", 0);
                // If the last fetch was today the config is refreshed quietly; otherwise the full
                // loader is shown and a failure shows the retry message.
                if (TimeUtils.isToday(lastTimeGetData)) {
                    loadSecurityData(false);
                } else {
                    loadSecurityData(true);
                }
            }
        }, 300);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields and @OnClick handler to the inflated view; the Unbinder is
        // kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners, so callbacks that run later find those
        // fields null.
        unbinder.unbind();
    }

    @OnClick({R.id.tab_security_center, R.id.tab_spam, R.id.tab_firewall, R.id.ivBack, R.id.button_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                goBack();
                break;
            case R.id.tab_security_center:
                NavigationHelper.openSecurityCenter(activity);
                break;
            case R.id.tab_spam:
                NavigationHelper.openSpam(activity);
                break;
            case R.id.tab_firewall:
                NavigationHelper.openFirewall(activity);
                break;
            // A manual scan also refreshes the security config quietly, without the full-screen
            // loader.
            case R.id.button_scan:
                startScan();
                loadSecurityData(false);
                break;
        }
    }
}
