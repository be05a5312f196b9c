/*
 * An activity that calls finish inside onCreate, so launching it closes it at once.
 */
package com.zalnevio.eduhome;

import android.app.Activity;
import android.os.Bundle;

/**
 * 启动后立即关闭
* @类名：MockHome.java
 */
public class MockHome extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
