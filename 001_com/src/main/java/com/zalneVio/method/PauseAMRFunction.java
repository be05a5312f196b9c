/*
 * Forwards a pause request from the AIR side to the shared amr object's pauseHandler and always
 * returns null, logging instead of rethrowing any exception.
 */
package com.zalneVio.method;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.zalneVio.StudyMateExecuteExtension;

public class PauseAMRFunction implements FREFunction {

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {

        try {
            StudyMateExecuteExtension.amr.pauseHandler();
        } catch (Exception e) {
            Log.d("test", e.getMessage());
        }
        return null;
    }
}
