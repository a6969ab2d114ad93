/*
 * Shows one configured web tab in a WebView, hosted either by the home screen or by a standalone
 * module screen, and loads the tab's link only when the account is logged in. onAttach records the
 * host activity and application and flags a module host; onCreateView reads the tab id from the
 * arguments, looks up the tab settings, configures the WebView and header, and loads at once for
 * module hosts. In the home screen the first load waits until setUserVisibleHint reports the tab
 * visible, and initialLoadDone keeps it to one load. The inner chrome client swaps the content for
 * full-screen custom views and keeps currentUrl tracking the visited page, which retry and
 * pull-to-refresh reload.
 */
package com.jalrolix.mocha.fragment.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.home.BaseLoginFragment;
import app.home.model.config.ConfigTabHomeItem;
import app.util.AnalyticsTracker;
import app.util.ListUtils;
import app.util.Logger;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.activity.HomeActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.module.ModuleActivity;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.SwipyRefresh.RefreshDirection;
import com.jalrolix.mocha.ui.SwipyRefresh.SwipyRefreshLayout;
import com.jalrolix.mocha.ui.view.HeaderFrameLayout;

import java.util.HashMap;
import java.util.Map;

public class WapHomeFragment extends BaseLoginFragment {
    /**
     * Points at the fragment that was last resumed or made visible; onPause and a hidden hint set
     * it back to null, so callers of getInstance must expect null.
     */
    @SuppressLint("StaticFieldLeak")
    private static WapHomeFragment instance;
    private static final String TAG = WapHomeFragment.class.getSimpleName();

    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.webview_swipy_layout)
    SwipyRefreshLayout webviewSwipyLayout;
    @BindView(R.id.layout_progress)
    RelativeLayout layoutProgress;
    @BindView(R.id.fabBack)
    ImageView fabBack;
    @BindView(R.id.fabForward)
    ImageView fabForward;
    @BindView(R.id.bg_header)
    View bgHeader;
    @BindView(R.id.headerTop)
    HeaderFrameLayout headerTop;
    @BindView(R.id.statusBarHeight)
    View statusBarHeight;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.home_ab_title)
    TextView homeAbTitle;
    @BindView(R.id.headerController)
    LinearLayout headerController;
    @BindView(R.id.viewDivider)
    View viewDivider;
    @BindView(R.id.radius)
    View radius;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.rlContentView)
    RelativeLayout rlContentView;
    @BindView(R.id.custom_view_container)
    FrameLayout customViewContainer;
    @BindView(R.id.rlParent)
    RelativeLayout rlParent;

    Unbinder unbinder;

    /**
     * Starts as the tab's link and is overwritten by onProgressChanged, so retry and refresh
     * reload the page the user has reached rather than the tab's first page.
     */
    private String currentUrl;

    private ConfigTabHomeItem tabInfo;
    private BaseSlidingFragmentActivity activity;
    private ApplicationController app;
    private String tabId;
    /**
     * Set by the first SSL error callback; any later callback returns straight away.
     */
    private boolean sslErrorShown;
    /**
     * Mirrors the last visibility hint, and setupHeader forces it true for non-home hosts;
     * onResume resumes the WebView only while it is true.
     */
    private boolean userVisible = false;
    /**
     * True when the host is a ModuleActivity, or when the tab became visible before its view
     * existed; onCreateView then loads immediately and clears it.
     */
    private boolean openedFromModule = false;
    /**
     * Stops setUserVisibleHint from reloading the page each time the user returns to this tab.
     */
    boolean initialLoadDone;
    private WapChromeClient chromeClient = null;
    /**
     * The full-screen view the page asked to show, or null; only one is shown at a time.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Stores the tab id under "id", the key onCreateView reads back; newInstance uses this bundle.
     */
    public static Bundle createArguments(String tabId) {
        com.ogaclejapan.smarttablayout.utils.v4.Bundler args = new com.ogaclejapan.smarttablayout.utils.v4.Bundler();
        args.putString("id", tabId);
        return args.get();
    }

    public WapHomeFragment() {

    }

    /**
     * Must run before any loadCurrentUrl so the first page already uses these clients and
     * settings; chromeClient is kept so dismissCustomView can call onHideCustomView directly.
     */
    private void configureWebView() {
        webview.setWebViewClient(new WapWebViewClient());
        chromeClient = new WapChromeClient();
        webview.setWebChromeClient(chromeClient);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDisplayZoomControls(false);
    }

    /**
     * Does nothing when app is not set, the user is not logged in or the WebView is unbound; the
     * URL is passed through ListUtils.buildUrl only for loading, while currentUrl itself is left
     * unchanged.
     */
    private void loadCurrentUrl() {
        if(app != null) {
            if(app.getAccountBusinessSafe().isLoggedIn()) {
                String url = ListUtils.buildUrl(currentUrl);
                Logger.debug(TAG, "currentUrl: " + currentUrl);
                Logger.info(TAG, "WebView.loadUrl: " + url);
                if(webview != null) {
                    webview.loadUrl(url);
                }
            }
        }
    }

    public static Fragment newInstance(String tabId) {
        Fragment homeFragment = new WapHomeFragment();
        homeFragment.setArguments(createArguments(tabId));
        return homeFragment;
    }

    /**
     * Returns the resumed or visible fragment, or null when none is.
     */
    public static WapHomeFragment getInstance() {
        return instance;
    }

    /**
     * Needs tabInfo set, so it is only called after the tab lookup succeeded. In the home screen
     * it hides the back button and colours the title from the tab; in any other host it shows a
     * back button that calls the activity's back handling, whitens the header and bolds the title.
     */
    private void setupHeader() {
        headerTop.setVisibility(View.GONE);
        radius.setVisibility(View.GONE);
        viewDivider.setVisibility(View.VISIBLE);
        if(activity instanceof HomeActivity) {
            ivBack.setVisibility(View.GONE);
            ListUtils.setViewPadding(homeAbTitle,
                    ListUtils.getDimensionPixel(R.dimen.v5_spacing_normal, activity.getResources()),
                    homeAbTitle.getTop(), homeAbTitle.getRight(), homeAbTitle.getBottom());

            // The tab colour must be a string Color.parseColor accepts, such as "#RRGGBB"; an
            // empty colour uses the home_tab_more resource instead.
            if (!TextUtils.isEmpty(tabInfo.getColor())) {
                homeAbTitle.setTextColor(Color.parseColor(tabInfo.getColor()));
            } else {
                homeAbTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.home_tab_more));
            }
        } else {
            // A non-home host shows this fragment at once, without a visibility hint, so it is
            // marked visible here for onResume.
            userVisible = true;
            ivBack.setVisibility(View.VISIBLE);
            headerTop.setVisibility(View.GONE);
            radius.setVisibility(View.GONE);
            viewDivider.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.VISIBLE);
            homeAbTitle.setPadding(0, 0, 0, 0);
            homeAbTitle.setAllCaps(false);
            homeAbTitle.setTypeface(homeAbTitle.getTypeface(), Typeface.BOLD);
            homeAbTitle.setTextColor(ContextCompat.getColor(app, R.color.text_ab_title));
            headerController.setBackgroundColor(ContextCompat.getColor(app, com.prisator.R.color.white));
            // This listener replaces the one the view binding set on ivBack, so in this branch a
            // tap goes straight to the activity's back handling.
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
    }

    /**
     * Returns true when a full-screen custom view was open and has now been closed, false when
     * nothing was open, so the caller can tell whether anything was dismissed.
     */
    public boolean dismissCustomView() {
        if(customViewContainer != null && customView != null) {
            Logger.debug(TAG, "mCustomViewContainer !null");
            this.chromeClient.onHideCustomView();
            return true;
        }
        return false;
    }

    /**
     * Reloads currentUrl after the base retry, under the same login check as every other load.
     */
    @Override
    public void onRetry() {
        super.onRetry();
        loadCurrentUrl();
    }

    /**
     * Reports the tab id through WSOnMedia; skipped while app or tabInfo is still unset, for
     * example when a visibility hint arrives before onCreateView.
     */
    public void logTabClick() {
        if (app != null && tabInfo != null) {
            WSOnMedia rest = new WSOnMedia(app);
            rest.logClickTabWap(tabInfo.getId(), null);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The analytics event is sent only for module hosts, and tabInfo stays null here when the
        // tab lookup failed.
        if (tabInfo != null && activity instanceof ModuleActivity) {
            Map<String, Object> map = new HashMap<>();
            map.put("tab_wap_name", tabInfo.getName());
            AnalyticsTracker.logEvent(app, "tab_wap_click", map);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseSlidingFragmentActivity whose application is an
        // ApplicationController; otherwise these casts throw ClassCastException.
        activity = (BaseSlidingFragmentActivity) getActivity();
        app = (ApplicationController) activity.getApplication();
        if (getActivity() instanceof ModuleActivity) {
            openedFromModule = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_wap, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupLoginView(inflater, container, rootView);

        Bundle bundle = getArguments();
        if(bundle != null) {
            tabId = bundle.getString("id");
        } else {
            tabId = "";
        }
        Logger.debug(TAG, "id: " + tabId);

        // With no tab id there is nothing to show: an error is displayed, a module host is closed,
        // and a home tab keeps its empty layout.
        if(TextUtils.isEmpty(tabId)) {
            activity.showErrorRes(R.string.e601_error_but_undefined);
            if(activity instanceof ModuleActivity) {
                activity.finish();
            }
        } else {
            tabInfo = app.getSettingBusiness().getTabHomeItem(tabId);

            if (tabInfo == null) {
                Logger.debug(TAG, "tabwap null");
                activity.showErrorRes(R.string.e601_error_but_undefined);
                if(activity instanceof ModuleActivity) {
                    activity.finish();
                }
            } else {
                // Colours the header background from the tab, or from the home_tab_more resource
                // when the colour is empty.
                if(!TextUtils.isEmpty(tabInfo.getColor())) {
                    bgHeader.setBackgroundColor(Color.parseColor(tabInfo.getColor()));
                } else {
                    bgHeader.setBackgroundResource(R.color.home_tab_more);
                }
                configureWebView();
                currentUrl = tabInfo.getLink();
                Logger.debug(TAG, "WebView.loadUrl: " + currentUrl);
                // Module hosts, and tabs made visible before their view existed, load now;
                // clearing the flag and setting initialLoadDone keep setUserVisibleHint from
                // loading again.
                if(openedFromModule) {
                    loadCurrentUrl();
                    openedFromModule = false;
                    initialLoadDone = true;
                    logTabClick();
                }
                homeAbTitle.setText(tabInfo.getName());

                setupHeader();

                // Every pull direction reloads currentUrl; onPageFinished stops the spinner.
                webviewSwipyLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshDirection direction) {
                        loadCurrentUrl();
                    }
                });
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields are null, which is why the load, navigation and page
        // callbacks check webview or the refresh layout for null.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
        // Closes any full-screen custom view first, so the host does not stay in full screen or
        // landscape while paused.
        dismissCustomView();
        webview.onPause();
        instance = null;
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        instance = this;
        // A hidden home tab keeps its WebView paused even when the activity resumes.
        if(userVisible) {
            webview.onResume();
        }
    }

    /**
     * fabBack and fabForward move through the WebView history only when there is history in that
     * direction; ivBack has no case here, so its tap does nothing in this method.
     */
    @OnClick({R.id.ivBack, R.id.fabBack, R.id.fabForward})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fabBack:
                if(webview != null && webview.canGoBack()) {
                    webview.goBack();
                }
                break;
            case R.id.fabForward:
                if(webview != null && webview.canGoForward()) {
                    webview.goForward();
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.info(TAG, "setUserVisibleHint: " + isVisibleToUser);
        this.userVisible = isVisibleToUser;

        // Before attachment no field can be used, so the pending load is flagged and the method
        // returns without updating instance or calling super.
        if(isVisibleToUser && getView() == null && getActivity() == null) {
            openedFromModule = true;
            return;
        }

        if(isVisibleToUser && activity instanceof HomeActivity) {
            if(getView() == null) {
                openedFromModule = true;
            } else {
                // Overrides the tab colour set on the header in onCreateView whenever the tab is
                // shown in the home screen.
                bgHeader.setBackgroundResource(com.prisator.R.color.white);
                if(!initialLoadDone) {
                    loadCurrentUrl();
                    initialLoadDone = true;
                }
            }
        }

        if(webview != null) {
            if(isVisibleToUser)  {
                webview.onResume();
                logTabClick();
            }  else {
                webview.onPause();
            }
        }
        instance = isVisibleToUser ? this : null;
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Decides which links stay inside the WebView and stops the refresh spinner when a page
     * finishes.
     */
    private class WapWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug(TAG, "shouldOverrideUrlLoading" +
                    " currentUrl: " + currentUrl + "\nurl: " + url);
            // ListUtils.shouldOverrideWebUrl gets the first say; after that any URL that is not
            // http or https returns true and is not loaded here, while an https link returns false
            // and opens in the WebView.
            if(ListUtils.shouldOverrideWebUrl(activity, view, url)) return true;
            return !URLUtil.isNetworkUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.debug(TAG, "onPageStarted: " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug(TAG, "onPageFinished" +
                    " currentUrl: " + currentUrl + "\nurl: " + url);
            if(webviewSwipyLayout != null && webviewSwipyLayout.isRefreshing()) {
                webviewSwipyLayout.setRefreshing(false);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Only the first SSL error sets the flag; later ones return at once.
            if (sslErrorShown) {
                return;
            }
            sslErrorShown = true;
        }
    }

    /**
     * Hosts the page's full-screen views and keeps currentUrl in step with the page being loaded.
     */
    private class WapChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The requested orientation is ignored; both variants share the handling below.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // if a view already exists then immediately terminate the new one
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            Logger.debug(TAG, "onshowcustomview");
            // The page content is hidden, the screen is kept on and the view is added to the
            // container; the callback is kept so onHideCustomView can report the view gone.
            customView = view;
            rlContentView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.setKeepScreenOn(true);
            customViewContainer.addView(view);
            customViewCallback = callback;
            // A home host switches to full screen and a module host to landscape; any other host
            // keeps its layout.
            if(activity instanceof HomeActivity) {
                ((HomeActivity) activity).setFullScreen(true);
            } else if(activity instanceof ModuleActivity) {
                ((ModuleActivity) activity).setLandscape(true);
            }
        }

        @Override
        public void onHideCustomView() {
            // Returns when nothing is shown, so a second call, from dismissCustomView or from the
            // WebView, changes nothing.
            if (customView == null) {
                return;
            }

            rlContentView.setVisibility(View.VISIBLE);
            customViewContainer.setKeepScreenOn(false);
            customViewContainer.setVisibility(View.GONE);
            customView.setVisibility(View.GONE);
            // Remove the custom view from its container.
            customViewContainer.removeView(customView);
            // Tells the WebView its view has been removed; clearing customView afterwards lets the
            // next onShowCustomView be accepted.
            customViewCallback.onCustomViewHidden();
            customView = null;

            if(activity instanceof HomeActivity) {
                ((HomeActivity) activity).setFullScreen(false);
            } else if(activity instanceof ModuleActivity) {
                ((ModuleActivity) activity).setLandscape(false);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Below 80 currentUrl is left alone; at 80 or more, with a non-empty URL, the page URL
            // goes through TextHelper.extractUrl and then ListUtils.normalizeUrl before being
            // stored.
            if (newProgress >= 80 && !TextUtils.isEmpty(view.getUrl())) {
                String newUrl = ListUtils.normalizeUrl(TextHelper.extractUrl(view.getUrl()));
                currentUrl = newUrl;
            }
        }
    }

    /**
     * Gives the base class the impression category for this tab type.
     */
    @Override
    protected String getImpressionCategory() {
        return "TabWap";
    }
}
