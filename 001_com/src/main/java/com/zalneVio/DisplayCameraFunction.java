/*
 * Opens the camera through the picker context held in StudyMateExecuteExtension.airImage, then
 * returns null.
 */
package com.zalneVio;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class DisplayCameraFunction implements FREFunction {

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		StudyMateExecuteExtension.airImage.displayCamera();
		return null;
	}

}
