/*
 * Tests AdDialog, both shown from GameActivityLite and built directly on a plain activity. The
 * dialog counts down on the main looper and shows the skip/upgrade row when no ad arrives. It
 * decides on each showing whether to offer the upgrade. Tests step the countdown one second at a
 * time with idleFor on Robolectric's main looper, or call AdCountdownTask.run directly to step it
 * without the clock.
 */
package se.cyreno.labyrinth2.ads;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import se.cyreno.labyrinth2.R;
import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.activities.GameActivityLite;
import se.cyreno.labyrinth2.levelpack.LevelPack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdDialogTest {
	@Before
	public void setUp() throws Exception {
		TestApp.reset();
	}

	@Test
	public void popupCountsDownThenUpgradeOpensStoreAndSkipRestartsRendering() {
		Bundle extras = new Bundle();
		// The game screen reads its pack from the "levelPack" parcelable extra; this one is
		// preloaded with six levels.
		extras.putParcelable("levelPack", new LevelPack("OFF01.zip", "OFF01", "Classic Mazes", "", "", 1, 6, null, true));
		GameActivityLite game = Robolectric.buildActivity(GameActivityLite.class, new Intent().putExtras(extras)).setup().get();
		game.showAdPopup();
		shadowOf(Looper.getMainLooper()).idle();
		AdDialog popup = (AdDialog) ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		// The row is still hidden at 4 seconds and visible at 5, which pins when a missing ad is
		// handled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.INVISIBLE, popup.findViewById(R.id.SkipUpgrade).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, popup.findViewById(R.id.SkipUpgrade).getVisibility()); // the ad failed

		popup.findViewById(R.id.UpgradeButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=se.cyreno.labyrinth2", shadowOf(game).getNextStartedActivity().getDataString());

		GLSurfaceView surface = game.findViewById(R.id.gameSurface);
		// Rendering is set to on-demand first, so the assert below shows that skip switches it
		// back to continuous.
		surface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		game.showAdPopup();
		shadowOf(Looper.getMainLooper()).idle();
		popup.findViewById(R.id.SkipButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, surface.getRenderMode());
		// Skip only closes the dialog and restarts rendering; it starts no activity.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void everyFourthShowingAndEveryShowingAfterAFailedAdOfferTheUpgrade() {
		AdDialog dialog = new AdDialog(Robolectric.buildActivity(Activity.class).setup().get());
		// Over five showings only the fourth offers the upgrade, so the count runs across dismiss
		// and show calls and is not reset by dismiss.
		for (int showing = 1; showing <= 5; showing++) {
			dialog.show();
			assertEquals(showing == 4, dialog.showUpgrade);
			dialog.dismiss();
		}

		// After a failed ad the upgrade is offered on the sixth showing too, which the count alone
		// would not do.
		dialog.onFailedToReceiveAd();
		dialog.show();
		assertTrue(dialog.showUpgrade);
	}

	@Test
	public void countdownEndShowsTheCloseButtonForAnAd() {
		AdDialog dialog = new AdDialog(Robolectric.buildActivity(Activity.class).setup().get());
		dialog.show();
		AdCountdownTask tick = new AdCountdownTask(dialog);
		// Four ticks leave "1" on the counter, so the countdown starts at 5 and each run lowers it
		// by one.
		for (int i = 0; i < 4; i++) {
			tick.run();
		}
		assertEquals("1", dialog.counterText.getText().toString());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.DismissButton).getVisibility());

		// The fifth tick ends the countdown: the counter hides, the close button shows and the
		// skip/upgrade row stays hidden.
		tick.run();
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ProgressCounter).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.DismissButton).getVisibility());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.SkipUpgrade).getVisibility());
	}

	@Test
	public void showingAgainDuringTheCountdownCountsDownOnceToZero() {
		AdDialog dialog = new AdDialog(Robolectric.buildActivity(Activity.class).setup().get());
		dialog.show();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Clicking the ad mid-countdown and then showing again must not run two countdowns; after
		// ten more seconds secondsLeft is exactly 0, not below it.
		dialog.findViewById(R.id.AdContainer).performClick();
		dialog.show();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(0, dialog.secondsLeft);
	}
}
