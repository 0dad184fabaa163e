package se.cyreno.labyrinth2.levelpack;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class LevelPackTest {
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
		parcel.setDataPosition(0);
		LevelPack copy = (LevelPack) LevelPack.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		// Writing the copy gives the same bytes only if every field was read back where it was written.
		assertArrayEquals(bytes, parcel(copy));
	}
}
