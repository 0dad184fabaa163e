/*
 * Checks the lite main menu. Touches on the drawn menu buttons start their screens, a touch off
 * the buttons starts nothing, and touch handling survives a stop and restart. The corner buttons
 * start their own screens, and a wide landscape configuration shows the large drawable for the
 * ball stored in ZRegistry. Touch points come from replaying the button transform in a Matrix, so
 * they stay correct only while the constants in buttonCentre match setSize.
 */
package se.cyreno.labyrinth2.activities;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import se.cyreno.common.ZRegistry;
import se.cyreno.labyrinth2.DrawableIds;
import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.views.MainMenuButtonView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewMainMenuLiteTest {
	@Before
	public void setUp() throws Exception {
		TestApp.reset();
	}

	/** Touches the menu buttons' view at x, y; returns the screen that opens, if any. */
	private static String touch(NewMainMenuLite menu, float x, float y) {
		MainMenuButtonView view = (MainMenuButtonView) menu.findViewById(ViewIds.mainMenuButtons);
		// Only an ACTION_DOWN is dispatched, so a screen opening here shows the view acts on the
		// down event alone.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		Intent next = shadowOf(menu).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The middle of menu button i, where setSize places it on a 320 px wide screen. */
	private static float[] buttonCentre(NewMainMenuLite menu, int i) {
		int height = menu.getWindowManager().getDefaultDisplay().getHeight();
		Matrix m = new Matrix();
		// Pre-operations reach the point in reverse order: scale by 0.66, rotate by -35 degrees,
		// then translate. For button 1 on a 480 px tall display the vertical shift is 240 + 60 -
		// 105 + 100 = 295.
		m.preTranslate(0, height / 2 + 60 - 105 + 100 * i);
		m.preRotate(-35);
		m.preScale(0.66f, 0.66f);
		// 150 is half the 300 px icon width, and 55 is the 20 px offset plus half the 70 px
		// height.
		float[] p = { 150, 55 }; // middle of the 300 x 70 icon drawn 20 px down
		m.mapPoints(p);
		return p;
	}

	@Test
	public void menuButtonsOpenTheirScreensAndCornerButtonsTheirs() {
		ActivityController<NewMainMenuLite> c = Robolectric.buildActivity(NewMainMenuLite.class).setup();
		NewMainMenuLite menu = c.get();
		Class<?>[] expected = { LevelPackActivityLite.class, CreateActivityLite.class, DownloadActivityLite.class };
		for (int i = 0; i < 3; i++) {
			float[] p = buttonCentre(menu, i);
			assertEquals(expected[i].getName(), touch(menu, p[0], p[1]));
		}
		// The point near the top right corner lies outside every rotated button, so nothing may
		// start and touch returns null.
		assertNull(touch(menu, 310, 5));

		// onStop recycles the icons; the next resume loads them again, so touches still work.
		c.pause().stop().restart().start().resume();
		float[] p = buttonCentre(menu, 0);
		assertEquals(LevelPackActivityLite.class.getName(), touch(menu, p[0], p[1]));

		ImageButton ball = (ImageButton) menu.findViewById(ViewIds.ballButton);
		ball.performClick();
		assertEquals(AwardsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// Corner buttons are found by position: the third child of the ball's parent, whose child
		// 0 opens OurGamesActivity and child 1 opens settings. Reordering the layout breaks these
		// lookups.
		ViewGroup corner = (ViewGroup) ((ViewGroup) ball.getParent()).getChildAt(2);
		corner.getChildAt(0).performClick();
		assertEquals(OurGamesActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		corner.getChildAt(1).performClick();
		assertEquals(SettingsActivityLite.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wideScreenShowsLargeLayoutWithStoredBall() {
		// Stored before a restart: the menu's own ZRegistry.initialize must still read it.
		ZRegistry.initialize(RuntimeEnvironment.getApplication());
		// The value is written before the activity is built, so the menu must read it back through
		// its own initialization.
		ZRegistry.getInstance().setIntValue("setting-ball-selected", 2);
		// These qualifiers make Robolectric pick resources for an 800 by 480 dp landscape screen,
		// and they must be set before buildActivity.
		RuntimeEnvironment.setQualifiers("w800dp-h480dp-land");
		NewMainMenuLite menu = Robolectric.buildActivity(NewMainMenuLite.class).setup().get();
		ImageButton ball = (ImageButton) menu.findViewById(ViewIds.ballButton);
		// getCreatedFromResId tells which resource the drawable was inflated from, so this checks
		// both the large layout and the stored ball choice.
		assertEquals(DrawableIds.ballmetallarge, shadowOf(ball.getDrawable()).getCreatedFromResId());
	}
}
