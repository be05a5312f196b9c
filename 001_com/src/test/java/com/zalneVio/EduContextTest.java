/*
 * Robolectric tests that drive the "edu" context's functions by name through
 * StartAirExtension.call, with AIR-style arguments. Each test gets a fresh extension and a resumed
 * activity. Shadows of the package manager, activity manager, storage and media classes stand in
 * for the device. Results are checked through return values, the intents started on the activity,
 * recorded status events and files written to external storage.
 */
package com.zalneVio;

import static com.zalneVio.StartAirExtension.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The edu context's functions, as the AIR host calls them. */
@RunWith(RobolectricTestRunner.class)
public class EduContextTest {
	/**
	 * JUnit builds a new test instance for each method, so every test starts from its own
	 * extension.
	 */
	private final StudyMateExecuteExtension extension = new StudyMateExecuteExtension();
	private Activity activity;
	private FREContext edu;

	@Before
	public void setUp() throws Exception {
		// Each test has its own external storage: FileProvider's roots are read afresh, as in a new process.
		java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((java.util.Map<?, ?>) cache.get(null)).clear();
		// setup() runs the activity through create, start and resume, so functions see a live
		// activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// initialize must come before the context is created from it; tearDown disposes the
		// extension again.
		extension.initialize();
		edu = StartAirExtension.context(extension, "edu", activity);
	}

	@After
	public void tearDown() {
		extension.dispose();
	}

	/**
	 * Consumes the next started intent and returns null when none is left, which the assertNull
	 * checks rely on.
	 */
	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Only topActivity is filled in; its package is what the task functions report.
	 */
	private static ActivityManager.RunningTaskInfo task(String pkg) {
		ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
		info.topActivity = new ComponentName(pkg, pkg + ".Main");
		return info;
	}

