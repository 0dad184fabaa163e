/*
 * Tests LevelsDB on a database that is reset and reinitialized before each test. One test checks
 * how saveLevelPack treats progress on a first save and on later ones, and that saving the same
 * preloaded pack again keeps official-levels-count at 1. The other checks that the new,
 * in-progress and finished queries split packs by finished count and preloaded flag and leave own
 * packs out.
 */
package se.cyreno.labyrinth2.levelpack;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.cyreno.common.ZRegistry;
import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.util.AppInitializer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LevelsDBTest {
	private LevelsDB db;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		AppInitializer.initialize(RuntimeEnvironment.getApplication());
		db = LevelsDB.getInstance();
	}

	/**
	 * The pack has no zip path, and its finished count is set separately because a first save does
	 * not store progress.
	 */
	private LevelPack save(String id, int levels, int finished, boolean preloaded) {
		LevelPack pack = new LevelPack(null, id, "Pack " + id, "1", "Author", 1, levels, new String[] { "4000", "5000" }, preloaded);
		db.saveLevelPack(pack);
		db.setNbrLevelsFinished(id, finished);
		return pack;
	}

	private static List<String> ids(Cursor cursor) {
		List<String> ids = new ArrayList<String>();
		// Column 0 of each query result is the level id, which is what the asserts compare.
		while (cursor.moveToNext())
			ids.add(cursor.getString(0));
		cursor.close();
		return ids;
	}

	@Test
	public void firstSaveInsertsWithoutProgressLaterSavesOverwriteIt() {
		LevelPack pack = new LevelPack(null, "OFF01", "Classic Mazes", "1", "Cyreno", 1, 6, new String[] { "4000", "5000" }, true);
		pack.setNumFinished(3);
		db.saveLevelPack(pack);
		// The first save stores 0 finished despite numFinished 3, and getDTime for level index 1
		// gives 5000, the second designer time.
		assertEquals(0, db.getNbrLevelsFinished("OFF01"));
		assertEquals(5000, LevelsDB.getDTime("OFF01", 1));

		// A second save with a new name and null times, after which finished and current level are
		// set directly.
		db.saveLevelPack(new LevelPack(null, "OFF01", "Renamed", "1", "Cyreno", 2, 6, null, true));
		db.setNbrLevelsFinished("OFF01", 3);
		db.setCurrentLevel("OFF01", 2);
		assertEquals(3, db.getNbrLevelsFinished("OFF01"));
		assertEquals(2, db.getCurrentLevel("OFF01"));
		pack.setNumFinished(4);
		// Saving the original pack again overwrites the progress with numFinished 4, current level
		// 0 and the old name.
		db.saveLevelPack(pack);

		LevelPack stored = db.getLevelPack("OFF01");
		assertEquals("Classic Mazes", stored.getLevelName());
		assertEquals(4, stored.getNumFinished());
		assertEquals(0, stored.getCurrentLevel());
		// Three saves of the same preloaded id still count one official pack.
		assertEquals(1, ZRegistry.getInstance().getIntValue("official-levels-count", 0));
	}

	@Test
	public void queriesSplitPacksByProgressLeavingOwnPacksOut() {
		save("B_ONGOING", 3, 1, true);
		save("A_NEW", 3, 0, true);
		save("ZTUT01", 3, 0, true);
		save("C_DONE", 3, 3, true);
		save("D_DOWNLOADED", 3, 0, false);
		LevelPack own = new LevelPack(null, "E_OWN", "Own", "1001", "Me", 0, 3, null, false);
		own.setOwnLevel(true);
		db.saveLevelPack(own);

		// B_ONGOING has 1 of 3 finished and C_DONE 3 of 3; among new preloaded packs ZTUT01 is
		// listed before A_NEW, and E_OWN shows up in no query.
		assertEquals(Arrays.asList("B_ONGOING"), ids(db.queryInProgressLevels(true)));
		assertEquals(Arrays.asList("ZTUT01", "A_NEW"), ids(db.queryNewLevels(true)));
		assertEquals(Arrays.asList("C_DONE"), ids(db.queryFinishedLevels(true)));
		// With false the query returns packs that are not preloaded, yet the own pack E_OWN, new
		// and not preloaded, is still left out.
		assertEquals(Arrays.asList("D_DOWNLOADED"), ids(db.queryNewLevels(false)));
	}
}
