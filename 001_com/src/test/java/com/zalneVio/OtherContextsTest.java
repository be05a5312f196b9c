/*
 * Robolectric tests for the extension's other contexts: camera capture through PickerActivity, AMR
 * playback and recording, the video overlay, native dialogs, volume, brightness, the desktop
 * service and the version printer. Each test gets a fresh extension and a resumed activity, and
 * the edu folder is made on external storage beforehand. Contexts are made by type name and driven
 * by function name through StartAirExtension.call. Results are checked through return values,
 * status events, shadow state and the views or intents that come out.
 */
package com.zalneVio;

import static com.zalneVio.StartAirExtension.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.adobe.fre.FREContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

/** The camera, AMR, video, dialog, volume and brightness contexts, the desktop service and the version main. */
@RunWith(RobolectricTestRunner.class)
public class OtherContextsTest {
	/**
	 * A new instance for each test method gives every test its own extension.
	 */
	private final StudyMateExecuteExtension extension = new StudyMateExecuteExtension();
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		extension.initialize();
		// Made ahead because the AMR tests write straight into it.
		new File(Environment.getExternalStorageDirectory(), "edu").mkdirs();
	}

	@After
	public void tearDown() {
		extension.dispose();
	}

	/**
	 * The type string picks which context the extension creates.
	 */
	private FREContext context(String type) {
		return StartAirExtension.context(extension, type, activity);
	}

	/** The system's package manager: an activity of pkg answering action with category. */
	static void installActivity(String pkg, String action, String category) {
		// The component is pkg.Main; addActivityIfNotPresent makes a repeated install harmless,
		// and the filter makes the activity resolve for the action and category.
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		IntentFilter f = new IntentFilter(action);
		f.addCategory(category);
		// Taken from the application because this static helper has no activity.
		PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).addActivityIfNotPresent(c);
		shadowOf(pm).addIntentFilterForActivity(c, f);
	}

	@Test
	public void cameraIsAvailableOnlyWithTheFeatureAndACaptureApp() throws Exception {
		FREContext image = context("airImage");
		// Availability needs both the camera feature and an app that handles image capture, hence
		// false, false, then true.
		assertFalse(Boolean.parseBoolean(call(image, "isCameraAvailable").toString()));
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		assertFalse(Boolean.parseBoolean(call(image, "isCameraAvailable").toString()));
		installActivity("com.example.camera", MediaStore.ACTION_IMAGE_CAPTURE, Intent.CATEGORY_DEFAULT);
		assertTrue(Boolean.parseBoolean(call(image, "isCameraAvailable").toString()));
	}

	private PickerActivity takePicture(FREContext image) throws Exception {
		// the file provider keeps its roots for the process; each test has its own storage folder
		java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
		// displayCamera starts PickerActivity rather than the camera itself.
		call(image, "displayCamera");
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
		// Building the activity runs its onCreate, which hands it to airImage and launches the
		// camera for a result.
		return Robolectric.buildActivity(PickerActivity.class, picker).setup().get();
	}

	@Test
	public void pictureTakenThroughThePickerComesBackWithItsPath() throws Exception {
		FREContext image = context("airImage");
		new File(Environment.getExternalStorageDirectory(), "edu").delete();	// the first capture makes the edu folder too
		PickerActivity picker = takePicture(image);
		ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The path of the file the capture is written to, read from the static airImage context.
		String path = StudyMateExecuteExtension.airImage.getPictureURL();
		assertTrue(new File(path).getParentFile().isDirectory());
		android.net.Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output is a content URI under the provider's "external" root, pointing to
		// edu/CameraCapture and the file's name.
		assertEquals("content://air.com.zalneVio.fileprovider/external/edu/CameraCapture/" + new File(path).getName(), output.toString());
		// The camera app is granted write access to that URI.
		assertTrue((camera.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
		assertTrue(path.contains("/edu/CameraCapture/CamCap"));
		// RESULT_OK reports the path as DID_FINISH_PICKING and finishes the picker.
		shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(Collections.singletonList("DID_FINISH_PICKING " + path), image.getStatusEvents());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void cancelledCameraIsReportedAsCancel() throws Exception {
		FREContext image = context("airImage");
		PickerActivity picker = takePicture(image);
		ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
		// A cancelled capture still reports the same path, but as DID_CANCEL.
		shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Collections.singletonList("DID_CANCEL " + StudyMateExecuteExtension.airImage.getPictureURL()),
				image.getStatusEvents());
	}

	/** Plays a three-second AMR file of the SD card. */
	private static File play(FREContext player) throws Exception {
		// Every data source reports 3000 ms, so the empty file below prepares without error.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		File amr = new File(Environment.getExternalStorageDirectory(), "edu/a.amr");
		amr.createNewFile();
		call(player, "PlayAMR", amr.getPath());
		return amr;
	}

	@Test
	public void amrPlaysPausesResumesAndStops() throws Exception {
		FREContext player = context("airAMR");
		AMRCallExecuteExtension amrContext = StudyMateExecuteExtension.amr;
		// Before anything is played, the duration is -1.
		assertEquals(-1, call(player, "getDuration").getAsInt());
		File amr = play(player);
		assertTrue(amrContext.getmPlayer().isPlaying());
		assertEquals(3000, call(player, "getDuration").getAsInt());
		// Pausing stops playback, and PlayAMR on the same path resumes it.
		call(player, "PauseAMR");
		assertFalse(amrContext.getmPlayer().isPlaying());
		call(player, "PlayAMR", amr.getPath());
		assertTrue(amrContext.getmPlayer().isPlaying());
		// Moving the clock 4 s, past the 3 s length, lets completion fire and send "PLAYAMR_FINISH
		// OK".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(player.getStatusEvents().contains("PLAYAMR_FINISH OK"));
		call(player, "StopAMR");
		// After a stop, the position reads -1.
		assertEquals(-1, call(player, "getCurrentPosition").getAsInt());
	}

	@Test
	public void amrRecordsAndStopsAndRecordingStopsPlayback() throws Exception {
		FREContext player = context("airAMR");
		AMRCallExecuteExtension amrContext = StudyMateExecuteExtension.amr;
		play(player);
		// The record/new folders do not exist yet; the assertion below shows that recording
		// creates the file.
		File record = new File(Environment.getExternalStorageDirectory(), "edu/record/new/r.amr");
		call(player, "RecordAMR", record.getPath());
		// Starting a recording stops playback, so the position is -1.
		assertEquals(-1, call(player, "getCurrentPosition").getAsInt());
		assertTrue(record.exists());
		MediaRecorder recorder = amrContext.getRecorder();
		ShadowMediaRecorder shadow = shadowOf(recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
		assertEquals(record.getPath(), shadow.getOutputPath());
		assertEquals(MediaRecorder.AudioEncoder.AMR_WB, shadow.getAudioEncoder());
		call(player, "stopRecordAMR");
		// The recorder is released when stopped, and getRecorder hands out a new one afterwards.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
		assertTrue(recorder != amrContext.getRecorder());
	}

	@Test
	public void videoPlayerIsShownOverTheActivityAndHidden() throws Exception {
		FREContext video = context("airVideo");
		ViewGroup root = StudyMateExecuteExtension.airVideo.getRootContainer();
		// A placeholder view, so the child count shows how many containers were added.
		root.addView(new android.view.View(activity));
		call(video, "showPlayer");
		call(video, "showPlayer");
		// Two showPlayer calls add the container once: 1 placeholder + 1 container = 2.
		assertEquals(2, root.getChildCount());
		ViewGroup container = StudyMateExecuteExtension.airVideo.getVideoContainer();
		assertSame(root, container.getParent());
		assertSame(StudyMateExecuteExtension.airVideo.getVideoView(), container.getChildAt(0));
		call(video, "hidePlayer");
		// hidePlayer takes the container off the root.
		assertNull(container.getParent());
	}

	@Test
	public void dialogButtonComesBackAsAnEvent() throws Exception {
		FREContext dialog = context("NativeAlertDialog");
		// Four arguments, so the dialog also has a negative button.
		call(dialog, "showAlertDialog", "Title", "Leave?", "Yes", "No");
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave?", shadowOf(shown).getMessage().toString());
		shown.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper delivers the click and its status event before the events are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList("NATIVE_DIALOG_CLOSED negative"), dialog.getStatusEvents());
		// Three arguments give only a positive button; events accumulate across dialogs.
		call(dialog, "showAlertDialog", "Title", "Done", "OK");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("NATIVE_DIALOG_CLOSED negative", "NATIVE_DIALOG_CLOSED positive"), dialog.getStatusEvents());
	}

	@Test
	public void volumeIsSetAndRead() throws Exception {
		FREContext volume = context("Volume");
		call(volume, "setVolume", 5);
		assertEquals(5, call(volume, "getVolume").getAsInt());
	}

	@Test
	public void brightnessIsSetOnTheWindowAndSaved() throws Exception {
		FREContext bright = context("screenBrightness");
		// 51 is scaled to the window's 0–1 range: 51 / 255 = 0.2.
		call(bright, "setScreenBrightness", 51);
		assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		// The saved value is read back unchanged, 100.
		call(bright, "saveScreenBrightness", 100);
		assertEquals(100, call(bright, "getScreenBrightness").getAsInt());
	}

	@Test
	public void desktopServiceRelaunchesTheDesktopWhenDestroyed() {
		// A started service runs in the foreground with a notification whose channel has been
		// registered.
		org.robolectric.android.controller.ServiceController<EduDesktopService> started = Robolectric.buildService(EduDesktopService.class).create().startCommand(0, 1);
		android.app.NotificationManager notifications = (android.app.NotificationManager) started.get().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		assertTrue(notifications.getNotificationChannel(shadowOf(started.get()).getLastForegroundNotification().getChannelId()) != null);
		// With no launcher for the desktop package, destroying the service starts nothing.
		started.destroy();
		assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Once a launcher activity exists for that package, destroying the service launches it.
		installActivity("air.com.eduDesktop.debug", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
		Robolectric.buildService(EduDesktopService.class).create().startCommand(0, 1).destroy();
		Intent launch = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("air.com.eduDesktop.debug", launch.getComponent().getPackageName());
	}

	@Test
	public void versionMainPrintsTheVersion() {
		// System.out is swapped for a buffer and restored in finally, even when main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			air.com.zalneVio.GetVersionCode.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Only the version string is printed, apart from surrounding whitespace.
		assertEquals("0.1.150", printed.toString().trim());
	}
}
