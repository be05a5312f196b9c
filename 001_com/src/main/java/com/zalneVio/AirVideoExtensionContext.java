package com.zalneVio;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * AIR context for the video player: a container holding a VideoView, laid over the activity's
 * content view by ShowPlayerFunction and taken off by HidePlayerFunction.
 */
public class AirVideoExtensionContext extends FREContext {
	private FrameLayout videoContainer;
	private VideoView videoView;

	@Override
	public void dispose() {
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("showPlayer", new ShowPlayerFunction());
		functionMap.put("hidePlayer", new HidePlayerFunction());
		return functionMap;
	}

	public ViewGroup getRootContainer() {
		return (ViewGroup) getActivity().findViewById(android.R.id.content);
	}

	public ViewGroup getVideoContainer() {
		if (videoContainer == null) {
			videoContainer = new FrameLayout(getActivity());
			videoContainer.addView(getVideoView());
		}
		return videoContainer;
	}

	public VideoView getVideoView() {
		if (videoView == null) {
			videoView = new VideoView(getActivity());
		}
		return videoView;
	}
}
