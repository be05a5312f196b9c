/*
 * Acts as the extension's entry point. createContext builds a context for the requested type
 * string and stores it in a static field, where other classes such as ShowPlayerFunction can reach
 * it. dispose disposes whichever contexts exist and clears every field. Type names are compared
 * case-sensitively, and any name not matched falls through to the general StudyMateExecuteContext.
 */
package com.zalneVio;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class StudyMateExecuteExtension implements FREExtension {

	public static AirVideoExtensionContext airVideo;
	public static AirImagePickerExtensionContext airImage;
	public static StudyMateExecuteContext edu;
	public static AMRCallExecuteExtension amr;
	public static NativeDialogContext dialog;
	public static VolumeExtensionContext volume;
	public static ScreenBrightness screenBright;
	

	@Override
	public void dispose() {
		// Only contexts that were actually created are disposed
		if (airVideo != null) {
			airVideo.dispose();
		}
		if (edu != null) {
			edu.dispose();
		}
		if (airImage != null) {
			airImage.dispose();
		}

		if (amr != null) {
			amr.dispose();
		}
		if (screenBright != null) {
			screenBright.dispose();
		}

		// Clearing the fields after disposal means later lookups through them see null rather than
		// a disposed context, until createContext runs again.
		airImage = null;
		airVideo = null;
		edu = null;
		amr = null;
		screenBright = null;
		if (dialog != null) {
			dialog.dispose();
		}
		dialog = null;
		if (volume != null) {
			volume.dispose();
		}
		volume = null;
	}

	@Override
	public void initialize() {

	}

	@Override
	public FREContext createContext(String arg0) {
		if (arg0.equals("airVideo")) {
			Log.d("test", "create video context");
			// Each call replaces the stored reference, so if two contexts of one type are created,
			// only the newer is reachable through the field and later disposed by dispose.
			airVideo = new AirVideoExtensionContext();
			return airVideo;
		} else if (arg0.equals("airImage")) {
			Log.d("test", "create image context");
			airImage = new AirImagePickerExtensionContext();
			return airImage;
		} else if (arg0.equals("airAMR")) {// 创建amr录音
			Log.d("SEE", "create AMR context");
			amr = new AMRCallExecuteExtension();
			return amr;		
		} else if (arg0.equals("NativeAlertDialog")) {// 创建NativeAlertDialog
			Log.d("SEE", "create NativeAlertDialog context");
			dialog = new NativeDialogContext();
			return dialog;
		}else if (arg0.equals("Volume")) {// 创建VolumeExtensionContext
			Log.d("SEE", "create VolumeExtensionContext context");
			volume=new VolumeExtensionContext();
			return volume;
		}else if (arg0.equals("screenBrightness")){//screenBrightness
			Log.d("SEE","create screenBrightness context");
			screenBright=new ScreenBrightness();
			return screenBright;
		}else {
			Log.d("test", "create edu context");
			edu = new StudyMateExecuteContext();
			return edu;
		}
	}

}
