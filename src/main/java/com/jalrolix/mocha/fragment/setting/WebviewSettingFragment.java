/*
 * Settings screen that shows a web page whose URL and title arrive as fragment arguments, with
 * JavaScript enabled; when the URL is empty it leaves the screen instead.
 */
package com.jalrolix.mocha.fragment.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.lumitel.superapp.R;

public class WebviewSettingFragment extends BaseSettingFragment {

    @BindView(R.id.webView)
    WebView webView;

    /**
     * These argument keys must match the ones read in setupView.
     */
    public static WebviewSettingFragment newInstance(String url, int title) {
        Bundle args = new Bundle();
        args.putString("url key", url);
        args.putInt("title key", title);
        WebviewSettingFragment fragment = new WebviewSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupView(View view) {
        int title = getArguments().getInt("title key");
        setTitle(title);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Returning false makes the WebView load each link itself rather than handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        String shared_web = getArguments().getString("url key");
        if (!TextUtils.isEmpty(shared_web)) {
            webView.loadUrl(shared_web);
        } else {
            // With no URL there is nothing to show, so the screen is closed if the host activity
            // is known.
            if (settingActivity != null) {
                settingActivity.onBackPressed();
            }
        }
    }

    @Override
    public String getScreenName() {
        return WebviewSettingFragment.class.getSimpleName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_webview_setting_v5;
    }
}
