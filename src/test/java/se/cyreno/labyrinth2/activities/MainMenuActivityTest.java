/*
 * Drives MainMenuActivity through a full Robolectric lifecycle. It checks that its surface view
 * starts with viewState 3 and that each launch method starts the expected screen. TestApp.reset
 * runs before each test so singletons from earlier tests do not carry over. Each launch is checked
 * right after the call by taking the next started intent from the shadow, so started intents are
 * consumed in order.
 */
package se.cyreno.labyrinth2.activities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.views.SurfaceView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
	@Before
	public void setUp() throws Exception {
		TestApp.reset();
	}

	/**
	 * Takes the oldest started intent that has not yet been read; if nothing was started,
	 * getComponent is called on null and the test fails with NullPointerException.
	 */
	private static String next(MainMenuActivity menu) {
		return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void opensMenuSurfaceAndLaunchesEachScreen() throws Exception {
		ActivityController<MainMenuActivity> c = Robolectric.buildActivity(MainMenuActivity.class).setup();
		MainMenuActivity menu = c.get();
		// viewState is private, so it is read by reflection; renaming the field makes
		// getDeclaredField throw NoSuchFieldException.
		Field viewState = SurfaceView.class.getDeclaredField("viewState");
		viewState.setAccessible(true);
		assertEquals(3, viewState.getInt(menu.surfaceView));

		// The engine calls these from its menu.
		menu.launchSinglePlayer();
		assertEquals(LevelPackActivityLite.class.getName(), next(menu));
		menu.launchCreate();
		assertEquals(CreateActivityLite.class.getName(), next(menu));
		menu.launchDownloads();
		assertEquals(DownloadActivityLite.class.getName(), next(menu));
		menu.launchAwards();
		assertEquals(AwardsActivity.class.getName(), next(menu));
		menu.launchSettings();
		assertEquals(SettingsActivityLite.class.getName(), next(menu));
		menu.launchCredits();
		assertEquals(OurGamesActivity.class.getName(), next(menu));
		// Driving the controller down to destroy makes the surface's teardown run inside the test,
		// where any exception fails it.
		c.pause().stop().destroy();
	}
}
