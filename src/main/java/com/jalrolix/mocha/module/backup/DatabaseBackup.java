/*
 * Exports every backed-up message thread and its messages as JSON lines to a private text file,
 * zips that file, encrypts the zip, and uploads the result, reporting each stage to a
 * BackupListener. The singleton DatabaseBackup holds one BackupTask; startBackup does nothing
 * while that task reports itself running, and cancelBackup cancels it and deletes the working
 * files. The task follows AsyncTask's order: onPreExecute marks it running, doInBackground runs
 * export, zip and encrypt and returns 1 or a result code, and onPostExecute either starts the
 * upload or reports failure. Three working file names in the app's files directory are shared by
 * clearBackupFiles, the export steps and the upload.
 */
package com.jalrolix.mocha.module.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.util.Logger;
import api.callback.FileServiceImpl;
import api.callback.ProgressCallback;
import core.AppConfig;

import com.google.gson.Gson;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.module.backup.BackupFileUtil;
import com.jalrolix.mocha.module.backup.BackupMessage;
import com.jalrolix.mocha.module.backup.BackupMessage2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

public class DatabaseBackup {
    /**
     * Tag passed to every Logger call in this class.
     */
    public static final String TAG = "c";


    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DatabaseBackup instance;

    /**
     * Failure codes returned by doInBackground and passed to onFailure. A result of 1 means
     * success and 0 means there was nothing to export; any other result, 0 included, reaches
     * onFailure. The upload code comes only from the upload's onError.
     */
    public static final int BACKUP_CODE_FAIL_IOEXCEPTION = -1;
    public static final int BACKUP_CODE_FAIL_EXCEPTION = -2;
    public static final int BACKUP_CODE_FAIL_UPLOAD = -3;
    public static final int BACKUP_CODE_FAIL_MEMORY = -4;


    /**
     * Callbacks arrive on the AsyncTask main-thread hooks or from the upload callback. onProgress
     * carries export percent and onUploadProgress carries upload percent.
     */
    public interface BackupListener {
        void onBackupStart();

        void onProgress(int percent);

        void onSuccess();

        void onUploadProgress(int percent);

        void onFailure(int code);

        void showMessage(String msg);
    }

    /**
     * Current task: null before the first start and after a successful cancel, otherwise the most
     * recent task, even once it has finished.
     */
    private BackupTask backupTask = null;

    private DatabaseBackup() {
        Logger.i(TAG, "singleton creator!!");
    }


    /**
     * Deletes the plain text, zip and encrypted working files if present, logging rather than
     * throwing on error. It runs before each export and after a successful cancel.
     */
    public static void clearBackupFiles() {
        try {
            File dataFile = new File(ApplicationController.getApp().getFilesDir(), "backup_message.txt");
            File dataZipFile = new File(ApplicationController.getApp().getFilesDir(), "backup_message.zip");
            File dataEncryptedFile = new File(ApplicationController.getApp().getFilesDir(), "backup_message");
            if (dataFile.exists()) {
                dataFile.delete();
            }
            if (dataZipFile.exists()) {
                dataZipFile.delete();
            }
            if (dataEncryptedFile.exists()) {
                dataEncryptedFile.delete();
            }
        } catch (Exception e) {
            Logger.e(TAG, "clearDataBeforeExportDB: Exception", e);
        }
    }

    static DatabaseBackup getInstance() {
        if (instance == null) {
            synchronized (DatabaseBackup.class) {
                if (instance == null) {
                    instance = new DatabaseBackup();
                }
            }
        }
        return instance;
    }

