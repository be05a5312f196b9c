/*
 * Handles each watch tick by looking at the package last moved to the foreground and relaunching
 * the home app as a new task when that package is not permitted.
 */
package com.zalnevio.backgroundservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The watch alarm's tick: while control is on, an app outside the allowed lists in front brings the
 * home back.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BackgroundService.stop || BackgroundService.notReady)
			return;
		String front = Mytools.getFrontPackageName(context);
		// The registered game counts as allowed only while its countdown is above zero; at 0 it is
		// checked like any other app.
		boolean gameTime = Mytools.gameControl != null && front.equals(Mytools.gameControl.gameStr) && GameControl.countTimes > 0;
		if (front.equals("NULL") || gameTime || BackgroundService.standArr.contains(front) || front.equals(Mytools.HOME_APP)
				|| front.equals(Mytools.DESKTOP_APP) || front.equals(context.getPackageName()))
			return;
		Log.d(Mytools.TAG, "不允许的APP在前台：" + front);
		Intent home = context.getPackageManager().getLaunchIntentForPackage(Mytools.HOME_APP);
		if (home != null) {
			// A receiver's context is not an activity, so the new-task flag is needed to start
			// one.
			home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(home);
		}
	}
}
