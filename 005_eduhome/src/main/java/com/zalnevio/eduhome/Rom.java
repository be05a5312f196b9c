/*
 * Reports whether Build.MANUFACTURER matches either of two maker names, ignoring case.
 */
package com.zalnevio.eduhome;

import android.os.Build;

/**
 * 判断系统ROM
 */
public class Rom {

	/**
	 * 华为EMUI系统
	 */
	public static boolean isEmui() {
		return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
