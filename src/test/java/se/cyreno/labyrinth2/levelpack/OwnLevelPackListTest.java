package se.cyreno.labyrinth2.levelpack;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;

import se.cyreno.labyrinth2.TestApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class OwnLevelPackListTest {
	@Rule
	public TestApp.Server server = new TestApp.Server();
	private OwnLevelPackList list;

	@Before
	public void setUp() throws Exception {
		list = new OwnLevelPackList(LevelServer.getInstance(RuntimeEnvironment.getApplication()));
		list.fetchFromServer();
		list.merge();
	}

	@Test
	public void mergePutsAvailablePacksInOwnListAndFillsMissingTimes() {
		assertEquals(1, list.getOwnCount());
		assertEquals("LP0029", list.getOwnPack(0).getLevelId()); // published: loaded from its zip
		assertArrayEquals(new String[] { "10000", "12000", "15000" }, list.getOwnPack(0).getDesignerTimes());
		assertEquals(1, list.getOtherCount());
		assertEquals("LP0030", list.getOtherPack(0).getLevelId()); // unpublished: kept as listed, no times
		assertArrayEquals(new String[] { "0", "0" }, list.getOtherPack(0).getDesignerTimes());
	}

	private void addOrReplace(ArrayList<LevelPack> packs, String name, int revision) throws Exception {
		LevelPack pack = new LevelPack(null, "LP0029", name, "1001", "Me", 0, 3, null, false);
		pack.setRevision(revision);
		Method method = OwnLevelPackList.class.getDeclaredMethod("addOrReplace", ArrayList.class, LevelPack.class);
		method.setAccessible(true);
		method.invoke(null, packs, pack);
	}

	@Test
	public void newPackIsAddedAndSavedOnlyAHigherRevisionReplacesIt() throws Exception {
		ArrayList<LevelPack> packs = new ArrayList<LevelPack>();
		addOrReplace(packs, "First", 2);
		LevelPack first = packs.get(0);
		assertEquals("First", LevelsDB.getInstance().getLevelName("LP0029"));

		addOrReplace(packs, "Older", 1);
		assertSame(first, packs.get(0));
		assertEquals("First", LevelsDB.getInstance().getLevelName("LP0029"));

		addOrReplace(packs, "Newer", 3);
		assertEquals(1, packs.size());
		assertEquals("Newer", packs.get(0).getLevelName());
		assertEquals("Newer", first.getLevelName());
		assertEquals("Newer", LevelsDB.getInstance().getLevelName("LP0029"));
	}
}
