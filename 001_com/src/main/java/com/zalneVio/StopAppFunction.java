/*
 * Looks through up to 30 running tasks and brings to the front the first one whose top activity
 * belongs to a fixed package name, logging each package it checks. The caller receives "success"
 * whether or not a match was found, and null if anything throws.
 */
package com.zalneVio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.List;

public class StopAppFunction implements FREFunction{
	ActivityManager activityManager;
	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		FREObject result = null;
		Activity activity = ctx.getActivity();
		try{ 
	         Log.d("ANE","取1:");
	         ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);  
	      
	       
	         List<RunningTaskInfo> recentTaskInfos = activityManager.getRunningTasks(30);
	        
	        for(RunningTaskInfo taskinfo :recentTaskInfos){
	            Log.d("ANE","取:"+taskinfo.topActivity.getPackageName());
	        	if(taskinfo.topActivity.getPackageName().equals("air.EduDesktop.debug")){
	        		Log.d("ANE","相同");
	        		// Stops at the first match, so only one task is moved even if several share
	        		// the package.
	        		activityManager.moveTaskToFront(taskinfo.id, 0);
	        		break;
	        	}
	        }
	        	result =FREObject.newObject("success");
	         
	        }catch(Exception e){  
	        } 
		return result;
	}

}
