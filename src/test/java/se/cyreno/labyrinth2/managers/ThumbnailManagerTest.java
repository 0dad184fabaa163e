package se.cyreno.labyrinth2.managers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.util.AppInitializer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The single-slot renderer that the pack info screen uses below API 11. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailManagerTest {
	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		AppInitializer.initialize(RuntimeEnvironment.getApplication());
	}

	private static boolean rendererRunning() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().equals(ThumbnailRenderer.class.getName()))
					return true;
		return false;
	}

	@Test
	public void rendererRendersEachRequestAndItsThreadEndsWhenStopped() throws Exception {
		ThumbnailManager manager = new ThumbnailManager(RuntimeEnvironment.getApplication(), null, 3, () -> { });
		ThumbnailSlot slot = manager.getThumbnail(0);
		TestApp.idleUntil(() -> slot.getBitmap() != null && !manager.isRendering());

		manager.getThumbnail(1);
		TestApp.idleUntil(() -> slot.getBitmap() != null);
		assertNotNull(slot.getBitmap());

		manager.stopLoading();
		TestApp.idleUntil(() -> !rendererRunning());
		assertFalse(rendererRunning());
	}
}
