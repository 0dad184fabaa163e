/*
 * Robolectric tests check that the instructions and credits screens show the user id and PIN that
 * the level server gives this device. The TestApp.Server rule wraps each test, and both tests
 * expect the id 1001 from it. The instructions test reads the PIN back from LevelServer after
 * setup, then follows it from the first screen onto page two. The credits test advances the main
 * looper so the id, which is hidden at first, can arrive and be shown.
 */
package se.cyreno.labyrinth2.activities;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.levelpack.LevelServer;
import se.cyreno.labyrinth2.lite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Registration: the user id and PIN the server gives this device, on the instructions and credits screens. */
@RunWith(RobolectricTestRunner.class)
public class CreateInstructionsActivityTest {
	@Rule
	public TestApp.Server server = new TestApp.Server();

	/**
	 * The cast means id must name a TextView, and an id missing from the layout ends in a
	 * NullPointerException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsRegisteredUserIdAndPinOnPagesOneAndTwo() {
		CreateInstructionsActivity a = Robolectric.buildActivity(CreateInstructionsActivity.class).setup().get();
		// The PIN is read back rather than fixed, so only its four-digit form is asserted before
		// it is matched on screen.
		String pin = LevelServer.getInstance(a).getPin();

		assertTrue(pin.matches("\\d{4}"));
		assertEquals("User ID: 1001", text(a, R.id.userIdText));
		assertEquals("PIN: " + pin, text(a, R.id.pinText));

		// The page handlers are called directly with a null view, since the test has no clicked
		// view to pass.
		a.onNext1(null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.instructionsPage2).getVisibility());
		assertEquals("Your user ID is 1001. Use it to sign in to the level editor.", text(a, R.id.instructionsText1));
		assertTrue(text(a, R.id.instructionsText2).startsWith("Your PIN is " + pin + "."));

		// Going back and then forward again checks that page two's PIN text is still visible after
		// a round trip.
		a.onPrev1(null);
		a.onNext1(null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.instructionsText2).getVisibility());
	}

	@Test
	public void creditsShowTheRequestedUserId() {
		CreditsActivity a = Robolectric.buildActivity(CreditsActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.userIdText).getVisibility());

		// The id view stays GONE until the main looper runs, so 200 ms of looper time lets the
		// pending result post and show it.
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);

		assertEquals(View.VISIBLE, a.findViewById(R.id.userIdText).getVisibility());
		assertEquals("Your user ID: 1001 (this device: 1001)", text(a, R.id.userIdText));
	}
}
