/*
 * Tests the awards screen and ball unlocks against the app's levels database. setUp resets the
 * singletons and initializes the app, so each test starts from new instances. earnAwards inserts
 * pack rows straight into levels.db. The tests then read the screen, click views, and check
 * ZRegistry and AwardManager.
 */
package se.cyreno.labyrinth2.activities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.cyreno.common.ZRegistry;
import se.cyreno.labyrinth2.DrawableIds;
import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.lite.R;
import se.cyreno.labyrinth2.managers.AwardManager;
import se.cyreno.labyrinth2.util.AppInitializer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AwardsActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Counts the packs inserted across calls, so every insert gets a new _id and name: P0, P1 and
	 * so on.
	 */
	private int packs = 0;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		AppInitializer.initialize(app);
	}

	/** Adds packs holding n more awards, as the engine records them: three columns a pack. */
	private void earnAwards(int n) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("levels.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Each pack holds up to three awards. awardunderpar is always 1, awardnoholes is 1 when at
		// least two awards remain to add, and awardclean is 1 when at least three remain. For
		// example, n = 5 inserts one pack with 3 awards and one with 2.
		for (int i = 0; i < n; i += 3, packs++)
			db.execSQL("INSERT INTO levels (_id,levelname,preloaded,istutorial,awardunderpar,awardnoholes,awardclean) VALUES (?,?,0,0,1,?,?)",
				new Object[] { "P" + packs, "Pack " + packs, n - i > 1 ? 1 : 0, n - i > 2 ? 1 : 0 });
		db.close();
	}

	private static String text(AwardsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int image(AwardsActivity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsStatisticsAwardsListAndCredits() {
		earnAwards(2);
		// Two awards give one pack, Pack 0, with under par and no holes earned and clean missing,
		// which the row checks below expect.
		AwardsActivity awards = Robolectric.buildActivity(AwardsActivity.class).setup().get();

		// The engine stand-in has played nothing yet.
		assertEquals("Number of awards: 0", text(awards, ViewIds.nbrAwardsText));
		assertEquals("Time played:  0 s", text(awards, ViewIds.timePlayedText));
		assertEquals("Distance rolled: 0 m", text(awards, ViewIds.ballDistanceText));

		ListView list = (ListView) awards.findViewById(ViewIds.awardsList);
		assertEquals(1, list.getAdapter().getCount());
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		assertEquals("Pack 0", ((TextView) row.findViewById(R.id.awardPackName)).getText().toString());
		assertEquals(R.drawable.award_earned, shadowOf(row.findViewById(R.id.awardNoHoles).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.award_missing, shadowOf(row.findViewById(R.id.awardClean).getBackground()).getCreatedFromResId());

		// The credits button is taken as the last child of the list's parent, so this check
		// depends on the layout's child order.
		ViewGroup root = (ViewGroup) list.getParent();
		root.getChildAt(root.getChildCount() - 1).performClick();
		assertEquals(CreditsActivity.class.getName(), shadowOf(awards).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onlyUnlockedBallsCanBeChosenAndTheMenuShowsTheChoice() {
		earnAwards(3);
		AwardsActivity awards = Robolectric.buildActivity(AwardsActivity.class).setup().get();
		// Three awards unlock bronze only, so silver shows the locked drawable.
		assertEquals(R.drawable.ball_locked, image(awards, ViewIds.silverBall));

		awards.findViewById(ViewIds.silverBall).performClick();
		awards.findViewById(ViewIds.goldBall).performClick();
		// Clicks on locked balls change nothing: the selection stays at 0 and steel stays
		// selected.
		assertEquals(0, ZRegistry.getInstance().getIntValue("setting-ball-selected", 0));
		assertEquals(DrawableIds.steelBallSelected, image(awards, ViewIds.steelBall));

		awards.findViewById(ViewIds.bronzeBall).performClick();
		// Bronze is unlocked, so its click stores 1 and moves the selected drawable from steel to
		// bronze.
		assertEquals(1, ZRegistry.getInstance().getIntValue("setting-ball-selected", 0));
		assertEquals(DrawableIds.bronzeBallSelected, image(awards, ViewIds.bronzeBall));
		assertEquals(DrawableIds.steelBall, image(awards, ViewIds.steelBall));

		NewMainMenuLite menu = Robolectric.buildActivity(NewMainMenuLite.class).setup().get();
		ImageView ball = (ImageView) menu.findViewById(ViewIds.ballButton);
		// A main menu built afterwards shows the ballcolors drawable on its ball button.
		assertEquals(DrawableIds.ballcolors, shadowOf(ball.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void ballsUnlockAtThreeNineAndEighteenAwards() {
		int[] steps = { 2, 1, 5, 1, 8, 1 }; // totals 2, 3, 8, 9, 17, 18
		boolean[][] unlocked = { { false, false, false }, { true, false, false }, { true, false, false },
			{ true, true, false }, { true, true, false }, { true, true, true } };
		// earnAwards adds to the packs that earlier steps inserted, so the totals grow. Each
		// threshold is checked one award below it and exactly at it.
		for (int s = 0; s < steps.length; s++) {
			earnAwards(steps[s]);
			for (int ball = 0; ball < 3; ball++)
				assertEquals("ball " + ball + " after step " + s, unlocked[s][ball], AwardManager.isBallUnlocked(ball));
		}
	}
}
