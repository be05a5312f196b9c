/*
 * Returns the shared amr object's duration to the AIR caller, wrapped in an FREObject.
 */
package com.zalneVio.method;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.zalneVio.StudyMateExecuteExtension;

public class GetAMRDuration implements FREFunction {

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        FREObject result = null;
        try {
            result = FREObject.newObject(StudyMateExecuteExtension.amr.getAMRDuration());
        } catch (Exception e) {
            // If the lookup or wrapping throws, the message is logged and null is returned to the
            // caller.
            Log.d("GetAMRCurrentPosition", e.getMessage());
        }
        return result;
    }
}
