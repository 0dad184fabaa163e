/*
 * Tests cover the lite pack list screen, built over a LevelsDB holding one pack from each source.
 * setUp saves OFF01 with two of six levels finished and LP0001, then builds and resumes the
 * activity. tearDown takes it down to destroyed. The tests check the adapter's groups and rows and
 * the official/downloaded toggle. They also check that rows, the upsell view, the footer and the
 * menu buttons start the right screens.
 */
package se.cyreno.labyrinth2.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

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
public class LevelPackActivityLiteTest {
	/**
	 * The controller is kept so tearDown can drive the activity through pause, stop and destroy.
	 */
	private ActivityController<LevelPackActivityLite> controller;
	private LevelPackActivityLite activity;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		AppInitializer.initialize(RuntimeEnvironment.getApplication());
		LevelsDB db = LevelsDB.getInstance();
		// The last argument puts OFF01 in group 0 and LP0001 in group 1, as the switch test shows.
		db.saveLevelPack(new LevelPack(null, "OFF01", "Classic Mazes", "1", "Cyreno", 1, 6, null, true));
		db.saveLevelPack(new LevelPack(null, "LP0001", "Downloaded One", "7", "Someone", 0, 3, null, false));
		// Two of six levels finished leaves the pack incomplete, so its row shows
		// notCompletedIcon.
		db.setNbrLevelsFinished("OFF01", 2);
		controller = Robolectric.buildActivity(LevelPackActivityLite.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		// onDestroy closes the adapter's cursors; a cursor left to the finalizer would call back
		// into the adapter after its window is gone.
		controller.pause().stop().destroy();
	}

	/**
	 * Rows are built straight from the adapter rather than read from the laid-out list, so they
	 * can be checked without a layout pass.
	 */
	private View row(int group, int child) {
		return activity.adapter.getChildView(group, child, false, null, activity.listView);
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsOfficialPacksAndOpensGameAndInfo() {
		// Three groups exist, and while the official filter is on the downloaded group (1) has no
		// children.
		assertEquals(3, activity.adapter.getGroupCount());
		assertEquals(0, activity.adapter.getChildrenCount(1));
		View row = row(0, 0);
		assertEquals("Classic Mazes", ((TextView) row.findViewById(R.id.packName)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.notCompletedIcon).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.levelDots).getVisibility());

		// A row click opens the game, and the first child of LvlPackInfo opens the info screen,
		// both carrying the row's pack.
		row.performClick();
		assertOpens(GameActivityLite.class);
		((ViewGroup) row.findViewById(R.id.LvlPackInfo)).getChildAt(0).performClick();
		assertOpens(LevelPackInfoActivityLite.class);
	}

	/**
	 * Each call takes the next started intent, so it must follow the click that started it.
	 */
	private void assertOpens(Class<?> screen) {
		Intent intent = started();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals("OFF01", ((LevelPack) intent.getParcelableExtra("levelPack")).getLevelId());
	}

	@Test
	public void switchesToDownloadedPacksAndBack() {
		activity.findViewById(R.id.DownloadedButton).performClick();
		// With the filter off, group 0 empties and the downloaded pack appears as the first row of
		// group 1.
		assertFalse(activity.adapter.isFilterEnabled());
		assertEquals(0, activity.adapter.getChildrenCount(0));
		assertEquals("Downloaded One", ((TextView) row(1, 0).findViewById(R.id.packName)).getText().toString());
		assertShows(R.id.OfficialButton, R.drawable.officialbuttondisabled);
		assertShows(R.id.DownloadedButton, R.drawable.downloadedbutton);

		activity.findViewById(R.id.OfficialButton).performClick();
		assertTrue(activity.adapter.isFilterEnabled());
		assertShows(R.id.OfficialButton, R.drawable.officialbutton);
		assertShows(R.id.DownloadedButton, R.drawable.downloadedbuttondisabled);
	}

	private void assertShows(int viewId, int drawableId) {
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(viewId)).getDrawable();
		// sameAs compares pixels, so the check holds even though the shown drawable is a different
		// object from the freshly decoded one.
		assertTrue(shown.getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), drawableId)));
	}

	@Test
	public void upsellAdFallbackAndButtonsOpenTheirScreens() {
		// Idling the main looper lets the ad fallback view become visible before it is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		View alt = activity.findViewById(R.id.alt);
		assertEquals(View.VISIBLE, alt.getVisibility());
		alt.performClick();
		assertEquals("market://details?id=com.example.fullversion", started().getDataString());
		activity.footerView.performClick();
		assertEquals("market://details?id=com.example.fullversion", started().getDataString());

		clickButton(R.string.settings);
		assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
		clickButton(R.string.awards);
		assertEquals(AwardsActivity.class.getName(), started().getComponent().getClassName());
		clickButton(R.string.mail_us);
		assertEquals(Intent.ACTION_SEND, started().getAction());
	}

	/**
	 * Views are found by their string resource text and the first match is clicked, so a label
	 * shown twice would click the first one.
	 */
	private void clickButton(int textId) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}
}
