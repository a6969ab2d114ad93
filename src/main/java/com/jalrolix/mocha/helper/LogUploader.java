/*
 * Collects KPI log records in a local store and sends them to a server as a text file. The write
 * methods build a PipeRecord keyed by a formatted time plus account id, but only when the
 * session's upload flag is on or force is set. insertLogContent puts a pipe-separated block of
 * account, platform, app version, network, signal and device fields in front of the value before
 * storing it. uploadLogIfNeeded checks network and credentials; uploadLog then notes the store's
 * last id, has a background task write every record to a file, and posts that file with a signed
 * request. Only a reply with code 200 clears records up to that id, deletes the file and stamps
 * the upload time in shared preferences.
 */
package com.jalrolix.mocha.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import app.chat.SessionManager;
import app.database.dao.LogDataStore;
import app.game.iq.http.HttpCallback;
import app.game.iq.http.HttpRequest;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.PipeRecord;
import com.jalrolix.mocha.database.model.UserInfo2;
import com.jalrolix.mocha.helper.api.SecurityHelper;
import com.jalrolix.mocha.network.file.UploadRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Uploads application logs to server for KPI tracking
 */
public class LogUploader {
    private static final String TAG = "y";
    private static LogUploader instance;
    private ApplicationController controller;
    private SharedPreferences preferences;
    private LogDataStore logDataStore;

    public LogUploader(ApplicationController app) {
        this.controller = app;
        // This is the same preferences file name LocationHelper opens; the
        // PREF_LAST_TIME_UPLOAD_LOG timestamp lives here.
        preferences = controller.getSharedPreferences("com.jalrolix.reeng.app", Context.MODE_PRIVATE);
        logDataStore = LogDataStore.getInstance(controller);
    }

    /**
     * Get singleton instance of LogUploader
     */
    public static synchronized LogUploader getInstance(ApplicationController app) {
        if (instance == null) {
            instance = new LogUploader(app);
        }
        return instance;
    }

    /**
     * clear log in local database
     */
    public void clearLogs() {
        // Removes every stored record, uploaded or not, unlike the success path of an upload,
        // which deletes only up to a given id.
        LogDataStore.getInstance(controller).deleteAll();
    }

    /**
     * Insert a log entry into the local database with enriched metadata
     *
     * @param log Base log record to enhance with device and network information
     * @return string form of the inserted record or null on error
     */
    public String insertLogContent(PipeRecord log) {
        try {

            StringBuilder mInfoBuilder = new StringBuilder();
            // Fields are joined by "|" in a fixed order, so a stored value reads
            // jid|ANDROID|version|networkType|ip|signal|maker-brand-model|original value.
            mInfoBuilder.append(controller.getAccountBusinessSafe().getUserJid()).append("|").append("ANDROID").append("|");
            mInfoBuilder.append(AppConstants.appVersion).append("|");
            mInfoBuilder.append(NetworkUtils.getNetworkType(controller)).append("|").append(NetworkUtils.getIpAddress(true));

            // Add signal strength
            try {
                // If the signal lookup throws, -1 is appended in place of the signal part.
                mInfoBuilder.append("|").append(SignalStrengthHelper.getInstance(controller).getSignalStrength());
            } catch (Exception e2) {
                mInfoBuilder.append(-1);
            }

            // Add device information
            String manufacture = Build.MANUFACTURER;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            String deviceInfo = manufacture + "-" + brand + "-" + model;
            mInfoBuilder.append("|").append(deviceInfo);

            // Append metadata to log info
            if (!TextUtils.isEmpty(log.getValue())) {
                // An empty or null original value still gets a trailing "|", so the metadata block
                // always ends with a separator.
                log.setValue(mInfoBuilder + "|" + log.getValue());
            } else {
                log.setValue(mInfoBuilder.toString() + "|");
            }

            // Save to database
            LogDataStore.getInstance(controller).insert(log);
            // The string form returned here is also the line format LogContentTask writes to the
            // upload file.
            return log.toString();

        } catch (Exception e) {
            // Any exception in building or inserting the record is reported through
            // logNotifyEvent, and the caller gets null.
            controller.logNotifyEvent("insertLogContent exception: " + e.toString());
            return null;
        }

    }

