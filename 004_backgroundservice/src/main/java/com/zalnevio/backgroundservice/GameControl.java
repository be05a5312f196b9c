package com.zalnevio.backgroundservice;

import android.os.Handler;
import android.os.Looper;

/**
 * The game that may run and its remaining seconds, counted down each second.
 */
public class GameControl {

	public String gameStr = "";
	public static int countTimes = 0;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (countTimes > 0) {
				countTimes--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	public GameControl(String gameStr) {
		this.gameStr = gameStr;
	}

	public void startCount(int times) {
		countTimes = times;
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1000);
	}
}
