/*
 * Starts an ANR watchdog when called from the AIR side and writes each reported hang to disk.
 * Every call builds and starts its own ANRWatchDog. Its listener turns the ANRError stack trace
 * into text, puts a timestamp line in front, and appends the same bytes to both files named by the
 * static paths. The caller gets the string "success" once the watchdog has started.
 */
package com.zalneVio.method;

import android.os.Environment;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RunANRWatchDogFunction implements FREFunction {
	/**
	 * Both paths point into an edu folder under external storage. The listener opens them in
	 * append mode, so entries pile up across hangs and runs.
	 */
	public static String logFile = Environment.getExternalStorageDirectory().getPath() + "/edu/flowRecord.txt";
	public static String anrFile = Environment.getExternalStorageDirectory().getPath() + "/edu/anr.txt";


	@Override
	public FREObject call(FREContext freContext, FREObject[] freObjects) {
		FREObject result = null;
		try {
			new ANRWatchDog().setANRListener(new ANRWatchDog.ANRListener(){
				@Override
				public void onAppNotResponding(ANRError error) {
					try{
						Writer writer = new StringWriter();
						PrintWriter printWriter = new PrintWriter(writer);
						error.printStackTrace(printWriter);
						String errorStr = writer.toString();
						Log.d("anr watch", errorStr);
						// The pattern ends with a space, so the header is the 19-character
						// timestamp, then a space, then the newline added below.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
						Date curDate = new Date(System.currentTimeMillis());
						String date = formatter.format(curDate);
						errorStr = date + "\n" + errorStr;
						byte[] byteArray = errorStr.getBytes();
						try (FileOutputStream file = new FileOutputStream(logFile, true)) {
							file.write(byteArray);
						}
						try (FileOutputStream file = new FileOutputStream(anrFile, true)) {
							file.write(byteArray);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}).start();
			result = FREObject.newObject("success");
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return result;

	}

}
