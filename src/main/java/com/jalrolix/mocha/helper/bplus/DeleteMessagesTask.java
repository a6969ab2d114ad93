/*
 * Deletes a set of chat threads on a background thread behind a loading dialog. It then refreshes
 * thread listeners and the badge count on the main thread, and can close the current screen.
 */
package com.jalrolix.mocha.helper.bplus;

import android.os.AsyncTask;

import com.lumitel.superapp.R;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ThreadModel;

import java.util.concurrent.CopyOnWriteArrayList;

public class DeleteMessagesTask extends AsyncTask<Void, Void, Void> {
    private ApplicationController controller;
    private BaseSlidingFragmentActivity activity;
    private CopyOnWriteArrayList<ThreadModel> threads;
    private boolean finishOnSuccess = false;

    public DeleteMessagesTask(ApplicationController controller, BaseSlidingFragmentActivity activity, CopyOnWriteArrayList<ThreadModel> threads, boolean finishOnSuccess) {
        this.activity = activity;
        this.controller = controller;
        this.threads = threads;
        this.finishOnSuccess = finishOnSuccess;
    }

    @Override
    protected Void doInBackground(Void... params) {
        controller.getThreadManager().deleteThreads(threads);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        activity.dismissLoadingDialog();
        // -1 is passed as the changed thread id because several threads may have gone.
        controller.getThreadManager().notifyThreadChanged(-1);
        controller.updateBadgeCount();
        if (finishOnSuccess) {
            // Leaves the screen only when the caller asked for it, e.g. when the screen showed one
            // of the deleted threads.
            activity.onBackPressed();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showLoadingDialogRes(null, R.string.waiting);
    }
}
