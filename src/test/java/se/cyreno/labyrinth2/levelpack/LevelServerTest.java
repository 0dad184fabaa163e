/*
 * Tests LevelServer against the TestApp.Server rule and the paged LevelPackList filled from it.
 * loaded builds a list for a URL path, loads one page and merges it. The tests cover paging,
 * refresh updating only packs with older revisions, skipping names with markup or quotes, and
 * refusing a level id that leaves the download folder.
 */
package se.cyreno.labyrinth2.levelpack;


import java.io.File;
import java.io.IOException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.util.FileSystemUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** LevelServer and the paged lists it fills (LevelPackList). */
@RunWith(RobolectricTestRunner.class)
public class LevelServerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public TestApp.Server server = new TestApp.Server();
	private LevelServer levelServer;

	@Before
	public void setUp() throws Exception {
		levelServer = LevelServer.getInstance(RuntimeEnvironment.getApplication());
	}

	private LevelPackList loaded(String url) throws IOException {
		LevelPackList list = new LevelPackList(levelServer, url);
		// loadPage and merge are always called as a pair here, and size and get are read only
		// after merge.
		list.loadPage();
		list.merge();
		return list;
	}

	@Test
	public void listPagesBy25WhileServerSendsA26th() throws Exception {
		// This list has 29 packs; the first page keeps 25 and reports more, and the second page
		// adds the last 4.
		LevelPackList list = loaded("/list?lt=rtg");
		assertEquals(25, list.size());
		assertTrue(list.hasMoreLevels());

		list.loadPage();
		list.merge();
		assertEquals(29, list.size());
		// Index 28 is the last of the 29, and the list is sorted by falling rating, so the lowest
		// rated pack ends up there.
		assertEquals("LP0001", list.get(28).getLevelId()); // lowest rated, from page 2
		assertFalse(list.hasMoreLevels());
	}

	@Test
	public void refreshUpdatesOlderRevisionsOnlyAndAddsMissingPacks() throws Exception {
		LevelPackList list = loaded("/list?lt=all_hrd");
		LevelPack older = list.get(0), newer = list.get(1);
		// older gets revision 0 so refresh must overwrite its fields with the server's, while
		// newer gets 99, above the server's revision, so its zeroed rating must stay.
		older.setRevision(0);
		older.setRating(0);
		newer.setRevision(99);
		newer.setRating(0);
		// The removed pack is missing locally, so refresh must add it back, at the end as index 6
		// of 7.
		LevelPack dropped = list.remove(2);

		list.refresh();
		list.merge();

		assertEquals(7, list.size());
		// 3.7 arrives in the same object that was changed above, so refresh updates existing packs
		// in place.
		assertEquals(3.7, older.getRating(), 0); // LP0025 as listed
		assertEquals(0, newer.getRating(), 0);
		assertEquals(dropped.getLevelId(), list.get(6).getLevelId());
	}

	@Test
	public void listSkipsNamesWithMarkupOrQuotes() throws Exception {
		LevelPackLoaderTest.packZip(tmp.getRoot(), "Q1", "Big \"Maze\"");
		LevelPackLoaderTest.packZip(tmp.getRoot(), "Q2", "<b>Bold</b>");
		LevelPackLoaderTest.packZip(tmp.getRoot(), "Q3", "Fine");
		// restartOn serves the zips written above, so this list draws only on those three packs.
		server.restartOn(tmp.getRoot());

		LevelPackList list = loaded("/list?lt=new");
		assertEquals(1, list.size());
		assertEquals("Q3", list.get(0).getLevelId());
	}

	@Test
	public void downloadRefusesALevelIdThatLeavesTheZipFolder() throws Exception {
		// The id starts with ../, so it points outside the zip folder; download must throw
		// IOException, and the exists check shows nothing was written.
		LevelPack pack = new LevelPack(new JSONObject(
				"{\"lid\":\"../LP0001\",\"lname\":\"A\",\"dif\":0,\"nun\":3,\"rtg\":0,\"pst\":1,\"rev\":1}"));
		try {
			levelServer.downloadLevelPack(pack);
			fail();
		} catch (IOException expected) {
			assertTrue(expected.getMessage().startsWith("Invalid level id"));
		}
		assertFalse(new File(FileSystemUtil.getRootPath(), "LP0001").exists());
	}
}
