package com.example.eduinstaller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalnevio.aidlservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The README's start: the installer from its launcher activity, showing the set-up screen after the copy step. */
@RunWith(RobolectricTestRunner.class)
public class StartEduInstaller {
	/** What the host gives: an SD card with freeBytes free. */
	static void sdCard(long freeBytes) {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), (int) (freeBytes / 4096), (int) (freeBytes / 4096), (int) (freeBytes / 4096));
	}

	/** Runs the main looper until the copy thread has handed back its result (the install button enabled). */
	static void awaitCopy(Activity installer) throws InterruptedException {
		for (int i = 0; i < 100 && !installer.findViewById(R.id.installBtn).isEnabled(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void start() throws Exception {
		sdCard(2000L * 1024 * 1024);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity installer = Robolectric.buildActivity(launcher, launch).setup().get();
		awaitCopy(installer);
		System.out.println("Started " + launcher.getName() + ", the screen shows:");
		for (int id : new int[] {R.id.tipsText, R.id.initAllBtn, R.id.installBtn, R.id.tipsTV}) {
			TextView view = (TextView) installer.findViewById(id);
			System.out.println("  " + view.getText() + (view.isEnabled() ? "" : " (disabled)"));
		}
	}
}
