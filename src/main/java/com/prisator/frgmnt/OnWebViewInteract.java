package com.prisator.frgmnt;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Host of a chat WebView: opens the file chooser and holds the one pending upload callback.
 */
public interface OnWebViewInteract {

    void onOpenFileChooser(Intent intent);

    ValueCallback<Uri[]> getUploadMessage();

    void onUploadMessage();

    void setUploadMessage(ValueCallback<Uri[]> uploadMessage);
}
