/*
 * Returns the package name read from the APK file whose path is the first argument. If the archive
 * can't be parsed, getPackageArchiveInfo gives null, the dereference throws, and AIR receives
 * null.
 */
package com.zalneVio;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ApkNameFunction implements FREFunction {
	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		FREObject result = null;
        try {
            Activity activity = arg0.getActivity();
            PackageManager pm = activity.getPackageManager();
            String FullPath = arg1[0].getAsString();
            // 读取安装包信息，只是为了得到包名
            PackageInfo pkginfo = pm.getPackageArchiveInfo(FullPath, 0);
            result = FREObject.newObject(String.valueOf(pkginfo.applicationInfo.packageName));
        }
        catch (Exception e) {}
	    return result;
	}
}
