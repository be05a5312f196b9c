/*
 * Starts the launcher activity of the package named in args[0] and returns "ok". It returns "ERR"
 * if anything throws, including for a package with no launch intent, because the null intent fails
 * at putExtra.
 */
package com.zalneVio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class LaunchAppFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        FREObject result = null;
        try {
            result = FREObject.newObject("ok");
            Activity activity = context.getActivity();
            PackageManager pm = activity.getPackageManager();
            Intent _currentIntent = pm.getLaunchIntentForPackage(args[0].getAsString());

            //不在最近任务列表中显示被启动的应用
            if (!args[1].getAsString().equals("SHOW_IN_RECENTS")) {
                // setFlags replaces any flags the launch intent already had instead of adding to
                // them.
                _currentIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }

            //添加参数
            _currentIntent.putExtra("operation",args[1].getAsString());
            // Arguments after the second become numbered extras: args[2] is stored as "key1",
            // args[3] as "key2", and so on.
            for (int i=2;i<args.length;i++) {
                _currentIntent.putExtra("key"+(i-1),args[i].getAsString());
            }

            activity.startActivity(_currentIntent);
        } catch (Exception e) {
            try {
                result = FREObject.newObject("ERR");
            }
            catch (Exception e2){
            }
        }
        return result;
    }
}
