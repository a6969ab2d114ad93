/*
 * Fetches a lyric file over HTTP on a background thread and hands the text to a
 * LyricDialogFragment on the main thread. doInBackground returns the whole body, or null on any
 * failure, and onPostExecute chooses between the timed view and the plain one. The fragment is
 * held weakly, so a closed dialog is not kept alive by a running download.
 */
package com.jalrolix.mocha.module.keeng.widget.lyric;

import android.os.AsyncTask;
import android.view.View;

import com.jalrolix.mocha.module.keeng.player.LyricDialogFragment;
import com.jalrolix.mocha.module.keeng.utils.KeengLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Downloads a song's lyric file. A timed (LRC) lyric goes to the dialog's LrcView, any other text
 * is shown as plain lyric.
 */
public class LyricLoadTask extends AsyncTask<String, Void, String> {
    private static final String TAG = LyricLoadTask.class.getSimpleName();
    private final WeakReference<LyricDialogFragment> fragmentRef;

    public LyricLoadTask(LyricDialogFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // Only the first URL passed to execute is read; with none, urls[0] throws and the
            // catch turns that into a null result.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            StringBuilder builder = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips the line ends, so a newline is added back to keep the timed
                    // lines separate.
                    builder.append(line).append('\n');
                }
            }
            return builder.toString();
        } catch (Exception e) {
            KeengLogger.logException(TAG, e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String lyric) {
        LyricDialogFragment fragment = fragmentRef.get();
        // A dialog that was closed or detached during the download gets nothing.
        if (fragment == null || !fragment.isAdded()) return;
        LrcView lrcView = fragment.getLrcView();
        // A failed download arrives as null and goes to loadLrc and showLyric as it is; when
        // loadLrc rejects the text, the plain lyric view is used instead.
        if (lrcView != null && lrcView.loadLrc(lyric)) {
            lrcView.setVisibility(View.VISIBLE);
            if (fragment.getLyricView() != null) fragment.getLyricView().setVisibility(View.GONE);
        } else {
            fragment.showLyric(lyric);
        }
    }
}
