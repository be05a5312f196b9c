/*
 * Runs one task operation chosen by the first AIR argument: TaskFront brings to the front the
 * running task whose top activity belongs to the package in the second argument, GetTopTask
 * returns the top task's package name, and GetRunningList returns the top-activity package names
 * of up to 30 tasks. TaskFront, unknown operations and any exception all end with the string ok.
 */
package com.zalneVio;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Iterator;
import java.util.List;

public class ActivityManagerFunction implements FREFunction {
	ActivityManager activityManager;
	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		FREObject result = null;
		Log.d("EDUDESKTOP", "执行AM操作");
		activityManager=(ActivityManager)arg0.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		try {
			
			String operstr=arg1[0].getAsString();
			if(operstr.equals("TaskFront"))
			{
				List<ActivityManager.RunningTaskInfo> recentList = activityManager.getRunningTasks(30);
				Iterator<ActivityManager.RunningTaskInfo> i = recentList.iterator();
				while (i.hasNext()) {
					ActivityManager.RunningTaskInfo info =  i.next();
					if(info.topActivity.getPackageName().equals(arg1[1].getAsString()))
					{
						Log.d("EDUDESKTOP", "找到需要切换视图");
						activityManager.moveTaskToFront(info.id, 0);
						break;
					}
				}
				
			}
			else if(operstr.equals("GetTopTask"))
			{
				List<ActivityManager.RunningTaskInfo> recentList = activityManager.getRunningTasks(1);
				// An empty task list makes get(0) throw, and the catch below turns that into the
				// ok result.
				ActivityManager.RunningTaskInfo taskinfo=recentList.get(0);
				result=FREObject.newObject(taskinfo.topActivity.getPackageName());
				return result;
			}
			else if(operstr.equals("GetRunningList"))
			{
				String resultstr="";
				List<ActivityManager.RunningTaskInfo> recentList = activityManager.getRunningTasks(30);
				for (ActivityManager.RunningTaskInfo info : recentList) {
	 
						// Each name is followed by a semicolon, so two tasks give "a.b;c.d;" and
						// no tasks give an empty string.
						resultstr+=info.topActivity.getPackageName()+";";
				}
				result=FREObject.newObject(resultstr);
				return result;
			}
		}  catch (Exception e) {}

		try
		{
			result=FREObject.newObject("ok");
		}
		catch (Exception e) {}
		return result;
	}

}
