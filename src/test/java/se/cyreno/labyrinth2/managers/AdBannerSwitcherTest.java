package se.cyreno.labyrinth2.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import se.cyreno.labyrinth2.R;
import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.activities.GameActivityLite;
import se.cyreno.labyrinth2.levelpack.LevelPack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdBannerSwitcherTest {
	private ActivityController<GameActivityLite> controller;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		Bundle extras = new Bundle();
		extras.putParcelable("levelPack", new LevelPack("OFF01.zip", "OFF01", "Classic Mazes", "", "", 1, 6, null, true));
		controller = Robolectric.buildActivity(GameActivityLite.class, new Intent().putExtras(extras)).setup();
	}

	@Test
	public void noAdShowsFallbackWhoseLinkOpensTheStore() {
		GameActivityLite game = controller.get();
		assertEquals(View.GONE, game.findViewById(R.id.ad).getVisibility());
		View alt = game.findViewById(R.id.alt);
		assertEquals(View.VISIBLE, alt.getVisibility());

		alt.performClick();
		assertEquals("market://details?id=se.cyreno.labyrinth2", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void refreshCycleRunsOnlyBetweenResumeAndPause() {
		AdBannerSwitcher switcher = ReflectionHelpers.getField(controller.get(), "adManager");
		assertTrue(switcher.handler.hasCallbacks(switcher.refreshRunnable));

		controller.pause();
		assertFalse(switcher.handler.hasCallbacks(switcher.refreshRunnable));
		controller.resume();
		assertTrue(switcher.handler.hasCallbacks(switcher.refreshRunnable));
	}

	@Test
	public void everyFifthRefreshWithTheBannerShowsTheFallbackForOneCycle() {
		Context app = RuntimeEnvironment.getApplication();
		AdBannerSwitcher switcher = new AdBannerSwitcher(new AdView(app, null), new View(app));
		for (int i = 0; i < 4; i++) {
			switcher.refreshRunnable.run();
		}
		assertEquals(View.VISIBLE, switcher.adView.getVisibility());

		switcher.refreshRunnable.run();
		assertEquals(View.GONE, switcher.adView.getVisibility());
		assertEquals(View.VISIBLE, switcher.fallbackView.getVisibility());
		switcher.refreshRunnable.run();
		assertEquals(View.VISIBLE, switcher.adView.getVisibility());
		assertEquals(View.GONE, switcher.fallbackView.getVisibility());
	}
}
