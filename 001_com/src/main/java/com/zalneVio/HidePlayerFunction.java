/*
 * Detaches the player view by removing the video container from the root container of the shared
 * airVideo object held by StudyMateExecuteExtension, then returns null.
 */
package com.zalneVio;

import android.view.ViewGroup;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class HidePlayerFunction implements FREFunction {
  @Override
  public FREObject call(FREContext context, FREObject[] args) {
    ViewGroup rootView = StudyMateExecuteExtension.airVideo.getRootContainer();
    ViewGroup childView = StudyMateExecuteExtension.airVideo.getVideoContainer();
    rootView.removeView(childView);
    return null;
  }
}
