/*
 * Tests run the lite download list against the test server, one per test through the
 * TestApp.Server rule. openLoaded builds the activity and waits for its first load, and the
 * downloads info test reuses it. The main test clicks each list button in turn and checks row
 * count, footer, difficulty and first pack. It then fetches the next page, and a second test stops
 * the server to see the failure path.
 */
package se.cyreno.labyrinth2.activities;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.levelpack.LevelPack;
import se.cyreno.labyrinth2.lite.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityLiteTest {
	@Rule
	public TestApp.Server server = new TestApp.Server();

	/**
	 * This is static and package-visible so other tests can start from an already loaded easy
	 * list.
	 */
	static DownloadActivityLite openLoaded() throws InterruptedException {
		DownloadActivityLite a = Robolectric.buildActivity(DownloadActivityLite.class).setup().get();
		awaitLoad(a);
		return a;
	}

	/**
	 * Both the main spinner and the footer's progress must be GONE, because a get-more load only
	 * shows the footer one and waiting on the spinner alone would return mid-load.
	 */
	private static void awaitLoad(DownloadActivityLite a) throws InterruptedException {
		TestApp.idleUntil(() -> a.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE
				&& a.footerView.findViewById(R.id.footerProgress).getVisibility() == View.GONE);
	}

	@Test
	public void listsLoadTheirServerListsIntoRowsAndGetMoreLoadsNextPage() throws Exception {
		DownloadActivityLite a = openLoaded();
		assertEquals(12, a.currentAdapter.getCount()); // All opens on easy
		View row = a.currentAdapter.getView(0, null, a.listView);
		assertEquals("Easy Rolling", ((TextView) row.findViewById(R.id.packName)).getText().toString());
		assertEquals("Bertil", ((TextView) row.findViewById(R.id.packInfoText)).getText().toString());
		assertEquals(R.drawable.easy_icon, shadowOf(((ImageView) row.findViewById(R.id.difficultyIcon)).getDrawable()).getCreatedFromResId());
		int starsWidth = BitmapFactory.decodeResource(a.getResources(), R.drawable.rating_stars).getWidth();
		BitmapDrawable stars = (BitmapDrawable) ((ImageView) row.findViewById(R.id.ratingImage)).getDrawable();
		// The stars bitmap is cut to rating × 0.2 of the full width, so 4.7 keeps 0.94 of it and
		// 5.0 would keep all of it, with the int cast dropping the fraction.
		assertEquals((int) (4.7 * 0.2 * starsWidth), stars.getBitmap().getWidth());

		// button, rows on page 1, difficulty of every row (-1: any), first pack (null: any)
		Object[][] lists = {
			{R.id.mediumButton, 10, 1, null}, {R.id.hardButton, 7, 2, null}, {R.id.easyButton, 12, 0, null},
			{R.id.newTabBackground, 25, -1, "LP0029"}, {R.id.hotButton, 25, -1, "LP0012"},
			{R.id.randomButton, 25, -1, null}, {R.id.newcomerButton, 25, -1, "LP0029"},
			{R.id.topTabBackground, 25, -1, "LP0022"}, {R.id.topDownloadedButton, 25, -1, "LP0006"},
			{R.id.topPlayedButton, 25, -1, "LP0016"}, {R.id.topRatedButton, 25, -1, "LP0022"},
		};
		// Each click replaces the adapter's list, so every check below reads the list just loaded.
		for (Object[] list : lists) {
			a.findViewById((Integer) list[0]).performClick();
			awaitLoad(a);
			int count = (Integer) list[1];
			assertEquals(count, a.currentAdapter.getCount());
			// The footer shows only when a full page of 25 came back, since only then may more
			// packs follow: the 12, 10 and 7 row lists hide it.
			assertEquals(count == 25 ? View.VISIBLE : View.GONE, a.footerView.getVisibility());
			// A difficulty of -1 fails the loop condition at once, so mixed-difficulty lists skip
			// the per-row check.
			for (int i = 0; i < count && (Integer) list[2] >= 0; i++)
				assertEquals(list[2], ((LevelPack) a.currentAdapter.getItem(i)).getDifficulty());
			if (list[3] != null)
				assertEquals(list[3], ((LevelPack) a.currentAdapter.getItem(0)).getLevelId());
		}

		// The last list clicked is top rated, and getting more appends its next page: 25 + 4 = 29,
		// and a short page hides the footer.
		a.footerView.findViewById(R.id.footerGetMore).performClick();
		awaitLoad(a);
		assertEquals(29, a.currentAdapter.getCount());
		assertEquals(View.GONE, a.footerView.getVisibility());
	}

	@Test
	public void listFailsWithConnectionErrorWhenServerIsDown() throws Exception {
		// The server is stopped before the activity opens, so its very first load fails.
		server.standIn.stop();
		DownloadActivityLite a = openLoaded();

		assertEquals("Connection Failed!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// After the failure the adapter holds no rows.
		assertEquals(0, a.currentAdapter.getCount());
	}
}
