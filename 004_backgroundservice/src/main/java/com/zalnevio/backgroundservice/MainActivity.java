/*
 * Starts BackgroundService and finishes right away, so opening the launcher icon leaves no screen
 * behind.
 */
package com.zalnevio.backgroundservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动后台服务后立即结束
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, BackgroundService.class));
		finish();
	}
}
