/*
 * Checks the games list screen and the per-game info page. The list has three rows whose clicks
 * open market ACTION_VIEW intents, and its button row opens credits and sends a share text. The
 * info page loads a bundled HTML asset chosen by the "name" extra. Its WebViewClient turns
 * launchmarket links into market intents and hands other links to a view intent.
 */
package se.cyreno.labyrinth2.activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.lite.R;
import se.cyreno.labyrinth2.util.AppInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OurGamesActivityTest {
	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		// Reached from the main menu, which has initialized the app (this screen doesn't).
		AppInitializer.initialize(RuntimeEnvironment.getApplication());
	}

	@Test
	public void rowsOpenStorePagesAndButtonsShareAndShowCredits() {
		OurGamesActivity games = Robolectric.buildActivity(OurGamesActivity.class).setup().get();
		ListView list = (ListView) games.findViewById(ViewIds.ourGamesList);
		assertEquals(3, list.getAdapter().getCount());
		// getView with a null convertView inflates a fresh row, so the check does not depend on
		// the ListView having laid out its children.
		TextView title = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.gameTitle);
		assertEquals(games.getString(R.string.game_bmx), title.getText().toString());

		// Row order must match this array: clicking row i opens the market page for ids[i].
		String[] ids = { "com.example.labyrinth.full", "com.example.labyrinth2", "com.example.bmx" };
		for (int i = 0; i < 3; i++) {
			// With a null view, performItemClick still calls the item click listener with position
			// i and id i.
			list.performItemClick(null, i, i);
			Intent store = shadowOf(games).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("market://details?id=" + ids[i], store.getDataString());
		}

		// The button row is the second child of the list's parent: child 1 shares and child 0
		// opens credits.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) list.getParent()).getChildAt(1);
		buttons.getChildAt(1).performClick();
		Intent share = shadowOf(games).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(games.getString(R.string.tell_friend_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text extra is read as a CharSequence and converted, so a styled string would still
		// compare by its plain text.
		assertEquals(games.getString(R.string.tell_friend_text), share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		buttons.getChildAt(0).performClick();
		assertEquals(CreditsActivity.class.getName(), shadowOf(games).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void infoPageShowsTheGamesAssetAndItsLinksOpenStoreOrBrowser() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OurGamesInfoActivity.class).putExtra("name", "bmx");
		OurGamesInfoActivity info = Robolectric.buildActivity(OurGamesInfoActivity.class, intent).setup().get();
		WebView web = (WebView) info.findViewById(ViewIds.ourGamesWebView);
		assertEquals("file:///android_asset/ourgames/bmx/index.html", shadowOf(web).getLastLoadedUrl());
		// open throws IOException if the asset path is missing, and read() above 0 means the first
		// byte is neither end of stream nor zero.
		assertTrue(info.getAssets().open("ourgames/bmx/index.html").read() > 0);

		// A true return means the client handled the URL itself instead of letting the WebView
		// load it; the part after '?' becomes the market id.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://launchmarket?com.example.bmx"));
		assertEquals("market://details?id=com.example.bmx", shadowOf(info).getNextStartedActivity().getDataString());
		// The return value is ignored here; the test checks only that a view intent with the same
		// URL was started.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/");
		assertEquals("http://www.example.com/", shadowOf(info).getNextStartedActivity().getDataString());
	}
}
