/*
 * Shared test set-up. startAppAndServer combines reset, setAndroidId, app initialization and
 * startServer, and the Server JUnit rule runs it before each test and stops the server after.
 * idleUntil and nextStartedActivity let tests wait for background work by sleeping briefly and
 * running the main looper in a loop. The server's base URL is published through the
 * labyrinth2.server system property, which restartOn also updates.
 */
package se.cyreno.labyrinth2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import levelserver.LevelServerStandIn;
import se.cyreno.labyrinth2.util.AppInitializer;
import se.cyreno.labyrinth2.util.FileSystemUtil;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper. Robolectric keeps the app's static singletons from one test to the next in the
 * same sandbox; reset() drops them, so each test starts as a fresh process would.
 */
public final class TestApp {
	/**
	 * Each class named here must have a static field named instance, or reset throws
	 * NoSuchFieldException. A singleton left off the list keeps its state across tests.
	 */
	private static final String[] SINGLETONS = {
		"se.cyreno.labyrinth2.levelpack.LevelsDB",
		"se.cyreno.labyrinth2.levelpack.LevelServer",
		"se.cyreno.labyrinth2.managers.SoundManager",
		"se.cyreno.labyrinth2.managers.Accelerometer",
	};

	public static void reset() throws Exception {
		for (String name : SINGLETONS) {
			Field field = Class.forName(name).getDeclaredField("instance");
			field.setAccessible(true);
			// A null receiver sets the static field, and setAccessible lets this reach private
			// fields.
			field.set(null, null);
		}
	}

	/** Gives the emulated device the ANDROID_ID that a real device has. */
	public static void setAndroidId(Context context) {
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
	}

	/** Starts the level server stand-in on 127.0.0.1 with the sample packs and points the app at it. */
	public static LevelServerStandIn startServer() throws Exception {
		LevelServerStandIn server = LevelServerStandIn.start(new File("stubs/levelserver/packs"), 0);
		System.setProperty("labyrinth2.server", server.baseUrl());
		return server;
	}

	/** A started app (the start-up import leaves the zip folder) and the level server stand-in. */
	public static LevelServerStandIn startAppAndServer() throws Exception {
		// reset must come first: Accelerometer.initialize, for one, builds a new instance only
		// while its field is null.
		reset();
		Context app = RuntimeEnvironment.getApplication();
		setAndroidId(app);
		AppInitializer.initialize(app);
		new File(FileSystemUtil.getRootPath(), "zipfiles").mkdirs();
		return startServer();
	}

	/** As a rule: startAppAndServer before each test, the stand-in stopped after it. */
	public static final class Server extends ExternalResource {
		public LevelServerStandIn standIn;

		@Override
		protected void before() throws Throwable {
			standIn = startAppAndServer();
		}

		@Override
		protected void after() {
			// Stops whichever server is current, including one started by restartOn.
			standIn.stop();
		}

		/** Stops the stand-in and starts another on the given packs folder. */
		public void restartOn(File packs) throws IOException {
			standIn.stop();
			standIn = LevelServerStandIn.start(packs, 0);
			// The property is updated so that later requests go to the new server, which serves
			// the given folder instead of the sample packs.
			System.setProperty("labyrinth2.server", standIn.baseUrl());
		}
	}

	/** Idles the main looper until done holds (background work posts back to it); ten seconds at most. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 20 ms make the ten seconds. The method returns the same way whether done
		// held or time ran out, so callers must check afterwards.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Runs the main looper until the activity starts another one (background work posts back to
	 * it), and returns that intent; null after ten seconds.
	 */
	public static Intent nextStartedActivity(Activity activity) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			// The looper runs before each check, so an activity started by work already queued is
			// found in the first round without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(20);
		}
		return null;
	}
}
