/*
 * Runs the app start as one Robolectric test that prints results instead of asserting them. start
 * sets up the level server and ANDROID_ID before StartupActivity is built, so both are in place
 * from the activity's first callbacks. TestApp.nextStartedActivity then pumps the main looper
 * until the startup activity asks for its next screen. That screen is built from the returned
 * intent, idled, printed as a view tree and drawn to a PNG. print walks the visible views depth
 * first, with two more spaces of indent per level.
 */
package se.cyreno.labyrinth2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import levelserver.LevelServerStandIn;
import se.cyreno.labyrinth2.activities.StartupActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part and no more. Starts the level server stand-in, gives the
 * emulated device an ANDROID_ID, launches StartupActivity from the launcher intent, lets the
 * bundled-pack import finish, follows into the next screen, prints what it shows and saves a
 * screenshot to target/mainmenu.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void start() throws Exception {
		LevelServerStandIn server = TestApp.startServer();
		System.out.println("Level server stand-in: " + server.baseUrl());
		Context app = RuntimeEnvironment.getApplication();
		TestApp.setAndroidId(app);

		// The launcher intent is passed so that the activity gets the same intent a home-screen
		// start would give it.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
		System.out.println("Started " + startup.getClass().getSimpleName() + ", importing the bundled packs");

		// This returns null if nothing is started within ten seconds, and the next line then fails
		// with a NullPointerException.
		Intent next = TestApp.nextStartedActivity(startup);
		// The next screen is found from the intent's component name, so this works whichever
		// activity StartupActivity chooses.
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity menu = Robolectric.buildActivity(screen, next).setup().get();
		// Runs the work posted during setup, so the printed tree and the screenshot show the
		// settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Opened " + screen.getSimpleName() + ":");
		View root = menu.getWindow().getDecorView();
		print(root, "  ");

		// The bitmap takes the decor view's laid-out size, so the file holds exactly what draw
		// renders.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/mainmenu.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/mainmenu.png");
		server.stop();
	}

	private static void print(View view, String indent) {
		// A view that is INVISIBLE or GONE is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Views without an id print no id; the others print their resource entry name.
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
