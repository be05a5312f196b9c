/*
 * Robolectric tests of the home screen. setUp clears the static game, the dev flag and the desk
 * and QR files, then installs the packages the tests use. home() calls StartEduHome.host() and
 * builds the main activity, grid() reads the package names shown, and send() delivers a home
 * command and drains the main looper. The tests cover the icon lists, permission-guarded commands,
 * dev mode, the QR image, the app manager, the package receiver, the info dialog, the default-home
 * chooser, usage access, the installer hand-off, the game countdown, the wallpaper, settings and
 * the SD card mount.
 */
package com.zalnevio.eduhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zalnevio.backgroundservice.BackgroundService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EduHomeTest {

	@Before
	public void setUp() throws Exception {
		// the home keeps the game in a static field: each test starts without one
		java.lang.reflect.Field game = MainActivity.class.getDeclaredField("gameStr");
		game.setAccessible(true);
		game.set(null, "");
		BackgroundService.stop = false;
		com.zalnevio.backgroundservice.Mytools.gameControl = null;
		// Deleting these makes the home fall back to its bundled lists, as the first assertion of
		// the grid test expects.
		for (String f : new String[] {"eduDesktop/ADeskIcon.edu", "eduDesktop/CDeskIcon.edu", "systemFile/eduQRflag.edu", "eduDesktop/eduQRImg.jpg"})
			new File(Mytools.LOCAL_EDU, f).delete();
		// Installs the packages that the tests expect to see or launch.
		for (String pkg : new String[] {"com.zalneVio.fixtool", "com.android.settings", "com.some.game", "com.sd.app"})
			StartEduHome.installApp(pkg);
	}

	private static void write(String path, String text) throws IOException {
		try (FileWriter w = new FileWriter(path)) {
			w.write(text);
		}
	}

	private static MainActivity home() {
		StartEduHome.host();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static List<String> grid(MainActivity home) {
		GridView grid = (GridView) home.findViewById(R.id.homeGridView);
		List<String> result = new ArrayList<String>();
		// Each grid item is a ResolveInfo, and its activity's package name stands for the icon.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			result.add(((android.content.pm.ResolveInfo) grid.getAdapter().getItem(i)).activityInfo.packageName);
		return result;
	}

	private static void send(String oper, String param) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Mytools.EDU_HOME_BRODCAST).putExtra("oper", oper).putExtra("param", param));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gridShowsListsFromAssetsThenSdCardAndGame() throws IOException {
		MainActivity home = home();
		// With no list files on the card, the grid shows the two bundled entries.
		assertEquals("[air.com.zalneVio, com.zalneVio.fixtool]", grid(home).toString());
		send("addGameIcon", "com.some.game");
		// A registered game is appended after the list entries.
		assertEquals("[air.com.zalneVio, com.zalneVio.fixtool, com.some.game]", grid(home).toString());
		write(Mytools.LOCAL_EDU + "eduDesktop/ADeskIcon.edu", "com.sd.app\r\n");
		send("refreIcon", null);
		// After refreIcon the card's A list replaces the bundled one, so com.sd.app takes the
		// place of air.com.zalneVio while the rest and the game stay.
		assertEquals("[com.sd.app, com.zalneVio.fixtool, com.some.game]", grid(home).toString());
	}

	@Test
	public void homeOpersComeOnlyFromAppsHoldingTheSuitePermission() throws Exception {
		MainActivity home = home();
		// Sent from another package without the suite permission, addGameIcon never arrives, and
		// the grid is unchanged.
		RuntimeEnvironment.getApplication().createPackageContext("com.some.game", 0)
				.sendBroadcast(new Intent(Mytools.EDU_HOME_BRODCAST).putExtra("oper", "addGameIcon").putExtra("param", "com.some.game"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[air.com.zalneVio, com.zalneVio.fixtool]", grid(home).toString());
	}

	@Test
	public void deskFolderChangeAsksTheHomeToRefreshIcons() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// A change to a desk list file makes the listener broadcast refreIcon.
		new SDCardListener(app).onEvent(android.os.FileObserver.MODIFY, "ADeskIcon.edu");
		assertEquals("refreIcon", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("oper"));
	}

	@Test
	public void tapInGridLaunchesApp() {
		MainActivity home = home();
		GridView grid = (GridView) home.findViewById(R.id.homeGridView);
		// Position 1 is the second icon, com.zalneVio.fixtool, which is the app that gets
		// launched.
		grid.performItemClick(null, 1, 1);
		assertEquals("com.zalneVio.fixtool", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void devModeFromServiceShowsCListUntilExitDev() {
		// Dev mode is taken from the service's stop flag when the home starts.
		BackgroundService.stop = true;
		MainActivity home = home();
		// In dev mode the grid also shows the settings package, and the dev label is visible.
		assertTrue(grid(home).contains("com.android.settings"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.devModelTF).getVisibility());
		send("exitDev", null);
		// exitDev brings the grid back to the two bundled entries.
		assertEquals("[air.com.zalneVio, com.zalneVio.fixtool]", grid(home).toString());
	}

	@Test
	public void wrongOrEmptyDevCodeIsRefused() {
		MainActivity home = home();
		// Both a wrong six-digit code and an empty one must end in the wrong-password message.
		for (String code : new String[] {"000000", ""}) {
			home.findViewById(R.id.devBtn).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.devInput)).setText(code);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("密码错误！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// After the refusals the dev label stays hidden.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.devModelTF).getVisibility());
	}

	@Test
	public void qrImageFollowsFlag() throws IOException {
		MainActivity home = home();
		View qr = home.findViewById(R.id.eduQRImg);
		// Without the flag file the QR image is hidden; after refreQRImg, "0" keeps it hidden and
		// "1" shows it.
		assertEquals(View.INVISIBLE, qr.getVisibility());
		write(Mytools.EDU_QR_FLAG, "0");
		send("refreQRImg", null);
		assertEquals(View.INVISIBLE, qr.getVisibility());
		write(Mytools.EDU_QR_FLAG, "1");
		send("refreQRImg", null);
		assertEquals(View.VISIBLE, qr.getVisibility());
	}

	@Test
	public void appManagerListsOtherAppsAndDropsRemovedRow() {
		PckManageActivity manager = Robolectric.buildActivity(PckManageActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) manager.findViewById(R.id.pck_list_view);
		// This is the count before any removal, and the list must hold at least one app.
		int before = list.getAdapter().getCount();
		assertTrue(before > 0);
		send("refrePckList", "com.not.listed");
		// A package that is not in the list changes nothing, while a listed one drops exactly one
		// row.
		assertEquals(before, list.getAdapter().getCount());
		send("refrePckList", "com.some.game");
		assertEquals(before - 1, list.getAdapter().getCount());
	}

	@Test
	public void packageReceiverRelaunchesBackgroundAppAndRefreshesHome() {
		StartEduHome.installApp(Mytools.BACKGROUND_APP);
		android.app.Application app = RuntimeEnvironment.getApplication();
		new PackageReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_RESTARTED, android.net.Uri.parse("package:" + Mytools.BACKGROUND_APP)));
		// A restart of the background app is answered by launching it again.
		assertEquals(Mytools.BACKGROUND_APP, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		new PackageReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:com.some.game")));
		List<String> opers = new ArrayList<String>();
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			opers.add(sent.getStringExtra("oper") + ":" + sent.getStringExtra("param"));
		// Both sent commands appear in order: the restart asks for an icon refresh, and the
		// removal asks the app list to drop that package.
		assertEquals("[refreIcon:null, refrePckList:com.some.game]", opers.toString());
	}

	private static String latestMessage() {
		// Drains the looper first, so a dialog shown by a posted task is the latest one.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void infoShowsVersionsSpaceAndIdsAndRepairsRegistrationFile() throws Exception {
		MainActivity home = home();
		android.content.pm.PackageInfo air = new android.content.pm.PackageInfo();
		air.packageName = "com.adobe.air";
		// The fake versions are 33 for the runtime package and 150 for the desktop app, and each
		// must appear after a tab in the info text.
		air.versionCode = 33;
		shadowOf(home.getPackageManager()).installPackage(air);
		android.content.pm.PackageInfo app = home.getPackageManager().getPackageInfo("air.com.zalneVio", 0);
		app.versionCode = 150;
		shadowOf(home.getPackageManager()).installPackage(app);
		write(Mytools.EDU_CONFIG, "<config><ver>7</ver></config>");
		write(Mytools.LOCAL_EDU + "systemFile/RegistID.txt", "ID42\n");
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// 2048 available blocks at the shadow's 4096-byte block size give 8 MB free, which is the
		// 8 the info text must show.
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 3000, 2048, 2048);

		home.findViewById(R.id.infBtn).performClick();
		String info = latestMessage();
		for (String shown : new String[] {"\t33\n", "\t150\n", "磁盘剩余\t\t\t\t\t\t\t\t\t8\n", "PswVer\t\t\t\t\t\t\t\t\t7\n", "RegistId\t\t\t\t\t\t\t\t\tID42"})
			assertTrue(shown, info.contains(shown));
		// The positive button repairs the registration file, which must then exist on the storage
		// root.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("修复成功！", latestMessage());
		assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "EDU_820_License.properties").exists());
	}

	@Test
	public void setDefaultHomeOpensTheChooserUnlessAlreadyTheHome() {
		MainActivity home = home();
		home.findViewById(R.id.desktopBtn).performClick();
		// With only this app handling the home intent, the button only reports that it is already
		// the home.
		assertEquals("已经是桌面了", latestMessage());

		android.content.ComponentName other = new android.content.ComponentName("com.other.home", "com.other.home.Home");
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// A second home with priority 100 makes the button open the system resolver so that a home
		// can be picked.
		filter.setPriority(100);
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(other, filter);
		home.findViewById(R.id.desktopBtn).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals("com.android.internal.app.ResolverActivity", chooser.getComponent().getClassName());
		assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void usageAccessButtonOpensTheSettingsUntilTheServiceSeesTheFrontApp() {
		MainActivity home = home();
		home.findViewById(R.id.viewRightBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no usage event recorded yet, the front app cannot be seen, so the button leads to
		// the usage access settings.
		assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

		android.app.usage.UsageStatsManager usage = (android.app.usage.UsageStatsManager) home.getSystemService(android.content.Context.USAGE_STATS_SERVICE);
		// One foreground event from a second ago is enough for the check to pass.
		shadowOf(usage).addEvent("com.some.game", System.currentTimeMillis() - 1000, android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND);
		home.findViewById(R.id.viewRightBtn).performClick();
		assertEquals("已经设置好了", latestMessage());
	}

	@Test
	public void nordFileHandsOverToTheInstallerAndExits() throws IOException {
		// The nord file on the card makes the home start the installer and exit with status 0.
		new File(Mytools.LOCAL_EDU + "nord.edu").createNewFile();
		StartEduHome.installApp("com.zalnevio.eduinstaller");
		SecurityManager before = System.getSecurityManager();
		// System.exit would end the test JVM: the guard turns it into an exception.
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
			Robolectric.buildActivity(MainActivity.class).create();
			org.junit.Assert.fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
			// The file is removed even on failure, so later tests start the home normally.
			new File(Mytools.LOCAL_EDU + "nord.edu").delete();
		}
		assertEquals("com.zalnevio.eduinstaller", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void gameCountdownShowsTheTimeThenEndsWithADialog() throws InterruptedException {
		MainActivity home = home();
		// A one-second game makes the first tick show 00 : 01.
		send("startCount", "1");
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		android.widget.TextView count = (android.widget.TextView) home.findViewById(R.id.countTF);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("游戏时间：00 : 01", count.getText().toString());
		// the countdown reckons with the wall clock: let real seconds pass between the ticks
		for (int i = 0; i < 5 && count.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		}
		assertEquals(View.INVISIBLE, count.getVisibility());
		// When the time runs out, the label hides and the end-of-game dialog appears.
		assertEquals("您的游戏时间结束了哦~", latestMessage());
	}

	@Test
	public void wallpaperDefaultHomeAndSettingsOpersAndSdCardMount() throws IOException {
		MainActivity home = home();
		new File(Mytools.WALL_PAPER).getParentFile().mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(Mytools.WALL_PAPER)) {
			android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		send("updateWallPaper", null);
		// updateWallPaper loads the PNG as the window's background bitmap.
		assertTrue(home.getWindow().getDecorView().getBackground() instanceof android.graphics.drawable.BitmapDrawable);
		new File(Mytools.WALL_PAPER).delete();

		send("isHomeLun", null);
		// isHomeLun opens the home chooser, and MockHome is left in its default enabled state.
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertEquals(android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, home.getPackageManager()
				.getComponentEnabledSetting(new android.content.ComponentName(home, MockHome.class)));
		send("isSetting", null);
		assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

		write(Mytools.LOCAL_EDU + "eduDesktop/ADeskIcon.edu", "com.sd.app\r\n");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		// A mounted card makes the home reread its lists, so the card's A list takes the first
		// slot.
		assertEquals("[com.sd.app, com.zalneVio.fixtool]", grid(home).toString());
	}
}
