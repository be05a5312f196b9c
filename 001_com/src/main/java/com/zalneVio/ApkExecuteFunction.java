/*
 * Starts installing an APK for AIR: the first argument is the APK path, the second the
 * FileProvider authority. From Android 8.0, if the app may not request package installs, it opens
 * PermissionsRequestActivity and returns without installing; otherwise doInstall opens the system
 * installer at once. The activity, file and authority are kept in static fields so the static
 * doInstall can run with no arguments.
 */
package com.zalneVio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;

public class ApkExecuteFunction implements FREFunction {

	static public Activity activity;
	static public File apkFile;
	static public String fileProvider;
	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		FREObject result = null;

		System.out.println("ane ApkExecuteFunction");
		
		try {
			// "ok <path>" is built first; a failure below turns it into "ERR".
			result = FREObject.newObject("ok " + arg1[0].getAsString());
			apkFile = new File(arg1[0].getAsString());
			fileProvider = arg1[1].getAsString();
			activity = arg0.getActivity();

			// Stays true below Android 8.0, where no install permission check is made.
			boolean flag = true;
			// 8.0及以上
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// 兼容android 8.0，判读是否具有安装权限
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// android8.0及以上不允许随意安装应用，需要申请权限
					flag = activity.getPackageManager()
							.canRequestPackageInstalls();
				}
				System.out.println("canRequestPackageInstalls：" + flag);
				if (!flag) {
					Intent i = new Intent(activity, PermissionsRequestActivity.class);
					activity.startActivity(i);
					// Zero animations make the switch to the permission screen instant.
					activity.overridePendingTransition(0, 0);
					return result;
				}
			}
			doInstall();
		}
		catch (Exception e) {
			System.out.println(e.getMessage());
			try {
				result = FREObject.newObject("ERR");
			} catch (Exception err) {
			}
		}
	    return result;
	}

	static public void doInstall()
	{
		System.out.println("doInstall");
		// Returns when no call has set the fields since the last install, so a repeated doInstall
		// does nothing.
		if(activity == null) return;
		System.out.println("apk path:"+apkFile.getPath());
		Log.d("ane", "apk path:"+apkFile.getPath());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK starts the installer as its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { 
			System.out.println("use FileProvider:"+apkFile);
			Log.d("ane", "use FileProvider");
			//如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24，使用FileProvider兼容安装apk
			Uri apkUri = FileProvider.getUriForFile(activity, fileProvider, apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			System.out.println("use uri");
			Log.d("ane", "use uri");
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		}
		activity.startActivity(intent);
		// Clears the shared activity and file after launching; fileProvider is kept.
		activity = null;
		apkFile = null;
	}
}