	/**
	 * Replaces the shadow's whole running-task list; called with no packages, it empties the list.
	 */
	private void tasks(String... packages) {
		ActivityManager.RunningTaskInfo[] infos = new ActivityManager.RunningTaskInfo[packages.length];
		for (int i = 0; i < packages.length; i++)
			infos[i] = task(packages[i]);
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(infos));
	}

	private File apk() throws Exception {
		// The archive's one byte is never parsed; the tests that read versions register package
		// info for the path instead.
		File apk = new File(Environment.getExternalStorageDirectory(), "edu/app.apk");
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), new byte[] { 1 });
		return apk;
	}

	@Test
	public void installWithPermissionOpensThePackageInstallerThroughTheFileProvider() throws Exception {
		// With install permission granted, the install intent is started directly, without the
		// settings detour.
		shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
		File apk = apk();
		// The second argument is the FileProvider authority. The return value is "ok " followed by
		// the path.
		assertEquals("ok " + apk.getPath(), call(edu, StudyMateExecuteContext.APK_EXECUTE_FUNCTION,
				apk.getPath(), "air.com.zalneVio.fileprovider").getAsString());
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
		assertEquals("air.com.zalneVio.fileprovider", install.getData().getAuthority());
		// The content URI keeps the path relative to the storage root, so it ends in the same
		// edu/app.apk.
		assertTrue(install.getData().getPath().endsWith("/edu/app.apk"));
	}

	@Test
	public void installWithoutPermissionAsksThroughTheSettingsPageThenInstalls() throws Exception {
		// Without permission, the function starts PermissionsRequestActivity first and holds the
		// install back.
		shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
		File apk = apk();
		call(edu, StudyMateExecuteContext.APK_EXECUTE_FUNCTION, apk.getPath(), "air.com.zalneVio.fileprovider");
		Intent ask = started();
		assertEquals(PermissionsRequestActivity.class.getName(), ask.getComponent().getClassName());
		// No install intent yet: it waits for the permission result.
		assertNull(started());

		// Building the activity with the captured intent runs its onCreate, which opens the
		// unknown-sources settings page for a result.
		PermissionsRequestActivity request = Robolectric.buildActivity(PermissionsRequestActivity.class, ask).setup().get();
		ShadowActivity.IntentForResult settings = shadowOf(request).getNextStartedActivityForResult();
		assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.intent.getAction());
		// The request code must match the one the activity checks when the result comes back.
		assertEquals(11186, settings.requestCode);
		// Feeding RESULT_OK back to the request activity is what fires the pending install.
		shadowOf(request).receiveResult(settings.intent, Activity.RESULT_OK, null);
		assertEquals(Intent.ACTION_VIEW, started().getAction());
		// The pending install is used once.
		shadowOf(activity).clearNextStartedActivities();
		ApkExecuteFunction.doInstall();
		assertNull(started());
	}

	@Test
	public void apkVersionAndNameComeFromTheArchive() throws Exception {
		// PackageInfo is built by hand and registered for the archive path, so the version and
		// name come from it rather than from the file.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.game";
		info.versionCode = 42;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = "com.example.game";
		File apk = apk();
		shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
		// versionCode comes back as a string, "42" here.
		assertEquals("42", call(edu, StudyMateExecuteContext.APK_VERSION_FUNCTION, apk.getPath()).getAsString());
		assertEquals("com.example.game", call(edu, StudyMateExecuteContext.APK_NAME_FUNCTION, apk.getPath()).getAsString());
		// An archive that cannot be read gives no result.
		assertNull(call(edu, StudyMateExecuteContext.APK_VERSION_FUNCTION, "/nowhere.apk"));
	}

	@Test
	public void rootCommandRunsThroughSuAndRootAvailableAgrees() throws Exception {
		File marker = new File(Files.createTempDirectory("root").toFile(), "done");
		// The marker file is the proof that the command really ran; the FREObject's toString is
		// expected to read "true".
		String executed = call(edu, StudyMateExecuteContext.ROOT_EXECUTE_FUNCTION, "touch " + marker.getPath()).toString();
		assertTrue(marker.exists());
		assertEquals("true", executed);
		assertEquals("success", call(edu, StudyMateExecuteContext.ROOT_AVAILABLE_FUNCTION).getAsString());
	}

	@Test
	public void pidIsFoundByProcessNameIgnoringCase() throws Exception {
		// A process named "air.com.Game" with pid 4321.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("air.com.Game", 4321, null);
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
		// The name match ignores case, and -999 comes back when no process matches.
		assertEquals(4321, call(edu, StudyMateExecuteContext.GET_PID_FUNCTION, "AIR.com.game").getAsInt());
		assertEquals(-999, call(edu, StudyMateExecuteContext.GET_PID_FUNCTION, "other").getAsInt());
	}

	@Test
	public void launchAppPassesTheOperationAndExtras() throws Exception {
		// Registers a launcher activity so that a launch intent exists for the package.
		OtherContextsTest.installActivity("com.example.game", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
		// Arguments are package, operation and then extras; the extras land under key1, key2 and
		// so on, in order.
		assertEquals("ok", call(edu, StudyMateExecuteContext.LAUNCH_APP_FUNCTION, "com.example.game", "PLAY", "a", "b").getAsString());
		Intent launch = started();
		assertEquals("com.example.game", launch.getComponent().getPackageName());
		assertEquals("PLAY", launch.getStringExtra("operation"));
		assertEquals("a", launch.getStringExtra("key1"));
		assertEquals("b", launch.getStringExtra("key2"));
		// The "PLAY" launch is kept out of recents, while "SHOW_IN_RECENTS" below leaves that flag
		// clear.
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) != 0);

		call(edu, StudyMateExecuteContext.LAUNCH_APP_FUNCTION, "com.example.game", "SHOW_IN_RECENTS");
		assertEquals(0, started().getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		// An unknown package has no launch intent.
		assertEquals("ERR", call(edu, StudyMateExecuteContext.LAUNCH_APP_FUNCTION, "com.unknown", "PLAY").getAsString());
	}

	@Test
	public void activityManagerReadsTheRunningTasks() throws Exception {
		tasks("com.a", "com.b");
		// GetTopTask gives the first task's package, and GetRunningList joins every package with a
		// trailing ";", giving "com.a;com.b;".
		assertEquals("com.a", call(edu, StudyMateExecuteContext.ACTIVITY_MANAGER_FUNCTION, "GetTopTask").getAsString());
		assertEquals("com.a;com.b;", call(edu, StudyMateExecuteContext.ACTIVITY_MANAGER_FUNCTION, "GetRunningList").getAsString());
		assertEquals("ok", call(edu, StudyMateExecuteContext.ACTIVITY_MANAGER_FUNCTION, "TaskFront", "com.b").getAsString());
		tasks();
		// With no tasks, GetTopTask answers "ok" and the list is the empty string.
		assertEquals("ok", call(edu, StudyMateExecuteContext.ACTIVITY_MANAGER_FUNCTION, "GetTopTask").getAsString());
		assertEquals("", call(edu, StudyMateExecuteContext.ACTIVITY_MANAGER_FUNCTION, "GetRunningList").getAsString());
	}

	@Test
	public void runningTaskMovesToBackAndStartsTheDesktopService() throws Exception {
		tasks("com.game");
		// The top task's package is returned and EduDesktopService is started; with no tasks the
		// answer is "err".
		assertEquals("com.game", call(edu, StudyMateExecuteContext.GET_RUNNING_TASK_FUNCTION).getAsString());
		assertEquals(EduDesktopService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		tasks();
		assertEquals("err", call(edu, StudyMateExecuteContext.GET_RUNNING_TASK_FUNCTION).getAsString());
	}

	@Test
	public void packagesAreListed() throws Exception {
		OtherContextsTest.installActivity("com.example.game", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
		// Both lists are ";"-separated package names.
		assertTrue(call(edu, StudyMateExecuteContext.GET_INSTALLED_PACKAGES_FUNCTION).getAsString().contains("com.example.game;"));
		assertTrue(call(edu, StudyMateExecuteContext.GET_ENABLE_INSTALLED_FUNCTION).getAsString().contains("com.example.game;"));
		PackageInfo info = activity.getPackageManager().getPackageInfo("com.example.game", 0);
		// The fetched PackageInfo is changed and installed again, so the version function reads 7.
		info.versionCode = 7;
		shadowOf(activity.getPackageManager()).installPackage(info);
		assertEquals("7", call(edu, StudyMateExecuteContext.PACKAGE_VERSION_FUNCTION, "com.example.game").getAsString());
		// An unknown package gives null, not a string.
		assertNull(call(edu, StudyMateExecuteContext.PACKAGE_VERSION_FUNCTION, "com.unknown"));
	}

	@Test
	public void finishActivityClosesTheHostActivity() throws Exception {
		call(edu, StudyMateExecuteContext.FINISH_ACTIVITY_FUNCTION);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void buildModelStopAppAndStartService() throws Exception {
		// The model string is returned unchanged from Build.MODEL.
		assertEquals(android.os.Build.MODEL, call(edu, StudyMateExecuteContext.GET_BUILD_MODEL_FUNCTION).getAsString());
		tasks("com.a");
		// With one running task, stopping reports "success".
		assertEquals("success", call(edu, StudyMateExecuteContext.STOP_APP_FUNCTION).getAsString());
		assertEquals("ok", call(edu, StudyMateExecuteContext.START_SERVICE_FUNCTION, "TaskFront", "com.a").getAsString());
		// START_SERVICE needs both the operation and the package; with one argument missing it
		// returns "ERR".
		assertEquals("ERR", call(edu, StudyMateExecuteContext.START_SERVICE_FUNCTION, "TaskFront").getAsString());
	}

	@Test
	public void sendUriOpensTheIntentAsBrowsable() throws Exception {
		// The string is parsed as an intent URI and gets CATEGORY_BROWSABLE; an unparsable intent
		// URI gives null.
		assertEquals("ok", call(edu, StudyMateExecuteContext.SEND_URI_FUNCTION, "http://example.com/a").getAsString());
		Intent view = started();
		assertEquals(Uri.parse("http://example.com/a"), view.getData());
		assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertNull(call(edu, StudyMateExecuteContext.SEND_URI_FUNCTION, "intent:#Intent;bad"));
	}

	@Test
	public void installReceiverDispatchesPackageEvents() throws Exception {
		// The command folder is made first because the receiver appends its results to a file
		// inside it.
		new File(Environment.getExternalStorageDirectory(), "edu/command").mkdirs();
		call(edu, StudyMateExecuteContext.REGISTER_RECEIVER_FUNCTION);
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.a")));
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.b")));
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_RESTARTED, Uri.parse("package:com.c")));
		// Broadcasts are delivered on the main looper, so it must be idled before the events are
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// ADDED maps to "success", REMOVED to "false" and RESTARTED to "forceStop", each as
		// "code;package".
		assertEquals(Arrays.asList("INSTALL_COMPLETE success;com.a", "INSTALL_COMPLETE false;com.b",
				"INSTALL_COMPLETE forceStop;com.c"), edu.getStatusEvents());
		// Only the add and remove results reach the file, written back to back without a
		// separator; the restart is not written.
		assertEquals("success;com.afalse;com.b", new String(Files.readAllBytes(
				new File(Environment.getExternalStorageDirectory(), "edu/command/aneText.txt").toPath())));
	}

	@Test
	public void watchdogStarts() throws Exception {
		// Counts live watchdog threads before and after, so threads from earlier tests in the same
		// JVM do not break the check.
		int before = watchdogs();
		assertEquals("success", call(edu, StudyMateExecuteContext.RUN_ANR_WATCH_DOG_FUNCTION).getAsString());
		assertEquals(before + 1, watchdogs());
	}

	/**
	 * Scans every thread in the JVM, not only those of this test.
	 */
	private static int watchdogs() {
		int running = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof com.github.anrwatchdog.ANRWatchDog && thread.isAlive())
				running++;
		return running;
	}

	@Test
	public void memorySizeIsTheFreeExternalSpaceInMegabytes() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Of the registered stats, only the 2048 available blocks enter the result, which the
		// function turns into 8 MB; the 3000 total blocks play no part.
		org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 3000, 2048, 2048);
		assertEquals(8, call(edu, StudyMateExecuteContext.GET_MEMORY_SIZE_FUNCTION).getAsInt());
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// An unmounted state gives -1 without reading StatFs.
		assertEquals(-1, call(edu, StudyMateExecuteContext.GET_MEMORY_SIZE_FUNCTION).getAsInt());
	}

	@Test
	public void appIconComesBackAsBitmapData() throws Exception {
		OtherContextsTest.installActivity("com.example.game", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
		// A 2 × 3 ARGB_8888 bitmap holds 24 bytes, matching the buffer allocated below.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(2, 3, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff336699);
		shadowOf(activity.getPackageManager()).setApplicationIcon("com.example.game",
				new android.graphics.drawable.BitmapDrawable(activity.getResources(), bitmap));
		FREBitmapData data = (FREBitmapData) call(edu, StudyMateExecuteContext.GET_APP_ICON_FUNCTION, "com.example.game");
		// The bitmap data must be acquired before getBits can be read.
		data.acquire();
		java.nio.ByteBuffer pixels = java.nio.ByteBuffer.allocate(2 * 3 * 4);
		bitmap.copyPixelsToBuffer(pixels);
		// The returned pixels must match the icon's own bytes exactly.
		assertArrayEquals(pixels.array(), data.getBits().array());
		// An unknown package gives null.
		assertNull(call(edu, StudyMateExecuteContext.GET_APP_ICON_FUNCTION, "com.unknown"));
		// A drawable that is not a bitmap is drawn at its own 4 × 5 size, so the result holds 4 ×
		// 5 × 4 = 80 bytes.
		android.graphics.drawable.GradientDrawable adaptive = new android.graphics.drawable.GradientDrawable();
		adaptive.setSize(4, 5);
		shadowOf(activity.getPackageManager()).setApplicationIcon("com.example.game", adaptive);
		data = (FREBitmapData) call(edu, StudyMateExecuteContext.GET_APP_ICON_FUNCTION, "com.example.game");
		data.acquire();
		assertEquals(4 * 5 * 4, data.getBits().capacity());
	}

	@Test
	public void eduBroadcastCarriesTheOperation() throws Exception {
		// Arguments are the broadcast action, then the "oper" and "param" extras.
		assertEquals("ok", call(edu, StudyMateExecuteContext.SEND_EDU_BRODCAST, "EDU_HOME_BRODCAST", "stop", "x").getAsString());
		// The broadcast is recorded on the application, not on the activity.
		Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("EDU_HOME_BRODCAST", sent.getAction());
		assertEquals("stop", sent.getStringExtra("oper"));
		assertEquals("x", sent.getStringExtra("param"));
	}

	@Test
	public void uninstallOpensTheSystemPrompt() throws Exception {
		// The result is "ok " plus the package, and the intent is ACTION_DELETE with a package:
		// URI.
		assertEquals("ok com.a", call(edu, StudyMateExecuteContext.APK_UNINSTALL_FUNCTION, "com.a").getAsString());
		Intent delete = started();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.a", delete.getDataString());
	}

	@Test
	public void callIntentStartsTheActionWithItsData() throws Exception {
		assertEquals("ok", call(edu, StudyMateExecuteContext.CALL_INTENT, Intent.ACTION_VIEW, "http://example.com").getAsString());
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com", view.getDataString());
		// With no data argument the intent has no data; with no arguments at all, args[0] throws
		// and "ERR" comes back.
		assertEquals("ok", call(edu, StudyMateExecuteContext.CALL_INTENT, Intent.ACTION_VIEW).getAsString());
		assertNull(started().getData());
		assertEquals("ERR", call(edu, StudyMateExecuteContext.CALL_INTENT).getAsString());
	}

	@Test
	public void speakerPlaysAndStops() throws Exception {
		// Registers a one-second clip for the path, so prepare succeeds on it in the shadow
		// player.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
				org.robolectric.shadows.util.DataSource.toDataSource("/sdcard/a.mp3"),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		assertEquals("ok", call(edu, StudyMateExecuteContext.PLAY_SOUND_BY_SPEAKER_FUNCTION, "/sdcard/a.mp3").getAsString());
		android.media.AudioManager audio = (android.media.AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		assertTrue(audio.isSpeakerphoneOn());
		// The static player is the one the stop function releases.
		assertTrue(PlaySoundBySpeakerFunction.player.isPlaying());
		// Stopping turns the speakerphone off and releases the player, which leaves it in the END
		// state.
		assertEquals("ok", call(edu, StudyMateExecuteContext.STOP_SOUND_SPEAKER_FUNCTION).getAsString());
		assertFalse(audio.isSpeakerphoneOn());
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END,
				shadowOf(PlaySoundBySpeakerFunction.player).getState());
		// A path with no registered media fails in prepare, so the result is "fail".
		assertEquals("fail", call(edu, StudyMateExecuteContext.PLAY_SOUND_BY_SPEAKER_FUNCTION, "/sdcard/none.mp3").getAsString());
	}
}
