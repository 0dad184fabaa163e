package se.cyreno.labyrinth2.levelpack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;

import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.util.AppInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class OwnLevelPackListAddOrReplaceTest {
	private final ArrayList<LevelPack> packs = new ArrayList<LevelPack>();

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		AppInitializer.initialize(RuntimeEnvironment.getApplication());
	}

	private void addOrReplace(String name, int revision) throws Exception {
		LevelPack pack = new LevelPack(null, "LP0029", name, "1001", "Me", 0, 3, null, false);
		pack.setRevision(revision);
		Method method = OwnLevelPackList.class.getDeclaredMethod("addOrReplace", ArrayList.class, LevelPack.class);
		method.setAccessible(true);
		method.invoke(null, packs, pack);
	}

	@Test
	public void newPackIsAddedAndSavedOnlyAHigherRevisionReplacesIt() throws Exception {
		addOrReplace("First", 2);
		LevelPack first = packs.get(0);
		assertEquals("First", LevelsDB.getInstance().getLevelName("LP0029"));

		addOrReplace("Older", 1);
		assertSame(first, packs.get(0));
		assertEquals("First", LevelsDB.getInstance().getLevelName("LP0029"));

		addOrReplace("Newer", 3);
		assertEquals(1, packs.size());
		assertEquals("Newer", packs.get(0).getLevelName());
		assertEquals("Newer", first.getLevelName());
		assertEquals("Newer", LevelsDB.getInstance().getLevelName("LP0029"));
	}
}
