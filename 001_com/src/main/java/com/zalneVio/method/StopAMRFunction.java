/*
 * Forwards a stop request from the AIR side to the shared amr object's stopHandler, returning null
 * and logging any exception instead of rethrowing it.
 */
package com.zalneVio.method;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.zalneVio.StudyMateExecuteExtension;

public class StopAMRFunction implements FREFunction {

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try {
            StudyMateExecuteExtension.amr.stopHandler();
        } catch (Exception e) {
            Log.d("test", e.getMessage());
        }
        return null;
    }

}
