/*
 * Asks the shared airImage object in StudyMateExecuteExtension whether a camera is available and
 * returns the answer as an AIR Boolean. If newObject throws FREWrongThreadException, it logs the
 * error and returns null.
 */
package com.zalneVio;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class IsCameraAvailableFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject fb = null;
        try{
            fb = FREObject.newObject(StudyMateExecuteExtension.airImage.isCameraAvailable().booleanValue());
        }catch (FREWrongThreadException e){
            Log.d("test", "isCameraAvailableFunction" + e.getMessage());
        }
        return fb;
    }
}
