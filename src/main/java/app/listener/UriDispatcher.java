package app.listener;

import android.net.Uri;

/**
 * Final class with one static method taking a FileActionListener and Uri.
 */
public final class UriDispatcher {
   public static void handleUri(FileActionListener listener, Uri imageUri) {
        // No-op.
    }
}
