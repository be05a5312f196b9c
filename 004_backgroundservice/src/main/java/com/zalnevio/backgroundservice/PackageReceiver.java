/*
 * Reacts to package broadcasts that concern the app named by Mytools.DESKTOP_APP. When that app is
 * restarted or installed, it is launched again, and install and uninstall events are logged
 * through EduRecord. While BackgroundService.notReady is true, only the two debug prints run.
 */
package com.zalnevio.backgroundservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

public class PackageReceiver extends BroadcastReceiver
{

    public PackageReceiver()
    {

    }

    @Override
    public void onReceive(Context context, Intent intent)
    {

        String action = intent.getAction();
        System.out.println("收到了1" + action + "||");

        System.out.println(Mytools.LOCAL_EDU + "nord.edu"
                + new File(Mytools.LOCAL_EDU + "nord.edu").exists());

        // This guard keeps every branch below idle until the background service reports it is
        // ready, so nothing is relaunched during startup.
        if (BackgroundService.notReady)
        {
            return;
        }
        
        // 卸载监听
        if (action.equals(Intent.ACTION_PACKAGE_RESTARTED))
        {
            // The data string has the form package:<name>, so dropping the first eight characters
            // leaves just the package name.
            String pck = intent.getDataString().substring(8);
            System.out.println("收到了" + action + "||" + pck);
            Log.d("BackgroundService", "关闭了");
            
            // The desktop app is relaunched only while BackgroundService.stop is false; other
            // packages are only printed.
            if (pck.equals(Mytools.DESKTOP_APP) && !BackgroundService.stop)
            {
                // notReady is known to be false past the guard above, so this sets stop to false.
                BackgroundService.stop = BackgroundService.notReady;
                Intent act = context.getPackageManager().getLaunchIntentForPackage(pck);
                
                // When a game session is held in Mytools.gameControl, its string and the
                // GameControl.countTimes value ride along as extras, so the relaunched app
                // receives them.
                if (Mytools.gameControl != null)
                {
                    act.putExtra("gameStr", Mytools.gameControl.gameStr);
                    act.putExtra("gameTime", GameControl.countTimes);
                }
                
                
                context.startActivity(act);
            }

        }
        else if (action.equals(Intent.ACTION_PACKAGE_ADDED))
        {
            String pckName = intent.getDataString().substring(8);
            EduRecord.write("BackgroundService", "Install package : " + pckName);

            if (BackgroundService.notReady)
            {
                return;
            }

            if (pckName.equals(Mytools.DESKTOP_APP))
            {
                BackgroundService.stop = BackgroundService.notReady;
                Intent act = context.getPackageManager().getLaunchIntentForPackage(pckName);
                context.startActivity(act);
            }

        }
        else if (action.equals(Intent.ACTION_PACKAGE_REMOVED))
        {
            String pckName = intent.getDataString().substring(8);
            EduRecord.write("BackgroundService", "UnInstall package : " + pckName);

            if (pckName.equals(Mytools.DESKTOP_APP))
            {
                // As above, notReady is false at this point, so the flag ends up false.
                BackgroundService.stop = BackgroundService.notReady;
            }

        }
    }

}
