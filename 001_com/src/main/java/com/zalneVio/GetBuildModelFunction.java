/*
 * Returns the device model from Build.MODEL to ActionScript as a string. The result is null if
 * newObject throws because it was called off the runtime's thread.
 */
package com.zalneVio;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class GetBuildModelFunction implements FREFunction {

    @Override
    public FREObject call(FREContext arg0, FREObject[] arg1) {
        FREObject result = null;

        try
        {
            result = FREObject.newObject(Build.MODEL);
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }

        return result;
    }

}
