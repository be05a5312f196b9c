/*
 * Returns the name of every installed application the package manager reports, joined into one
 * string with ";" after each. For example, two apps give "com.a;com.b;". GET_META_DATA also loads
 * each app's metadata, though only the name is used. The result is null if building the string
 * throws.
 */
package com.zalneVio;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.List;

//获取完整包名
public class GetInstalledPackagesFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        Activity activity = context.getActivity();
        List<ApplicationInfo> packages = activity.getPackageManager().
                getInstalledApplications(PackageManager.GET_META_DATA);
        String s="";
        FREObject result = null;
        try {
            for (ApplicationInfo packageInfo:packages) {
                s+=packageInfo.packageName+";";
            }
            result  = FREObject.newObject(s);
        }catch (Exception e){

        }
        return result;
    }
}
