/*
 * Tests LevelPack's Parcelable round trip and its constructor from a server list JSON object. The
 * JSON constructor needs lid, lname, dif, nun, rtg, pst and rev, and throws JSONException if any
 * one is missing. thm, aname and rqv are optional, defaulting to 0, null and 0.
 */
package se.cyreno.labyrinth2.levelpack;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class LevelPackTest {
	/**
	 * Marshals the pack with flags 0 into raw bytes and recycles the parcel, so each call compares
	 * fresh bytes.
	 */
	private static byte[] parcel(LevelPack pack) {
		Parcel parcel = Parcel.obtain();
		pack.writeToParcel(parcel, 0);
		byte[] bytes = parcel.marshall();
		parcel.recycle();
		return bytes;
	}

	@Test
	public void parcelRoundTripKeepsEveryParceledField() {
		LevelPack pack = new LevelPack("ZTUT01.zip", "ZTUT01", "Tutorial", "1", "Cyreno", 2, 3, new String[] { "1000", "2000" }, false);
		pack.setRating(3.5);
		pack.setMyRating(4);
		pack.setMyDifficulty(5);
		pack.setRevision(7);
		pack.setTheme(8);
		pack.setCurrentLevel(9);
		pack.setNumFinished(10);
		pack.markPublished();

		byte[] bytes = parcel(pack);
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		// unmarshall leaves the data position at the end, so without this rewind CREATOR would
		// read from past the data.
		parcel.setDataPosition(0);
		LevelPack copy = (LevelPack) LevelPack.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		// Writing the copy gives the same bytes only if every field was read back where it was written.
		assertArrayEquals(bytes, parcel(copy));
	}

	/* LevelPack from a server list entry */
	private static final String REQUIRED = "{\"lid\":\"LP1\",\"lname\":\"A\",\"dif\":2,\"nun\":5,\"rtg\":3.5,\"pst\":1,\"rev\":4}";

	@Test
	public void readsRequiredKeysAndDefaultsOptionalOnes() throws Exception {
		LevelPack pack = new LevelPack(new JSONObject(REQUIRED));
		assertEquals("LP1 A 2 5 3.5 4", pack.getLevelId() + " " + pack.getLevelName() + " " + pack.getDifficulty()
				+ " " + pack.getNbrLevels() + " " + pack.getRating() + " " + pack.getRevision());
		// Summing the two checks that theme and required version are both 0 when thm and rqv are
		// absent.
		assertEquals(0, pack.getTheme() + pack.getRequiredVersion());
		assertNull(pack.getAuthorName());
		pack.setOwnLevel(true);
		assertTrue(pack.isAvailable()); // own, and published (pst 1)

		pack = new LevelPack(new JSONObject(REQUIRED).put("thm", 3).put("aname", "Bo").put("rqv", 2).put("pst", 0));
		assertEquals("3 Bo 2", pack.getTheme() + " " + pack.getAuthorName() + " " + pack.getRequiredVersion());
		pack.setOwnLevel(true);
		// With pst 0 the same own pack is not available, so isAvailable depends on the published
		// flag.
		assertFalse(pack.isAvailable());
	}

	@Test
	public void missingRequiredKeyThrows() throws Exception {
		// Each required key is removed alone from an otherwise complete object, and the fail
		// message names the key that did not throw.
		for (String key : new String[] { "lid", "lname", "dif", "nun", "rtg", "pst", "rev" }) {
			JSONObject json = new JSONObject(REQUIRED);
			json.remove(key);
			try {
				new LevelPack(json);
				fail("no " + key);
			} catch (JSONException expected) {
			}
		}
	}
}
