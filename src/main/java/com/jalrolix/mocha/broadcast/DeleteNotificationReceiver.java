/*
 * Cancels the message notification for one thread when the broadcast arrives, taking the thread id
 * from the "id" extra.
 */
package com.jalrolix.mocha.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.notification.MessageNotifier;
import app.util.Logger;

import com.jalrolix.mocha.app.ApplicationController;

public class DeleteNotificationReceiver extends BroadcastReceiver {
	private final static String TAG = DeleteNotificationReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();

		// -1 marks a missing id and ends handling before the application is touched.
		int threadId = b.getInt("id", -1/*default*/);
		Logger.debug(TAG,"onReceive: "+threadId);
		if (threadId == -1/*default*/) {
			return;
		}
		ApplicationController application = (ApplicationController)context.getApplicationContext();
		// While app data is not ready, the notification is left in place.
		if (application.isDataReady()) {
			MessageNotifier messageNotifier = MessageNotifier.getInstance(application);
			messageNotifier.cancelThreadById(threadId);
		}
	}
}
