/*
 * Returns, as a string, the versionCode read from the APK file whose path is the first argument,
 * for example "7" for versionCode 7. Any failure, such as an unparsable archive making pkginfo
 * null, is printed and AIR receives null.
 */
package com.zalneVio;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ApkVersionFunction implements FREFunction{

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		FREObject result = null;
        try {
            Activity activity = arg0.getActivity();
    		//获取安装包版本号，对应AndroidManifest.xml下android:versionCode  
            PackageManager pm = activity.getPackageManager();
            String FullPath = arg1[0].getAsString();
            System.out.println(FullPath);
            PackageInfo pkginfo = pm.getPackageArchiveInfo(FullPath, 0);
            System.out.println("version code:"+pkginfo.versionCode);
            result = FREObject.newObject(String.valueOf(pkginfo.versionCode));
        }
        catch (Exception e) {
        	System.out.println(e.getMessage());
        }
	    return result;
	}

}
