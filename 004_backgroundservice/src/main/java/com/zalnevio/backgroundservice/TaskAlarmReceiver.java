/*
 * Handles the evening task alarms. A run stops early if today's date is listed in alarmflag.edu.
 * Otherwise it loads the reminder texts and reads the task flag, and if the flag is not today's
 * day of the month it posts a notification and plays a sound. The text shown depends on the time
 * of day when the broadcast arrives.
 */
package com.zalnevio.backgroundservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TaskAlarmReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {		
		Log.d("BackgroundService", "时间到了，检查是否完成任务");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");   
		Date now = new Date();
		// The date takes the form yyyyMMdd, for example 20240105. It must match the entries in the
		// pause file exactly.
		String date =sdf.format(now);   
		
		// 取出闹铃暂停时间
		String aflag = Mytools.getStrFromFile(Environment.getExternalStorageDirectory().getPath()+"/edu/systemFile/alarmflag.edu");
		Log.d("BackgroundService", "暂停闹钟时间表-----" + aflag);
		EduRecord.write("BackgroundService", "Stop Alarm Time List-----" + aflag);
		// The pause file holds a comma-separated list of dates; a match on any entry skips today's
		// reminder completely.
		String[] aflagArr = aflag.split(",");
		if(aflag!="" && aflagArr.length>0) {
			for(int i=0;i<aflagArr.length;i++) {
				if(date.equals(aflagArr[i])) {
					EduRecord.write("BackgroundService", "Stop Alarm -----" + date);
					return;
				}
			}
		}
		
		// The tips file must have exactly four lines separated by CRLF: a title, then the three
		// texts. Any other count falls back to the built-in strings.
		tipsArr = Mytools.getStrFromFile(Mytools.EDU_NOTI_TIPS).split("\r\n");
		if(tipsArr.length == 4){
			title = tipsArr[0];
			tip1 = tipsArr[1];
			tip2 = tipsArr[2];
			tip3 = tipsArr[3];
		}else{
			title = "坚持学习，温馨提醒";
			tip1 = "来吧，同学。先把任务都做完。";
			tip2 = "HI，今天好多功课吗？可是今天系统的任务还没完成哦。";
			tip3 = "学习贵在坚持，记得要把今天的任务完成哦~~";
		}
		
		// Only the first line of the task flag file counts. An empty file leaves the flag empty,
		// which never equals a day number, so the reminder is sent.
		ArrayList<String> sArr = Mytools.getListByLocalPath(Mytools.EDU_TASK_FLAG);
		String flag = "";
		if(sArr.size() != 0){
			flag = sArr.get(0);	
		}
		
		Time t=new Time();
		t.setToNow(); // 取得系统时间。
		Log.d("BackgroundService", "今天是：" + t.monthDay );
		
		
		// The branch follows the actual clock, not which alarm fired. From 21:00 to 21:29 tip1 is
		// used, from 21:30 to 21:59 tip2, and at any other hour tip3.
		if(t.hour==21 && t.minute<30 ){
			// The flag holds the day of the month with no padding. On the 5th, a flag of "5" marks
			// the task as done and no notification is posted.
			if(!flag.equals(""+ t.monthDay)){
				Log.d("BackgroundService", "9点钟到了，提醒任务未完成");
				note(context ,tip1);
			}
		}else if(t.hour==21 && t.minute<60 ){
			if(!flag.equals(""+ t.monthDay)){
				Log.d("BackgroundService", "9点半到了，提醒任务未完成");
				note(context ,tip2);
			}
		}else{
			if(!flag.equals(""+ t.monthDay)){
				Log.d("BackgroundService", "10点到了，提醒任务未完成");
				note(context ,tip3);
			}
		}
		
		Log.d("BackgroundService", "检查完成！");	
	
	}
	/**
	 * These fields are overwritten on each onReceive call before note reads them.
	 */
	private String title = "";
	private String tip1 = "";
	private String tip2 = "";
	private String tip3 = "";
	String[] tipsArr;
	
	/**
	 * Posts or replaces the reminder notification and then plays an alert sound.
	 */
	private void note(Context context,String text) {			      
		
		NotificationCompat.Builder builder=new NotificationCompat.Builder(context)
		.setSmallIcon(android.R.drawable.ic_popup_reminder)
		.setContentTitle("在线教育")
		.setContentText(text);
		
		NotificationManager  mNotifyMgr =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Tapping the notification opens MainActivity. The new-task flag is needed because the
		// start comes from outside an activity.
		Intent push= new Intent(context,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setContentIntent(PendingIntent.getActivity(context, 0, push, 0));
		
		Notification notify = builder.build();
		
		// The fixed id 111 means each reminder replaces the previous one rather than stacking.
		mNotifyMgr.notify(111, notify);
		
		MediaPlayer player = new MediaPlayer();
		try{
				player.reset();  
				// A sound file on external storage takes priority; the sound bundled in the assets
				// is used only when that file is absent.
				if(new File(Environment.getExternalStorageDirectory().getPath()+"/edu/eduDesktop/NotiTips.mp3").exists()) {
					player.setDataSource(Environment.getExternalStorageDirectory().getPath()+"/edu/eduDesktop/NotiTips.mp3");
				}else {
					AssetFileDescriptor afd = context.getResources().getAssets().openFd("eduDesktop/NotiTips.mp3");  
			        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());  
			        afd.close();
				}
				player.setLooping(false);  
		        player.prepare();
		        player.setVolume(1f, 1f);
			
				player.start();
				// The player is released after playback completes, or at once if a step throws.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){   
		            public void onCompletion(MediaPlayer mp) {    
		            		mp.release();        
		           }
				});
			
	    } catch (IllegalArgumentException e) {  
	        e.printStackTrace();  
	        player.release();
	    } catch (SecurityException e) {  
	        e.printStackTrace();  
	        player.release();
	    } catch (IllegalStateException e) {
	        e.printStackTrace();  
	        player.release();
	    } catch (IOException e) {  
	        e.printStackTrace();  
	        player.release();
	    }
	}
}
