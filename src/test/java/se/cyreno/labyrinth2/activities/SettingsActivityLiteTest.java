/*
 * Tests the lite settings screen and the Accelerometer singleton it drives. Before each test a
 * fake accelerometer is added to Robolectric's SensorManager shadow, and tilt feeds it readings
 * with z fixed at one g. The screen test clicks the sound and tilt toggles and checks the
 * ZRegistry values and the TiltIcon animation. It also checks calibration, listener registration
 * across a pause, and the credits, mail and get-full buttons. The last test shows that calibration
 * is measured from the calibrated level and is reloaded after a reset.
 */
package se.cyreno.labyrinth2.activities;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.util.List;

import se.cyreno.common.ZRegistry;
import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.lite.R;
import se.cyreno.labyrinth2.managers.Accelerometer;
import se.cyreno.labyrinth2.util.AppInitializer;
import se.cyreno.labyrinth2.views.TiltIcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityLiteTest {
	/**
	 * Readings are built in units of standard gravity, so G / 2 on an axis reads as tilt 0.5.
	 */
	private static final float G = SensorManager.GRAVITY_EARTH;
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new test instance for every test, so each test adds its own fresh sensor in
	 * setUp.
	 */
	private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ShadowSensorManager sensors;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		// The sensor is added before any activity or Accelerometer starts, so they find it when
		// they register listeners.
		sensors.addSensor(sensor);
	}

	private void tilt(float x, float y) {
		// The timestamp is fixed at 1; the tests depend only on each event being delivered, not on
		// its time.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { x, y, G }).setTimestamp(1).build());
	}

	private static int setting(String key) {
		// -1 is the default, so a key that was never written fails any assert that expects 0 or 1.
		return ZRegistry.getInstance().getIntValue(key, -1);
	}

	private static String next(SettingsActivityLite s) {
		Intent next = shadowOf(s).getNextStartedActivity();
		// Explicit intents are reported by class name and implicit ones as "action data", which
		// lets the get-full link be compared as one string.
		return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
	}

	@Test
	public void togglesCalibrateCreditsMailAndAdBar() throws Exception {
		ActivityController<SettingsActivityLite> c = Robolectric.buildActivity(SettingsActivityLite.class).setup();
		SettingsActivityLite s = c.get();
		// Row 0 holds calibrate, row 1 sound and row 2 tilt, as the getView calls below expect.
		assertEquals(3, s.adapter.getCount());

		ToggleButton sound = (ToggleButton) s.adapter.getView(1, null, null).findViewById(ViewIds.soundToggle);
		assertTrue(sound.isChecked());
		sound.performClick();
		assertEquals(0, setting("setting-sound-effects"));
		sound.performClick();
		assertEquals(1, setting("setting-sound-effects"));

		ToggleButton tilt = (ToggleButton) s.adapter.getView(2, null, null).findViewById(ViewIds.tiltToggle);
		// animating is private in TiltIcon, so it is read by reflection; a rename breaks the
		// lookup.
		Field animating = TiltIcon.class.getDeclaredField("animating");
		animating.setAccessible(true);
		assertTrue(tilt.isChecked() && animating.getBoolean(s.tiltIcon));
		tilt.performClick();
		assertEquals(0, setting("setting-acc-perspective"));
		assertFalse(animating.getBoolean(s.tiltIcon));
		tilt.performClick();
		assertTrue(setting("setting-acc-perspective") == 1 && animating.getBoolean(s.tiltIcon));

		// The accelerometer listens only while the screen is in front.
		assertTrue(sensors.hasListener(Accelerometer.getInstance()));
		// Calibrating right after an x reading of 3 must make that reading the new zero, so
		// getTiltX returns about 0.
		tilt(3f, -2f);
		s.adapter.getView(0, null, null).findViewById(ViewIds.calibrateButton).performClick();
		assertEquals(0f, Accelerometer.getInstance().getTiltX(), 1e-4f);
		// Pausing must unregister the Accelerometer, and resuming restores it for the button
		// checks that follow.
		c.pause();
		assertFalse(sensors.hasListener(Accelerometer.getInstance()));
		c.resume();

		ViewGroup buttons = (ViewGroup) ((ViewGroup) s.findViewById(ViewIds.settingsList).getParent()).getChildAt(1);
		buttons.getChildAt(0).performClick();
		assertEquals(CreditsActivity.class.getName(), next(s));
		buttons.getChildAt(1).performClick();
		Intent mail = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("bugs@games.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// The ad stand-in has no ad: the switcher shows the get-full link instead.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, s.findViewById(R.id.ad).getVisibility());
		View alt = s.findViewById(R.id.alt);
		assertEquals(View.VISIBLE, alt.getVisibility());
		alt.performClick();
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.labyrinth2", next(s));
	}

	@Test
	public void bothSettingsScreensShowTheirThreeRows() {
		// The full and lite screens are built in the same loop, so both must produce three rows.
		for (Class<? extends SettingsActivity> screen : List.of(SettingsActivity.class, SettingsActivityLite.class)) {
			ListView list = Robolectric.buildActivity(screen).setup().get().findViewById(ViewIds.settingsList);
			// The ListView adds its children only during layout, which runs once the looper idles;
			// before that getChildCount is 0.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(3, list.getChildCount());
		}
	}

	@Test
	public void tiltIsTheReadingFromTheCalibratedLevelWhichSurvivesARestart() throws Exception {
		AppInitializer.initialize(app);
		Accelerometer acc = Accelerometer.getInstance();
		acc.start();
		// G / 2 and -G give tilt 0.5 and -1 before calibration, so tilt is the reading divided by
		// G.
		tilt(G / 2, -G);
		assertEquals(0.5f, acc.getTiltX(), 1e-4f);
		assertEquals(-1f, acc.getTiltY(), 1e-4f);
		// After calibrating at (0.5, -1), the reading (1, 0) gives 1 - 0.5 = 0.5 and 0 - (-1) = 1,
		// so tilt is measured from the calibrated level.
		acc.calibrate();
		tilt(G, 0f);
		assertEquals(0.5f, acc.getTiltX(), 1e-3f);
		assertEquals(1f, acc.getTiltY(), 1e-3f);
		acc.stop();

		// After reset and reinitialization the same (0.5, -1) reading gives zero tilt, so the
		// calibrated level was stored and read back, not just kept in the old instance.
		TestApp.reset();
		AppInitializer.initialize(app);
		Accelerometer.getInstance().start();
		tilt(G / 2, -G);
		assertEquals(0f, Accelerometer.getInstance().getTiltX(), 1e-3f);
		assertEquals(0f, Accelerometer.getInstance().getTiltY(), 1e-3f);
	}
}
