/*
 * Keeps a PendingIntent for AlarmReceiver and schedules it to fire repeatedly, with stop
 * cancelling it again.
 */
package com.zalnevio.backgroundservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * @desc 系统闹钟
 */
public class WatchAlarm {
	private Context context;
	private AlarmManager am;
	private PendingIntent pi;
	private static long WATCH_INTERVAL = 2000;
	public boolean isRunning;

	public WatchAlarm(Context context) {
		this.context = context;
		
		Intent it = new Intent(context, AlarmReceiver.class);
		it.setAction("com.zalnevio.AlarmReceiver");
		// This flag also lets the broadcast reach receivers in packages that are in the stopped
		// state.
		it.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		
		pi = PendingIntent.getBroadcast(context, 0,it,0);
		
	}
	
	/**
	 * The first trigger is one second from now, then every WATCH_INTERVAL of 2000 ms. The alarm
	 * manager is fetched here, so stop relies on start having run.
	 */
	public void start(){
		am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Calendar c = Calendar.getInstance();

		am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis()+1000, WATCH_INTERVAL ,pi);
		
		isRunning = true;
	}
	
	public void stop(){
		// The isRunning check ensures cancel is reached only after start has set am, and it makes
		// repeated stop calls harmless.
		if(isRunning){
			am.cancel(pi);
			isRunning = false;
		}
	}
}
