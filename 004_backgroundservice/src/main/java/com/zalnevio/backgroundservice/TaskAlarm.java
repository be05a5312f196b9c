/*
 * Schedules three daily wake-up alarms that send TaskAlarmReceiver broadcasts at 21:00, 21:30 and
 * 22:00.
 */
package com.zalnevio.backgroundservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * 任务完成情况提醒服务
 */
public class TaskAlarm {
	private Context context;
	private static long ALARM_INTERVAL= AlarmManager.INTERVAL_DAY;

	public TaskAlarm(Context context) {
	    this.context = context;
	}
	
	public void start(){
	    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    for(int i = 0; i< 3; i++){
		    Intent it = new Intent(context, TaskAlarmReceiver.class);
		    it.setAction("com.zalnevio.TaskAlarmReceiver");
		    
		    // Request codes 10, 11 and 12 keep the three otherwise identical intents apart, so
		    // each alarm gets its own PendingIntent. For example, i = 1 uses code 11 for 21:30.
		    PendingIntent pi = PendingIntent.getBroadcast(context, 10 + i ,it,0);
		    
		    // The calendar keeps today's date. If start runs after a given time, that trigger lies
		    // in the past, and the alarm manager fires it at once.
		    Calendar c = Calendar.getInstance();
		    if(i==0){
		    	c.set(Calendar.HOUR_OF_DAY, 21);
			    c.set(Calendar.MINUTE, 0);
		    }else if(i==1){
		    	c.set(Calendar.HOUR_OF_DAY, 21);
			    c.set(Calendar.MINUTE, 30);
		    }else{
		    	c.set(Calendar.HOUR_OF_DAY, 22);
			    c.set(Calendar.MINUTE, 0);
		    }
		    c.set(Calendar.SECOND, 0);
		    c.set(Calendar.MILLISECOND, 0);
		    
		    am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), ALARM_INTERVAL ,pi);
	    }
	}
}
