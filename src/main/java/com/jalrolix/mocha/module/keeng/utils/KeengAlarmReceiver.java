/*
 * Listens for alarm broadcasts and closes the app's music player when the action is the exit-app
 * or stop-music action. An empty action, the cancel action or any other action returns without
 * doing anything.
 */
package com.jalrolix.mocha.module.keeng.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalrolix.mocha.app.ApplicationController;

public class KeengAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();

			if (TextUtils.isEmpty(action)) {
				return;
			} else {
				switch (action) {
					// These two cases break out of the switch and fall through to the close-music
					// step below; only they reach it.
					case "com.lumitel.superapp.alarm.exitapp":
					case "com.lumitel.superapp.alarm.stopmusic":
						break;
					// The cancel case has no break, so it runs into default and returns.
					case "com.lumitel.superapp.alarm.cancel":
						//khong lam gi
					default:
						return;
				}
			}
		} catch (Exception e) {
			KeengLogger.logException("AlarmReceiver", e);
			return;
		}

		// The application context must be an ApplicationController; a failed cast or any error
		// while closing is swallowed.
		try {
			ApplicationController application = (ApplicationController) context.getApplicationContext();
			application.getMusicPlayer().closeMusic();
		} catch (Exception e) {
			//safe
		}
	}
}
