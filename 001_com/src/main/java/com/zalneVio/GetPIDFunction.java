/*
 * Finds the process id of a running process whose name matches the first argument, ignoring case,
 * and returns it as an int to ActionScript. The result starts as -999 and is replaced by the pid
 * of the first match, so a name that matches nothing yields -999. An exception inside the loop
 * leaves whatever result was already set.
 */
package com.zalneVio;

import android.app.ActivityManager;
import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Iterator;
import java.util.List;

public class GetPIDFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        /**
         * 在运行中的进程里按进程名查找PID，找不到时返回-999
         */
        ActivityManager am = (ActivityManager)context.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        FREObject result = null;
        try {
            result = FREObject.newObject(-999);
            while(i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = i.next();
                if (info.processName.equalsIgnoreCase(args[0].getAsString())){
                    result = FREObject.newObject(info.pid);
                    break;
                }
            }
        }catch (Exception e){

        }
        return result;
    }
}
