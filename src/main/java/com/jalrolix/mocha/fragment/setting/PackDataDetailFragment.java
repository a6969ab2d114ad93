/*
 * Shows details of the user's current data pack in a WebView loaded from a signed URL, with a
 * custom toolbar set on the host SettingActivity. onCreateView finds the views, wires the
 * WebView's back key, progress bar and link handling, then loads the page. Offline, a text message
 * replaces the page. VIP users also get a button that opens a confirmation dialog for the pack,
 * and the WebView is destroyed in onDestroy.
 */
package com.jalrolix.mocha.fragment.setting;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.chat.SessionManager;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.SettingActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.AppConstants;
import com.jalrolix.mocha.helper.DomainManager;
import com.jalrolix.mocha.helper.NetworkUtils;
import com.jalrolix.mocha.helper.TimeUtils;
import com.jalrolix.mocha.helper.api.ReportHelper;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.ui.EllipsisTextView;
import com.jalrolix.mocha.ui.ProgressLoading;

public class PackDataDetailFragment extends Fragment {
    private static final String TAG = PackDataDetailFragment.class.getSimpleName();
    private SettingActivity activity;
    private Resources resources;
    private ApplicationController appController;
    private TextView detailText;
    private ProgressLoading progressLoading;
    private WebView webView;

    private EllipsisTextView toolbarTitle;
    private View toolbarView;
    private ImageView backButton;
    private ImageView moreButton;
    private Button unvipButton;

    /**
     * Passes the pack name and code from the setting business to the confirmation dialog; the
     * dialog opens only while connected, otherwise an error is shown.
     */
    private void openPackDetail(View view) {
        if (NetworkUtils.isConnected(appController)) {
            ReportHelper.showConfirmFakemoDialog(appController,
                    activity,
                    appController.getSettingBusiness().getDataPackInfo().getName(),
                    appController.getSettingBusiness().getDataPackInfo().getCode(),
                    "chi_tiet_goi_cuoc",
                    true);
        } else {
            activity.showErrorRes(R.string.error_internet_disconnect);
        }
    }

    /**
     * Consumes both key-down and key-up of Back while the page has history but navigates only on
     * key-down, so one press goes back one page. With no history it returns false and the activity
     * handles Back.
     */
    private boolean onWebKeyBack(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                webView.goBack();
            }
            return true;
        }

        return false;
    }

    /**
     * Online, the unvip button follows VIP status; offline, no URL is built, the button and
     * progress bar are hidden and the detail text is shown.
     */
    private void loadPage() {
        if (NetworkUtils.isConnected(appController)) {
            String url = buildDetailUrl();
            Logger.info(TAG, "WebView.loadUrl: " + url);
            webView.loadUrl(url);
            if (appController.getAccountBusinessSafe().isVip()) {
                unvipButton.setVisibility(View.VISIBLE);
            } else {
                unvipButton.setVisibility(View.GONE);
            }
        } else {
            unvipButton.setVisibility(View.GONE);
            progressLoading.setVisibility(View.GONE);
            detailText.setVisibility(View.VISIBLE);
        }
    }

    public static PackDataDetailFragment newInstance() {
        PackDataDetailFragment fragment = new PackDataDetailFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindBackClick() {
        backButton.setOnClickListener(this::onBackClick);
    }

    private void bindUnvipClick() {
        unvipButton.setOnClickListener(this::openPackDetail);
    }

    /**
     * Installs the clients before loadPage runs, so the first load already reports progress and
     * routes links through ListUtils.handleUrl.
     */
    private void setupWebView() {
        bindBackClick();

        webView.setOnKeyListener(this::onWebKeyBack);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The bar shows at least 20 and hides at 95 or more, e.g. 10 is shown as 20 and 97
                // hides it.
                if (progress < 20) progress = 20;
                progressLoading.setProgress(progress);
                if (progress >= 95) {
                    progressLoading.setVisibility(View.INVISIBLE);
                } else {
                    progressLoading.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.info(TAG, "onPageFinished url: " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.info(TAG, "shouldOverrideUrlLoading url: " + url);
                // The helper's result decides navigation: true keeps the WebView from loading the
                // URL itself.
                return ListUtils.handleUrl(activity, view, url);
            }
        });
        bindUnvipClick();
    }

    /**
     * Casts the host to SettingActivity, whose toolbar and dialogs the fragment uses throughout.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SettingActivity) activity;
        this.resources = this.activity.getResources();
        appController = (ApplicationController) this.activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pack_data_detail, container, false);
        initViews(rootView, inflater);
        setupWebView();
        loadPage();
        return rootView;
    }

    /**
     * Replaces the host toolbar content with the detail action bar, then finds the back and more
     * buttons inside it; the more button is hidden. JavaScript stays off for the pack page.
     */
    private void initViews(View view, LayoutInflater inflater) {
        activity.setCustomViewToolBar(inflater.inflate(R.layout.ab_detail, null));
        toolbarView = activity.getToolbar();
        toolbarTitle = toolbarView.findViewById(R.id.ab_title);
        backButton = toolbarView.findViewById(R.id.ab_back_btn);
        moreButton = toolbarView.findViewById(R.id.ab_more_btn);

        detailText = (TextView) view.findViewById(R.id.text_detail);
        progressLoading = (ProgressLoading) view.findViewById(R.id.progressbar_loading);
        webView = (WebView) view.findViewById(R.id.webview);
        unvipButton = view.findViewById(R.id.button_un_vip);

        moreButton.setVisibility(View.GONE);
        toolbarTitle.setText(resources.getString(R.string.setting_data_pack_info));
        webView.getSettings().setJavaScriptEnabled(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Destroys the WebView and clears the field so the destroyed view is not used again.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void onBackClick(View view) {
        activity.onBackPressed();
    }

    /**
     * Signs the request: the hash is the concatenation account + pack code + secret + timestamp,
     * encrypted with the user secret and then encoded. The URL template receives timestamp, hash
     * and encoded account in that order, and the encoded pack code is appended as the cmd
     * parameter. The timestamp is read once, so the URL and the hash carry the same value.
     */
    private String buildDetailUrl() {
        SessionManager accountBusiness = appController.getAccountBusinessSafe();
        String userAccount = SecurityHelper.encode(accountBusiness.getUserJid());
        String timeStamp = String.valueOf(TimeUtils.getCurrentTime());
        String packCode = appController.getSettingBusiness().getDataPackInfo().getCode();
        String secureKey = accountBusiness.getUserSecret();
        String hashCode = SecurityHelper.encode(SecurityHelper.encrypt(appController,
                userAccount + packCode + secureKey + timeStamp, accountBusiness.getUserSecret()));
        String url = DomainManager.getInstance(appController).getFileUrl(AppConstants.UrlKey.GET_PACK_DATA_INFO);
        String getPackDataInfoUrl = String.format(url, timeStamp, hashCode, userAccount) + "&cmd=" + SecurityHelper.encode(packCode);
        Logger.debug(TAG, "getUrlSubscriptionDetail: " + getPackDataInfoUrl);
        return getPackDataInfoUrl;
    }
}
