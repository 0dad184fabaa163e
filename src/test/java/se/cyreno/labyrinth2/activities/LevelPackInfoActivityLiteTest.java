/*
 * Tests cover the info screen for the local pack OFF01, which has three levels with record times,
 * one level finished and a best time stored for level 0. setUp starts a test server by hand, and
 * tearDown stops it. open() builds the activity from the pack as LevelsDB returns it. The tests
 * check the shown texts, the thumbnail rendered off the main thread, the play intent, and how the
 * arrows move between unlocked and locked levels.
 */
package se.cyreno.labyrinth2.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import levelserver.LevelServerStandIn;
import se.cyreno.common.ZRegistry;
import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.levelpack.LevelPack;
import se.cyreno.labyrinth2.levelpack.LevelsDB;
import se.cyreno.labyrinth2.lite.R;
import se.cyreno.labyrinth2.util.AppInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LevelPackInfoActivityLiteTest {
	private LevelServerStandIn server;
	private LevelPackInfoActivityLite activity;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		// This server is started here rather than by a rule, so tearDown must stop it.
		server = TestApp.startServer();
		Context app = RuntimeEnvironment.getApplication();
		TestApp.setAndroidId(app);
		AppInitializer.initialize(app);
		LevelsDB db = LevelsDB.getInstance();
		// Record times are per-level milliseconds, so 83450 is shown for level 0 as "1 m 23.45 s".
		db.saveLevelPack(new LevelPack(null, "OFF01", "Classic Mazes", "1", "Cyreno", 2, 3, new String[] { "83450", "2000", "3000" }, true));
		// With one level finished, levels 0 and 1 can be played and level 2 is locked, as the
		// arrow test shows.
		db.setNbrLevelsFinished("OFF01", 1);
		// The key TIME_OFF01_0 holds level 0's best time, and 5000 ms is shown as "5 s".
		ZRegistry.getInstance().setIntValue("TIME_OFF01_0", 5000);
	}

	private void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelPackInfoActivityLite.class)
				.putExtra("levelPack", LevelsDB.getInstance().getLevelPack("OFF01"));
		activity = Robolectric.buildActivity(LevelPackInfoActivityLite.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void showsThePackAndPlaysIt() throws Exception {
		// Holding the lock through open keeps the render from finishing before setup, so the
		// placeholder can be asserted first, and finally releases it even if open throws.
		AppInitializer.renderLock.acquire(); // thumbnails wait until the screen is up
		try {
			open();
		} finally {
			AppInitializer.renderLock.release();
		}
		assertEquals("Classic Mazes", text(R.id.levelPackName));
		assertEquals("5 s", text(R.id.bestTime));
		assertEquals("1 m 23.45 s", text(R.id.recordTime));
		assertEquals(View.VISIBLE, visibility(R.id.difficultyIcon));
		assertEquals(View.VISIBLE, visibility(R.id.InfoPlay));

		// Once rendered off the main thread, the thumbnail replaces the placeholder.
		ImageView image = (ImageView) activity.findViewById(R.id.levelImage);
		Bitmap placeholder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.no_thumbnail);
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(placeholder));
		// idleUntil keeps idling until the rendered thumbnail has replaced the placeholder.
		TestApp.idleUntil(() -> !((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(placeholder));
		assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(placeholder));

		activity.findViewById(R.id.InfoPlay).performClick();
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivityLite.class.getName(), game.getComponent().getClassName());
		assertEquals("OFF01", ((LevelPack) game.getParcelableExtra("levelPack")).getLevelId());
	}

	@Test
	public void arrowsStayInThePackAndOnlyUnlockedLevelsPlay() {
		open();
		assertEquals(View.INVISIBLE, visibility(R.id.prevLevelArrow));
		// At level 0 onPrev has nowhere to go, so the current level stays 0.
		activity.onPrev(null);
		assertEquals(0, LevelsDB.getInstance().getCurrentLevel("OFF01"));

		activity.onNext(null);
		assertEquals(1, LevelsDB.getInstance().getCurrentLevel("OFF01"));
		assertEquals(View.VISIBLE, visibility(R.id.InfoPlay));
		assertEquals("2 s", text(R.id.recordTime));

		// Two more steps reach the locked last level, where play hides and InfoCompleteFirst
		// shows, while the stored current level stays 1 because locked levels are only viewed.
		activity.onNext(null);
		activity.onNext(null);
		assertEquals(View.INVISIBLE, visibility(R.id.nextLevelArrow));
		assertEquals(View.INVISIBLE, visibility(R.id.InfoPlay));
		assertEquals(View.VISIBLE, visibility(R.id.InfoCompleteFirst));
		assertEquals("3 s", text(R.id.recordTime));
		assertEquals(1, LevelsDB.getInstance().getCurrentLevel("OFF01"));
	}
}
