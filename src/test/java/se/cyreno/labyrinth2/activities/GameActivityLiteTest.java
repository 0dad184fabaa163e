/*
 * Tests cover the lite game screen's lifecycle on a local pack stored in LevelsDB before each
 * test. setUp resets TestApp, initializes the app, then saves OFF01. game() passes the pack as the
 * "levelPack" parcelable extra and runs the activity to resumed. The tests cover the loading
 * dialog, the menu key flag, sounds on pause, a missing pack, reloading progress on finish, and
 * the settings and mail intents.
 */
package se.cyreno.labyrinth2.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import se.cyreno.labyrinth2.R;
import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.levelpack.LevelPack;
import se.cyreno.labyrinth2.levelpack.LevelsDB;
import se.cyreno.labyrinth2.managers.SoundId;
import se.cyreno.labyrinth2.managers.SoundManager;
import se.cyreno.labyrinth2.util.AppInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameActivityLiteTest {
	/**
	 * setUp saves this instance, and game() passes this same object, so changes made before
	 * game(), such as setOwnLevel, reach the activity.
	 */
	private LevelPack pack;

	@Before
	public void setUp() throws Exception {
		// LevelsDB.getInstance is only used after AppInitializer.initialize has run.
		TestApp.reset();
		AppInitializer.initialize(RuntimeEnvironment.getApplication());
		pack = new LevelPack("OFF01.zip", "OFF01", "Classic Mazes", "", "", 1, 6, null, true);
		LevelsDB.getInstance().saveLevelPack(pack);
	}

	private static ActivityController<GameActivityLite> game(LevelPack pack) {
		Bundle extras = new Bundle();
		extras.putParcelable("levelPack", pack);
		// setup runs create, start and resume, so the controller returns a resumed activity whose
		// loading dialog is already showing.
		return Robolectric.buildActivity(GameActivityLite.class, new Intent().putExtras(extras)).setup();
	}

	@Test
	public void loadingDialogShowsOnResumeIsDroppedOnDismissAndCancelFinishes() {
		ActivityController<GameActivityLite> controller = game(pack);
		GameActivityLite game = controller.get();
		assertTrue(game.surfaceView.getKeepScreenOn());
		assertEquals(480f, game.surfaceView.convertY(0), 0); // scaled: unscaled would be the height
		ProgressDialog loading = game.progressDialog;
		assertTrue(loading.isShowing());

		loading.dismiss();
		// Idling the main looper lets the dismiss handling run, which clears progressDialog to
		// null.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(game.progressDialog);
		// A pause and resume after the dismissal brings up a new dialog object, not the old one.
		controller.pause().resume();
		assertNotSame(loading, game.progressDialog);
		assertTrue(game.progressDialog.isShowing());

		// Unlike dismiss, cancel finishes the activity once the looper has run its listener.
		game.progressDialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void menuKeyAsksForTheMenuOncePerPress() {
		GameActivityLite game = game(pack).get();
		game.onBackPressed();

		// Key down sets menuKeyHeld and key up clears it, so a held key asks for the menu once per
		// press.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertTrue((Boolean) ReflectionHelpers.getField(game, "menuKeyHeld"));
		game.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertFalse((Boolean) ReflectionHelpers.getField(game, "menuKeyHeld"));
	}

	@Test
	public void pauseOfAnOwnPackStopsSounds() {
		pack.setOwnLevel(true);
		ActivityController<GameActivityLite> controller = game(pack);
		SoundManager sounds = SoundManager.getInstance();
		// The rolling sound is started before pause so the pause has a running loop to stop.
		sounds.playSound(0, SoundId.SOUND_ID_OBJECT_BALL_ROLL.ordinal(), 1f, 1f);

		controller.pause();
		assertFalse(controller.get().surfaceView.getKeepScreenOn());
		// A loop still tracked would restart here.
		sounds.disableSounds();
		// Disabling and then enabling sounds replays any loop still tracked, so a single ball_roll
		// playback proves the pause dropped the loop.
		sounds.enableSounds();
		ShadowSoundPool pool = shadowOf(ReflectionHelpers.<SoundPool>getField(sounds, "soundPool"));
		assertEquals(1, pool.getResourcePlaybacks(R.raw.ball_roll).size());
	}

	@Test
	public void withoutPackShowsNoLevelpack() {
		// With no pack extra, create alone is enough to raise the dialog.
		ActivityController<GameActivityLite> game = Robolectric.buildActivity(GameActivityLite.class, new Intent().putExtras(new Bundle())).create();

		assertEquals("No Levelpack", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The remaining lifecycle steps must still run without throwing when no pack was given.
		game.start().resume().pause();
	}

	@Test
	public void finishReloadsProgress() {
		GameActivityLite game = game(pack).get();
		// Progress is written straight to LevelsDB after start, and finish must read it back into
		// the activity's own levelPack.
		LevelsDB.getInstance().setCurrentLevel("OFF01", 3);

		game.finish();
		assertEquals(3, ReflectionHelpers.<LevelPack>getField(game, "levelPack").getCurrentLevel());
	}

	@Test
	public void showSettingsOpensLiteSettingsAndMailUsSendsBugReport() {
		GameActivityLite game = game(pack).get();

		game.showSettings();
		assertEquals(SettingsActivityLite.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		game.onMailUs(null);
		// getNextStartedActivity removes each intent it returns, so the settings intent was taken
		// first and this one is the mail intent.
		Intent mail = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertEquals("bugs@games.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}
}
