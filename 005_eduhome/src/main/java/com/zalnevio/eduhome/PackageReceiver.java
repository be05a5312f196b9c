/*
 * Reacts to package force-stop, install and uninstall broadcasts. It writes them to EduRecord,
 * relaunches the background app when that app is force-stopped or installed, and asks the home
 * screen to refresh. The refresh requests go out as EDU_HOME_BRODCAST broadcasts with an "oper"
 * extra, plus a "param" extra that carries the removed package name.
 */
package com.zalnevio.eduhome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 
* @类名：PackageReceiver.java
* @功能描述：应用包的强制停止、安装、卸载广播的接收
 */
public class PackageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		// The action string is dereferenced directly below, so a broadcast without an action
		// throws.
		System.out.println("收到了1" + action + "||");
		
		if (action.equals(Intent.ACTION_PACKAGE_RESTARTED)) {
			
			// The data string has the form "package:<name>", and "package:" is 8 characters, so
			// substring(8) leaves just the package name.
			String pck = intent.getDataString().substring(8);
			System.out.println("收到了" + action + "||" + pck);
			Log.d("EduHome", "关闭了");
			
			EduRecord.write("EduHome", "Receive Force Stop : " + pck);
			
			// Only a force-stop of the background app triggers a relaunch, through its launcher
			// intent; stops of other packages are only logged.
			if(pck.equals(Mytools.BACKGROUND_APP)) {
				
				PackageManager pm = context.getPackageManager();
		        Intent act = pm.getLaunchIntentForPackage(pck);
		        context.startActivity(act);
			}
		}else if(action.equals(Intent.ACTION_PACKAGE_ADDED)) { 
			String packageName = intent.getDataString().substring(8);
			// The icon refresh is sent for every installed package, but the log entry and relaunch
			// happen only for the background app.
			refreIcon(context);
			
			if(packageName.equals(Mytools.BACKGROUND_APP)) {
				
				EduRecord.write("EduHome", "Install package : "+packageName);
				// 获取packageManager
				PackageManager pm = context.getPackageManager();
				// 获取包名对应的启动intent
				Intent act = pm.getLaunchIntentForPackage(packageName);
				// 启动
				context.startActivity(act);
			}
		}else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			String packageName = intent.getDataString().substring(8);
			refreIcon(context);
			// After an uninstall, the icon refresh is sent first and then the package-list refresh
			// naming the removed package.
			refrePckList(context, packageName);
			
			if(packageName.equals(Mytools.BACKGROUND_APP)) {
				
				EduRecord.write("EduHome", "UnInstall package : "+packageName);
			}
		}
	}
	
	private void refreIcon(Context context) {
		
		// The broadcast is sent without a receiver permission, so any receiver registered for this
		// action gets it.
		Intent send = new Intent (Mytools.EDU_HOME_BRODCAST);
		send.putExtra("oper", "refreIcon");
		context.sendBroadcast(send);
	}
	
	private void refrePckList(Context context, String pck) {
		
		Intent send = new Intent (Mytools.EDU_HOME_BRODCAST);
		send.putExtra("oper", "refrePckList");
		send.putExtra("param", pck);
		context.sendBroadcast(send);
	}
}
