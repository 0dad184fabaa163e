package se.cyreno.labyrinth2.managers;

import android.media.SoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import se.cyreno.common.ZRegistry;
import se.cyreno.labyrinth2.R;
import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.util.AppInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
	private static final SoundId[] LOOPS = { SoundId.SOUND_ID_OBJECT_BALL_ROLL, SoundId.SOUND_ID_OBJECT_DOOR_MOVING,
			SoundId.SOUND_ID_OBJECT_FAN_SPIN, SoundId.SOUND_ID_OBJECT_LASER_BEAM_BUZZ,
			SoundId.SOUND_ID_OBJECT_MERRYGOROUND_SPIN, SoundId.SOUND_ID_OBJECT_WARNINGLIGHT_ALARM };
	private static final int[] LOOP_FILES = { R.raw.ball_roll, R.raw.door_moving, R.raw.fan_spin, R.raw.laser_buzz,
			R.raw.merrygoround_spin, R.raw.warninglight_alarm };

	private SoundManager sounds;
	private ShadowSoundPool pool;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		AppInitializer.initialize(RuntimeEnvironment.getApplication());
		sounds = SoundManager.getInstance();
		pool = shadowOf(ReflectionHelpers.<SoundPool>getField(sounds, "soundPool"));
	}

	private void play(int type, SoundId sound) {
		sounds.playSound(type, sound.ordinal(), 1f, 1f);
	}

	private int plays(int file) {
		return pool.getResourcePlaybacks(file).size();
	}

	@Test
	public void menuClickPlays() {
		SoundManager.playMenuClick();

		assertTrue(pool.wasResourcePlayed(R.raw.menu_click));
	}

	@Test
	public void nothingPlaysWhileTheSettingIsOffOrMuted() {
		ZRegistry.getInstance().setIntValue("setting-sound-effects", 0);
		SoundManager.playMenuClick();
		ZRegistry.getInstance().setIntValue("setting-sound-effects", 1);
		sounds.mute();
		play(0, SoundId.SOUND_ID_OBJECT_HOLE);
		assertEquals(0, plays(R.raw.menu_click) + plays(R.raw.hole));

		sounds.unmute();
		play(0, SoundId.SOUND_ID_OBJECT_HOLE);
		assertEquals(1, plays(R.raw.hole));
	}

	@Test
	public void disabledSoundsLetOnlyTheMenuClickThroughAndRetuneWaitingLoops() throws Exception {
		sounds.playSound(1, SoundId.SOUND_ID_OBJECT_BALL_ROLL.ordinal(), 1f, 1f);
		sounds.disableSounds();
		Thread.sleep(150);
		sounds.playSound(1, SoundId.SOUND_ID_OBJECT_BALL_ROLL.ordinal(), 0.5f, 1.5f);
		play(0, SoundId.SOUND_ID_OBJECT_HOLE);
		SoundManager.playMenuClick();
		assertEquals(0, plays(R.raw.hole));
		assertTrue(pool.wasResourcePlayed(R.raw.menu_click));
		assertEquals(1, plays(R.raw.ball_roll));

		sounds.enableSounds();
		Playback restart = pool.getResourcePlaybacks(R.raw.ball_roll).get(1);
		assertEquals(0.5f, restart.leftVolume, 0);
		assertEquals(1.5f, restart.rate, 0);
	}

	@Test
	public void loopsAreTrackedRetunedWithinRangeAndRestartedOnEnable() {
		play(1, SoundId.SOUND_ID_OBJECT_FAN_SPIN);
		play(0, SoundId.SOUND_ID_OBJECT_GOAL);
		sounds.updateGainAndPitch(1, SoundId.SOUND_ID_OBJECT_FAN_SPIN.ordinal(), 2f, 3f);
		sounds.disableSounds();
		sounds.enableSounds();

		List<Playback> spins = pool.getResourcePlaybacks(R.raw.fan_spin);
		assertEquals(2, spins.size());
		assertEquals(new Playback(spins.get(0).soundId, 1f, 1f, 1, -1, 2f), spins.get(1));
		assertEquals(1, plays(R.raw.goal));
	}

	@Test
	public void aLoopStoppedWhileDisabledIsNotRestartedOnEnable() {
		play(1, SoundId.SOUND_ID_OBJECT_BALL_ROLL);
		sounds.disableSounds();
		sounds.stopSound(1, SoundId.SOUND_ID_OBJECT_BALL_ROLL.ordinal());
		sounds.enableSounds();

		assertEquals(1, plays(R.raw.ball_roll));
	}

	@Test
	public void oneStartPerSoundPer150ms() throws Exception {
		play(0, SoundId.SOUND_ID_OBJECT_HOLE);
		play(1, SoundId.SOUND_ID_OBJECT_HOLE);
		play(0, SoundId.SOUND_ID_OBJECT_GOAL);
		assertEquals(1, plays(R.raw.hole));
		assertEquals(1, plays(R.raw.goal));

		Thread.sleep(150);
		play(0, SoundId.SOUND_ID_OBJECT_HOLE);
		assertEquals(2, plays(R.raw.hole));
	}

	@Test
	public void atTheCapOf24StreamsNoLoopIsEvicted() throws Exception {
		for (int type = 0; type < 5; type++) {
			for (SoundId loop : LOOPS) {
				play(type, loop);
			}
			Thread.sleep(150);
		}
		sounds.disableSounds();
		sounds.enableSounds();

		int loops = 0;
		for (int file : LOOP_FILES) {
			loops += plays(file);
		}
		assertEquals(60, loops);
	}

	@Test
	public void whilePausedCannonballSoundsAreHeld() {
		ReflectionHelpers.setField(sounds, "paused", true);
		play(0, SoundId.SOUND_ID_OBJECT_HOLE);
		play(0, SoundId.SOUND_ID_OBJECT_WALL_CANNONBALL);

		assertEquals(1, plays(R.raw.hole));
		assertFalse(pool.wasResourcePlayed(R.raw.cannon_bounce));
	}
}
