/*
 * Robolectric tests that drive the installer's MainActivity through its copy and unzip set-up, the
 * free-space checks, the one-click install, the start and binding of the background service, the
 * settings walk-through and a failed copy. Each test first sets up the host: SD card space through
 * StartEduInstaller.sdCard, packages through the shadow package manager, and files. It then builds
 * the activity with installer(), which waits for the copy thread. After that it clicks buttons and
 * checks the latest dialog message, the activities and services started and the broadcasts sent.
 */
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

	/**
	 * setup() runs create, start and resume. awaitCopy then idles the main looper up to 100 times,
	 * 100 ms apart, so the copy thread's result is handled before any assert.
	 */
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
		// Space is registered in 4096-byte blocks: 2000 × 1024 × 1024 / 4096 = 512000 free blocks.
		StartEduInstaller.sdCard(2000L * 1024 * 1024);
		MainActivity installer = installer();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "edu/eduDesktop/ADeskIcon.edu").exists());
		assertTrue(new File(Mytools.TMP_EDU_INSTALLER + "com.zalnevio.eduhome.apk").exists());
		assertTrue(installer.findViewById(R.id.installBtn).isEnabled());
		// After a successful set-up, install is enabled and the set-up button is disabled.
		assertFalse(installer.findViewById(R.id.initAllBtn).isEnabled());
		assertTrue("back key ignored", installer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void noSdCardOrTooLittleSpaceAsksFirst() throws Exception {
		// Storage is removed before the activity is built, so start-up reports a missing card and
		// install stays disabled.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity installer = installer();
		assertTrue(dialogMessage().startsWith("Sdcard不存在"));
		assertFalse(installer.findViewById(R.id.installBtn).isEnabled());

		// 500 × 1024 × 1024 bytes is 128000 blocks. Running the set-up again now shows a dialog
		// that starts with the free space in Mb, 500.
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
		// Drains the started-activity queue in order, keeping only the APK file names.
		while ((i = shadowOf(installer).getNextStartedActivity()) != null) {
			assertEquals("application/vnd.android.package-archive", i.getType());
			asked.add(new File(i.getData().getPath()).getName());
		}
		assertEquals("[com.zalneVio.fixtool.apk, com.zalnevio.eduhome.apk, com.zalnevio.backgroundservice.apk]", asked.toString());
		// Advancing the looper two seconds runs the activity's delayed check. None of the three
		// packages is registered, so the tips report 3 apps not installed.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertTrue(((android.widget.TextView) installer.findViewById(R.id.tipsText)).getText().toString().startsWith("还有3应用没有安装"));
	}

	/** The system's package manager: an activity of pkg answering MAIN with category. */
	private static void installActivity(String pkg, String category, int priority) {
		// The activity is pkg/pkg.MainActivity. addActivityIfNotPresent keeps a repeated call from
		// adding it twice.
		android.content.ComponentName c = new android.content.ComponentName(pkg, pkg + ".MainActivity");
		android.content.IntentFilter f = new android.content.IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(category);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		// Priority orders the matches when an intent is resolved. Below, eduhome's HOME filter at
		// 20 outranks com.other.home at 10.
		f.setPriority(priority);
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
	}

	/** All listed packages installed, and the one-click install run until the service is bound. */
	private static MainActivity installedAndBound() throws Exception {
		// All three packages are present, so the install click starts no installer activity.
		for (String pkg : new String[] {"com.zalnevio.backgroundservice", "com.zalnevio.eduhome", "com.zalneVio.fixtool"})
			installActivity(pkg, Intent.CATEGORY_LAUNCHER, 0);
		StartEduInstaller.sdCard(2000L * 1024 * 1024);
		MainActivity installer = installer();
		installer.findViewById(R.id.installBtn).performClick();
		assertEquals("nothing left to install", null, shadowOf(installer).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		return installer;
	}

	@Test
	public void allInstalledStartsAndBindsBackgroundService() throws Exception {
		MainActivity installer = installedAndBound();
		// Once all are installed, the first activity started belongs to backgroundservice, and a
		// service intent with the IBgService action follows.
		assertEquals("com.zalnevio.backgroundservice", shadowOf(installer).getNextStartedActivity().getComponent().getPackageName());
		assertEquals("com.zalnevio.backgroundservice.IBgService", shadowOf(installer.getApplication()).getNextStartedService().getAction());
	}

	/** Presses the positive or negative button of the latest dialog and returns the activity it started. */
	private static Intent press(MainActivity installer, int button) {
		shadowOf(installer).clearNextStartedActivities();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(installer).getNextStartedActivity();
	}

	/** The user comes back from the settings and taps the walk-through button. */
	private static String walkOn(MainActivity installer) {
		android.view.View install = installer.findViewById(R.id.installBtn);
		android.view.ViewGroup screen = (android.view.ViewGroup) install.getParent();
		android.widget.Button settings = (android.widget.Button) screen.getChildAt(screen.indexOfChild(install) + 1);
		assertEquals("系统设置", settings.getText().toString());
		settings.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialogMessage();
	}

	@Test
	public void settingsWalkThroughEndsInStartUsing() throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// the folders that the set-up's edu.zip lays and the service watches
		new File(com.zalnevio.backgroundservice.Mytools.SYSTEM_FILE_PATH).mkdirs();
		new File(com.zalnevio.backgroundservice.Mytools.EDU_DESKTOP_PATH).mkdirs();
		// A real BackgroundService is created, and its onBind binder is registered for that
		// component, so the installer's bindService receives it during the walk-through.
		com.zalnevio.backgroundservice.BackgroundService service = Robolectric.buildService(com.zalnevio.backgroundservice.BackgroundService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new android.content.ComponentName("com.zalnevio.backgroundservice", service.getClass().getName()),
				service.onBind(new Intent("com.zalnevio.backgroundservice.IBgService")));
		// Another HOME app makes sure eduhome is not yet the default home.
		installActivity("com.other.home", Intent.CATEGORY_HOME, 10);
		MainActivity installer = installedAndBound();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

		assertEquals("请设置eduBackgroundService有权查看权限.", dialogMessage());
		// Pressing the positive button on the usage-access step opens the usage-access settings.
		assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, press(installer, android.content.DialogInterface.BUTTON_POSITIVE).getAction());
		android.app.usage.UsageStatsManager usage = (android.app.usage.UsageStatsManager) app.getSystemService(android.content.Context.USAGE_STATS_SERVICE);
		// One recorded usage event lets the next walk-on move past the usage-access step.
		shadowOf(usage).addEvent("com.some.game", System.currentTimeMillis() - 1000, android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND);

		assertTrue(walkOn(installer).startsWith("请点\"去设置\"，打开允许安装应用"));
		Intent unknownSources = press(installer, android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, unknownSources.getAction());
		assertEquals("package:air.com.zalneVio", unknownSources.getDataString());

		assertEquals("请设置eduBackgroundService存储权限.", walkOn(installer));
		assertEquals(android.provider.Settings.ACTION_APPLICATION_SETTINGS, press(installer, android.content.DialogInterface.BUTTON_POSITIVE).getAction());
		// Granting storage permission lets the next walk-on move on to choosing the home app.
		shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		assertEquals("点去设置，选择eduhome，始终", walkOn(installer));
		// On the home step, the positive button opens the system's resolver so the user can pick a
		// home app.
		assertEquals("com.android.internal.app.ResolverActivity", press(installer, android.content.DialogInterface.BUTTON_POSITIVE).getComponent().getClassName());
		walkOn(installer);
		// The negative button on the home step leads to a dialog that ends with a hint to choose
		// EduHome.
		press(installer, android.content.DialogInterface.BUTTON_NEGATIVE);
		assertTrue(dialogMessage().endsWith("（如出现桌面请选择EduHome，选总是）"));

		// eduhome's HOME filter at 20 now outranks com.other.home, so the walk-through reports
		// that it is done.
		installActivity("com.zalnevio.eduhome", Intent.CATEGORY_HOME, 20);
		assertEquals("恭喜，你的平板已经变成学习机，点击开始使用", walkOn(installer));
		assertTrue(new File(Mytools.LOCAL_EDU, "nord.edu").exists());
		// The broadcast list is cleared so that index 0 is the broadcast sent by the start button.
		shadowOf(app).clearBroadcastIntents();
		assertEquals("com.zalnevio.eduhome", press(installer, android.content.DialogInterface.BUTTON_POSITIVE).getComponent().getPackageName());
		// The start button opens eduhome, deletes the nord.edu marker and broadcasts
		// EDU_BACKGROUND_BRODCAST with oper "start".
		assertFalse(new File(Mytools.LOCAL_EDU, "nord.edu").exists());
		Intent start = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Mytools.EDU_BACKGROUND_BRODCAST + " start", start.getAction() + " " + start.getStringExtra("oper"));

		// "不控制" leaves the installer: System.exit, turned into an exception so that the test JVM stays.
		walkOn(installer);
		SecurityManager before = System.getSecurityManager();
		// Only checkExit throws; the empty checkPermission allows everything else. The previous
		// manager is put back in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			// The negative button calls System.exit(0), which arrives here as
			// SecurityException("exit 0"). No exception means the test fails.
			press(installer, android.content.DialogInterface.BUTTON_NEGATIVE);
			org.junit.Assert.fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void failedCopyAsksToRunTheSetUpAgain() throws Exception {
		// The tmpInstaller folder is emptied and replaced by a plain file of the same name, so
		// copying into it fails.
		File tmp = new File(Mytools.TMP_EDU_INSTALLER);
		for (File f : tmp.listFiles() == null ? new File[0] : tmp.listFiles())
			f.delete();
		tmp.delete();
		tmp.getParentFile().mkdirs();
		tmp.createNewFile();
		try {
			StartEduInstaller.sdCard(2000L * 1024 * 1024);
			MainActivity installer = installer();
			assertTrue(dialogMessage().startsWith("\"安装初始化\"失败"));
			assertTrue(installer.findViewById(R.id.initAllBtn).isEnabled());
			// The progress bar stops at 90 when the copy fails.
			assertEquals(90, ((android.widget.ProgressBar) installer.findViewById(R.id.copyProgressBar)).getProgress());
		} finally {
			// The file is removed so later tests can create the folder again.
			tmp.delete();
		}
	}
}
