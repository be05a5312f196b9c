/*
 * Routes audio to the loudspeaker in communication mode and plays the given file on the voice-call
 * stream. It returns "ok", or "fail" if any step throws.
 */
package com.zalneVio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

/**
 * 免提播放: plays the file in args[0] through the loudspeaker. The player is kept for
 * StopSoundSpeakerFunction to release.
 */
public class PlaySoundBySpeakerFunction implements FREFunction {
	/**
	 * Static so that the stop function can reach the same player; it is replaced on each call.
	 */
	public static MediaPlayer player;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			// "ok" is set first, so an exception in any later step overwrites it with "fail".
			result = FREObject.newObject("ok");
			Activity activity = context.getActivity();
			AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			// The mode and speakerphone settings stay in force even when playback then fails.
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			audioManager.setSpeakerphoneOn(true);
			activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			// The earlier player is released before it is replaced, so only one player holds the
			// stream.
			if (player != null) {
				player.release();
			}
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			player.setDataSource(args[0].getAsString());
			// prepare is synchronous; a source that cannot be opened throws here, and the result
			// becomes "fail".
			player.prepare();
			player.start();
		} catch (Exception e) {
			try {
				result = FREObject.newObject("fail");
			} catch (FREWrongThreadException err) {
				err.printStackTrace();
			}
		}
		return result;
	}

}
