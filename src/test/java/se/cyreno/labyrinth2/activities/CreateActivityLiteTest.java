/*
 * Tests the lite Create screen against a local level server. The TestApp.Server rule gives each
 * test a fresh app and server. open builds CreateActivityLite through resume and waits for the
 * adapter's load with awaitLoad. The tests then read rows through the list's flattened adapter or
 * straight from LevelPackExpandableAdapter. Tests that need other server data copy or build a
 * packs folder in a temporary folder and call restartOn.
 */
package se.cyreno.labyrinth2.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import se.cyreno.labyrinth2.DrawableIds;
import se.cyreno.labyrinth2.StringResources;
import se.cyreno.labyrinth2.TestApp;
import se.cyreno.labyrinth2.ViewIds;
import se.cyreno.labyrinth2.adapters.LevelPackExpandableAdapter;
import se.cyreno.labyrinth2.levelpack.LevelPack;
import se.cyreno.labyrinth2.levelpack.LevelsDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateActivityLiteTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public TestApp.Server server = new TestApp.Server();

	/** Waits for the adapter's load thread, then runs what it posted back. */
	private static void awaitLoad(CreateActivity a) throws Exception {
		// loadThread is read by reflection, so renaming that field breaks this helper with
		// NoSuchFieldException. The loop treats null as no load running and waits ten seconds at
		// most.
		Field thread = LevelPackExpandableAdapter.class.getDeclaredField("loadThread");
		thread.setAccessible(true);
		for (int i = 0; i < 500 && thread.get(a.adapter) != null; i++)
			Thread.sleep(20);
		// Idling after the thread ends runs the results it posted to the main looper, so the
		// adapter holds the new rows afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens Create as the host does: its resume asks the server. */
	private static CreateActivityLite open() throws Exception {
		// setup runs create, start and resume, and resume starts the server load.
		CreateActivityLite a = Robolectric.buildActivity(CreateActivityLite.class).setup().get();
		awaitLoad(a);
		return a;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static LevelPack pack(CreateActivity a, int group, int child) {
		return (LevelPack) a.adapter.getChild(group, child);
	}

	@Test
	public void opensAsTheHostDoesFetchesWithoutRefreshSplitsAndStoresOwnPacks() throws Exception {
		ActivityController<CreateActivityLite> c = Robolectric.buildActivity(CreateActivityLite.class).create();
		CreateActivityLite a = c.get();
		// Before resume no load has run, so the status still shows loadingLevels.
		assertEquals(a.getString(StringResources.loadingLevels), text(a.getWindow().getDecorView(), ViewIds.statusText));
		c.start().resume().visible();
		awaitLoad(a);

		// After a load, the status is lastUpdated, then a space, then the time.
		assertTrue(text(a.getWindow().getDecorView(), ViewIds.statusText).startsWith(a.getString(StringResources.lastUpdated) + " "));
		// Lite: the unpublished group alone (header, row, footer), expanded, with the single-group text
		ExpandableListView list = a.findViewById(ViewIds.levelPackList);
		// This is the list's flattened row adapter: position 0 is the group header and the last
		// position is the footer.
		ListAdapter rows = list.getAdapter();
		assertTrue(list.isGroupExpanded(0));
		// There are three rows: one group header, one pack row and the footer.
		assertEquals(3, rows.getCount());
		View row = rows.getView(1, null, list);
		assertEquals("Work In Progress", text(row, ViewIds.packName));
		assertEquals(a.getString(StringResources.packStatusSingleGroup), text(row, ViewIds.packInfoText));
		// Unpublished, so it looks unavailable although it is hard
		assertEquals(DrawableIds.unavailableIcon, shadowOf(((ImageView) row.findViewById(ViewIds.difficultyIcon)).getDrawable()).getCreatedFromResId());
		// pack(a, 1, 0) reads the adapter's group 1 directly, which holds LP0029.
		assertEquals("LP0029", pack(a, 1, 0).getLevelId());

		// Stored as own packs: the next Create shows both from the database before asking the server
		CreateActivityLite b = Robolectric.buildActivity(CreateActivityLite.class).create().get();
		assertEquals("LP0030", pack(b, 0, 0).getLevelId());
		assertEquals("LP0029", pack(b, 1, 0).getLevelId());
	}

	@Test
	public void refreshReplacesPacksWhoseRevisionGrew() throws Exception {
		CreateActivityLite a = open();
		// The sample packs are copied so that the index can be edited without touching
		// stubs/levelserver/packs.
		File packs = tmp.newFolder();
		for (File f : new File("stubs/levelserver/packs").listFiles())
			Files.copy(f.toPath(), new File(packs, f.getName()).toPath());
		Path index = new File(packs, "index.csv").toPath();
		// LP0029 and LP0030 (the only lines added in December 2011 at revision 1) go to revision 2
		Files.writeString(index, Files.readString(index).replace(",1,2011-12-2", ",2,2011-12-2"));
		// restartOn points the app at a server on the edited copy; the open activity keeps its old
		// rows until it is refreshed.
		server.restartOn(packs);

		a.findViewById(ViewIds.refreshButton).performClick();
		awaitLoad(a);

		// Both adapter groups and the database show revision 2, so the stored pack was replaced
		// when its revision grew.
		assertEquals(2, pack(a, 0, 0).getRevision());
		assertEquals(2, pack(a, 1, 0).getRevision());
		assertEquals(2, LevelsDB.getInstance().getLevelPack("LP0029").getRevision());
	}

	@Test
	public void footerShowsWhileServerHasMoreAndLoadsThem() throws Exception {
		File packs = tmp.newFolder();
		for (int i = 10; i < 36; i++) { // 26 own packs: a full page and one more
			// Each zip holds only an info.xml with the pack's fields. Ids and names run from OWN10
			// and Own 10 to OWN35 and Own 35.
			try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(packs, i + ".zip")))) {
				z.putNextEntry(new ZipEntry("info.xml"));
				z.write(("<levelpack>\n<levelid>OWN" + i + "</levelid>\n<levelname>Own " + i + "</levelname>\n"
						+ "<authorname>Me</authorname>\n<authorid>1001</authorid>\n<theme>1</theme>\n<difficulty>0</difficulty>\n"
						+ "<nbrunits>1</nbrunits>\n<times>9000</times>\n</levelpack>").getBytes());
			}
		}
		server.restartOn(packs);
		CreateActivityLite a = open();
		// One page holds 25 packs, so group 1 has 25 of the 26 after the first load.
		assertEquals(25, a.adapter.getChildrenCount(1));
		ListAdapter rows = ((ExpandableListView) a.findViewById(ViewIds.levelPackList)).getAdapter();
		// The footer is the last row of the flattened adapter; with a null parent, the view is
		// built without a list.
		View footer = rows.getView(rows.getCount() - 1, null, null);
		assertEquals(View.VISIBLE, footer.getVisibility());

		// Clicking the footer loads the next page, which adds the one remaining pack.
		footer.performClick();
		awaitLoad(a);

		assertEquals(26, a.adapter.getChildrenCount(1));
	}

	@Test
	public void rowOpensGameInfoOpensPackInfoNewOpensInstructionsThatStepPages() throws Exception {
		CreateActivityLite a = open();
		ExpandableListView list = a.findViewById(ViewIds.levelPackList);
		// Position 1 is the first pack row, after the group header.
		View row = list.getAdapter().getView(1, null, list);

		row.performClick();
		// getNextStartedActivity takes the intent off the queue, so each check below sees only the
		// activity started by the click just before it.
		Intent game = shadowOf(a).getNextStartedActivity();
		assertEquals(GameActivityLite.class.getName(), game.getComponent().getClassName());
		assertEquals("LP0030", ((LevelPack) game.getParcelableExtra("levelPack")).getLevelId());
		((ViewGroup) row.findViewById(ViewIds.packItem)).getChildAt(0).performClick();
		// The packItem's first child opens pack info instead of the game, with the same pack in
		// the extras.
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(LevelPackInfoActivityLite.class.getName(), info.getComponent().getClassName());
		assertEquals("LP0030", ((LevelPack) info.getParcelableExtra("levelPack")).getLevelId());

		a.findViewById(ViewIds.newButton).performClick();
		Intent intro = shadowOf(a).getNextStartedActivity();
		assertEquals(CreateInstructionsActivity.class.getName(), intro.getComponent().getClassName());
		// The instructions screen is built from the captured intent, so it gets the same extras.
		CreateInstructionsActivity ins = Robolectric.buildActivity(CreateInstructionsActivity.class, intro).setup().get();
		assertPage(ins, 1);
		click(ins, ViewIds.page1Buttons, 0); // onNext1
		assertPage(ins, 2);
		click(ins, ViewIds.page2Buttons, 1); // onNext2
		assertPage(ins, 3);
		click(ins, ViewIds.page3Buttons, 0); // onPrev2
		assertPage(ins, 2);
		click(ins, ViewIds.page2Buttons, 0); // onPrev1
		assertPage(ins, 1);
		// Second pass: it moves forward to page 3 without checks, and then page 3's second button
		// finishes the activity.
		click(ins, ViewIds.page1Buttons, 0);
		click(ins, ViewIds.page2Buttons, 1);
		click(ins, ViewIds.page3Buttons, 1); // onViewLvls
		assertTrue(ins.isFinishing());
	}

	private static void click(Activity a, int buttonRow, int index) {
		((ViewGroup) a.findViewById(buttonRow)).getChildAt(index).performClick();
	}

	private static void assertPage(Activity a, int page) {
		// Page i and its button row are either both VISIBLE or both GONE, and only the given page
		// may be visible.
		int[] pages = { ViewIds.instructionsPage1, ViewIds.instructionsPage2, ViewIds.instructionsPage3 };
		int[] buttons = { ViewIds.page1Buttons, ViewIds.page2Buttons, ViewIds.page3Buttons };
		for (int i = 0; i < 3; i++) {
			int shown = (i + 1 == page) ? View.VISIBLE : View.GONE;
			assertEquals(shown, a.findViewById(pages[i]).getVisibility());
			assertEquals(shown, a.findViewById(buttons[i]).getVisibility());
		}
	}

	@Test
	public void serverDownShowsConnectionErrorAndScreenStaysUsable() throws Exception {
		// Stopping the server before open makes the first load fail.
		server.standIn.stop();
		CreateActivityLite a = open();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The neutral button dismisses the error dialog.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// After a failed load the status still starts with lastUpdated, and the New button still
		// opens the instructions.
		assertTrue(text(a.getWindow().getDecorView(), ViewIds.statusText).startsWith(a.getString(StringResources.lastUpdated)));
		a.findViewById(ViewIds.newButton).performClick();
		assertEquals(CreateInstructionsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
