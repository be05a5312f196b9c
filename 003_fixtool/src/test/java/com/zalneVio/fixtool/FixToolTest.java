/*
 * Robolectric tests of FixActivity and ParActivity. They cover copying the installer APK out of
 * assets, plain and HTML guide text, page switching, the password gates with the default and
 * configured passwords, deleting listed files after confirmation, the install and uninstall
 * intents, and picking an su app. setUp gives ApkInstaller.apkPath a fresh path and deletes the
 * config, guide, delete-list and su-list files, so each test starts from the app's defaults.
 */
package com.zalneVio.fixtool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FixToolTest {
	private File apk;

	@Before
	public void setUp() throws IOException {
		// Creating the temp file and then deleting it gives a unique path that does not exist, so
		// any file found there later was written by the activity.
		apk = File.createTempFile("installer", ".apk");
		apk.delete();
		ApkInstaller.apkPath = apk.getPath();
		new File(Utils.BASEDIR, "systemFile").mkdirs();
		for (String f : new String[] {Utils.conFile, Utils.guideFile, Utils.delfile, Utils.supack})
			new File(f).delete();
	}

	private static void write(String path, String text) throws IOException {
		// try-with-resources closes the writer, so the text is on disk before the activity reads
		// it.
		try (FileWriter w = new FileWriter(path)) {
			w.write(text);
		}
	}

	private FixActivity start() {
		return Robolectric.buildActivity(FixActivity.class).setup().get();
	}

	/**
	 * The text is set before the click, so the click handler reads the new value.
	 */
	private static void enter(android.app.Activity a, int edit, int button, String text) {
		((EditText) a.findViewById(edit)).setText(text);
		a.findViewById(button).performClick();
	}

	private static Intent next(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void startCopiesInstallerFromAssets() throws IOException {
		start();
		// The copied file must match the asset byte for byte.
		try (java.io.InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("StudyMateInstaller.apk")) {
			assertArrayEquals(asset.readAllBytes(), java.nio.file.Files.readAllBytes(apk.toPath()));
		}
	}

	@Test
	public void guideTextPlainAndHtml() throws IOException {
		write(Utils.guideFile, "先删除素材");
		assertEquals("先删除素材", ((TextView) start().findViewById(R.id.guideTxt)).getText().toString());
		// HTML text is rendered, so the tags disappear; trim drops the whitespace around the
		// rendered text.
		write(Utils.guideFile, "<html><b>粗体</b>说明</html>");
		assertEquals("粗体说明", ((TextView) start().findViewById(R.id.guideTxt)).getText().toString().trim());
	}

	@Test
	public void guideAndSkipButtonsSwitchPages() {
		FixActivity a = start();
		ViewSwitcher lay = (ViewSwitcher) a.findViewById(R.id.fixLayout);
		// guidBtn2 shows child 1 of fixLayout, and jumpBtn goes back to child 0.
		a.findViewById(R.id.guidBtn2).performClick();
		assertEquals(1, lay.getDisplayedChild());
		a.findViewById(R.id.jumpBtn).performClick();
		assertEquals(0, lay.getDisplayedChild());
	}

	@Test
	public void passwordGate() throws IOException {
		FixActivity a = start();
		ViewSwitcher gate = (ViewSwitcher) a.findViewById(R.id.fixSwitcher);
		EditText edit = (EditText) a.findViewById(R.id.passEdt2);
		// An empty entry and a wrong entry each set a different error and keep the gate on child
		// 0; only the default password opens child 1.
		enter(a, R.id.passEdt2, R.id.enbtn2, "");
		assertEquals("口令不能为空!", edit.getError().toString());
		enter(a, R.id.passEdt2, R.id.enbtn2, "wrong");
		assertEquals("口令错误!", edit.getError().toString());
		assertEquals(0, gate.getDisplayedChild());
		enter(a, R.id.passEdt2, R.id.enbtn2, a.getString(R.string.default_psw));
		assertEquals(1, gate.getDisplayedChild());

		// A delpsw in the config replaces the default: the default is now rejected and 1234 opens
		// the gate.
		write(Utils.conFile, "<config><delpsw>1234</delpsw></config>");
		a = start();
		enter(a, R.id.passEdt2, R.id.enbtn2, a.getString(R.string.default_psw));
		assertEquals(0, ((ViewSwitcher) a.findViewById(R.id.fixSwitcher)).getDisplayedChild());
		enter(a, R.id.passEdt2, R.id.enbtn2, "1234");
		assertEquals(1, ((ViewSwitcher) a.findViewById(R.id.fixSwitcher)).getDisplayedChild());
	}

	@Test
	public void deleteListedFilesAfterConfirmation() throws IOException {
		File victim = new File(Utils.BASEDIR, "victim.png");
		File kept = new File(Utils.BASEDIR, "kept.png");
		write(victim.getPath(), "x");
		write(kept.getPath(), "x");
		// The delete list names only victim, so kept must survive.
		write(Utils.delfile, victim.getPath());
		FixActivity a = start();
		a.findViewById(R.id.del).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Nothing is deleted until the dialog's positive button is pressed.
		assertTrue(victim.exists());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work that the confirmation click posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(victim.exists());
		assertTrue(kept.exists());
	}

	@Test
	public void installUninstallAndParentButtons() {
		FixActivity a = start();
		// ins views apkPath as a package archive. air and sty view fixed paths under
		// /mnt/sdcard/edu, unintall asks to delete air.com.zalneVio, and par opens ParActivity.
		a.findViewById(R.id.ins).performClick();
		Intent i = next(a);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(apk.getPath(), i.getData().getPath());
		assertEquals("application/vnd.android.package-archive", i.getType());
		a.findViewById(R.id.air).performClick();
		assertEquals("/mnt/sdcard/edu/AdobeAIR.apk", next(a).getData().getPath());
		a.findViewById(R.id.sty).performClick();
		assertEquals("/mnt/sdcard/edu/StudyMate.apk", next(a).getData().getPath());
		a.findViewById(R.id.unintall).performClick();
		i = next(a);
		assertEquals(Intent.ACTION_DELETE, i.getAction());
		assertEquals("package:air.com.zalneVio", i.getDataString());
		a.findViewById(R.id.par).performClick();
		assertEquals(ParActivity.class.getName(), next(a).getComponent().getClassName());
	}

	/**
	 * Registers a launcher activity named pkg/pkg.Main.
	 */
	private static void installLauncher(String pkg) {
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
	}

	@Test
	public void parentPageOpensFirstInstalledSuApp() throws Exception {
		installLauncher("com.noshufou.android.su");
		installLauncher("com.koushikdutta.superuser");
		// parpsw 8888 replaces the default password, which is then refused at 592.
		write(Utils.conFile, "<config><parpsw>8888</parpsw></config>");
		ParActivity p = Robolectric.buildActivity(ParActivity.class).setup().get();
		enter(p, R.id.passEdt, R.id.enbtn, p.getString(R.string.default_psw));
		assertEquals("口令错误!", ((EditText) p.findViewById(R.id.passEdt)).getError().toString());
		enter(p, R.id.passEdt, R.id.enbtn, "8888");
		assertEquals(1, ((ViewSwitcher) p.findViewById(R.id.parLayout)).getDisplayedChild());
		p.findViewById(R.id.subtn).performClick();
		// With both su apps installed, the su button opens the superuser package.
		assertEquals("com.koushikdutta.superuser", next(p).getComponent().getPackageName());
	}

	@Test
	public void suListFromSdCardAndNoSuAppInstalled() throws Exception {
		installLauncher("com.koushikdutta.superuser");
		// The su list from the file names only an uninstalled package, so nothing starts even
		// though superuser is installed.
		write(Utils.supack, "com.other.su");
		ParActivity p = Robolectric.buildActivity(ParActivity.class).setup().get();
		enter(p, R.id.passEdt, R.id.enbtn, p.getString(R.string.default_psw));
		p.findViewById(R.id.subtn).performClick();
		assertNull(next(p));
	}
}
