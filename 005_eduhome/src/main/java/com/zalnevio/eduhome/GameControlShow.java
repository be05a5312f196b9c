package com.zalnevio.eduhome;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * Counts a game-time allowance down on a TextView and shows a dialog once it runs out.
 */
public class GameControlShow {

	private int countTimes = 0;
	private long lastTimes = 0;
	private TextView countTF;
	private Context context;
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			countTF.setVisibility(View.VISIBLE);
			countTF.setText("游戏时间："+getTimeBySecond(countTimes));
			
			long  nowTimes = System.currentTimeMillis();
			// Elapsed time comes from the wall clock rather than assuming each tick took exactly
			// 1000 ms. Only whole seconds are counted; the remainder carries over to the next tick.
			countTimes -= (nowTimes-lastTimes)/1000;
			lastTimes += (nowTimes-lastTimes)/1000*1000;
			
			Log.d("EduHome", "计时========================="+countTimes);
			// A count of exactly zero still reschedules, so the dialog appears on the first tick
			// after the count goes negative.
			if(countTimes>=0){
			    handler.postDelayed(this, 1000);
			}else {
				countTF.setVisibility(View.INVISIBLE);
				Mytools.AlertDialogShow(context, "温馨提示", "您的游戏时间结束了哦~", false, null, null,"确定");
			}
		}
	};
	
	public GameControlShow (Context mContext, TextView tf, int times) {
		
		context = mContext;
		countTimes = times;
		countTF = tf;
	}
	
	/**
	 * 开始计时
	* @方法名：startCount
	* @返回类型 void
	 */
	public void startCount() {
		
		Log.d("EduHome", "开始显示=========================");
		EduRecord.write("EduHome", "Start Game Count");
		
		lastTimes = System.currentTimeMillis();
		// The label is first shown on the first tick, one second after start.
		handler.postDelayed(runnable, 1000);
	}
	
	/**
	 * 格式化时间
	 * 
	* @方法名：getTimeBySecond
	* @功能描述：把秒数格式化为 "分 : 秒"
	* @输入参数 @param sec
	* @输入参数 @return
	* @返回类型 String
	 */
	private String getTimeBySecond(int sec) {
		
		// For example, 125 seconds gives "02 : 05".
		int minutes = sec/60;
		int seconds = sec%60;
		
		String res;
		if(minutes<10){
			res = "0" + String.valueOf(minutes);
			
		}else {
			res = String.valueOf(minutes);
		}
		
		res += " : ";
		
		if(seconds<10){
			res += "0" + String.valueOf(seconds);
			
		}else {
			res += String.valueOf(seconds);
		}
		
		return res;
	}
	
	/**
	 * 销毁，停止计时
	* @方法名：destroy
	* @返回类型 void
	 */
	public void destroy() {
		// Call this when the owner goes away; otherwise the runnable keeps reposting itself.
		if(handler!=null && runnable!=null) { 
			handler.removeCallbacks(runnable); 
		} 
	}
}
