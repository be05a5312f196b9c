/*
 * Copies the APK bundled in the app's assets into the app's private data directory and marks it
 * 755, so FixActivity can hand that fixed file path to the system installer.
 */
package com.zalneVio.fixtool;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class ApkInstaller {
	private static String apk = "StudyMateInstaller.apk";
	public static String apkPath = "/data/data/com.zalneVio.fixtool/"+apk;
	public static String getApkPath()
	{
		return apkPath;
	}
	
	public static boolean isInstalled()
	{
		return false;
	}

	public static boolean installApk(Context context) {
		Log.e(Utils.LOGTAG, new Date().toString());
		 boolean result = false;
		 // Both streams close when the block ends. Opening the output stream without append
		 // replaces any earlier copy at apkPath.
		 try (InputStream is = context.getAssets().open(apk);
				FileOutputStream fos = new FileOutputStream(new File(apkPath))) {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = is.read(buffer)) > 0)
				fos.write(buffer,0,length);
			
			// Make sure it's executable
			Process chmod = Runtime.getRuntime().exec("chmod 755 " + apkPath);
			chmod.waitFor();
			chmod.destroy();
			
			Log.d(Utils.LOGTAG, "apk(" + apk + ") copy successfully.");
			
			// This is reached only after the copy and the wait on chmod both finish. Either caught
			// exception leaves the result false.
			result = true;
			
		}
		catch (IOException e) {
			e.printStackTrace();
			Log.w(Utils.LOGTAG, "save_executable: " + e.getMessage());   
		}
		catch (InterruptedException e) {
			e.printStackTrace();
			Log.w(Utils.LOGTAG, "save_executable: " + e.getMessage());   
		}
		Log.e(Utils.LOGTAG, new Date().toString());
		return result;
	}

}
