/*
 * A test checks that destroying a game on a downloaded pack sends its play count, the player's
 * rating and the player's difficulty vote to the server. first() loads page one of a server list
 * and returns its first pack. The test downloads that pack from the hard list and stores it with
 * 400 plays and the player's votes. It then runs a game through to destroy, waits for the count to
 * reset, and reads the pack back from the most-played list.
 */
package se.cyreno.labyrinth2.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.levelpack.LevelPack;
import se.cyreno.labyrinth2.levelpack.LevelPackList;
import se.cyreno.labyrinth2.levelpack.LevelServer;
import se.cyreno.labyrinth2.levelpack.LevelsDB;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LevelPackSaveTaskTest {
	@Rule
	public TestApp.Server server = new TestApp.Server();

	private static LevelPack first(String list) throws Exception {
		LevelPackList packs = new LevelPackList(LevelServer.getInstance(RuntimeEnvironment.getApplication()), list);
		packs.loadPage();
		// merge moves the loaded page into the list, so get(0) can read it.
		packs.merge();
		return packs.get(0);
	}

	@Test
	public void gameOnDownloadedPackSendsPlaysRatingAndDifficulty() throws Exception {
		LevelServer levelServer = LevelServer.getInstance(RuntimeEnvironment.getApplication());
		LevelPack pack = levelServer.downloadLevelPack(first("/list?lt=all_hrd")); // LP0025, rated 3.7 by 4
		LevelsDB db = LevelsDB.getInstance();
		db.saveLevelPack(pack);
		// The engine's part: plays counted and the player's votes
		ReflectionHelpers.<SQLiteOpenHelper>getField(db, "dbHelper").getWritableDatabase()
				.execSQL("UPDATE levels SET playcount=400 WHERE _id==?", new Object[] { pack.getLevelId() });
		db.setMyrating(pack.getLevelId(), 1);
		db.setMydifficulty(pack.getLevelId(), 0);

		Robolectric.buildActivity(GameActivityLite.class, new Intent().putExtra("levelPack", pack)).setup().destroy();
		// The play count drops to 0 once sending has finished, so this waits for that before
		// querying the server.
		TestApp.idleUntil(() -> db.getLevelsInt(pack.getLevelId(), "playcount") == 0);

		LevelPack mostPlayed = first("/list?lt=mpl");
		// After 400 plays the pack heads the most-played list.
		assertEquals(pack.getLevelId(), mostPlayed.getLevelId());
		assertEquals(1, mostPlayed.getDifficulty());
		// The new rating folds the player's 1 into the 4 earlier votes: (3.7 × 4 + 1) / 5 = 15.8 /
		// 5 = 3.16.
		assertEquals((3.7 * 4 + 1) / 5, mostPlayed.getRating(), 1e-9);
	}
}
