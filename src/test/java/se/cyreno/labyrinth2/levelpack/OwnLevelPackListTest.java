package se.cyreno.labyrinth2.levelpack;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import levelserver.LevelServerStandIn;
import se.cyreno.labyrinth2.TestApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class OwnLevelPackListTest {
	private LevelServerStandIn server;
	private OwnLevelPackList list;

	@Before
	public void setUp() throws Exception {
		server = TestApp.startAppAndServer();
		list = new OwnLevelPackList(LevelServer.getInstance(RuntimeEnvironment.getApplication()));
		list.fetchFromServer();
		list.merge();
	}

	@After
	public void tearDown() {
		server.stop();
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

	@Test
	public void refetchAtSameRevisionKeepsPacks() throws Exception {
		LevelPack own = list.getOwnPack(0);
		LevelPack other = list.getOtherPack(0);

		list.fetchFromServer();
		list.merge();

		assertEquals(1, list.getOwnCount());
		assertSame(own, list.getOwnPack(0));
		assertEquals(1, list.getOtherCount());
		assertSame(other, list.getOtherPack(0));
	}
}
