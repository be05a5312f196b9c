/*
 * Gives an AIR extension native audio playback and microphone recording, each through one lazily
 * created MediaPlayer or MediaRecorder held in this context. getFunctions maps the AIR function
 * names to function objects from com.zalneVio.method. Playback and recording exclude each other:
 * starting playback stops recording, and starting recording releases the player. Player events go
 * back to AIR as the status events PLAYAMR_FINISH, PLAYAMR_ERROR and PLAYAMR_SEARCH_END, and
 * dispose releases both objects.
 */
package com.zalneVio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.zalneVio.method.GetAMRCurrentPosition;
import com.zalneVio.method.GetAMRDuration;
import com.zalneVio.method.PauseAMRFunction;
import com.zalneVio.method.ShowPlayerAMRFunction;
import com.zalneVio.method.StartRecordAMRFunction;
import com.zalneVio.method.StopAMRFunction;
import com.zalneVio.method.StopRecordAMRFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AMRCallExecuteExtension extends FREContext implements	
		MediaPlayer.OnCompletionListener {

	/**
	 * Null until getmPlayer creates it; stopHandler releases it and sets it back to null, so the
	 * next play builds a fresh player.
	 */
	private MediaPlayer mPlayer;
	private MediaRecorder recorder;
	/**
	 * Path of the file loaded in mPlayer, or empty when none is loaded; playHandler compares
	 * against it to choose between resuming and reloading.
	 */
	private String pathmp = "";
	// 录制声音3gp比特率
	public static final int BITRATE_3GPP = 32000;
	/**
	 * Bit rate passed to the recorder in recordHandler; it equals BITRATE_AMR_WB, the value that
	 * goes with the AMR_WB encoder used there.
	 */
	public static final int BITRATE_AMR = 12650; // bits/sec
	public static final int BITRATE_AMR_NB = 5900; // bits/sec
	public static final int BITRATE_AMR_WB = 12650; // bits/sec

	/**
	 * Creates the recorder on first use; stopRecordHandler reads the field directly instead, so
	 * stopping never creates one.
	 */
	public MediaRecorder getRecorder() {
		if (recorder == null) {
			recorder = new MediaRecorder();
		}
		return recorder;
	}

	public MediaPlayer getmPlayer() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		return mPlayer;
	}

	@Override
	public void dispose() {
		// Both calls check for null, so dispose works whether or not anything was played or
		// recorded.
		stopHandler();
		stopRecordHandler();
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		functionMap.put("PlayAMR", new ShowPlayerAMRFunction());
		functionMap.put("StopAMR", new StopAMRFunction());
		functionMap.put("PauseAMR", new PauseAMRFunction());
		functionMap.put("RecordAMR", new StartRecordAMRFunction());
		functionMap.put("stopRecordAMR", new StopRecordAMRFunction());
		functionMap.put("getCurrentPosition", new GetAMRCurrentPosition());
		functionMap.put("getDuration", new GetAMRDuration());
		return functionMap;
	}

	/**
	 * Reads the field instead of calling getmPlayer, so a query never creates a player; the result
	 * is in milliseconds, and -1 means nothing is loaded, for example after stopHandler.
	 */
	public int getAMRCurrentPosition() {
		if (mPlayer != null) {
			return mPlayer.getCurrentPosition();
		}
		return -1;
	}

	public int getAMRDuration() {
		if (mPlayer != null) {
			return mPlayer.getDuration();
		}
		return -1;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	/**
	 * Needs mPlayer to be non-null; playHandler calls it after prepare and before start, so the
	 * listeners are in place for this playback.
	 */
	void registerListener() {
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d("播放结束", "PLAYAMR_FINISH");
				dispatchStatusEventAsync("PLAYAMR_FINISH", "OK");
			}

		});

		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.d("播放错误", "PLAYAMR_ERROR");
				dispatchStatusEventAsync("PLAYAMR_ERROR", "OK");
				// Returning false makes MediaPlayer also call the completion listener, so AIR may
				// get PLAYAMR_FINISH after PLAYAMR_ERROR.
				return false;
			}
		});
		mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

			@Override
			public void onSeekComplete(MediaPlayer mp) {
				Log.d("搜索到音频", "PLAYAMR_SEARCH_END");
				mPlayer.setVolume(3, 3);
				dispatchStatusEventAsync("PLAYAMR_SEARCH_END", "OK");
			}
		});
	}

	/**
	 * 播放录音
	 */
	public void playHandler(String uri) {
		// Stops any recording first so playback and recording never run together.
		stopRecordHandler();
		// A new path reloads the player; the same path as last time only resumes, for example
		// after pauseHandler, without seeking back to the start.
		if (!pathmp.equals(uri)) {
			Log.d("AMR PLAY PATH",
					"create AMR context:"
							+ Environment.getExternalStorageDirectory()
									.getAbsolutePath() + "/peipei.amr");
			Log.d("AMR PLAY PATH", uri);
			getmPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				File audio = new File(uri);
				FileInputStream FIS = new FileInputStream(
						audio.getAbsolutePath());
				// A reused player may be prepared or playing, where setDataSource would throw, so
				// it is reset first.
				getmPlayer().reset();
				// 以上使MediaPlayer由其他状态变为Idle
				getmPlayer().setDataSource(FIS.getFD());
				FIS.close();	// the player keeps its own copy of the descriptor
				// prepare is synchronous here, so start can follow at once; on a bad file it
				// throws and the catch reports PLAYAMR_ERROR.
				getmPlayer().prepare();
				Log.d("playHandler1", "test");
				registerListener();
				getmPlayer().start();
				// Set only after start succeeds, so a failed load keeps the old path and the next
				// call with the new path tries the load again.
				pathmp = uri;
			} catch (Exception e) {
				e.printStackTrace();
				dispatchStatusEventAsync("PLAYAMR_ERROR", "OK");
			}
		} else {
			try {
				// Resumes only when the player is not already playing; an IllegalStateException
				// from start is logged and ignored.
				if (!getmPlayer().isPlaying()) {
					getmPlayer().start();
				}
			} catch (IllegalStateException e) {
				Log.d("playHandler", e.getMessage());
			}
		}
	}

	/**
	 * 暂停播放
	 */
	public void pauseHandler() {
		// Goes through getmPlayer, so pausing with no player creates an idle one whose isPlaying
		// is false, and nothing is paused.
		if (getmPlayer().isPlaying()) {
			try {
				getmPlayer().pause();
			} catch (Error e) {
				Log.d("pauseHandler", e.getMessage());
			}
		}
	}

	/**
	 * 停止播放
	 */
	public void stopHandler() {
		try {
			// Clearing the path makes the next playHandler call reload the file even when it
			// repeats the last path.
			pathmp = "";
			Log.d("stopHandler 停止播放录音", "stopHandler()");
				if (mPlayer != null) {
					mPlayer.release();
					mPlayer = null;
				}
		} catch (RuntimeException stopException) {
			Log.d("stopHandler", "stopException");
		} 
	}

	/**
	 * 开始录音
	 */
	public void recordHandler(String url) {
		// Releases the player first so recording never overlaps playback.
		stopHandler();
        // For "/sdcard/a/b.3gp" index is 9 and the parent "/sdcard/a" is created if missing; a
        // path with no slash, or only a leading one, skips this step.
        int index = url.lastIndexOf("/");
        File destDir2 = null;
		if (index > 0) {
			destDir2 = new File(url.substring(0, index));
			if (!destDir2.exists()) {
				try {
					destDir2.mkdirs();
				} catch (Exception e1) {
					Log.e("创建文件夹IOException", url);
				}
			}
		}
		
		File CreateFile =  new File(url);
		if(!CreateFile.exists()) {
			try {
				CreateFile.createNewFile();
			} catch (IOException e) {
				Log.e("创建文件IOException", url);
			}
		}
		
		try {
			// reset returns a reused recorder to its initial state; the setters below must keep
			// this order, source before format before encoder, and output file before prepare, or
			// MediaRecorder throws IllegalStateException.
			getRecorder().reset();
			// 20 * 60 * 1000 = 1,200,000 ms, a 20-minute limit.
			getRecorder().setMaxDuration(20 * 60 * 1000);
			 
			getRecorder().setAudioSource(MediaRecorder.AudioSource.MIC);// 设置录音机采用麦克风
			getRecorder().setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);//设置录音机输出
			getRecorder().setAudioChannels(1);
			// AMR_WB is wideband AMR, which samples at 16000 Hz, matching the rate set two lines
			// below, here in mono at BITRATE_AMR.
			getRecorder().setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
			getRecorder().setAudioEncodingBitRate(BITRATE_AMR);
			getRecorder().setAudioSamplingRate(16000);
			
			getRecorder().setOutputFile(url);// 设置输出文件路径
			getRecorder().prepare();
			getRecorder().start();// 录音开始
			Log.d("recordHandler 开始录音启动", "recordHandler()");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.d("recordHandler", e.getMessage());
		}
		catch (IOException e) {
			Log.d("recordHandler", e.getMessage());
		}
	}

	/**
	 * 停止录音
	 */
	public void stopRecordHandler() {
		try {
			Log.d("stopRecordHandler", "stopRecordHandler()");
			if (recorder != null) {
				// Stop throws a RuntimeException if the recorder never started or captured
				// nothing; the catch below still releases it.
				recorder.stop();// 录音停止
				recorder.release();
				recorder = null;
			}
		} catch (RuntimeException stopException) {
			Log.d("stopRecordHandler", "stopException");
			// The recorder is released and cleared even when stop fails, so the next recordHandler
			// builds a fresh one.
			recorder.release();
			recorder = null;
		}
	}
}
