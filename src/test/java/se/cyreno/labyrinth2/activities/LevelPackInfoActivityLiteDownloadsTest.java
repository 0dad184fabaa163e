/*
 * Tests cover the info screen for downloaded packs. The first test opens the loaded download list,
 * checks that row 9's info child starts LP0006, then clicks the row. It opens the intent that
 * click started and waits for the pack to download as zipfiles/LP0006 and show its levels. The
 * second test opens a pack the server does not have and expects a connection error.
 */
package se.cyreno.labyrinth2.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.levelpack.LevelPack;
import se.cyreno.labyrinth2.lite.R;
import se.cyreno.labyrinth2.util.FileSystemUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LevelPackInfoActivityLiteDownloadsTest {
	@Rule
	public TestApp.Server server = new TestApp.Server();

	/**
	 * The wait ends on either a finished loading thread or a dialog, so both the success and the
	 * failure test can use it.
	 */
	private static LevelPackInfoActivityLiteDownloads open(Intent intent) throws InterruptedException {
		LevelPackInfoActivityLiteDownloads a = Robolectric.buildActivity(LevelPackInfoActivityLiteDownloads.class, intent).setup().get();
		TestApp.idleUntil(() -> a.loadingThread == null || ShadowAlertDialog.getLatestAlertDialog() != null);
		return a;
	}

	/**
	 * A TextView gives its text and any other view its visibility, so assertions compare either a
	 * string or a View constant.
	 */
	private static Object shown(LevelPackInfoActivityLiteDownloads a, int id) {
		View v = a.findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : v.getVisibility();
	}

	@Test
	public void downloadsTheClickedPackAndShowsItsLevels() throws Exception {
		DownloadActivityLite list = DownloadActivityLiteTest.openLoaded();
		// Row 9 of the easy list that openLoaded shows holds LP0006.
		View row = list.currentAdapter.getView(9, null, list.listView);
		((ViewGroup) row.findViewById(R.id.LvlPackInfo)).getChildAt(0).performClick();
		assertEquals("LP0006", ((LevelPack) shadowOf(list).getNextStartedActivity().getParcelableExtra("levelPack")).getLevelId());
		// The info click's intent was already taken above, so the next started intent is the one
		// from this row click.
		row.performClick();

		LevelPackInfoActivityLiteDownloads a = open(shadowOf(list).getNextStartedActivity());

		assertTrue(new File(FileSystemUtil.getRootPath(), "zipfiles/LP0006").isFile());
		assertEquals("Sticks & Stones", shown(a, R.id.levelPackName));
		assertEquals(R.drawable.difficulty_badge0, shadowOf(((ImageView) a.findViewById(R.id.difficultyIcon)).getDrawable()).getCreatedFromResId());
		View dots = a.findViewById(R.id.levelDots);
		// measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural width for the
		// divisibility check.
		dots.measure(0, 0);
		assertTrue(dots.getMeasuredWidth() > 0 && dots.getMeasuredWidth() % 6 == 0);
		assertEquals("15.5 s", shown(a, R.id.recordTime));
		assertEquals(View.INVISIBLE, shown(a, R.id.prevLevelArrow));
		assertEquals(View.VISIBLE, shown(a, R.id.nextLevelArrow));
		assertEquals(View.INVISIBLE, shown(a, R.id.downloadProgress));
		// Moving to the next level updates the record time and brings back the previous-level
		// arrow.
		a.onNext(null);
		assertEquals("17 s", shown(a, R.id.recordTime));
		assertEquals(View.VISIBLE, shown(a, R.id.prevLevelArrow));

		a.findViewById(R.id.InfoFullVersion).performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("market://details?id="));
	}

	@Test
	public void failedDownloadShowsConnectionErrorAndHidesProgress() throws Exception {
		// LP9999 is not on the server, so its download fails.
		LevelPack missing = new LevelPack(new JSONObject(
				"{\"lid\":\"LP9999\",\"lname\":\"Gone\",\"dif\":0,\"nun\":3,\"rtg\":0,\"pst\":1,\"rev\":1}"));
		LevelPackInfoActivityLiteDownloads a = open(new Intent().putExtra("levelPack", missing));

		assertEquals("Connection Failed!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(View.INVISIBLE, shown(a, R.id.downloadProgress));
	}
}
