package com.example.eduinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.zalnevio.aidlservice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EduInstallerTest {

	private static MainActivity installer() throws InterruptedException {
		MainActivity installer = Robolectric.buildActivity(MainActivity.class).setup().get();
		StartEduInstaller.awaitCopy(installer);
		return installer;
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void setUpCopiesAndUnzipsEduAndApks() throws Exception {
		StartEduInstaller.sdCard(2000L * 1024 * 1024);
		MainActivity installer = installer();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "edu/eduDesktop/ADeskIcon.edu").exists());
		assertTrue(new File(Mytools.TMP_EDU_INSTALLER + "com.zalnevio.eduhome.apk").exists());
		assertTrue(installer.findViewById(R.id.installBtn).isEnabled());
		assertFalse(installer.findViewById(R.id.initAllBtn).isEnabled());
		assertTrue("back key ignored", installer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void noSdCardOrTooLittleSpaceAsksFirst() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity installer = installer();
		assertTrue(dialogMessage().startsWith("Sdcard不存在"));
		assertFalse(installer.findViewById(R.id.installBtn).isEnabled());

		StartEduInstaller.sdCard(500L * 1024 * 1024);
		installer.findViewById(R.id.initAllBtn).performClick();
		assertTrue(dialogMessage(), dialogMessage().startsWith("Sdcard剩余500Mb"));
	}

	@Test
	public void oneClickInstallMarksNordAndAsksSystemForEachPackage() throws Exception {
		StartEduInstaller.sdCard(2000L * 1024 * 1024);
		MainActivity installer = installer();
		installer.findViewById(R.id.installBtn).performClick();
		assertTrue(new File(Mytools.LOCAL_EDU, "nord.edu").exists());
		List<String> asked = new ArrayList<String>();
		Intent i;
		while ((i = shadowOf(installer).getNextStartedActivity()) != null) {
			assertEquals("application/vnd.android.package-archive", i.getType());
			asked.add(new File(i.getData().getPath()).getName());
		}
		assertEquals("[com.zalneVio.fixtool.apk, com.zalnevio.eduhome.apk, com.zalnevio.backgroundservice.apk]", asked.toString());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertTrue(((android.widget.TextView) installer.findViewById(R.id.tipsText)).getText().toString().startsWith("还有3应用没有安装"));
	}

	@Test
	public void allInstalledStartsAndBindsBackgroundService() throws Exception {
		for (String pkg : new String[] {"com.zalnevio.backgroundservice", "com.zalnevio.eduhome", "com.zalneVio.fixtool"}) {
			android.content.ComponentName c = new android.content.ComponentName(pkg, pkg + ".MainActivity");
			android.content.IntentFilter f = new android.content.IntentFilter(Intent.ACTION_MAIN);
			f.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
			shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
		}
		StartEduInstaller.sdCard(2000L * 1024 * 1024);
		MainActivity installer = installer();
		installer.findViewById(R.id.installBtn).performClick();
		assertEquals("nothing left to install", null, shadowOf(installer).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals("com.zalnevio.backgroundservice", shadowOf(installer).getNextStartedActivity().getComponent().getPackageName());
		assertEquals("com.zalnevio.backgroundservice.IBgService", shadowOf(installer.getApplication()).getNextStartedService().getAction());
	}
}
