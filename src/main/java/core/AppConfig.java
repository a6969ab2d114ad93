package core;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide debug log kept in memory (the newest 500 lines), written to a file for upload, plus
 * the XMPP service name and push notification clearing.
 */
public class AppConfig {
    private static final String TAG = AppConfig.class.getSimpleName();
    private static final int MAX_LINES = 500;
    private static AppConfig instance;
    private final Context context;
    private final ArrayList<String> lines = new ArrayList<>();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private AppConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    public static AppConfig getInstance() {
        return getInstance(ApplicationController.getInstance());
    }

    public String getServiceName() {
        return "reeng";
    }

    public synchronized void log(String message) {
        Logger.info(TAG, message);
        lines.add(format.format(new Date()) + " " + message);
        if (lines.size() > MAX_LINES) {
            lines.remove(0);
        }
    }

    public void writeLog(String message) {
        log(message);
    }

    public void logEvent(String label) {
        log("event: " + label);
    }

    public void cancelAll() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public boolean isLogDebugEnabled() {
        SharedPreferences prefs = context.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        return prefs.getBoolean("PREF_ENABLE_UPLOAD_LOG", false);
    }

    /**
     * Writes the buffered lines to a file in the cache folder on a worker thread. The callback gets
     * the file path, or "" when nothing could be written.
     */
    public void saveLogToFile(final SaveFileCallback callback) {
        final ArrayList<String> copy;
        synchronized (this) {
            copy = new ArrayList<>(lines);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = "";
                File file = new File(context.getCacheDir(), "log_debug_" + System.currentTimeMillis() + ".txt");
                try (FileWriter writer = new FileWriter(file)) {
                    for (String line : copy) {
                        writer.write(line);
                        writer.write('\n');
                    }
                    path = file.getAbsolutePath();
                } catch (Exception e) {
                    Logger.error(TAG, "saveLogToFile", e);
                }
                if (callback != null) {
                    callback.onSaveFileSuccess(path);
                }
            }
        }).start();
    }

    public interface SaveFileCallback {
        void onSaveFileSuccess(String path);
    }
}
