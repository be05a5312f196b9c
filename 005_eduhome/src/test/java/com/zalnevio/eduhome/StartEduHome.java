/*
 * Robolectric test that builds a simulated host and then starts this package's home activity from
 * its launch intent. It creates edu folders, registers one installed launcher app, and registers a
 * BackgroundService binder so that binds to that component receive it. It then prints how many
 * apps the home grid shows and each app's label. host() runs first, so everything it sets up
 * exists before the activity is created.
 */
package com.zalnevio.eduhome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.zalnevio.backgroundservice.BackgroundService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start: the home from its launcher activity, with the real background service bound, showing its grid. */
@RunWith(RobolectricTestRunner.class)
public class StartEduHome {
	/** What the host gives the home: the edu folders, an installed app of its A list and the bound background service. */
	static void host() {
		Application app = RuntimeEnvironment.getApplication();
		new File(Mytools.LOCAL_EDU, "systemFile").mkdirs();
		new File(Mytools.LOCAL_EDU, "eduDesktop").mkdirs();
		new File(Environment.getExternalStorageDirectory(), "edu/eduDesktop").mkdirs();
		installApp("air.com.zalneVio");
		// The service is built and created through Robolectric before onBind. Its binder is then
		// registered on the shadow application, so a bind to that component gets it directly.
		BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.zalnevio.backgroundservice", BackgroundService.class.getName()),
				service.onBind(new Intent("com.zalnevio.backgroundservice.IBgService")));
	}

	/**
	 * Adds pkg.MainActivity with a MAIN/LAUNCHER filter to the shadow package manager. For
	 * example, "air.com.zalneVio" gives the component air.com.zalneVio.MainActivity.
	 */
	static void installApp(String pkg) {
		ComponentName c = new ComponentName(pkg, pkg + ".MainActivity");
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
	}

	@Test
	public void start() throws Exception {
		host();
		Application app = RuntimeEnvironment.getApplication();
		// This resolves to the manifest's launcher activity. A null result would make the next
		// statement throw.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() moves the activity through create, start, post-create, resume and visible.
		Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.homeGridView);
		System.out.println("Started " + launcher.getName() + ", the grid shows " + grid.getAdapter().getCount() + " app(s):");
		// Each getView call gets a null convertView, so each row is inflated fresh. The cast
		// expects label_item to be a TextView.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			System.out.println("  " + ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.label_item)).getText());
	}
}
