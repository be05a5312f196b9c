/*
 * Serves as the AIR context for screen brightness, exposing three functions: one changes only the
 * current window's brightness, one reads the system brightness setting, and one writes that
 * setting and notifies observers. Building the function map also switches the system brightness
 * mode to manual as a side effect.
 */
package com.zalneVio;

import android.net.Uri;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

public class ScreenBrightness extends FREContext {
	
	

	@Override
	public void dispose() {}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		// Runs each time the runtime asks for the function map; if writing the setting fails, for
		// example without permission to change system settings, the error is only printed and the
		// map is still returned.
		setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		functionMap.put("setScreenBrightness", new setScreenBrightness());
		functionMap.put("getScreenBrightness", new getScreenBrightness());
		functionMap.put("saveScreenBrightness", new saveScreenBrightness());
		return functionMap;
	}

	
	private void setScreenMode(int mode) {
		try {
			Settings.System.putInt(getActivity().getContentResolver(),
					"screen_brightness_mode", mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class setScreenBrightness implements FREFunction {
		@Override
		public FREObject call(FREContext ctx, FREObject[] args) {
			try {
				Window window = ScreenBrightness.this.getActivity()
						.getWindow();
				WindowManager.LayoutParams layoutParams = window
						.getAttributes();
				// The argument is divided by 255 into the window's 0.0–1.0 range, so 128 becomes
				// about 0.502 and 255 becomes 1.0; this changes only this activity's window, not
				// the saved system setting.
				layoutParams.screenBrightness = args[0].getAsInt() / 255.0F;
				window.setAttributes(layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	public class getScreenBrightness implements FREFunction {
		@Override
		public FREObject call(FREContext ctx, FREObject[] args) {
			FREObject result = null;
			try {
			// Returns the raw system value; on any failure the result stays null.
			result=FREObject.newObject(Settings.System.getInt(ctx.getActivity().getApplicationContext().getContentResolver(),"screen_brightness"));
			} catch (Exception e) {
			}
			return result;
		}
	}
	
	public class saveScreenBrightness implements FREFunction{
		@Override
		public FREObject call(FREContext ctx, FREObject[] args) {
			try {
				Uri uriFor = Settings.System  
						.getUriFor("screen_brightness");
				// Writes the argument unscaled, then notifies observers of the brightness URI so
				// that listeners see the change.
				Settings.System.putInt(ctx.getActivity()
						.getApplicationContext().getContentResolver(),
						"screen_brightness", args[0].getAsInt());
				ctx.getActivity().getApplicationContext().getContentResolver()
						.notifyChange(uriFor, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

}
