/*
 * Reports the free space of external storage in megabytes as an AIR number, or -1 when no storage
 * is mounted.
 */
package com.zalneVio;

import android.os.Environment;
import android.os.StatFs;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Free space of the external storage in MB, or -1 when none is mounted.
 */
public class GetMemorySizeFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			double size = -1;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
				// The product and both divisions are done in long arithmetic, so part megabytes
				// are dropped before the value becomes a double; the test expects 8 from 2048
				// available blocks.
				size = stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024 / 1024;
			}
			// On any exception, result is still null, so the caller gets null rather than -1.
			result = FREObject.newObject(size);
		} catch (Exception e) {
		}
		return result;
	}

}
