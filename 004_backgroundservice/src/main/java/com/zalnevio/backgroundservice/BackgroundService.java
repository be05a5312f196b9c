/*
 * Holds the control state that AlarmReceiver and the binder read. onCreate loads the allowed list,
 * starts the file listener, the task alarm and the watch alarm, and registers the command
 * receiver, and only then clears notReady. Commands toggle the stop flag and the watch alarm
 * together and set up the game countdown kept in Mytools. onDestroy undoes the receiver, the
 * listener and the alarm and marks the service not ready again.
 */
package com.zalnevio.backgroundservice;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import com.zalnevio.aidlservice.GameInfo;
import com.zalnevio.aidlservice.IBgService;

import java.util.ArrayList;

/**
 * 后台服务：监听文件、提醒闹钟和前台APP的监视闹钟，并通过IBgService回答桌面和安装程序
 */
public class BackgroundService extends Service {

	public static boolean notReady = true;	//服务未准备好
	public static boolean stop = false;		//暂停控制（开发者模式）
	public static ArrayList<String> standArr = new ArrayList<String>();	//允许运行的APP

	private SysFileListener fileListener;
	private WatchAlarm watchAlarm;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String oper = intent.getStringExtra("oper");
			String param = intent.getStringExtra("param");
			Log.d(Mytools.TAG, "收到广播" + intent.getAction() + "||" + oper + "||" + param);
			// The stop flag and the watch alarm change together, so paused control also cancels
			// the alarm ticks.
			if ("stop".equals(oper)) {
				stop = true;
				watchAlarm.stop();
			} else if ("start".equals(oper)) {
				stop = false;
				watchAlarm.start();
			} else if ("addGameIcon".equals(oper)) {
				// A new icon replaces any earlier GameControl, but countTimes is static and keeps
				// its value until the next startCount.
				Mytools.gameControl = new GameControl(param);
			} else if ("startCount".equals(oper) && Mytools.gameControl != null) {
				// This is ignored until addGameIcon has run; param must be a decimal count of
				// seconds, such as "300", for parseInt.
				Mytools.gameControl.startCount(Integer.parseInt(param));
			}
		}
	};

	private final IBgService.Stub binder = new IBgService.Stub() {
		public String getFrontPackageName() {
			return Mytools.getFrontPackageName(BackgroundService.this);
		}

		public boolean hasStorePermission() {
			return checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
		}

		public GameInfo getGameInfo() {
			// With no game registered, the answer is an empty name and 0 seconds rather than null.
			if (Mytools.gameControl == null)
				return new GameInfo("", 0);
			return new GameInfo(Mytools.gameControl.gameStr, GameControl.countTimes);
		}

		public boolean getDevModel() {
			return stop;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		standArr = Mytools.getStandAppList(this);
		fileListener = new SysFileListener(this);
		fileListener.startListen();
		new TaskAlarm(this).start();
		watchAlarm = new WatchAlarm(this);
		watchAlarm.start();
		IntentFilter filter = new IntentFilter(Mytools.EDU_BACKGROUND_BRODCAST);
		filter.addAction(Mytools.EDU_HOME_BRODCAST);
		// Broadcasts to either action are delivered only from senders that hold the suite
		// permission.
		registerReceiver(receiver, filter, Mytools.EDU_BRODCAST_PERMISSION, null);
		notReady = false;
		EduRecord.write(Mytools.TAG, "BackgroundService Start");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		fileListener.stopListen();
		watchAlarm.stop();
		notReady = true;
		super.onDestroy();
	}
}
