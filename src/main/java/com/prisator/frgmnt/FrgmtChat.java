/*
 * Dialog fragment hosting a web chat. On the first successful network check it wires up a WebView,
 * fills the placeholders in the bundled chat.html asset with configured URLs and the user name,
 * and loads the page. Links to http or https pages open in an external app. File pickers requested
 * by the page go through OnWebViewInteract: the chrome client stores the page's callback, the
 * fragment starts a chooser, and onActivityResult hands the picked URIs back. The instance is
 * retained across configuration changes.
 */
package com.prisator.frgmnt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.prisator.PrisaTor;
import com.prisator.R;
import com.prisator.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class FrgmtChat extends BaseFrgmt implements OnWebViewInteract {
    private Context context;
    private String chatTitle = "";
    /**
     * Makes the view setup and page load happen once, even when the network check runs again.
     */
    private boolean isFirstTime = true;
    private String domain;
    private View chatView;
    private TextView textTitle;
    private WebView webViewChat;
    private String chatUrl;
    private String userName;
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Pending file-chooser callback from the page. onActivityResult passes it the parsed result
     * and then clears it.
     */
    public ValueCallback<Uri[]> uploadMessage;

    View.OnClickListener onBackButtonListenner = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            dismiss();
        }
    };

    /**
     * The context is used only to build the attachment chrome client; the no-argument constructor
     * leaves it null.
     */
    public FrgmtChat(Context context) {
        this.context = context;
        setRetainInstance(true);
    }

    public FrgmtChat() {
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initChatView() {
        ImageView backButton = (ImageView) chatView.findViewById(R.id.iv_back);
        textTitle = chatView.findViewById(R.id.textTitle);
        webViewChat = chatView.findViewById(R.id.wv_chat);
        backButton.setOnClickListener(onBackButtonListenner);
        // The attachment-capable chrome client is used from Lollipop on, where FileChooserParams
        // exists; older versions get a plain client with no file upload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webViewChat.setWebChromeClient(new EnabledAttachmentChromeClient(context, this));
        } else {
            webViewChat.setWebChromeClient(new WebChromeClient());
        }
        webViewChat.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Web links leave the WebView for whichever app handles ACTION_VIEW; other schemes
                // return false and load in place.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }
        });
        webViewChat.getSettings().setDomStorageEnabled(true);
        webViewChat.getSettings().setJavaScriptEnabled(true);
        webViewChat.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        textTitle.setText(chatTitle);
    }

    /**
     * Replaces every occurrence of each placeholder. String.replace throws on a null config value
     * or userName, and that exception is caught and logged, so no page is loaded.
     */
    private void loadDataWebView() {
        final AssetManager am = getContext().getAssets();
        InputStream is = null;
        try {
            is = am.open("chat.html", AssetManager.ACCESS_BUFFER);
            if (is != null) {
                String content = convertStreamToString(is);
                content = content.replace("{domain}", PrisaTor.instance.getConfig().domainHtml);
                content = content.replace("{chatUrl}", PrisaTor.instance.getConfig().chatUrl);
                content = content.replace("{username}", userName);
                content = content.replace("{url}", PrisaTor.instance.getConfig().chatDomainUrl);

                is.close();
                webViewChat.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        } catch (Exception e) {
            LogUtil.d("", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.d("", e);
                }
            }
        }
    }

    /**
     * Reads UTF-8 text in 1024-char chunks. A null stream gives an empty string, and a read error
     * part-way is logged and returns what was read so far.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
        final Writer writer = new StringWriter();
        final char[] buffer = new char[1024];
        final Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        try {
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtil.d("", e);
        }
        return writer.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chatView = inflater.inflate(R.layout.chat_view, container);
        return chatView;
    }

    @Override
    public void onDestroyView() {
        // With a retained instance, clearing the dismiss message stops the dialog being dismissed
        // when its view is torn down during a configuration change.
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public void setTitle(String title) {
        this.chatTitle = title;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    protected void checkNetWorkConnection() {
        if (!isNetworkConnected()) {
            showNotConnectNetworkDialog();
        } else {
            // A detached fragment skips setup because the asset manager and views need a context.
            if (getContext() == null || !isAdded()) {
                return;
            }
            if (isFirstTime) {
                initChatView();
                loadDataWebView();
                isFirstTime = false;
            }
        }
    }

    @Override
    public void onOpenFileChooser(Intent intent) {
        startActivityForResult(intent, REQUEST_SELECT_FILE);
    }

    @Override
    public ValueCallback<Uri[]> getUploadMessage() {
        return uploadMessage;
    }

    /**
     * Cancels the pending upload by passing null; uploadMessage must already be set.
     */
    @Override
    public void onUploadMessage() {
        uploadMessage.onReceiveValue(null);
    }

    @Override
    public void setUploadMessage(ValueCallback<Uri[]> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only chooser results are handled. parseResult gives null for a cancelled pick, which the
        // page receives as no files.
        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null) return;
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            uploadMessage = null;
        }
    }
}
