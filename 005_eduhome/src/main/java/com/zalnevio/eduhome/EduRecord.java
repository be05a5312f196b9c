/*
 * Appends timestamped event lines to a log file under the shared external-storage folder and
 * mirrors each line to logcat. write builds the line, makes the folder if needed, creates the file
 * on first use, and then calls writeFile. writeFile opens the file in append mode once per call,
 * so no stream is held between calls. Both File objects are static and are fixed from the Mytools
 * paths when this class loads.
 */
package com.zalnevio.eduhome;

import android.annotation.SuppressLint;
import android.text.format.Time;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat") public class EduRecord {
	
	/**
	 * Fixed at class load from Mytools, so changing those paths later does not move the log.
	 */
	private static File filePath = new File(Mytools.EDU_RECORD_PATH);
	private static File file = new File(Mytools.EDU_RECORD);
	
	/**
	 * 写入一条事件记录，格式为：时间 标签 内容
	 * 
	* @方法名：write
	* @输入参数 @param tag
	* @输入参数 @param txt
	* @返回类型 @return
	 */
	public static Boolean write(String tag, String txt){
		
		// The pattern gives year-month-day, then a 24-hour time, with no spaces, so a line splits
		// on its first two spaces into time, tag and text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		Date now = new  Date();
		String date = sdf.format(now);
		// Each entry ends with CRLF, so every call adds exactly one line even when txt has no
		// newline.
		String str = date + " " + tag + " " + txt + "\r\n";
		Log.d("EduHome", str);
		
		// The folder has to exist before createNewFile below, which fails with IOException if the
		// parent directory is missing.
		if (!filePath.exists()) {
			try {
				Log.d("EduHome", "create file");
				filePath.mkdirs();
			} catch (Exception e) {
				Log.d("EduHome", "file create error");
			}
		}
		
		// Whichever branch runs, the line is written through writeFile; the else branch creates
		// the empty file first.
		if(file.exists()){
			
			writeFile(str);
			
		}else {
			
			Log.d("EduHome", "file error");
			try {
				file.createNewFile();
				writeFile(str);
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("EduHome", "error");
			}
		}
		
		// The result is true even when creating the file or writing to it failed.
		return true;
	}
	
	/**
	 * 把txt追加写入记录文件
	 * 
	* @方法名：writeFile
	* @输入参数 @param txt
	 */
	private static void writeFile(String txt){
		
        // Append mode (true) keeps earlier entries, and try-with-resources closes the stream after
        // each single write.
        try (FileOutputStream outStream = new FileOutputStream(Mytools.EDU_RECORD, true)) {
            // getBytes uses the platform default charset.
            byte[] bytes = txt.getBytes();
            outStream.write(bytes);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
	}
	
	/**
	 * 记录文件大于900000字节时，改名为eduRecord_时间.txt
	 */
	private static void saveFile(){
		
		Log.d("EduHome", "\ufffd\u013c\ufffd\ufffd\ufffd\u0421\ufffd\ufffd" + file.length());
		if (file.length() > 900000) {
			Time t=new Time();
			t.setToNow(); 
			String newT = t.year +""+ (t.month + 1)+"" +t.monthDay+""+t.hour+""+t.minute+""+t.second;
			File f = new File(Mytools.LOCAL_EDU + "eduDesktop/records/"+"eduRecord" + "_" +newT+".txt");
			file.renameTo(f);
		}
	}
	

}
