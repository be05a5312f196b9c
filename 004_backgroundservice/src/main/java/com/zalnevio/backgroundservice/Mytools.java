/*
 * Holds the broadcast names, package names and storage paths that the service's classes share, the
 * game countdown reference, and static helpers. A file is read whole as UTF-8 and split into
 * non-empty lines with their spaces removed, and the four desk list files are joined into the
 * allowed list. The front app is the one from the last foreground move among the past day's usage
 * events.
 */
package com.zalnevio.backgroundservice;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Environment;
import android.text.format.DateUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Shared broadcast names, package names and file paths of the background service, plus static
 * helpers for files.
 */
public class Mytools {

	public static String TAG = "BackgroundService";
	public static String EDU_HOME_BRODCAST = "EDU_HOME_BRODCAST";				//桌面的广播
	public static String EDU_BACKGROUND_BRODCAST = "EDU_BACKGROUND_BRODCAST";	//后台APP的广播
	public static String EDU_BRODCAST_PERMISSION = "com.zalnevio.permission.EDU_BRODCAST";	//只收本套件（同签名）发来的广播
	public static String HOME_APP = "com.zalnevio.eduhome";						//桌面包名
	public static String DESKTOP_APP = "air.com.zalneVio";						//学习系统（AIR）包名

	/**
	 * This is built once when the class loads, from the external storage root, and every path
	 * below derives from it.
	 */
	public static String LOCAL_EDU = Environment.getExternalStorageDirectory().getPath() + "/edu/";
	public static String SYSTEM_FILE_PATH = LOCAL_EDU + "systemFile";
	public static String EDU_DESKTOP_PATH = LOCAL_EDU + "eduDesktop";
	public static String EDU_NOTI_TIPS = LOCAL_EDU + "eduDesktop/NotiTips.edu";	//提醒文字，四行
	public static String EDU_TASK_FLAG = LOCAL_EDU + "systemFile/taskflag.edu";	//任务完成的日期

	/**
	 * Set by the addGameIcon command and read by AlarmReceiver and the binder; null means no game
	 * is registered.
	 */
	public static GameControl gameControl = null;								//游戏时间控制

	/**
	 * 读取文件，返回非空行的List（去掉空格）；文件不存在时为空
	 */
	public static ArrayList<String> getListByLocalPath(String path) {
		ArrayList<String> result = new ArrayList<String>();
		for (String line : getStrFromFile(path).split("\r?\n")) {
			// Blank lines are skipped, and every space is removed, not just those at the ends: "
			// com.a .b " becomes "com.a.b".
			if (!line.trim().equals(""))
				result.add(line.replace(" ", "").trim());
		}
		return result;
	}

	/**
	 * 读取整个文件为UTF-8字符串；文件不存在时为""
	 */
	public static String getStrFromFile(String path) {
		if (!new File(path).exists())
			return "";
		try {
			RandomAccessFile file = new RandomAccessFile(path, "r");
			byte[] buffer = new byte[(int) file.length()];
			file.readFully(buffer);
			file.close();
			return new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 允许运行的APP：桌面A、B、C和扩展列表里的包名
	 */
	public static ArrayList<String> getStandAppList(Context context) {
		ArrayList<String> result = new ArrayList<String>();
		// A missing file adds nothing, so an absent list only shortens the result; duplicates
		// across files are kept.
		for (String name : new String[] {"ADeskIcon.edu", "BDeskIcon.edu", "CDeskIcon.edu", "ExtDeskIcon.edu"})
			result.addAll(getListByLocalPath(EDU_DESKTOP_PATH + "/" + name));
		return result;
	}

	/**
	 * 最近到前台的APP包名；没有使用情况访问权限或没有记录时为"NULL"
	 */
	public static String getFrontPackageName(Context context) {
		String result = "NULL";
		UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		// Only the last 24 hours are queried, so an app that came forward earlier than that is not
		// seen.
		UsageEvents events = usm.queryEvents(now - DateUtils.DAY_IN_MILLIS, now);
		UsageEvents.Event event = new UsageEvents.Event();
		while (events != null && events.hasNextEvent()) {
			events.getNextEvent(event);
			// Each foreground event overwrites the result, so the last one read wins.
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
				result = event.getPackageName();
		}
		return result;
	}
}
