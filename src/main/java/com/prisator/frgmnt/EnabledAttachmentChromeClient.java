/*
 * Lets a page's file inputs open a chooser by storing the WebView's result callback in the
 * OnWebViewInteract listener and asking that listener to launch the intent built from the page's
 * chooser parameters.
 */
package com.prisator.frgmnt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import org.linphone.mediastream.Log;

public class EnabledAttachmentChromeClient extends WebChromeClient {
    private OnWebViewInteract listener;
    private Context context;

    public EnabledAttachmentChromeClient(Context context, OnWebViewInteract listener) {
        this.listener = listener;
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Double check that we don't have any existing callbacks
        if (listener.getUploadMessage() != null) {
            // A callback left from an earlier chooser is passed to onUploadMessage and cleared
            // before the new one is stored.
            listener.onUploadMessage();
            listener.setUploadMessage(null);
        }
        listener.setUploadMessage(filePathCallback);
        Intent intent = fileChooserParams.createIntent();
        try {
            listener.onOpenFileChooser(intent);
        } catch (Exception e) {
            // After the stored callback is cleared, returning false tells WebView the chooser was
            // not shown, so it stops waiting on this callback.
            listener.setUploadMessage(null);
            Log.e(e);
            Toast.makeText(context, "Cannot open file chooser", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

}
