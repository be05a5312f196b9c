/*
 * Runs the app the way a device would: it resolves the package's launch intent, opens that
 * activity, takes the service intent it started, creates and starts the service, binds it and
 * prints each binder answer.
 */
package com.zalnevio.backgroundservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.io.File;

import com.zalnevio.aidlservice.IBgService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start: opens the launcher activity, runs the service it starts and prints what the service answers. */
@RunWith(RobolectricTestRunner.class)
public class StartBackgroundService {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the edu folders that the installer lays on the SD card
		new File(Mytools.SYSTEM_FILE_PATH).mkdirs();
		new File(Mytools.EDU_DESKTOP_PATH).mkdirs();
		// The launcher is looked up from the manifest rather than named, so the test follows
		// whatever activity is declared for launch.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Robolectric.buildActivity(launcher, launch).setup();
		Intent started = shadowOf(app).getNextStartedService();
		// The service is built from the intent the activity sent, then onCreate and onStartCommand
		// run as the system would call them.
		BackgroundService service = Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1).get();
		IBgService bg = IBgService.Stub.asInterface(service.onBind(new Intent("com.zalnevio.backgroundservice.IBgService")));
		// Ready is printed as the inverse of notReady, which onCreate clears.
		System.out.println("Started " + started.getComponent().getClassName() + " (ready: " + !BackgroundService.notReady + ")");
		System.out.println("  front package: " + bg.getFrontPackageName());
		System.out.println("  storage permission: " + bg.hasStorePermission());
		System.out.println("  game: '" + bg.getGameInfo().getGameStr() + "' " + bg.getGameInfo().getGameTime() + " s");
		System.out.println("  dev mode: " + bg.getDevModel());
	}
}
