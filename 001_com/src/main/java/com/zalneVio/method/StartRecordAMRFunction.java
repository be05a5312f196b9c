/*
 * Starts recording by passing the first AIR argument, as a string, to the shared amr object's
 * recordHandler.
 */
package com.zalneVio.method;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.zalneVio.StudyMateExecuteExtension;

public class StartRecordAMRFunction implements FREFunction {

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try {
            StudyMateExecuteExtension.amr.recordHandler(freObjects[0].getAsString());
        } catch (Exception e) {
            // Missing or non-string arguments end here too, and the call returns null either way.
            Log.d("test", e.getMessage());
        }
        return null;
    }

}
