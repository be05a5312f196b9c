/*
 * Returns the shared amr object's current position to the AIR caller, wrapped in an FREObject.
 */
package com.zalneVio.method;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.zalneVio.StudyMateExecuteExtension;

public class GetAMRCurrentPosition implements FREFunction {

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        FREObject result = null;
        try {
            result = FREObject.newObject(StudyMateExecuteExtension.amr.getAMRCurrentPosition());

        } catch (Exception e) {
            // If the lookup or the wrapping by newObject fails, result stays null, so the caller
            // receives null rather than an error.
            Log.d("GetAMRCurrentPosition", e.getMessage());
        }
        return result;
    }
}
