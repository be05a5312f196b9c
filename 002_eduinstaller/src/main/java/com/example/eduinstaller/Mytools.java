/*
 * Holds the installer's broadcast action, background app package and storage paths, most of them
 * taken from eduhome's Mytools, along with helpers that copy an asset to a file, unzip an archive
 * into a folder and show an alert dialog. Both the asset copy and the unzip go through the private
 * copy loop.
 */
package com.example.eduinstaller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Broadcast names, package names and paths of the installer, plus file, unzip and dialog helpers.
 */
public class Mytools {

	/**
	 * The value is read from eduhome's Mytools, so both apps use the same broadcast action.
	 */
	public static String EDU_BACKGROUND_BRODCAST = com.zalnevio.eduhome.Mytools.EDU_BACKGROUND_BRODCAST;	//后台APP的广播
	public static String BACKGROUND_APP = com.zalnevio.eduhome.Mytools.BACKGROUND_APP;					//后台APP包名
	/**
	 * These paths are computed once, when the class loads. If external storage is /sdcard,
	 * LOCAL_EDU is /sdcard/edu/ and TMP_EDU_INSTALLER is /sdcard/edu/tmpInstaller/.
	 */
	public static String LOCAL_EDU = Environment.getExternalStorageDirectory().getPath() + "/edu/";
	public static String TMP_EDU_INSTALLER = LOCAL_EDU + "tmpInstaller/";								//复制的安装文件

	public static ArrayList<String> getListByAppPath(Context context, String path) {
		return com.zalnevio.eduhome.Mytools.getListByAppPath(context, path);
	}

	public static boolean externalMemoryAvailable() {
		return com.zalnevio.eduhome.Mytools.externalMemoryAvailable();
	}

	public static long getAvailableExternalMemorySize() {
		return com.zalnevio.eduhome.Mytools.getAvailableExternalMemorySize();
	}

	/**
	 * 从assets复制文件到destPath（建好目录），返回是否成功
	 */
	public static Boolean copyFileFromAssets(Context context, String assetPath, String destPath) {
		// Only IOException is caught, and it becomes false, so callers check the return value
		// instead of handling the exception.
		try {
			// The missing parent folders are made first so that FileOutputStream can open
			// destPath. A file already at destPath is overwritten.
			new File(destPath).getParentFile().mkdirs();
			InputStream in = context.getAssets().open(assetPath);
			OutputStream out = new FileOutputStream(destPath);
			copy(in, out);
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Only len bytes of each read are written, because the last read may fill just part of the
		// buffer. A 10000-byte stream goes out as 8192 bytes and then 1808.
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1)
			out.write(buffer, 0, len);
	}

	/**
	 * 解压zipPath到outDir，失败时抛出异常
	 */
	public static void UnZipFolder(String zipPath, String outDir) throws Exception {
		// Each entry name is resolved against outDir. A file's parent folders are made before it
		// is written, so a file listed ahead of its folder entry still gets a folder.
		ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(zipPath));
		ZipEntry entry;
		while ((entry = zip.getNextEntry()) != null) {
			File file = new File(outDir, entry.getName());
			if (entry.isDirectory()) {
				file.mkdirs();
			} else {
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				// On a ZipInputStream, read returns -1 at the end of the current entry, so each
				// copy call writes exactly one entry.
				copy(zip, out);
				out.close();
			}
		}
		zip.close();
	}

	/**
	 * 提示框：negativeText不为null时才有取消按钮
	 */
	public static void AlertDialogShow(Context context, String title, String text, String negativeText,
			DialogInterface.OnClickListener posHandle, DialogInterface.OnClickListener negHandle, String positiveText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(text)
				.setPositiveButton(positiveText, posHandle);
		// With a null negativeText there is no cancel button, and negHandle is never used.
		if (negativeText != null)
			builder.setNegativeButton(negativeText, negHandle);
		builder.show();
	}

	/**
	 * 提示框：hadNegative时才有取消按钮
	 */
	public static void AlertDialogShow(Context context, String title, String text, Boolean hadNegative,
			DialogInterface.OnClickListener posHandle, DialogInterface.OnClickListener negHandle, String positiveText, String negativeText) {
		// Note that positiveText comes before negativeText here. hadNegative is unboxed, so a null
		// Boolean throws NullPointerException.
		AlertDialogShow(context, title, text, hadNegative ? negativeText : null, posHandle, negHandle, positiveText);
	}
}
