/*
 * Shows one security news item in a WebView. The item arrives as a Serializable NewsModel under
 * the "DATA" argument key. About 300 ms after onActivityCreated, the fragment reads it, puts its
 * title on the toolbar when the host is a SecurityActivity, and loads its HTML content as UTF-8. A
 * nested WebChromeClient hides the progress bar once loading reaches 90 percent.
 */
package com.jalrolix.mocha.module.security.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.module.keeng.base.BaseFragment2;
import com.jalrolix.mocha.module.security.activity.SecurityActivity;
import com.jalrolix.mocha.module.security.model.NewsModel;

import java.io.Serializable;

public class NewsDetailFragment extends BaseFragment2 {
    private Unbinder unbinder;

    @BindView(com.lumitel.superapp.R.id.web_view)
    WebView webView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Set only when the "DATA" argument holds a NewsModel. It stays null otherwise, and then
     * nothing is loaded.
     */
    private NewsModel newsModel;

    /**
     * The returned fragment has an empty argument bundle. It shows no content unless a NewsModel
     * is put under "DATA" before loadNewsContent runs.
     */
    public static NewsDetailFragment newInstance() {
        Bundle args = new Bundle();
        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "NewsDetailFragment";
    }

    @Override
    public int getLayoutId() {
        return com.lumitel.superapp.R.layout.fragment_security_news;
    }

    private void loadNewsContent() {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                Serializable serializable = bundle.getSerializable("DATA");
                // instanceof also rejects null, so a missing key leaves newsModel unchanged.
                if (serializable instanceof NewsModel) {
                    newsModel = (NewsModel) serializable;
                }
            }
            if (newsModel != null) {
                if (activity instanceof SecurityActivity) {
                    ((SecurityActivity) activity).setToolbarTitle(newsModel.getTitle());
                }
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                // With a null base URL and history URL, the content loads as a standalone
                // document. The charset is given both in the MIME type and as the encoding
                // argument.
                webView.loadDataWithBaseURL(null, newsModel.getContent(), "text/html; charset=utf-8", "utf-8", null);
                webView.setWebChromeClient(new ProgressWebChromeClient());
            }
        } catch (Exception e) {
            // Any exception here is only printed, including one from views already cleared when
            // the delayed task runs. The screen then stays empty.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The Handler uses the looper of the calling thread, which is the main thread in this
        // callback, so loadNewsContent runs on the UI thread after 300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNewsContent();
            }
        }, 300);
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
        unbinder.unbind();
    }

    private class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Values from 90 up count as done: progress 95 hides the bar, and progress 40 shows it
            // again.
            if (newProgress >= 90) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