    /**
     * Saves all log records to a file in the background
     */
    public void saveLogsToFile(LogSaveCallback callback) {
        LogContentTask insertTask = new LogContentTask(callback);
        // Runs on the shared thread pool, so overlapping calls can run at the same time; the
        // callback fires on the main thread after the file is written.
        insertTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public String writeLog(String accountJid, String evenCode, String timeAction, String msgContent) {
        return writeLog(accountJid, evenCode, timeAction, msgContent, false);
    }

    public String writeUserLog(String accountJid, String evenCode, String timeAction, String msgContent, String userName) {
        return writeUserLog(accountJid, evenCode, timeAction, msgContent, userName, false);
    }

    /**
     * timeAction must be a decimal epoch-millisecond string; a non-numeric value makes
     * Long.parseLong throw, and the exception is swallowed, so the call returns null.
     */
    public String writeUserLog(String accountJid, String evenCode, String timeAction, String msgContent, String userName, boolean force) {
        try {
            if (controller.getAccountBusinessSafe().isUploadLogEnabled() || force) {
                PipeRecord log = new PipeRecord(TimeUtils.formatDateTime(Long.parseLong(timeAction)) + "|" + accountJid,
                        evenCode, userName, msgContent);
                return insertLogContent(log);
            } else {
                return null;
            }
        } catch (Exception e) {
        }
        return null;
    }


    public String writeLog(String accountJid, String evenCode, String timeAction, String msgContent, boolean force) {
        try {
            if (controller.getAccountBusinessSafe().isUploadLogEnabled() || force) {
                // Same as writeUserLog, but the user name slot is an empty string.
                PipeRecord log = new PipeRecord(TimeUtils.formatDateTime(Long.parseLong(timeAction)) + "|" + accountJid,
                        evenCode, "", msgContent);
                return insertLogContent(log);
            } else {
                return null;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * A KPI entry: the action named eventName started at startTime (epoch milliseconds) and took
     * duration milliseconds, with its result code. Written only while uploading is enabled.
     */
    public String addLog(String eventName, String duration, String startTime, String resultCode) {
        // Writes only while uploading is enabled, because force is false.
        return addLogAtTime(eventName, duration, startTime, resultCode, false);
    }

    public String addLogAtTime(String eventName, String duration, String startTime, String resultCode, boolean force) {
        // The message becomes duration|resultCode; for example, duration "350" and result "0" give
        // "350|0", which insertLogContent then prefixes with metadata.
        return writeLog(controller.getAccountBusinessSafe().getUserJid(), eventName, startTime,
                duration + "|" + resultCode, force);
    }

    /**
     * Start log upload process
     * Retrieves logs from database, saves to file, and uploads to server
     */
    public void uploadLog() {
        Logger.info(TAG, "startUploadLog");
        // The file holds every record up to this one, so only these are cleared after the upload.
        long lastLogId = logDataStore.getLastId();
        // If the store was empty when the background task ran, filePath arrives as null and is
        // still passed to uploadLogFile.
        saveLogsToFile(filePath -> {
            Logger.info(TAG, "onSaveFileSuccess: " + filePath);
            uploadLogFile(filePath, lastLogId);
        });
    }

    public UploadRequest uploadLogFile(String filePath, long lastLogId) {
        SessionManager session = controller.getAccountBusinessSafe();
        if (session == null) {
            session = controller.getAccountBusinessSafe();
        }

        String fileUrl = DomainManager.getInstance(controller).getFileUrl(AppConstants.UrlKey.SEND_LOG_KPI);
        long currentTimeMillis = TimeUtils.getCurrentTime();
        String msisdn = session.getUserJid();
        String userSecret = session.getUserSecret();
        // The three parts are concatenated with no separator and encrypted using the user secret
        // as the key. The server also receives msisdn and timestamp as plain parameters, so it can
        // rebuild the same string.
        String rawData = msisdn + userSecret + currentTimeMillis;

        String security = SecurityHelper.encrypt(controller, rawData, session.getUserSecret());

        try {
            HttpRequest.RequestBuilder sendFileRequest = HttpRequest.newFile(fileUrl);

            sendFileRequest.addFile("uploadfile", filePath);
            sendFileRequest.addParam("msisdn", session.getUserJid());
            sendFileRequest.addParam("timestamp", String.valueOf(currentTimeMillis));
            sendFileRequest.addParam("security", security);
            sendFileRequest.setCallback(new HttpCallback() {
                @Override
                public void onSuccess(String data) throws Exception {
                    Logger.info(TAG, "onUploadComplete: " + data);
                    try {
                        JSONObject resultJson = new JSONObject(data);
                        // A reply without a "code" field counts as -1, so it is treated as a
                        // failure.
                        int errorCode = resultJson.has("code") ? resultJson.getInt("code") : -1;
                        // Only code 200 records the upload time, clears the stored logs up to
                        // lastLogId and deletes the file. Any other reply, or a parse error, keeps
                        // them for a later attempt.
                        if (errorCode == 200) {
                            preferences.edit().putLong("PREF_LAST_TIME_UPLOAD_LOG", System.currentTimeMillis()).apply();
                            logDataStore.deleteUpTo(lastLogId);
                            FileProviderHelper.deleteFile(controller, filePath);
                        }
                    } catch (Exception e) {
                    }
                }
            });

            // The request is sent asynchronously; the outcome reaches this class only through the
            // callback above.
            sendFileRequest.build2();
        } catch (Exception ex) {
            Logger.error(TAG, "Exception", ex);
        }


        // Always returns null, whether or not the request was built.
        return null;
    }

    /**
     * Upload stored logs if there are any
     */
    public void uploadLogIfNeeded() {
        // Returning here leaves the upload timestamp untouched.
        if (!NetworkUtils.isNetworkAvailable(controller)) {
            return;
        }

        UserInfo2 userInfo = controller.getAccountBusinessSafe().getUser();
        if (!controller.getAccountBusinessSafe().hasUserSecret() || userInfo == null) {
            return;
        }

        // An empty store stamps the upload time just as a successful upload would.
        ArrayList<PipeRecord> logs = LogDataStore.getInstance(controller).getAll();
        if (logs == null || logs.isEmpty()) {
            Logger.info(TAG, "no log yesterday");
            preferences.edit().putLong("PREF_LAST_TIME_UPLOAD_LOG", System.currentTimeMillis()).apply();
            return;
        }
        // uploadLog reads the store again in the background, so records added after this check are
        // included in the file.
        uploadLog();
    }

    /**
     * Async task to format log records for file storage
     */
    class LogContentTask extends AsyncTask<Void, Void, String> {
        LogSaveCallback callback;

        public LogContentTask(LogSaveCallback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Reads through the field, not getInstance; each record becomes one newline-terminated
            // line in its toString form.
            ArrayList<PipeRecord> logs = logDataStore.getAll();
            if (logs == null || logs.isEmpty()) {
                return null;
            }
            StringBuilder contentBuilder = new StringBuilder();
            for (PipeRecord log : logs) {
                contentBuilder.append(log.toString());
                contentBuilder.append("\n");
            }
            // Every run writes under the same fixed name.
            String fileName = "logkqi";
            String savedPath = FileProviderHelper.writeTextFile(controller, fileName, contentBuilder.toString());
            Logger.info(TAG, "log content: " + contentBuilder.toString());
            return savedPath;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            // The callback must be non-null. It is called even when doInBackground returned null
            // for an empty store.
            callback.onFileSaved(filePath);
        }
    }

    public interface LogSaveCallback {
        void onFileSaved(String filePath);
    }
}
