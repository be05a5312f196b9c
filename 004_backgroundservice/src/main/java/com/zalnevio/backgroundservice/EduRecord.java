/*
 * Appends one timestamped, tagged line per call to the shared record file, creating its folders
 * first; write failures are only printed, and true is returned either way.
 */
package com.zalnevio.backgroundservice;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends "time tag text" lines to the record file that the home writes too.
 */
public class EduRecord {

	public static String EDU_RECORD = Mytools.LOCAL_EDU + "eduDesktop/records/eduRecord.txt";

	public static Boolean write(String tag, String txt) {
		String str = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date()) + " " + tag + " " + txt + "\r\n";
		Log.d(Mytools.TAG, str);
		new File(EDU_RECORD).getParentFile().mkdirs();
		try {
			// The file is opened in append mode, so earlier lines are kept.
			FileOutputStream outStream = new FileOutputStream(EDU_RECORD, true);
			outStream.write(str.getBytes());
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
