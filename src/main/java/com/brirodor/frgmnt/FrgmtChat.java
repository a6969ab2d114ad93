/*
 * Shows a chat page in a WebView inside this dialog fragment. It reads the chat.html asset,
 * replaces its placeholders with configured URLs, the chat server's origin and the user name, and
 * loads the result. Each onStart checks the network: when connected it configures the WebView and
 * reloads the page, otherwise it shows the network dialog. setUserName must be called before the
 * fragment starts.
 */
package com.brirodor.frgmnt;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.brirodor.BriroDor;
import com.brirodor.R;
import com.prisator.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;

public class FrgmtChat extends BaseFrgmt {
    private View chatView;
    private String userName;
    private WebView webViewChat;
    private String chatUrl;
    private String domain;

    /**
     * Reads the whole stream as UTF-8 in 1024-character chunks. A null stream yields an empty
     * string, and an IOException mid-read is logged and the text read so far is returned; the
     * caller owns and closes the stream.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        if (is == null) return "";
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        Reader reader = new BufferedReader(
                new InputStreamReader(is, "UTF-8"));
        int n;
        try {
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtil.d("", e);
        }
        return writer.toString();
    }

    public FrgmtChat() {
        // Retained across configuration changes; onDestroyView relies on this.
        setRetainInstance(true);
    }

    /**
     * The back icon dismisses the dialog.
     */
    View.OnClickListener onBackButtonListenner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * JavaScript, DOM storage and script-opened windows are enabled for the chat page, and on API
     * 17 or later media may play without a tap. chatView must already be inflated.
     */
    private void initChatView() {
        ImageView ivBack = chatView.findViewById(R.id.iv_back);
        webViewChat = chatView.findViewById(R.id.wv_chat);
        ivBack.setOnClickListener(onBackButtonListenner);
        webViewChat.setWebViewClient(new WebViewClient());
        webViewChat.setWebChromeClient(new WebChromeClient());
        webViewChat.getSettings().setDomStorageEnabled(true);
        webViewChat.getSettings().setJavaScriptEnabled(true);
        webViewChat.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webViewChat.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
    }

    private void loadDataWebView() {
        AssetManager assetManager = getContext().getAssets();
        try (InputStream is = assetManager.open("chat.html", AssetManager.ACCESS_BUFFER)) {
            if (is != null) {
                String result = convertStreamToString(is);
                String base = BriroDor.instance.getConfig().chatUrl;
                URL url = new URL(base);
                String host = url.getHost();
                int port = url.getPort();
                String sPort = String.valueOf(port);
                String protocol = url.getProtocol();
                String domain = protocol + "://" + host;
                if (port > 0)
                    domain = protocol + "://" + host + ":" + String.valueOf(port);
                // Every occurrence of each placeholder is replaced. A null userName makes replace
                // throw, which is caught below and leaves the page unloaded.
                String htmlData = result.replace("{domain}", BriroDor.instance.getConfig().domainHtml)
                        .replace("{chatUrl}", base)
                        .replace("{username}", userName)
                        .replace("{url}", domain);
                is.close();
                webViewChat.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
            }
        } catch (Exception e) {
            LogUtil.d("", e);
        }
    }

    @Override
    protected void checkNetWorkConnection() {
        if (!isNetworkConnected()) showNotConnectNetworkDialog();
        else {
            // Returns when detached, because initChatView and loadDataWebView need the context and
            // the inflated view.
            if (getContext() == null || !isAdded()) return;
            initChatView();
            loadDataWebView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        checkNetWorkConnection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MY_DIALOG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chatView = inflater.inflate(R.layout.chat_view, container);
        return chatView;
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // keeps a retained dialog from being dismissed when its view is destroyed
        if (dialog != null && getRetainInstance())
            dialog.setDismissMessage(null);

        super.onDestroyView();
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
