/*
 * Asks the package manager for the app's launch intent, points the installer copy path into the
 * app's data folder, and starts that activity as the launcher would. It then prints the size of
 * the copied file and the text of every shown text view, walking the view tree depth first.
 */
package com.zalneVio.fixtool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start: opens the app's launcher activity as the launcher would and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartFixTool {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// The path is set before the activity is built, because starting the activity copies the
		// asset to this path.
		ApkInstaller.apkPath = new File(context.getApplicationInfo().dataDir, "StudyMateInstaller.apk").getPath();	// the tablet's /data/data on this host
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Copied the installer to " + ApkInstaller.apkPath + " (" + new File(ApkInstaller.apkPath).length() + " bytes)");
		System.out.println("Started " + launcher.getName() + ", the screen shows:");
		print(activity.getWindow().getDecorView());
	}

	static void print(View view) {
		// A hidden view's whole subtree is skipped.
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A view with empty text prints its hint in parentheses instead.
			System.out.println("  [" + view.getClass().getSimpleName() + "] "
					+ (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
