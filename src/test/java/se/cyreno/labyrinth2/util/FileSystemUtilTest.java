package se.cyreno.labyrinth2.util;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import se.cyreno.labyrinth2.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileSystemUtilTest {
	private Context app;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		app = RuntimeEnvironment.getApplication();
		AppInitializer.initialize(app);
	}

	@Test
	public void listsAssetFilesInSubfolders() {
		TreeSet<?> assets = FileSystemUtil.listAssets(app, "");
		assertTrue(assets.contains("levelpacks.zip"));
		assertTrue(assets.contains("ourgames/bmx/index.html"));
	}

	@Test
	public void extractMakesSubfoldersAndSkipsEntriesLeavingTheFolder() throws Exception {
		String root = FileSystemUtil.getRootPath();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(root + "/packs.zip"));
		for (String name : new String[] { "PACK1", "sub/", "sub/PACK2", "../escaped" }) {
			zip.putNextEntry(new ZipEntry(name));
			if (!name.endsWith("/"))
				zip.write(1);
		}
		zip.close();

		try {
			FileSystemUtil.extractArchive("packs.zip", "zipfiles");
			assertEquals(new TreeSet<>(Arrays.asList(root + "/zipfiles/PACK1", root + "/zipfiles/sub/PACK2")), FileSystemUtil.getExtractedFiles());
			assertTrue(new File(root, "zipfiles/sub/PACK2").exists());
			assertFalse(new File(root, "escaped").exists());
		} finally {
			FileSystemUtil.clearExtractedFiles();
		}
	}
}