    /**
     * Acts only when cancel(true) returns true. After doInBackground has returned, cancel returns
     * false, so an upload already under way is not stopped and its files are kept. Exceptions are
     * swallowed.
     */
    public void cancelBackup() {
        try {
            if (backupTask != null && backupTask.isRunning() && backupTask.cancel(true)) {
                clearBackupFiles();
                backupTask = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * uploadType is stored on the task and later passed unchanged to uploadBackup.
     */
    public void startBackup(BackupListener listener, int uploadType) {
        if (isBackingUp()) {
            return;
        }
        backupTask = new BackupTask(listener, uploadType);
        backupTask.execute();
    }

    /**
     * Stays true during the upload phase, because running is only cleared in onComplete, the
     * failure branch or cancellation.
     */
    public boolean isBackingUp() {
        return backupTask != null && backupTask.isRunning();
    }

    //use Async to backup
    private static class BackupTask extends AsyncTask<Void, Integer, Integer> {

        /**
         * Set to null after each terminal callback so later callbacks of the same task reach no
         * listener.
         */
        BackupListener listener;
        boolean running = false;
        /**
         * The default is always replaced by the constructor argument.
         */
        int uploadType = 1;

        BackupTask(BackupListener listener, int uploadType) {
            this.listener = listener;
            this.uploadType = uploadType;
        }

        boolean isRunning() {
            return running;
        }

        @Override
        protected void onPreExecute() {
            running = true;
            if (listener != null) {
                listener.onBackupStart();
            }
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... strings) {
            // running is already set in onPreExecute. It stays true after a result of 1
            // until the upload's onComplete, so isBackingUp also covers the upload phase.
            running = true;
            // Returning here skips clearBackupFiles, so files from an earlier run are left in
            // place.
            long totalMessages = ApplicationController.getApp().getMessageBusiness().getTotalMessageCount();
            if (totalMessages == 0) {
                return 0;
            }
            int msgCount = 0;
            // Needed because the text file is opened in append mode; without this, lines from a
            // previous run would be kept in front of the new ones.
            clearBackupFiles();
            try {
                Gson gson = new Gson();
                CopyOnWriteArrayList<ThreadModel> threads = ApplicationController.getApp().getMessageBusiness().getThreadList();
                if (threads != null && threads.size() > 0) {
                    // Each line is one record: a thread is written as "1" followed by its JSON,
                    // and a message as its JSON alone.
                    FileOutputStream fileOutputStream = ApplicationController.getApp().openFileOutput("backup_message.txt", Context.MODE_PRIVATE | Context.MODE_APPEND);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                    PrintWriter pw = new PrintWriter(outputStreamWriter);
                    try {
                    int percent = 0;
                    for (ThreadModel thread : threads) {
                        // only thread types 0, 1 and 4 are backed up
                        if (thread.getThreadType() != 0 && thread.getThreadType() != 1
                                && thread.getThreadType() != 4) {
                            continue;
                        }

                        //write thread
                        BackupMessage2 msg2 = new BackupMessage2();
                        BackupExportUtil.fillBackupThread(thread, msg2);
                        String str = gson.toJson(msg2);
                        // The "1" prefix lets a reader tell thread lines from the message lines
                        // that follow them.
                        str = "1" + str;
                        pw.println(str);

                        //write all message thread
                        ArrayList<Integer> listMsgId = ApplicationController.getApp().getMessageBusiness().getMessageIdsOfThread(thread.getId());
                        if (listMsgId != null && listMsgId.size() > 0) {
                            int max = listMsgId.size();
                            int start = 0;
                            // Ids are walked in batches of up to 1000, with end as an inclusive
                            // index. For max 2500 the batches are [0,999], [1000,1999] and
                            // [2000,2499]; then start becomes 2500 and end 2499, so the loop
                            // stops. For max 1 there is one batch, [0,0].
                            int end = start + 1000 > max ? max - 1 : start + 1000 - 1;
                            while (start <= end) {
                                CopyOnWriteArrayList<BackupMessage> listMsgs =
                                        ApplicationController.getApp().getMessageBusiness().getBackupMessages(thread,
                                                listMsgId.get(start), listMsgId.get(end));
                                if (listMsgs != null && listMsgs.size() > 0) {
                                    for (BackupMessage msg : listMsgs) {
                                        str = gson.toJson(msg);
                                        pw.println(str);

                                        msgCount++;
                                        // Percent is measured across all threads against the total
                                        // count. For example, 250 of 1000 messages gives 25.
                                        // Progress is published only when the whole percent rises,
                                        // so there is at most one update per percent.
                                        int newPercent = (int) ((msgCount * 1.0f / totalMessages) * 100);
                                        if (newPercent > percent) {
                                            //update process
                                            percent = newPercent;
                                            publishProgress(newPercent);
                                        }
                                    }
                                }
                                // Moves to the index after the previous batch; end is then
                                // recomputed with the same cap at max - 1.
                                start = end + 1;
                                end = start + 1000 > max ? max - 1 : start + 1000 - 1;
                            }
                        }
                    }

                    } finally {
                    // Closes the writer chain even when writing throws; an IOException from
                    // closing is handled by the outer catch like a write error.
                    pw.close();
                    outputStreamWriter.close();
                    fileOutputStream.close();
                    }
                }
            } catch (IOException e) {
                Logger.e(TAG, "can not backup thread", e);
                // An IOException with little free space left is reported as a memory failure
                // instead of an I/O failure. The threshold is 10 * 1024 * 1024 = 10,485,760 in the
                // units that getAvailableStorage returns.
                if (BackupExportUtil.getAvailableStorage() < 10 * 1024 * 1024) {
                    if (AppConfig.getInstance() != null) {
                        AppConfig.getInstance().log("DBExporter: Khong du bo nho");
                    }
                    return BACKUP_CODE_FAIL_MEMORY;
                } else {
                    if (AppConfig.getInstance() != null) {
                        AppConfig.getInstance().log("DBExporter: loi BACKUP_CODE_FAIL_IOEXCEPTION : " + e.toString());
                    }
                    return BACKUP_CODE_FAIL_IOEXCEPTION;
                }
            } catch (Exception e) {
                Logger.e(TAG, "can not backup thread", e);
                if (AppConfig.getInstance() != null) {
                    AppConfig.getInstance().log("DBExporter: loi BACKUP_CODE_FAIL_EXCEPTION : " + e.toString());
                }
                return BACKUP_CODE_FAIL_EXCEPTION;
            }

            // Reached when threads exist but no message line was written, for example when every
            // thread was skipped or empty. Whatever the text file holds stays on disk.
            if (msgCount == 0) {
                return 0;
            }

            //zip data file
            File fileDataZip = null;
            try {
                fileDataZip = new File(ApplicationController.getApp().getFilesDir(), "backup_message.zip");
                File fileData = new File(ApplicationController.getApp().getFilesDir(), "backup_message.txt");
                // The text file is deleted only after zipping succeeds, so a zip failure leaves
                // the text file in place.
                BackupExportUtil.zipFile(fileData, fileDataZip, "backup_message.txt");
                fileData.delete();
            } catch (IOException e) {
                Logger.e(TAG, "can not zip file", e);
                if (BackupExportUtil.getAvailableStorage() < 10 * 1024 * 1024) {
                    if (AppConfig.getInstance() != null) {
                        AppConfig.getInstance().log("DBExporter: Khong du bo nho de zip file");
                    }
                    return BACKUP_CODE_FAIL_MEMORY;
                } else {
                    if (AppConfig.getInstance() != null) {
                        AppConfig.getInstance().log("DBExporter: loi IOEXception khi zip file : " + e.toString());
                    }
                    return BACKUP_CODE_FAIL_IOEXCEPTION;
                }
            } catch (Exception e) {
                Logger.e(TAG, "can not zip file", e);
                if (AppConfig.getInstance() != null) {
                    AppConfig.getInstance().log("DBExporter: loi Exception khi zip file : " + e.toString());
                }
                return BACKUP_CODE_FAIL_EXCEPTION;
            }

            //data encrypted file
            File encryptedFile = null;
            InputStream fis = null;
            FileOutputStream fileOutputStream = null;
            try {
                fis = new FileInputStream(fileDataZip);
                // The whole zip is read into memory and encrypted as one buffer, so memory use
                // grows with the size of the backup.
                byte[] buffer = BackupFileUtil.readBytes(fis);
                byte[] encryptedBytes = BackupFileUtil.BackupCipher.getInstance().encrypt(buffer);
                encryptedFile = new File(ApplicationController.getApp().getFilesDir(), "backup_message");
                fileOutputStream = new FileOutputStream(encryptedFile);
                fileOutputStream.write(encryptedBytes);
                //delete zip file
                fileDataZip.delete();
                fis.close();
                fileOutputStream.close();
            } catch (IOException e) {
                //remove encrypted file
                Logger.e(TAG, "can not encrypt file", e);
                // Deletes a partly written encrypted file so that no incomplete file is left for
                // upload.
                if (encryptedFile != null) {
                    try {
                        encryptedFile.delete();
                    } catch (Exception e1) {
                    }
                }
                if (BackupExportUtil.getAvailableStorage() < 10 * 1024 * 1024) {
                    if (AppConfig.getInstance() != null) {
                        AppConfig.getInstance().log("DBExporter: khong du bo nho khi ma hoa file : " + e.toString());
                    }
                    return BACKUP_CODE_FAIL_MEMORY;
                } else {
                    if (AppConfig.getInstance() != null) {
                        AppConfig.getInstance().log("DBExporter: loi IO khi ma hoa file : " + e.toString());
                    }
                    return BACKUP_CODE_FAIL_IOEXCEPTION;
                }
            } catch (Exception e) {
                //remove encrypted file
                Logger.e(TAG, "can not encrypt file", e);
                if (encryptedFile != null) {
                    try {
                        encryptedFile.delete();
                    } catch (Exception e1) {
                    }
                }
                if (AppConfig.getInstance() != null) {
                    AppConfig.getInstance().log("DBExporter: EXCEPTION khi ma hoa file : " + e.toString());
                }
                return BACKUP_CODE_FAIL_EXCEPTION;
            } finally {
                // Closing a stream that is already closed does nothing, so these closes also cover
                // the success path, where both streams were already closed.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                }
            }
            // Tells onPostExecute that the encrypted file is ready to upload.
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Only the first value is used; publishProgress is always called with a single value
            // here.
            if (listener != null && values != null && values.length > 0) {
                listener.onProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (integer == null) {
                return;
            }
            switch (integer) {
                case 1:
                    if (listener != null) {
                        // Shows the upload phase has started at 0 percent before any progress
                        // arrives.
                        listener.onUploadProgress(0);
                    }

                    // Same path that doInBackground wrote the encrypted file to.
                    final File uploadFile = new File(ApplicationController.getApp().getFilesDir(), "backup_message");

                    // The AsyncTask has finished at this point, so running, set to true in
                    // onPreExecute, stays true until onComplete clears it.
                    new FileServiceImpl().uploadBackup(uploadFile.getAbsolutePath(), uploadType, new ProgressCallback<String>() {
                        @Override
                        public void onProgress(float progress) {
                            Logger.d(TAG, "uploadProgress: " + progress);
                            if (listener != null) {
                                listener.onUploadProgress((int) progress);
                            }
                        }

                        @Override
                        public void onResult(String result, String timeClient) throws JSONException {
                            Logger.d(TAG, "uploadSuccess: " + result + " --- " + timeClient);
                            if (listener != null) {
                                // Reports 100 percent before success, then drops the listener so
                                // that later callbacks from this upload do not reach it.
                                listener.onUploadProgress(100);
                                listener.onSuccess();
                                listener = null;
                            }
                            // Stores the time of the last successful upload in shared preferences.
                            SharedPreferences preferences = ApplicationController.getApp().getSharedPreferences(
                                    "com.jalrolix.reeng.app", Context.MODE_PRIVATE);
                            if (preferences != null) {
                                preferences.edit()
                                        .putLong("BackupLastTime", System.currentTimeMillis()).apply();
                            }
                        }

                        @Override
                        public void onComplete() {
                            Logger.d(TAG, "uploadComplete");
                            // Deletes the encrypted file and clears running, which ends
                            // isBackingUp for this task.
                            uploadFile.delete();
                            listener = null;
                            running = false;
                        }

                        @Override
                        public void onError(String error) {
                            Logger.e(TAG, "uploadError: " + error);
                            if (listener != null) {
                                // Upload failures use their own code, separate from the export
                                // codes, and leave the listener and running for onComplete to
                                // clear.
                                listener.onFailure(BACKUP_CODE_FAIL_UPLOAD);
                            }
                        }
                    });
                    break;
                default:
                    // Covers the empty case 0 and every negative export code.
                    if (listener != null) {
                        listener.onFailure(integer);
                        listener = null;
                    }
                    running = false;
                    break;

            }
        }

        @Override
        protected void onCancelled(Integer integer) {
            // Called in place of onPostExecute when the task is cancelled.
            running = false;
            super.onCancelled(integer);
            if (listener != null) {
                listener.showMessage("Backup was cancelled!");
                listener = null;
            }
        }

        @Override
        protected void onCancelled() {
            running = false;
            // The super call of the Integer variant calls this method too, so both overrides run;
            // the listener is already null by then, so the message is shown only once.
            super.onCancelled();
            if (listener != null) {
                listener.showMessage("Backup was cancelled!");
                listener = null;
            }
        }
    }
}
