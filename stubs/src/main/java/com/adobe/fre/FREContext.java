// Stand-in for the AIR runtime's FREContext. The host hands the context its activity; status events
// are kept in order for the host to read (the real runtime sends them to ActionScript).
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
	private Activity activity;
	private final List<String> statusEvents = new ArrayList<String>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/** Host side: the activity that the AIR app runs in. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		synchronized (statusEvents) {
			statusEvents.add(code + " " + level);
		}
	}

	/** Host side: the events dispatched so far, each as "code level". */
	public List<String> getStatusEvents() {
		synchronized (statusEvents) {
			return new ArrayList<String>(statusEvents);
		}
	}
}
