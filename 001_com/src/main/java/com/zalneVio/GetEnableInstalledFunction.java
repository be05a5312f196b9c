/*
 * Lists the packages that have a launcher activity by querying for ACTION_MAIN with
 * CATEGORY_LAUNCHER. The names are joined into one string with ";" after each, such as "a.b;c.d;".
 * A package with several launcher activities appears once per activity. The result is an empty
 * string when nothing matches, and null if building it throws.
 */
package com.zalneVio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.List;

public class GetEnableInstalledFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        Activity activity = context.getActivity();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN,null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> sData = activity.getPackageManager().queryIntentActivities(mainIntent,0);
        String s="";
        FREObject result = null;
        try {
            for (ResolveInfo inf:sData) {
                s+=inf.activityInfo.packageName+";";
            }
            result  = FREObject.newObject(s);
        }catch (Exception e){

        }
        return result;
    }
}
