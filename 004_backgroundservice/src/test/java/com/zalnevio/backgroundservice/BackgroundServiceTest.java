/*
 * Robolectric tests of the background service's parts against the shadow framework. setUp resets
 * the statics the classes share and clears the reminder files. Helpers start and bind the service,
 * add foreground events, register launchable activities, and send broadcasts then drain the main
 * looper. The tests cover the path from the launcher starting the service, through binder answers
 * and commands, the watch tick and the package and file receivers, to the task reminders.
 */
package com.zalnevio.backgroundservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Time;

import com.zalnevio.aidlservice.IBgService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The service, receivers and game countdown keep static state, so each test must reset it
		// or results carry over from the previous test.
		BackgroundService.notReady = true;
		BackgroundService.stop = false;
		Mytools.gameControl = null;
		GameControl.countTimes = 0;
		new File(Mytools.SYSTEM_FILE_PATH).mkdirs();
		new File(Mytools.EDU_DESKTOP_PATH).mkdirs();
		// A leftover tips file or task-done file would change which reminder text appears, or
		// suppress the reminder.
		for (String f : new String[] {Mytools.EDU_NOTI_TIPS, Mytools.EDU_TASK_FLAG})
			new File(f).delete();
	}

	static void write(String path, String text) throws IOException {
		try (FileWriter w = new FileWriter(path)) {
			w.write(text);
		}
	}

	private IBgService startService() {
		BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
		// This binds directly through onBind, and the service returns its binder whatever the
		// intent's action is.
		return IBgService.Stub.asInterface(service.onBind(new Intent("com.zalnevio.backgroundservice.IBgService")));
	}

	/**
	 * This starts a minute back and grows by one second per front() call, so each added event is
	 * newer than the last and becomes the front package.
	 */
	private long eventTime = System.currentTimeMillis() - 60000;

	private void front(String pkg) {
		shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
				.addEvent(pkg, eventTime += 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
	}

	private static void installLauncher(String pkg) {
		ComponentName c = new ComponentName(pkg, pkg + ".MainActivity");
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
	}

	private void send(String action, String oper, String param) {
		app.sendBroadcast(new Intent(action).putExtra("oper", oper).putExtra("param", param));
		// Receivers run on the main looper, so idling it makes each broadcast take effect before
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherStartsServiceAndFinishes() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void serviceStartsPartsAndAnswersThroughBinder() throws Exception {
		IBgService bg = startService();
		assertFalse(BackgroundService.notReady);
		// There are four alarms after start: three from the task alarm, as the last test shows,
		// plus the watch alarm. Stopping removes the watch alarm and leaves three.
		assertEquals(4, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		// No usage event has been added yet, so the front package is the "NULL" marker.
		assertEquals("NULL", bg.getFrontPackageName());
		front("com.some.game");
		assertEquals("com.some.game", bg.getFrontPackageName());
		assertFalse(bg.hasStorePermission());
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(bg.hasStorePermission());
		assertEquals("", bg.getGameInfo().getGameStr());
		send(Mytools.EDU_HOME_BRODCAST, "addGameIcon", "com.some.game");
		send(Mytools.EDU_HOME_BRODCAST, "startCount", "300");
		assertEquals("com.some.game", bg.getGameInfo().getGameStr());
		assertEquals(300, bg.getGameInfo().getGameTime());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		// Two simulated seconds of the one-second countdown leave 300 - 2 = 298.
		assertEquals(298, GameControl.countTimes);
		assertFalse(bg.getDevModel());
		installLauncher("com.some.game");	// an app outside the suite is not obeyed
		// Sent from another package's context that lacks the suite permission, the stop command is
		// not delivered, and dev mode stays off.
		app.createPackageContext("com.some.game", 0).sendBroadcast(new Intent(Mytools.EDU_BACKGROUND_BRODCAST).putExtra("oper", "stop"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(bg.getDevModel());
		send(Mytools.EDU_BACKGROUND_BRODCAST, "stop", null);
		assertTrue(bg.getDevModel());
		assertEquals(3, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		send(Mytools.EDU_BACKGROUND_BRODCAST, "start", null);
		assertFalse(bg.getDevModel());
	}

	@Test
	public void watchTickBringsHomeBackOnlyForAppsOutsideTheLists() throws IOException {
		installLauncher(Mytools.HOME_APP);
		write(Mytools.EDU_DESKTOP_PATH + "/ADeskIcon.edu", "com.allowed.app\r\n");
		front("com.not.allowed");
		Intent tick = new Intent("com.zalnevio.AlarmReceiver");
		// A tick before the service is created does nothing, because notReady is still true.
		new AlarmReceiver().onReceive(app, tick);
		assertNull("not ready", shadowOf(app).getNextStartedActivity());
		startService();
		BackgroundService.stop = true;
		new AlarmReceiver().onReceive(app, tick);
		assertNull("control paused", shadowOf(app).getNextStartedActivity());
		BackgroundService.stop = false;
		new AlarmReceiver().onReceive(app, tick);
		// With control on and a package outside the lists in front, the tick starts the home's
		// launcher activity.
		assertEquals(Mytools.HOME_APP, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		front("com.allowed.app");
		new AlarmReceiver().onReceive(app, tick);
		// Once the listed app is in front, the same tick starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void packageReceiverRelaunchesDesktopAppWithGameAndRecords() throws IOException {
		installLauncher(Mytools.DESKTOP_APP);
		Intent restarted = new Intent(Intent.ACTION_PACKAGE_RESTARTED, Uri.parse("package:" + Mytools.DESKTOP_APP));
		// Before the service runs, a restart of the desktop app is not answered.
		new PackageReceiver().onReceive(app, restarted);
		assertNull("not ready", shadowOf(app).getNextStartedActivity());
		startService();
		send(Mytools.EDU_HOME_BRODCAST, "addGameIcon", "com.some.game");
		send(Mytools.EDU_HOME_BRODCAST, "startCount", "60");
		new PackageReceiver().onReceive(app, restarted);
		Intent act = shadowOf(app).getNextStartedActivity();
		assertEquals(Mytools.DESKTOP_APP, act.getComponent().getPackageName());
		assertEquals("com.some.game", act.getStringExtra("gameStr"));
		// The relaunch carries the registered game and its remaining 60 seconds as extras.
		assertEquals(60, act.getIntExtra("gameTime", 0));
		new PackageReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + Mytools.DESKTOP_APP)));
		assertEquals(Mytools.DESKTOP_APP, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		// A removal is logged to the record file with the package name.
		new PackageReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.x")));
		assertTrue(Mytools.getStrFromFile(EduRecord.EDU_RECORD).contains("UnInstall package : com.x"));
	}

	@Test
	public void fileListenersRefreshQrImageAndReloadAllowedList() throws IOException {
		startService();
		SDCardListener listener = new SDCardListener(Mytools.SYSTEM_FILE_PATH, app);
		// A change to the QR flag file in the system folder sends a refreQRImg command.
		listener.onEvent(android.os.FileObserver.MODIFY, "eduQRflag.edu");
		assertEquals("refreQRImg", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("oper"));
		write(Mytools.EDU_DESKTOP_PATH + "/ExtDeskIcon.edu", "com.ext.app\r\n");
		listener.onEvent(android.os.FileObserver.MOVED_TO, "ExtDeskIcon.edu");
		// A list file moved into the desk folder reloads standArr, which here picks up the new
		// package.
		assertTrue(BackgroundService.standArr.contains("com.ext.app"));
	}

	private Notification remind() {
		// Fires a reminder directly and returns the notification posted under id 111, or null if
		// none was posted.
		new TaskAlarmReceiver().onReceive(app, new Intent("com.zalnevio.TaskAlarmReceiver"));
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111);
	}

	@Test
	public void taskAlarmRemindsUnlessPausedOrDone() throws IOException {
		// Robolectric's media player needs media info for each data source; this supplies 800 ms
		// for any source.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(800, 0));
		Notification n = remind();
		String text = n.extras.getString(Notification.EXTRA_TEXT);
		assertTrue(text, text.contains("任务"));
		assertTrue(n.getSmallIcon() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The tips file holds a title line, then one text for each reminder time.
		write(Mytools.EDU_NOTI_TIPS, "标题\r\n一\r\n二\r\n三");
		Calendar clock = Calendar.getInstance();
		clock.set(Calendar.HOUR_OF_DAY, 21);
		clock.set(Calendar.MINUTE, 0);
		clock.set(Calendar.SECOND, 0);
		String[] tips = {"一", "二", "三"};
		for (int i = 0; i < tips.length; i++) {
			// At 21:00, 21:30 and 22:00 the reminder text is the first, second and third tip line.
			SystemClock.setCurrentTimeMillis(clock.getTimeInMillis() + i * 30 * 60 * 1000L);	// 21:00, 21:30, 22:00
			assertEquals(tips[i], remind().extras.getString(Notification.EXTRA_TEXT));
		}

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		Time today = new Time();
		today.setToNow();
		// Writing today's day of the month as the task flag marks the task done, so no reminder is
		// posted.
		write(Mytools.EDU_TASK_FLAG, "" + today.monthDay);
		assertNull("task done", remind());
		new File(Mytools.EDU_TASK_FLAG).delete();
		File pause = new File(Environment.getExternalStorageDirectory(), "edu/systemFile/alarmflag.edu");
		pause.getParentFile().mkdirs();
		// A pause range that ends today covers today, which also suppresses the reminder.
		write(pause.getPath(), "20000101," + new SimpleDateFormat("yyyyMMdd").format(new Date()));
		assertNull("paused day", remind());
	}

	@Test
	public void taskAlarmsAreSetForThreeTimesADay() {
		new TaskAlarm(app).start();
		assertEquals(3, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}
}
