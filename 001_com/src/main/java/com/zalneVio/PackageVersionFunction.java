/*
 * Returns the versionCode of the installed package named in args[0] as a decimal string, so 42
 * becomes "42". For a package that is not installed, getPackageInfo throws NameNotFoundException,
 * which is swallowed, and the result is null.
 */
package com.zalneVio;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * 获取已安装应用的版本号
 * 参数 应用包名
 * */
public class PackageVersionFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        try {
            Activity activity = context.getActivity();
            PackageManager pm = activity.getPackageManager();
            String fullPath = args[0].getAsString();

            PackageInfo packageInfo = pm.getPackageInfo(fullPath,0);
            result = FREObject.newObject(String.valueOf(packageInfo.versionCode));
        } catch (Exception e) {
        }
        return result;
    }
}
