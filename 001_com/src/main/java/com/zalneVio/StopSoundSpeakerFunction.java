/*
 * Undoes speakerphone playback: turns the speaker off, sets the audio mode back to normal, gives
 * volume-key control back to the default stream and releases the player shared through
 * PlaySoundBySpeakerFunction if one exists. Returns "ok", or "fail" if any step throws.
 */
package com.zalneVio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

/**
 * 停止免提
 *
 */
public class StopSoundSpeakerFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			result = FREObject.newObject("ok");
			Activity activity = context.getActivity();
			AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE); 
			audioManager.setSpeakerphoneOn(false);
			// Integer.MIN_VALUE is Android's value for the default stream type.
			activity.setVolumeControlStream(Integer.MIN_VALUE);
			audioManager.setMode(AudioManager.MODE_NORMAL); 
			if(PlaySoundBySpeakerFunction.player!=null){
				PlaySoundBySpeakerFunction.player.release();
			}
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
