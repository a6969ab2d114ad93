/*
 * Handles the inline reply action from a message notification and sends the typed text into the
 * matching chat thread. createReplyIntent builds the intent that carries the notification and
 * thread ids, and onReceive reads the reply text and starts a task on the thread pool. In the
 * background the task waits until the logged-in app's data is ready and finds the thread. Back on
 * the main thread it inserts and sends the message, marks the thread read and cancels its
 * notification.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.notification.MessageNotifier;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ChatMessage2;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.database.model.message.TextMessage;

import java.lang.ref.WeakReference;

public class ReplyNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = ReplyNotificationReceiver.class.getSimpleName();
    /**
     * These extra keys are shared by createReplyIntent and onReceive, so both sides must use the
     * same strings.
     */
    private static String notificationIdExtra = "noticiation_id";
    private static String threadIdExtra = "thread_id";

    public static Intent createReplyIntent(Context context, int notioficationId, int threadId) {
        Intent intent = new Intent(context, ReplyNotificationReceiver.class);
        intent.setAction(MessageNotifier.REPLY_ACTION);
        intent.putExtra(notificationIdExtra, notioficationId);
        intent.putExtra(threadIdExtra, threadId);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {      //send reply message to receiver
        String action = intent.getAction();
        if (MessageNotifier.REPLY_ACTION.equals(action)) {
            CharSequence message = MessageNotifier.getReplyText(intent);
            if (message != null) {
                // Missing extras default to thread 0 and notification -1; the notification id is
                // only logged.
                int threadId = intent.getIntExtra(threadIdExtra, 0);
                int notifyId = intent.getIntExtra(notificationIdExtra, -1);
                Logger.debug(TAG, "onReceive: --- REPLY_ACTION: " + threadId + " notifyId: " + notifyId + " message: " + message);
                ApplicationController application = (ApplicationController) context.getApplicationContext();  //send reply
                // The thread id goes in as the task's notifyId argument and is what the task uses
                // to look the thread up.
                ReplyMessageTask task = new ReplyMessageTask(application, message.toString(), threadId);
                // The thread pool executor lets this task run alongside other AsyncTasks instead
                // of queuing behind them on the default serial executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Logger.debug(TAG, "onReceive: --- message null");
            }
        } else Logger.debug(TAG, "onReceive: --- action: " + action);
    }

    /**
     * Holds the application through a weak reference, so the task does not keep it reachable.
     */
    private class ReplyMessageTask extends AsyncTask<Void, Void, ThreadModel> {

        private WeakReference<ApplicationController> controllerRef;
        private int notifyId;
        private String message;

        private ReplyMessageTask(ApplicationController controller, String message, int notifyId) {
            controllerRef = new WeakReference<>(controller);
            this.notifyId = notifyId;
            this.message = message;
        }

        @Override
        protected ThreadModel doInBackground(Void... params) {
            Logger.debug(TAG, "ReplyMessageAsyncTask: " + notifyId + " message: " + message);
            if (TextUtils.isEmpty(message)) {
                return null;
            }
            try {
                // Returns null, and no reply is sent, when the application is gone or the user is
                // not logged in.
                ApplicationController controller = controllerRef.get();
                if (controller != null && controller.getAccountBusinessSafe()
                        .isLoggedIn()) {//loged in
                    // wait until the application data has been loaded
                    while (!controller.isDataReady()) {
                        try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            Logger.error(TAG, "Exception", e);
                        }
                    }
                    return controller.getThreadManager().findThreadById(notifyId);
                }
            } catch (Exception e) {
                Logger.error(TAG, "Exception", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ThreadModel thread) {
            super.onPostExecute(thread);
            ApplicationController controller = controllerRef.get();
            if (thread != null && controller != null) {
                Logger.debug(TAG, "ReplyMessageAsyncTask onPostExecute: " + thread.getThreadId() + " --- " + thread.getThreadName());
                sendReply(controller, message, thread);
                controller.getThreadManager().markAsRead(thread, thread.getMessages());
                MessageNotifier.getInstance(controller).cancelThread(thread);
            }
        }

        private void sendReply(ApplicationController controller, String message, ThreadModel thread) {
            String senderNumber = controller.getAccountBusinessSafe().getPhoneNumber();
            String receiverNumber;
            // For thread type 0 the display name is the receiver; for any other type the draft
            // text is.
            if (thread.getThreadType() == 0) {
                receiverNumber = thread.getDisplayName();
            } else {
                receiverNumber = thread.getDraftText();
            }
            if (!TextUtils.isEmpty(receiverNumber)) {
                // The message is inserted locally first; status -1 is set after the insert and
                // before sendMessage.
                ChatMessage2 messageFake = new TextMessage(thread, senderNumber, receiverNumber, message); //mesage fake chua biet id
                messageFake.setDirection(app.media.model.message.MessageConstants.MessageDirection.send);
                controller.getThreadManager().insertNewMessage(thread, thread.getThreadType(), messageFake);
                messageFake.setStatus(-1);
                controller.getThreadManager().sendMessage(messageFake, thread);
            } else {
                Logger.warn(TAG, "send message receiver is null");
            }
        }
    }
}
