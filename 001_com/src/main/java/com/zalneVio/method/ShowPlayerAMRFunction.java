/*
 * Passes the first AIR argument, read as a string, to the shared amr object's playHandler.
 */
package com.zalneVio.method;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.zalneVio.StudyMateExecuteExtension;

public class ShowPlayerAMRFunction implements FREFunction {

	@Override
	public FREObject call(FREContext freContext, FREObject[] freObjects) {
		Log.d("ShowPlayerAMRFunction", "ShowPlayerAMRFunction");
		try {
			// With no arguments or a non-string argument, the exception is caught and logged, and
			// null is returned just as on success.
			StudyMateExecuteExtension.amr.playHandler(freObjects[0].getAsString());
		} catch (Exception e) {
			Log.d("ShowPlayerAMRFunction", e.getMessage());
		}
		return null;
	}

}
