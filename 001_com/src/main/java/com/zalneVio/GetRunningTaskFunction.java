package com.zalneVio;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetRunningTaskFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        FREObject result = null;
        try {
            Activity current_activity = context.getActivity();
            ActivityManager activityManager = (ActivityManager)current_activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Reads the package of the top activity in the front task before this app moves to the
            // back, then starts EduDesktopService. Returns "err" if any step throws, including
            // after the move.
            result = FREObject.newObject(activityManager.getRunningTasks(2).get(0).topActivity.getPackageName());

            current_activity.moveTaskToBack(false); // 应用退到后台
            current_activity.startService(new Intent(current_activity,EduDesktopService.class));
        } catch (Exception e) {
            try {
                result = FREObject.newObject("err");
            }
            catch (Exception e2){
            }
        }
        return result;
    }
}
