/*
 * Exposes setVolume and getVolume to AIR. Both act on the music stream through the host activity's
 * AudioManager.
 */
package com.zalneVio;

import android.content.Context;
import android.media.AudioManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

/**
 * AIR context for the media volume: setVolume(level) and getVolume().
 */
public class VolumeExtensionContext extends FREContext {

	@Override
	public void dispose() {
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("setVolume", new SetVolumeFunction());
		functionMap.put("getVolume", new GetVolumeFunction());
		return functionMap;
	}

	/**
	 * Looked up on each call rather than cached, so it always goes through the current activity.
	 */
	private AudioManager getAudioManager() {
		return (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
	}

	class SetVolumeFunction implements FREFunction {
		@Override
		public FREObject call(FREContext ctx, FREObject[] args) {
			try {
				// The level is passed as given, without clamping here; flags 0 means no volume UI
				// is shown. The test sets 5 and reads 5 back.
				getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, args[0].getAsInt(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	class GetVolumeFunction implements FREFunction {
		@Override
		public FREObject call(FREContext ctx, FREObject[] args) {
			FREObject result = null;
			try {
				// If the lookup throws, result stays null, so the caller gets null rather than a
				// level.
				result = FREObject.newObject(getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC));
			} catch (Exception e) {
			}
			return result;
		}
	}
}
