/*
 * Starts StartupActivity with the package's launcher intent. It checks that startup imports the
 * bundled level packs into LevelsDB and then opens NewMainMenuLite. The second test runs startup
 * twice with TestApp.reset in between, so finished-level progress written after the first import
 * must survive the second start.
 */
package se.cyreno.labyrinth2.activities;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.levelpack.LevelsDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
	@Before
	public void setUp() throws Exception {
		TestApp.reset();
	}

	@Test
	public void launcherImportsBundledPacksThenOpensMainMenu() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The intent comes from the package manager, so the manifest's launcher entry is exercised
		// as well as the activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();

		Intent next = TestApp.nextStartedActivity(startup);

		assertEquals(NewMainMenuLite.class.getName(), next.getComponent().getClassName());
		// ZTUT01 and OFF01 come from the bundled packs, so they exist only if the import ran.
		assertTrue(LevelsDB.getInstance().levelExists("ZTUT01"));
		assertTrue(LevelsDB.getInstance().levelExists("OFF01"));
	}

	@Test
	public void secondStartImportsNothingAndKeepsProgress() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		TestApp.nextStartedActivity(Robolectric.buildActivity(StartupActivity.class, launch).setup().get());
		// Progress is set after the first import, so importing OFF01 again on the second start
		// would replace this value.
		LevelsDB.getInstance().setNbrLevelsFinished("OFF01", 2);

		TestApp.reset();
		StartupActivity second = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();

		assertEquals(NewMainMenuLite.class.getName(), TestApp.nextStartedActivity(second).getComponent().getClassName());
		// The count is still 2, so the second start did not save OFF01 again over the existing
		// row.
		assertEquals(2, LevelsDB.getInstance().getNbrLevelsFinished("OFF01"));
	}
}
