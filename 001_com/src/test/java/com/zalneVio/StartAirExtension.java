package com.zalneVio;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: the host's part (the AIR runtime, stand-in in ../stubs) and no more. It
 * creates the extension, initializes it, creates each context type on an activity, calls a function
 * of each and prints the results and status events.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAirExtension {
	/** The host: a context of the given type on the AIR app's activity. */
	static FREContext context(StudyMateExecuteExtension extension, String type, Activity activity) {
		FREContext context = extension.createContext(type);
		context.setActivity(activity);
		return context;
	}

	/** The host: ActionScript calling a function of the context by name. */
	static FREObject call(FREContext context, String function, Object... args) throws Exception {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++)
			objects[i] = args[i] instanceof Integer ? FREObject.newObject((Integer) args[i]) : FREObject.newObject((String) args[i]);
		return context.getFunctions().get(function).call(context, objects);
	}

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StudyMateExecuteExtension extension = new StudyMateExecuteExtension();
		extension.initialize();
		Object[][] calls = {
				{ "edu", StudyMateExecuteContext.GET_BUILD_MODEL_FUNCTION },
				{ "airImage", "isCameraAvailable" },
				{ "airAMR", "getDuration" },
				{ "airVideo", "showPlayer" },
				{ "NativeAlertDialog", "showAlertDialog", "title", "message", "OK" },
				{ "Volume", "getVolume" },
				{ "screenBrightness", "getScreenBrightness" } };
		for (Object[] c : calls) {
			FREContext context = context(extension, (String) c[0], activity);
			Object[] args = java.util.Arrays.copyOfRange(c, 2, c.length);
			System.out.println(c[0] + "." + c[1] + " -> " + call(context, (String) c[1], args)
					+ " events " + context.getStatusEvents());
		}
		extension.dispose();
	}
}
