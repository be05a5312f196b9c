/*
 * Native function that finishes the activity hosting the AIR extension context and returns null to
 * the ActionScript caller.
 */
package com.zalneVio;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class FinishActivityFunction implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        Activity activity = context.getActivity();
        activity.finish();
        return null;
    }
}
