/*
 * Tests LevelPackLoader.load on zips built by packZip, each holding only an info.xml. The first
 * test reads every field from info.xml, including a name with XML special characters. The second
 * passes a pack from a server list, whose fields override the zip's where it has them. The boolean
 * argument to load becomes isPreloaded.
 */
package se.cyreno.labyrinth2.levelpack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LevelPackLoaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A pack zip as the server sends it: info.xml, one element a line, times last. */
	static File packZip(File dir, String id, String name) throws IOException {
		File zip = new File(dir, id + ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("info.xml"));
			// Element text is joined in raw, so a name holding < or & gives XML that is not well
			// formed, and the loader must still read it back unchanged.
			out.write(("<levelpack>\n<levelid>" + id + "</levelid>\n<levelname>" + name + "</levelname>\n"
					+ "<authorname>Tester</authorname>\n<authorid>7</authorid>\n<theme>2</theme>\n"
					+ "<difficulty>1</difficulty>\n<nbrunits>2</nbrunits>\n<times>1000,2000</times>\n</levelpack>\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		return zip;
	}

	@Test
	public void readsInfoXmlEscapingElementText() throws Exception {
		File zip = packZip(tmp.getRoot(), "T1", "1 < 2 & 3 > 0");

		// true marks the pack preloaded, and null means no listed pack, so every field comes from
		// info.xml.
		LevelPack pack = LevelPackLoader.load(zip.getPath(), true, null);

		assertEquals("1 < 2 & 3 > 0", pack.getLevelName());
		// The expected string holds id, author, author id 7, theme 2, difficulty 1 and 2 levels;
		// rating is 0.0 because info.xml has none.
		assertEquals("T1 Tester 7 2 1 2 0.0", pack.getLevelId() + " " + pack.getAuthorName() + " " + pack.getAuthorId()
				+ " " + pack.getTheme() + " " + pack.getDifficulty() + " " + pack.getNbrLevels() + " " + pack.getRating());
		assertArrayEquals(new String[] { "1000", "2000" }, pack.getDesignerTimes());
		assertTrue(pack.isPreloaded());
	}

	@Test
	public void givenPackOverridesNameAuthorThemeDifficultyAndRating() throws Exception {
		File zip = packZip(tmp.getRoot(), "T1", "Zip Name");
		LevelPack listed = new LevelPack(new JSONObject(
				"{\"lid\":\"T1\",\"lname\":\"Listed\",\"dif\":2,\"nun\":2,\"rtg\":4.5,\"pst\":1,\"rev\":3,\"thm\":3}"));

		// The name, theme, difficulty and rating come from the JSON (Listed, 3, 2, 4.5), while the
		// designer times come from info.xml.
		LevelPack pack = LevelPackLoader.load(zip.getPath(), false, listed);

		// No author listed: that one comes from info.xml
		assertEquals("Listed Tester 3 2 4.5", pack.getLevelName() + " " + pack.getAuthorName() + " "
				+ pack.getTheme() + " " + pack.getDifficulty() + " " + pack.getRating());
		assertArrayEquals(new String[] { "1000", "2000" }, pack.getDesignerTimes());
		assertFalse(pack.isPreloaded());
	}
}
